/*
 * Account-and-password login body: uname and upass plus its own access_token and time; setters
 * only, as the fields are read by serialisation.
 */
package com.telralia.library.dto;

/**
 * 账号密码登录请求数据bean
 *
 */
public class AccountLoginRequest extends BaseRequest {
    private String access_token;
    private String time;
    private String uname;
    private String upass;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpass(String upass) {
        this.upass = upass;
    }
}
