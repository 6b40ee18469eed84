/*
 * Collects a six-digit SMS code for the phone number given in the launch intent and logs in with
 * it. A cursorless EditText receives the typing, and every change is mirrored into six TextView
 * slots. When the sixth character arrives, the keyboard is hidden and the login presenter is
 * called with the number and the code. The SMS presenter drives the resend button through its
 * countdown callbacks. A successful login is returned to the caller as the activity result under
 * EXTRA_USER_BEAN.
 */
package com.telralia.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telralia.library.contract.LoginContract;
import com.telralia.library.contract.SmsCodeContract;
import com.telralia.library.contract.impl.LoginPresenter;
import com.telralia.library.contract.impl.SmsCodePresenter;
import com.telralia.library.util.LogUtil;
import com.telralia.library.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class InputCodeActivity extends BaseActivity implements SmsCodeContract.View, LoginContract.View{

    private static final String TAG = InputCodeActivity.class.getSimpleName();

    public static final String EXTRA_PHONE_NO = "extra_phonenum";
    /**
     * The caller reads the logged-in UserBean from the result intent under this key.
     */
    public static final String EXTRA_USER_BEAN = "extra_userbean";
    /**
     * The caller matches this request code in onActivityResult to recognise the result of the
     * SMS-code login.
     */
    public static final int REQUEST_CODE_LOGIN = 10;

    public static void startForResult(final Activity activity, String phoneNum) {
        Intent intent = new Intent(activity, InputCodeActivity.class);
        intent.putExtra(EXTRA_PHONE_NO, phoneNum);
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


    private ImageView mBackBtn;
    private TextView mToPhoneNoTxt;
    private Button mReGetCodeBtn;
    private EditText editText;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private Toast toast;
    private List<TextView> mTextViewList = new ArrayList<>();

    private EventListener mEvent = new EventListener();
    private SmsCodePresenter mSmsCodePresenter;
    private LoginPresenter mLoginPresenter;
    private String mPhoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("dgss_input_code"));
        // Both presenters get this activity as their context and as their view, so their callbacks
        // come back to the methods below.
        mSmsCodePresenter = new SmsCodePresenter(this, this);
        mLoginPresenter = new LoginPresenter(this, this);

        // The number is shown in the header and is sent along with the code at login.
        mPhoneNo = getIntent().getStringExtra(EXTRA_PHONE_NO);

        setupViews();
        setupListeners();

        // 可能需要等待向后台请求
        mSmsCodePresenter.checkSmsState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the SMS presenter is detached here; the login presenter gets no matching call.
        mSmsCodePresenter.detachView();
    }

    private void setupViews() {
        mBackBtn = this.findViewById(id("dgss_img_back"));
        mToPhoneNoTxt = this.findViewById(id("dgss_txt_to_no"));
        mReGetCodeBtn = this.findViewById(id("dgss_btn_reget"));
        editText = this.findViewById(id("dgss_phone_code_edittext"));
        textView1 = this.findViewById(id("dgss_phone_code_text_view1"));
        textView2 = this.findViewById(id("dgss_phone_code_text_view2"));
        textView3 = this.findViewById(id("dgss_phone_code_text_view3"));
        textView4 = this.findViewById(id("dgss_phone_code_text_view4"));
        textView5 = this.findViewById(id("dgss_phone_code_text_view5"));
        textView6 = this.findViewById(id("dgss_phone_code_text_view6"));

        // Position i in this list is the slot for the i-th typed character, so onTextChanged
        // depends on this order and on there being six entries.
        mTextViewList.add(textView1);
        mTextViewList.add(textView2);
        mTextViewList.add(textView3);
        mTextViewList.add(textView4);
        mTextViewList.add(textView5);
        mTextViewList.add(textView6);
        // The cursor is hidden because the six slots, not the EditText, show what has been typed.
        editText.setCursorVisible(false);
    }

    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change first resets all six slots to "-" in black, then fills the slots
                // from the last typed character back to the first, in orange. For example, "123"
                // shows 1, 2 and 3 in the first three slots and "-" in the other three. Slot index
                // i - 1 assumes the text is never longer than six characters.
                if (s.toString().length() == 0 || s.equals(null)) {
                    for (int i = 0; i < 6; i++) {
                        mTextViewList.get(i).setText("-");
                        mTextViewList.get(i).setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    for (int i = 0; i < 6; i++) {
                        mTextViewList.get(i).setText("-");
                        mTextViewList.get(i).setTextColor(Color.parseColor("#000000"));
                    }
                    for (int i = s.toString().length(); i > 0; i--) {
                        String code = String.valueOf(s.toString().charAt(i - 1));
                        mTextViewList.get(i - 1).setText(code);
                        mTextViewList.get(i - 1).setTextColor(Color.parseColor("#ff8305"));
                    }
                }

                // Login fires each time the length becomes exactly six, so deleting the last digit
                // and typing it again sends another login request.
                if (s.toString().length() == 6) {
                    hideSoftKeyboard();
                    mLoginPresenter.doSmsCodeLogin(mPhoneNo, editText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBackBtn.setOnClickListener(mEvent);
        mReGetCodeBtn.setOnClickListener(mEvent);

        // The number is appended to whatever text the layout already gives this label.
        mToPhoneNoTxt.append(mPhoneNo);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method is active and a focused view with a
        // window token exists, which avoids calling it on a null token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void sendSmsSucc(String phoneNo) {
        // 禁止按钮
        mReGetCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int countdown) {
        this.mReGetCodeBtn.setEnabled(false);
        LogUtil.Info.i(TAG, "验证码冷却时间倒计时：" + countdown);
        // The label shows the seconds left, e.g. a countdown of 42 reads "42s重新获取".
        this.mReGetCodeBtn.setText(countdown + "s重新获取");
    }

    @Override
    public void smsCountDownFinish() {
        this.mReGetCodeBtn.setEnabled(true);
        this.mReGetCodeBtn.setText("获取验证码");
        LogUtil.Info.i(TAG, "验证码冷却结束");
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // 将成功登录的用户数据传回调用方
        LogUtil.Info.i(TAG, "onLoginSuccess: " + userBean);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER_BEAN, userBean);
        // RESULT_OK together with the bean lets the calling activity show the logged-in user.
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * The local-user callbacks of LoginContract.View are not used on this screen, so they are left
     * empty.
     */
    @Override
    public void onFindLocalUsers(List<UserBean> userbeanList) {
    }

    @Override
    public void onDeleteLocalUserSucc(List<UserBean> userbeanList) {
    }

    @Override
    public void onGetLastLoginUser(UserBean userbean) {
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }

    private class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are told apart by comparing view ids. A resend asks the SMS presenter for a
            // new code for the same number.
            if (v.getId() == mBackBtn.getId()) {
                InputCodeActivity.this.finish();
            } else if (v.getId() == mReGetCodeBtn.getId()) {
                mSmsCodePresenter.sendSmsCode(mPhoneNo);
            }
        }
    }
}
