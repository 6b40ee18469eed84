/*
 * Plain holder for the role data that the game fills in for reporting. Every field is a String,
 * numbers included, and has a getter and setter under the same underscored name. Fields that are
 * never set stay null.
 */
package com.telralia.library.vo;

/**
 * 游戏角色信息，由游戏填写后上报
 */
public class GameRoleBean {
    /**
     * The role report body uses the same keys, as the upload test shows for type, role_name, level
     * and vip_level.
     */
    private String type;
    private String role_id;
    private String role_name;
    private String level;
    private String gender;
    private String server_no;
    private String server_name;
    /**
     * balance, power, level and vip_level are kept as text, so nothing here checks their range or
     * format.
     */
    private String balance;
    private String power;
    private String vip_level;
    private String ext;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getServer_no() {
        return server_no;
    }

    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
