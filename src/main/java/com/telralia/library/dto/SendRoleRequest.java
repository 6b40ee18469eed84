/*
 * Body of the role report: a type naming the event, the role's id, name, level and gender, its
 * server number and name, balance, power, vip_level and ext, plus its own access_token and time.
 */
package com.telralia.library.dto;

/**
 * 角色信息上报请求数据bean
 *
 */
public class SendRoleRequest extends BaseRequest {
    private String access_token;
    private String time;
    /**
     * No set of allowed types is enforced here; whatever string is set is kept.
     */
    private String type;
    private String role_id;
    private String role_name;
    private String level;
    /**
     * gender is present here and in OnlineRequest but not in OrderRequest.
     */
    private String gender;
    private String server_no;
    private String server_name;
    private String balance;
    private String power;
    private String vip_level;
    private String ext;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
