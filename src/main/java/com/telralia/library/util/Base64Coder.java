/*
 * Decodes Base64 text with Android's default flags and reads the resulting bytes as UTF-8.
 */
package com.telralia.library.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64解码：服务器下发的URL为Base64编码
 */
public class Base64Coder {

    /**
     * @param encoded Base64文本
     * @return 解码后的UTF-8文本
     */
    public static String decodeString(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
