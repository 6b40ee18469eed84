package com.telralia.library.contract;

/**
 * @describe 短信登录协议
 *
 */
public interface SmsCodeContract {
    /**
     * remainTime is whole seconds, truncated from the countdown's milliseconds.
     */
    interface View extends IBaseView {
        /**
         * 验证码发送成功
         *
         * @param mobile 手机号
         */
        void sendSmsSucc(String mobile);

        /**
         * 短信倒计时剩余时间回调
         *
         * @param remainTime 剩余时间（秒）
         */
        void refeshSmsCountDown(int remainTime);

        /**
         * 短信计时器结束
         *
         */
        void smsCountDownFinish();
    }

    /**
     * checkSmsState re-attaches to a countdown already running in the shared manager.
     */
    interface Presenter extends IBasePresenter {
        /**
         * 检测短信倒计时
         *
         */
        void checkSmsState();

        /**
         * 发送验证码
         *
         * @param mobile 手机号
         */
        void sendSmsCode(String mobile);
    }
}
