/*
 * Body of one-tap mobile login: it carries the cmcc_login_token alongside its own access_token and
 * time, all set through unchecked setters.
 */
package com.telralia.library.dto;

/**
 * 手机号一键登录请求数据bean
 *
 */
public class MobileNoLoginRequest extends BaseRequest {
    private String access_token;
    private String time;
    private String cmcc_login_token;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCmcc_login_token(String cmcc_login_token) {
        this.cmcc_login_token = cmcc_login_token;
    }
}
