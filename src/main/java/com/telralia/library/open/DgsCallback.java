/*
 * Static hand-off between SDK and game: the game sets one login and one logout listener, each set
 * replacing the last, and the SDK reports results through onLoginSuccess, onLoginFailure and
 * onLogoutSuccess, which forward to the listener if one is set and otherwise drop the result.
 * Charge, init and exit listener types are only declared here and have no static slot.
 */
package com.telralia.library.open;

/**
 * SDK回调游戏：游戏注册监听，登录、注销的结果由SDK通过这里的静态方法交给监听
 */
public class DgsCallback {

    private static OnLoginListener sLoginListener;
    private static OnLogoutListener sLogoutListener;

    public static void setOnLoginListener(OnLoginListener listener) {
        sLoginListener = listener;
    }

    public static void setOnLogoutListener(OnLogoutListener listener) {
        sLogoutListener = listener;
    }

    public static void onLoginSuccess(String openid, String gameSessionId) {
        if (sLoginListener != null) {
            sLoginListener.onSuccess(openid, gameSessionId);
        }
    }

    public static void onLoginFailure(int code, String message) {
        if (sLoginListener != null) {
            sLoginListener.onFailure(code, message);
        }
    }

    public static void onLogoutSuccess() {
        if (sLogoutListener != null) {
            sLogoutListener.onSuccess();
        }
    }

    /**
     * 登录结果
     */
    public interface OnLoginListener {
        void onSuccess(String openid, String gameSessionId);

        void onFailure(int code, String message);
    }

    /**
     * 注销结果
     */
    public interface OnLogoutListener {
        void onSuccess();
    }

    /**
     * 支付结果：SDK只回调失败
     */
    public interface OnChargeListener {
        void onFailure(int code, String message);
    }

    /**
     * 渠道初始化回调，交给渠道实现
     */
    public interface OnInitListener {
    }

    /**
     * 渠道退出回调，交给渠道实现
     */
    public interface OnExitListener {
    }
}
