/*
 * Stand-in for the carrier one-tap sign-in SDK (a sign-in service that is not rebuilt here).
 * It shows no authorisation page and asks no carrier: once a secret is set, the environment check
 * passes (600024), the page is "pre-fetched" at once, and getLoginToken reports the page shown
 * (600001) and then a new token (600000) for the device's number. Results are JSON strings that
 * TokenRet.fromJson reads, delivered on the main thread as the real SDK's callbacks would be.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    /** The number the stand-in takes as this device's SIM number; a token names it. */
    public static String sPhoneNumber = "13800138000";

    private static PhoneNumberAuthHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Reporter mReporter = new Reporter();
    private TokenResultListener mCheckListener;
    private TokenResultListener mAuthListener;
    private String mSecret;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mCheckListener = listener;
        return sInstance;
    }

    public Reporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String secret) {
        mSecret = secret;
    }

    public void checkEnvAvailable(int type) {
        final TokenResultListener listener = mCheckListener;
        final boolean available = mSecret != null && !mSecret.isEmpty();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (available) {
                    listener.onTokenSuccess(result("600024", "终端支持认证", null));
                } else {
                    listener.onTokenFailed(result("600017", "AppID、Appkey解析失败", null));
                }
            }
        });
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess("CMCC");
            }
        });
    }

    public void setAuthListener(TokenResultListener listener) {
        mAuthListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener listener = mAuthListener;
        final String token = sPhoneNumber + "-" + UUID.randomUUID();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenSuccess(result("600001", "唤起授权页成功", null));
                    listener.onTokenSuccess(result("600000", "获取token成功", token));
                }
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private static String result(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
