/*
 * Stand-in for a third-party channel's sign-in and billing SDK (a sign-in and billing service that
 * is not rebuilt here). Login succeeds at once with JSON login data, {"uid":…,"token":…}, where the
 * uid is this device's; pay always answers unpaid. Its other methods do nothing.
 */
package com.telralia.library.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.telralia.library.open.DgsCallback;
import com.telralia.library.vo.GameRoleBean;
import com.telralia.library.vo.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class StubChannelPlatform extends ChannelPlatform {

    /** The code of the unpaid answer. */
    public static final int UNPAID = -100;

    @Override
    public void login(Context context, ChannelLoginCallback callback) {
        mOnChannelLoginCallback = callback;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            onChannelLoginSucc(new JSONObject()
                    .put("uid", "u" + Math.abs(String.valueOf(androidId).hashCode()))
                    .put("token", UUID.randomUUID().toString()));
        } catch (JSONException e) {
            onChannelLoginFail(-1, e.getMessage());
        }
    }

    @Override
    public void channelPay(Context context, JSONObject json, String orderId, String ext, DgsCallback.OnChargeListener listener) {
        if (listener != null) {
            listener.onFailure(UNPAID, "未支付");
        }
    }

    @Override
    public void init(Activity activity, InitResult data, DgsCallback.OnInitListener initListener) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void exit(Activity activity, DgsCallback.OnExitListener listener) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void send(Context context, GameRoleBean bean) {
    }
}
