/*
 * Null-tolerant emptiness checks. isEmpty counts only null or zero length as empty, while isBlank
 * also counts text made of whitespace alone, after trim.
 */
package com.telralia.library.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return true：null或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true：null或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
