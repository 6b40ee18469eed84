/*
 * Request fields for a channel login: login data, an access token and a time, all strings under
 * snake_case names, added to what BaseRequest holds.
 */
package com.telralia.library.dto;

/**
 * 渠道登录请求数据bean
 *
 */
public class ChannelLoginRequest extends BaseRequest {

    private String login_data;
    private String access_token;
    private String time;

    public String getLogin_data() {
        return login_data;
    }

    public void setLogin_data(String login_data) {
        this.login_data = login_data;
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
