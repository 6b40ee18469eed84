/*
 * Screen for phone-number login by SMS code. The user types a mobile number and must tick the
 * agreement checkbox before a code is requested. SmsCodePresenter's sendSmsSucc then opens
 * InputCodeActivity for a result, and a successful result shows a welcome banner on the game
 * activity and closes this screen. Other taps open the agreement or privacy page in a square
 * DgssWebViewDialog, flip the checkbox or switch to account login. LoginPresenter decides whether
 * the back image and the back key lead to the token-user picker or to doPhoneNoLogin.
 */
package com.telralia.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telralia.library.common.SdkContext;
import com.telralia.library.contract.SmsCodeContract;
import com.telralia.library.contract.impl.LoginPresenter;
import com.telralia.library.contract.impl.SmsCodePresenter;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.ResourcesUtil;

/**
 * 手机免密登录界面
 */
public class MobileLoginActivity extends BaseActivity implements SmsCodeContract.View {

    private static final String TAG = MobileLoginActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, MobileLoginActivity.class);
        context.startActivity(intent);
    }

    private LinearLayout mProtocalLayout;
    private CheckBox mProtocalCbox;
    private TextView mAgreeTxt;
    private TextView mUserProtocalTxt;
    private TextView mPrivacyTxt;

    private ImageView mBackImg;
    private LinearLayout mChangeAccLayout;

    private EditText mMobileEdt;
    private Button mGetVerCodeBtn;

    private LoginPresenter mLoginPresenter;
    private SmsCodePresenter mSmsCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.get(this).getLayout("dgss_mobile_login"));
        mSmsCodePresenter = new SmsCodePresenter(this, this);
        // The view is null because this activity does not implement LoginContract.View. Only
        // isHadTokenUser, isSupportAliPNoAuth and doPhoneNoLogin are used here.
        mLoginPresenter = new LoginPresenter(this, null);
        setupViews();
        setListener();

        // 可能需要等待向后台请求
        mSmsCodePresenter.checkSmsState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back image is shown only when there is somewhere to go back to, either a user with a
        // token or the isSupportAliPNoAuth path.
        if (mLoginPresenter.isHadTokenUser() || mLoginPresenter.isSupportAliPNoAuth()) {
            mBackImg.setVisibility(View.VISIBLE);
        } else {
            mBackImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSmsCodePresenter.detachView();
    }

    private void setupViews() {
        ResourcesUtil resUtil = ResourcesUtil.get(this);
        mBackImg = findViewById(resUtil.getId("dgss_img_back"));
        mMobileEdt = findViewById(resUtil.getId("dgss_edt_input_mobile"));
        mGetVerCodeBtn = findViewById(resUtil.getId("dgss_btn_get_smscode"));
        mProtocalLayout = findViewById(resUtil.getId("dgss_layout_cb"));
        mProtocalCbox = findViewById(resUtil.getId("dgss_cb_protocal"));
        mAgreeTxt = findViewById(resUtil.getId("dgss_txt_agree"));
        mUserProtocalTxt = findViewById(resUtil.getId("dgss_txt_user_protocal"));
        mPrivacyTxt = findViewById(resUtil.getId("dgss_txt_privacy_protocal"));
        mChangeAccLayout = findViewById(resUtil.getId("dgss_layout_change_accout"));
    }

    private void setListener() {
        EventListener eventListener = new EventListener();
        mGetVerCodeBtn.setOnClickListener(eventListener);
        mBackImg.setOnClickListener(eventListener);
        mAgreeTxt.setOnClickListener(eventListener);
        mUserProtocalTxt.setOnClickListener(eventListener);
        mPrivacyTxt.setOnClickListener(eventListener);
        mChangeAccLayout.setOnClickListener(eventListener);
    }

    @Override
    public void sendSmsSucc(String mobileNo) {
        // The number the presenter sent the code to is forwarded, so the code screen logs in with
        // that same number.
        InputCodeActivity.startForResult(this, mobileNo);
    }

    @Override
    public void refeshSmsCountDown(int countdown) {
        LogUtil.Info.i(TAG, "验证码冷却时间倒计时：" + countdown);
    }

    @Override
    public void smsCountDownFinish() {
        LogUtil.Info.i(TAG, "验证码冷却结束");
    }

    @Override
    public void onBackPressed() {
        // super is never called, so when neither check holds the back key does nothing. A token
        // user takes priority over doPhoneNoLogin.
        if (mLoginPresenter.isHadTokenUser()) {
            SelLoginActivity.start(this);
            this.finish();
        } else if (mLoginPresenter.isSupportAliPNoAuth()) {
            mLoginPresenter.doPhoneNoLogin();
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful SMS-code login, InputCodeActivity's result always carries the
        // UserBean under EXTRA_USER_BEAN.
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode = 10 是短信验证码登录
        if (requestCode == InputCodeActivity.REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // 在额外的登录界面onActivityResult，显示欢迎条
            SdkContext.showWelcomeBanner(SdkContext.gameActivity, data.getParcelableExtra(InputCodeActivity.EXTRA_USER_BEAN));
            MobileLoginActivity.this.finish();
        }
    }

    private class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == mGetVerCodeBtn.getId()) {
                LogUtil.Info.i(TAG, "click mGetVerCodeBtn");
                // Without the ticked checkbox, no code request reaches the presenter.
                if (mProtocalCbox.isChecked()) {
                    mSmsCodePresenter.sendSmsCode(mMobileEdt.getText().toString());
                } else {
                    // 提示前往阅读……
                    Toast.makeText(MobileLoginActivity.this, "请先同意用户协议和隐私条款。", Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == mAgreeTxt.getId()) {
                // 反转
                mProtocalCbox.setChecked(!mProtocalCbox.isChecked());
            } else if (view.getId() == mChangeAccLayout.getId()) {
                AccountLoginActivity.start(MobileLoginActivity.this);
                // This screen finishes once account login has been started, so the two screens are
                // not stacked.
                MobileLoginActivity.this.finish();
            } else if (view.getId() == mPrivacyTxt.getId()) {
                // Passing true gives a centred square dialog without the slide animation, using
                // the dgss_style_float_webview theme.
                DgssWebViewDialog webviewDialog = new DgssWebViewDialog(
                        MobileLoginActivity.this, SdkContext.initResult.getPrivacyUrl(),
                        true, style("dgss_style_float_webview"));
                webviewDialog.show();
            } else if (view.getId() == mUserProtocalTxt.getId()) {
                DgssWebViewDialog webviewDialog = new DgssWebViewDialog(
                        MobileLoginActivity.this, SdkContext.initResult.getAgreementUrl(),
                        true, style("dgss_style_float_webview"));
                webviewDialog.show();
            } else if (view.getId() == mBackImg.getId()) {
                // Unlike onBackPressed, the back image always goes to doPhoneNoLogin, whether or
                // not a token user exists.
                mLoginPresenter.doPhoneNoLogin();
                MobileLoginActivity.this.finish();
            }
        }
    }
}
