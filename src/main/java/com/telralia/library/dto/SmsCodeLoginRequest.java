/*
 * Body of SMS-code login: the mobile number and the code received, beside its own access_token and
 * time; setters only, with no checks.
 */
package com.telralia.library.dto;

/**
 * 短信验证码登录请求数据bean
 *
 */
public class SmsCodeLoginRequest extends BaseRequest {
    private String access_token;
    private String time;
    private String mobile;
    private String code;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
