/*
 * Plays the game's side of the SDK for the example run. onCreate registers login and logout
 * listeners with DgsCallback, then initialises the SDK; the init result chooses channel login or
 * normal login and is remembered in mChannelLogin. A successful login reports an enterServer role
 * and then charges along that same path, and a charge failure is kept in chargeFailure for
 * ExampleRun to poll. Pause and resume are forwarded to UploadManager, and logout goes through
 * SdkContext.
 */
package com.telralia.example;

import android.app.Activity;
import android.os.Bundle;

import com.telralia.library.common.SdkContext;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.logic.InitManager;
import com.telralia.library.logic.PayManager;
import com.telralia.library.logic.UploadManager;
import com.telralia.library.logic.UserManager;
import com.telralia.library.open.DgsCallback;
import com.telralia.library.rx.IResponse;
import com.telralia.library.vo.GameRoleBean;
import com.telralia.library.vo.InitResult;

/**
 * The game's part: it initialises the SDK, logs in, reports its role, pays once logged in, logs out
 * when asked, and tells the SDK when it pauses and resumes. Each callback it receives is printed.
 */
public class GameActivity extends Activity {

    /**
     * Set from the init result before login starts, and read by pay() to pick doChannelCharge or
     * doCharge.
     */
    private boolean mChannelLogin;
    /** The last failure the charge listener received. */
    String chargeFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before init, so the listener is in place by the time a login started from the
        // init callback reports back.
        DgsCallback.setOnLoginListener(new DgsCallback.OnLoginListener() {
            @Override
            public void onSuccess(String openid, String gameSessionId) {
                print("onLoginSuccess openid=" + openid + " gameSessionId=" + gameSessionId);
                // The role report comes before the charge, and both use role id "r-1".
                reportRole();
                pay();
            }

            @Override
            public void onFailure(int code, String message) {
                print("onLoginFailure " + code + " " + message);
            }
        });
        DgsCallback.setOnLogoutListener(() -> print("onLogoutSuccess"));

        InitManager.getInstance().init(this, "10001", "example-appkey", "campaign-1", "20261201", new IResponse<InitResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(InitResult result) {
                print("init onComplete channelLogin=" + result.isChannelLogin());
                mChannelLogin = result.isChannelLogin();
                if (mChannelLogin) {
                    UserManager.getInstance(GameActivity.this).showChannelLogin();
                } else {
                    UserManager.getInstance(GameActivity.this).doLogin();
                }
            }

            @Override
            public void onError(DoogosException e) {
                print("init onError " + e.getErrorCode() + " " + e.getMessage());
            }
        });
    }

    private void reportRole() {
        GameRoleBean role = new GameRoleBean();
        role.setType("enterServer");
        role.setRole_id("r-1");
        role.setRole_name("勇者");
        role.setLevel("12");
        role.setServer_no("1");
        role.setServer_name("一区");
        UploadManager.getInstance(this).sendRoleData(role);
    }

    private void pay() {
        // Only failures arrive here; the stored text is code and message joined by a space, e.g.
        // code 2 with message "x" gives "2 x".
        DgsCallback.OnChargeListener listener = (code, message) -> {
            chargeFailure = code + " " + message;
            print("charge onFailure " + chargeFailure);
        };
        // Both calls take identical arguments; only the path chosen at init differs.
        if (mChannelLogin) {
            PayManager.getInstance(this).doChannelCharge(this, "cp-1", "60钻石", "sku.60", "r-1", "勇者", 12, 600,
                    "1", "一区", 0, 100, 1, "ext-1", listener);
        } else {
            PayManager.getInstance(this).doCharge(this, "cp-1", "60钻石", "sku.60", "r-1", "勇者", 12, 600,
                    "1", "一区", 0, 100, 1, "ext-1", listener);
        }
    }

    /**
     * Success is reported, if at all, through the logout listener set in onCreate.
     */
    public void logout() {
        SdkContext.logout(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UploadManager.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UploadManager.getInstance(this).onResume();
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
