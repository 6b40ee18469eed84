/*
 * Account-and-password login screen. It inflates its layout and finds its views by resource name
 * through BaseActivity, and hands the typed account and password to a LoginPresenter that reports
 * back through the LoginContract.View methods. On success it shows the welcome banner over the
 * game activity and closes; the back key and the back arrow both return to MobileLoginActivity,
 * and the forgot-password link opens a web dialog.
 */
package com.telralia.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralia.library.common.SdkContext;
import com.telralia.library.contract.LoginContract;
import com.telralia.library.contract.impl.LoginPresenter;
import com.telralia.library.util.LogUtil;
import com.telralia.library.vo.UserBean;

import java.util.List;

/**
 * 账号密码登录界面
 */
public class AccountLoginActivity extends BaseActivity implements LoginContract.View {

    private static final String TAG = AccountLoginActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        context.startActivity(intent);
    }

    private ImageView mBackImg;
    private EditText mAccountEdt;
    private EditText mPasswordEdt;
    private Button mLoginBtn;
    private TextView mForgotPswTxt;

    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("dgss_account_login"));
        // The presenter gets this activity both as context and as the view it reports to.
        mLoginPresenter = new LoginPresenter(this, this);

        mBackImg = findViewById(id("dgss_img_back"));
        mAccountEdt = findViewById(id("dgss_edt_input_acc"));
        mPasswordEdt = findViewById(id("dgss_edt_input_psw"));
        mLoginBtn = findViewById(id("dgss_btn_acc_login"));
        mForgotPswTxt = findViewById(id("dgss_txt_forgot_psw"));

        EventListener eventListener = new EventListener();
        mBackImg.setOnClickListener(eventListener);
        mLoginBtn.setOnClickListener(eventListener);
        mForgotPswTxt.setOnClickListener(eventListener);
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        LogUtil.Info.i(TAG, "onLoginSuccess!" + user);
        // The banner is shown on SdkContext.gameActivity, not on this screen, which is about to
        // finish.
        SdkContext.showWelcomeBanner(SdkContext.gameActivity, user);
        finish();
    }

    /**
     * This screen lists no saved accounts, so the local-user callbacks do nothing.
     */
    @Override
    public void onFindLocalUsers(List<UserBean> userBeans) {
    }

    @Override
    public void onDeleteLocalUserSucc(List<UserBean> userBeans) {
    }

    @Override
    public void onGetLastLoginUser(UserBean userBean) {
    }

    @Override
    public void onBackPressed() {
        // Back leads to MobileLoginActivity, the screen this one was opened from.
        super.onBackPressed();
        // Started after super, which in the default Activity implementation already finishes this
        // one.
        MobileLoginActivity.start(this);
        finish();
    }

    private class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks are told apart by view id, matched against the views found in onCreate.
            int i = view.getId();
            if (i == mLoginBtn.getId()) {
                // Text is passed as typed, empty strings included; any checks are left to the
                // presenter.
                mLoginPresenter.doAccountLogin(mAccountEdt.getText().toString(), mPasswordEdt.getText().toString());
            } else if (i == mBackImg.getId()) {
                MobileLoginActivity.start(AccountLoginActivity.this);
                finish();
            } else if (i == mForgotPswTxt.getId()) {
                // Dereferences SdkContext.initResult, so it must be set before the link is tapped.
                DgssWebViewDialog webviewDialog = new DgssWebViewDialog(AccountLoginActivity.this,
                        SdkContext.initResult.getForgetPasswordUrl(), true, style("dgss_style_float_webview"));
                webviewDialog.show();
            }
        }
    }
}
