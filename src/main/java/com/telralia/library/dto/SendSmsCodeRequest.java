/*
 * Body asking for an SMS code: only the mobile number, beside its own access_token and time.
 */
package com.telralia.library.dto;

/**
 * 发送短信验证码请求数据bean
 *
 */
public class SendSmsCodeRequest extends BaseRequest {
    private String access_token;
    private String time;
    private String mobile;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
