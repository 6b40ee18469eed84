/*
 * Prefixes tags and writes to Android's Log through three channels that can each be switched off.
 * Data, Network and Info each hold their own public DEBUG flag, true by default, and forward every
 * call to the shared Abstract methods with that flag. Clearing Network.DEBUG, for example,
 * silences only network logs. Output is info, warn or error lines, key=value pairs, or a map
 * printed as a JSON object.
 */
package com.telralia.library.util;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 日志
 */
public class LogUtil {

    /**
     * Filled by reflection when the class loads; if that class is absent, the lookup fails, the
     * stack trace is printed and the field stays null.
     */
    static Class<?> buildConfig;

    static {
        try {
            buildConfig = Class.forName("com.leniu.official.BuildConfig");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用此工具类，请注意不要打印token、密码等敏感日志
     */
    public static class Data extends Abstract {
        /**
         * Mutable at runtime; the methods below read it on each call, so a change takes effect
         * from the next log line.
         */
        public static boolean DEBUG = true;

        public static void i(String methodName, String message) {
            i(DEBUG, methodName, message);
        }

        public static void w(String methodName, String message) {
            w(DEBUG, methodName, message);
        }

        public static void e(String methodName, String message) {
            e(DEBUG, methodName, message);
        }

        public static void iKeyValue(String methodName, String key, String value) {
            iKeyValue(DEBUG, methodName, key, value);
        }

        public static void iMap(String methodName, String text, Map<String, String> map) {
            iMap(DEBUG, methodName, text, map);
        }

    }

    /**
     * 网络日志输出
     */
    public static class Network extends Abstract {
        /**
         * 是否开启网络日志输出
         */
        public static boolean DEBUG = true;


        public static void i(String methodName, String message) {
            i(DEBUG, methodName, message);
        }

        public static void w(String methodName, String message) {
            w(DEBUG, methodName, message);
        }

        public static void e(String methodName, String message) {
            e(DEBUG, methodName, message);
        }

        public static void iKeyValue(String methodName, String key, String value) {
            iKeyValue(DEBUG, methodName, key, value);
        }

        public static void iMap(String methodName, String text, Map<String, String> map) {
            iMap(DEBUG, methodName, text, map);
        }
    }

    /**
     * SDK正常内容内容输出
     */
    public static class Info extends Abstract {
        /**
         * 是否开启SDK正常内容内容输出
         */
        public static boolean DEBUG = true;

        public static void i(String tag, String message) {
            i(DEBUG, tag, message);
        }

        public static void w(String tag, String message) {
            w(DEBUG, tag, message);
        }

        public static void e(String tag, String message) {
            e(DEBUG, tag, message);
        }

        public static void iKeyValue(String methodName, String key, String value) {
            iKeyValue(DEBUG, methodName, key, value);
        }

        public static void iMap(String methodName, String text, Map<String, String> map) {
            iMap(DEBUG, methodName, text, map);
        }
    }

    private static class Abstract {
        /**
         * Added before every tag, so a tag of "login" is written as "dgs-login".
         */
        private static final String TAG_PREFIX = "dgs-";

        private static String prefixTag(String pTag) {
            return TAG_PREFIX + pTag;
        }

        public static void i(boolean isDebug, String pTag, String message) {
            if (isDebug) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // to Log.
                Log.i(prefixTag(pTag), String.valueOf(message));
            }
        }


        public static void w(boolean isDebug, String pTag, String message) {
            if (isDebug) {
                Log.w(prefixTag(pTag), String.valueOf(message));
            }
        }

        public static void e(boolean isDebug, String pTag, String message) {
            if (isDebug) {
                Log.e(prefixTag(pTag), String.valueOf(message));
            }
        }

        public static void iKeyValue(boolean isDebug, String pTag, String key, String value) {
            if (isDebug) {
                // Both parts are joined by string concatenation, so key "uid" and value "7" log as
                // "uid=7", and a null on either side shows as "null".
                Log.i(prefixTag(pTag), key + "=" + value);
            }
        }

        public static void iMap(boolean isDebug, String pTag, String text,
                                Map<String, String> map) {
            if (isDebug) {
                // The map is copied into a JSONObject so it prints in JSON form; with text
                // "params" and map {a=1}, the line reads params={"a":"1"}.
                JSONObject jsonObject = new JSONObject();
                try {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                    // An empty text drops the label and the equals sign, leaving only the JSON.
                    String textTitle = StringUtils.isEmpty(text) ? "" : text + "=";
                    Log.i(prefixTag(pTag), textTitle + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
