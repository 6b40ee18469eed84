/*
 * Drives the SMS-code screen around the shared countdown from SmsCountdownManager. A code is only
 * requested when no countdown is running, and once the request succeeds or fails a new countdown
 * starts for that number. The listener turns remaining milliseconds into whole seconds for the
 * view and signals the end; checkSmsState re-attaches it to a countdown still running, and
 * detachView removes it.
 */
package com.telralia.library.contract.impl;

import android.content.Context;

import com.telralia.library.contract.SmsCodeContract;
import com.telralia.library.dto.BaseResponse;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.logic.SmsCountdownManager;
import com.telralia.library.logic.UserManager;
import com.telralia.library.rx.IResponse;
import com.telralia.library.util.LogUtil;

/**
 * @describe 短信登录Presenter
 *
 */
public class SmsCodePresenter implements SmsCodeContract.Presenter {
    private static final String TAG = SmsCodePresenter.class.getSimpleName();
    private SmsCodeContract.View mSmsCodeView;
    private Context mContext;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsCdManager;
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {

        @Override
        public void onTick(long millisUntilFinished) {
            // The long is cast to int before dividing, and integer division drops the fraction:
            // 59,999 ms shows as 59 seconds, anything below 1,000 ms as 0.
            if (mSmsCodeView != null) {
                // 回调给界面显示
                mSmsCodeView.refeshSmsCountDown((int) millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            if (mSmsCodeView != null) {
                mSmsCodeView.smsCountDownFinish();
            }
        }
    };

    public SmsCodePresenter(Context context, SmsCodeContract.View smsCodeView) {
        this.mContext = context;
        this.mUserManager = UserManager.getInstance(context);
        mSmsCdManager = SmsCountdownManager.getInstance();
        this.mSmsCodeView = smsCodeView;
    }

    @Override
    public void checkSmsState() {
        // A finished countdown is reported to the view as finished; otherwise the remaining time
        // is shown at once, before the next tick arrives, and the listener is attached so later
        // ticks reach this view.
        if (mSmsCdManager.isFinished()) {
            mSmsCodeView.smsCountDownFinish();
        } else {
            // 剩余时间回调给界面显示
            mSmsCodeView.refeshSmsCountDown((int) mSmsCdManager.getTimeLeft() / 1000);
            mSmsCdManager.setCountdownListener(mCountdownListener);
        }
    }

    @Override
    public void sendSmsCode(final String mobile) {
        // While a countdown runs no request is made; the view is still told through sendSmsSucc.
        if (mSmsCdManager.isFinished()) {
            //发送短信登录验证码
            mUserManager.sendSmsCode(mContext, mobile, new IResponse<BaseResponse>() {

                @Override
                public void onStart() {
                    mSmsCodeView.showProgressDialog();
                }

                @Override
                public void onComplete(BaseResponse baseResponse) {
                    LogUtil.Info.i(TAG, "发送短信登录验证码成功！");
                    mSmsCodeView.hideProgressDialog();
                    mSmsCodeView.sendSmsSucc(mobile);
                    startSmsCd(mobile);
                }

                @Override
                public void onError(DoogosException e) {
                    mSmsCodeView.hideProgressDialog();
                    mSmsCodeView.showError(e.getMessage());
                    // The countdown starts on error as well as on success, so a failed send also
                    // blocks another request until it finishes.
                    startSmsCd(mobile);
                }
            });
        } else {
            mSmsCodeView.sendSmsSucc(mobile);
        }
    }

    /**
     * 开始短信计时器计时
     *
     * @param mobile 手机号
     */
    private void startSmsCd(String mobile) {
        // 开启短信登录倒计时
        if (!mSmsCdManager.isFinished()) {
            // A countdown still running is reset before the new one starts.
            mSmsCdManager.reset();
        }
        mSmsCdManager.setCountdownListener(mCountdownListener);
        mSmsCdManager.start(mobile);
    }

    /**
     * Called when the screen is destroyed: the countdown goes on, without this presenter.
     */
    public void detachView() {
        mSmsCdManager.removeCountdownListener(mCountdownListener);
    }
}
