/*
 * Defines the contract every distribution-channel integration fulfils: init, login, logout, exit
 * and payment, plus forwarding of Activity lifecycle events, new intents and activity results.
 * Subclasses report login outcomes through onChannelLoginSucc and onChannelLoginFail, which relay
 * to the ChannelLoginCallback held in mOnChannelLoginCallback. Nothing in this class assigns that
 * field, so a subclass must store the callback it gets in login before reporting. Two helpers read
 * a properties file from assets and the app's display label.
 */
package com.telralia.library.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.telralia.library.open.DgsCallback;
import com.telralia.library.util.LogUtil;
import com.telralia.library.vo.GameRoleBean;
import com.telralia.library.vo.InitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 渠道特实现
 *
 */
public abstract class ChannelPlatform {
    /**
     * Field names for order data that subclasses can use as JSON keys; they are non-final instance
     * fields, so a subclass may change them.
     */
    protected String CP_ORDER_ID = "cpOrderId";
    protected String CP_ORDER_NAME = "orderName";
    protected String SKU = "sku";

    /**
     * Keys for role and server data, such as roleId and serverNo.
     */
    protected String CP_ROLE_ID = "roleId";
    protected String CP_ROLE_NAME = "roleName";
    protected String LEVEL = "level";
    protected String CP_AMOUNT = "amount";
    protected String CP_SERVER_ID = "serverNo";
    protected String CP_SERVER_NAME = "serverName";

    /**
     * Keys for role stats: balance, power and VIP level.
     */
    protected String BALANCE = "balance";
    protected String POWER = "power";
    protected String VIPLEVEL = "vipLevel";

    /**
     * 渠道登录回调
     *
     */
    public interface ChannelLoginCallback {
        /**
         * 回调成功
         *
         * @param json
         */
        void onLoginSuccess(JSONObject json);

        /**
         * 回调放失败
         *
         * @param code
         * @param message
         */
        void onLoginFailure(int code, String message);
    }

    public abstract void init(Activity activity, InitResult data, DgsCallback.OnInitListener initListener);

    public abstract void login(Context context, ChannelLoginCallback callback);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, DgsCallback.OnExitListener listener);

    public abstract void channelPay(Context context, final JSONObject json, String orderId, String ext, DgsCallback.OnChargeListener listener);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Optional hook with an empty default body, unlike the abstract lifecycle methods, so
     * subclasses need not override it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Also optional, with an empty default body.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void send(Context context, GameRoleBean bean);

    /**
     * 回调成功
     *
     * @param object
     */
    protected void onChannelLoginSucc(JSONObject object) {
        // With no callback stored, the login result is dropped without any error.
        if (mOnChannelLoginCallback != null) {
            mOnChannelLoginCallback.onLoginSuccess(object);
        }
    }

    /**
     * 回调放失败
     *
     * @param code
     * @param message
     */
    protected void onChannelLoginFail(int code, String message) {
        if (mOnChannelLoginCallback != null) {
            mOnChannelLoginCallback.onLoginFailure(code, message);
        }
    }

    /**
     * Shared by both relay methods above; it stays null until a subclass assigns it.
     */
    protected ChannelLoginCallback mOnChannelLoginCallback;

    /**
     * Returns null, after logging, when the asset is missing or unreadable, so callers must check
     * for null before use.
     */
    public Properties loadProperties(Activity activity, String name) {
        try {
            Properties pro = new Properties();
            //获取AssetManager
            AssetManager am = activity.getAssets();
            // name is a path relative to the root of the app's assets folder.
            InputStream is = am.open(name);
            pro.load(is);
            is.close();
            return pro;
        } catch (IOException e) {
            LogUtil.Info.i("ChannelPlatform", "找不到文件：" + name);
        }
        return null;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    protected String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            //得到pageManager对象
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            //得到ApplicationInfo对象
            applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
