/*
 * Defines a JavaScript object name and the calls page script may make; WebView exposes only
 * methods marked @JavascriptInterface.
 */
package com.telralia.library.util;

import android.webkit.JavascriptInterface;

public class WebViewJS {

    public static final String JS_OBJECT="ddGameSdkJS";

    public static interface Normal {

        @JavascriptInterface
        public void closeV();

        @JavascriptInterface
        public void openS(String uri);

        @JavascriptInterface
        public void logout();

    }

}
