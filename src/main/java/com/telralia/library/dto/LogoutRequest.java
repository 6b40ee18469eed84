/*
 * Request fields for logging out: an access token and a time, both strings, added to what
 * BaseRequest holds.
 */
package com.telralia.library.dto;

/**
 * 注销下线请求数据bean
 *
 */
public class LogoutRequest extends BaseRequest {
    private String access_token;
    private String time;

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
