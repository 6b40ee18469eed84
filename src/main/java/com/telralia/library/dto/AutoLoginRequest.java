/*
 * Request fields for logging in again with a stored login token: the token, an access token and a
 * time, all strings under snake_case names, added to what BaseRequest holds.
 */
package com.telralia.library.dto;

/**
 * 自动登录请求数据bean
 *
 */
public class AutoLoginRequest extends BaseRequest {
    private String login_token;
    private String access_token;
    private String time;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
