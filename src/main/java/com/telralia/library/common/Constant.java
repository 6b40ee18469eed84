/*
 * Holds SDK-wide constants: relative server API paths, names for stored preferences, the database
 * and the cache folder, and user-facing messages. The Message strings stay null until Message.init
 * runs with a Context. init first stores a ResourcesUtil and then uses it to read one message from
 * app resources. It assigns every other message as fixed Chinese text.
 */
package com.telralia.library.common;

import android.content.Context;

import com.telralia.library.util.ResourcesUtil;

/**
 * 常量
 *
 */
public class Constant {
    /**
     * Public and non-final, so other code can reassign it at runtime.
     */
    public static String SDK_VERSION = "1.0";

    /**
     * Separate from BuildConfig.DEBUG; it is a mutable flag that starts true.
     */
    public static boolean DEBUG = true;

    /**
     * Request paths, each under a /v1 prefix; each trailing comment gives the action in Chinese.
     */
    public static final class Api {
        public static final String INIT = "/v1/app/init";//初始化

        public static final String AUTO_LOGIN = "/v1/user/auto_login";//自动登录

        public static final String ACCOUNT_LOGIN = "/v1/user/account_login";//账号登录

        public static final String SMS = "/v1/user/sms";//短信验证码

        public static final String SMS_CODE_LOGIN = "/v1/user/phone_login";//验证码登录

        public static final String GUEST_LOGIN = "/v1/user/guest";//游客登录

        public static final String ORDER = "/v1/od/create";//下单

        public static final String CHANNEL_LOGIN = "/v1/user/channel_login";//第三方登录

        public static final String CMCC_LOGIN = "/v1/user/cmccLogin";//cmcc一键登录接口

        public static final String LOGOUT = "/v1/user/loginout";//注销

        public static final String ONLINE = "/v1/role/online";//在线数据

        public static final String REPORT = "/v1/role/report";//上报

    }

    /**
     * Names and keys for persisted data, such as the preference file, the device ID and OAID keys,
     * and the error log.
     */
    public  static final class Persistence {
        public static final String DATA_PREFERENCE = "doogos";

        public static final String DATA_PREFERENCE_AUTO_LOGIN_KEY = "is_autologin";  //是否自动登陆

        public static final String OTHER_DATA = "other_data";

        public static final String DATA_PREFERENCE_CONFIG = "config";

        public static final String DATA_PREFERENCE_DEVICE_ID = "deviceId";

        public static final String DATA_PREFERENCE_DEVICE_ID_KEY = "doogos_uuid_key";

        public static final String DATA_PREFERENCE_OAID_KEY = "dgs_oaid";
        public static final String DATA_PREFERENCE_OAID = "oaid";

        public static final String PREFERENCE_ERROR_FILE = "error_log";

        /**
         * DBHelper passes this name to getDatabasePath, so the file lives in the app's database
         * directory.
         */
        public static final String DATA_BASE = "doogos.db";
        public static final String CACHE_FOLDER = "doogos";
    }

    public static final class Message {
        /**
         * These fields are null until init runs; reading them earlier yields null.
         */
        public static String HTTP_UNKNOW_ERROR;
        public static String HTTP_ERROR;
        public static String HTTP_PARSE_ERROR;
        public static String HTTP_CANCEL;
        public static String HTTP_JSON_ERROR;
        public static String HTTP_STATUS_ERROR;
        public static String HTTP_CONNECT_ERROR;
        public static String HTTP_SERVER_ERROR;
        public static String HTTP_TIPS_TITLE;
        public static String HTTP_TIPS_MESSAGE;
        public static String HTTP_TIPS_RETRY;
        public static String HTTP_TIPS_CANCEL;
        public static String NOT_INIT;

        /**
         * Set by init; getResourceString depends on it.
         */
        private static ResourcesUtil resourcesUtil;

        /**
         * Must run before any Message field is read, and a later call rebuilds every value.
         */
        public static void init(Context context) {
            resourcesUtil = ResourcesUtil.get(context);
            // The only message read from app resources; the key dgs_http_unknown must exist there.
            HTTP_UNKNOW_ERROR = getResourceString("dgs_http_unknown");
            HTTP_ERROR = "访问服务器出现异常。";
            HTTP_PARSE_ERROR = "解析请求结果出现异常。";
            HTTP_CANCEL = "已取消。";
            HTTP_JSON_ERROR = "解析返回结果出现异常。";
            HTTP_STATUS_ERROR = "http状态码异常。";
            HTTP_CONNECT_ERROR = "连接服务器超时。";
            HTTP_SERVER_ERROR = "连接服务器失败";
            HTTP_TIPS_TITLE = "网络异常";
            HTTP_TIPS_MESSAGE = "请检查您的网络，更换网络环境重试。";
            HTTP_TIPS_RETRY = "重试";
            HTTP_TIPS_CANCEL = "取消";
            NOT_INIT = "初始化失败";
        }

        /**
         * resourcesUtil.getString(key) looks up the resource identifier for key, and
         * getResources().getString turns that identifier into text; only init calls this, after
         * resourcesUtil is set.
         */
        private static String getResourceString(String key) {
            return resourcesUtil.getResources().getString(resourcesUtil.getString(key));
        }

    }
}
