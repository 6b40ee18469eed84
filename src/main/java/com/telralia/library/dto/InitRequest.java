/*
 * Body of the SDK init request: app and campaign ids, SDK and package details, device identifiers
 * and device, network and screen facts, plus its own access_token and time. Every field is a
 * String set through a plain setter with no checks, so a field never set stays null in the object.
 */
package com.telralia.library.dto;

/**
 * 初始化请求数据bean
 *
 */
public class InitRequest extends BaseRequest {
    /**
     * Declared here rather than inherited, as BaseRequest's abstract setters require.
     */
    private String access_token;
    /**
     * A String, so a seconds value such as AndroidUtil.currentTimeSecondStr returns can be set as
     * is.
     */
    private String time;
    private String appid;
    private String campaign_id;
    private String sdk_version;
    private String package_version;
    private String package_name;
    private String uuid;
    private String android_id;
    private String oaid;
    private String manufacturer;
    private String version;
    private String device_type;
    private String network;
    private String resolution;
    private String operator;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setPackage_version(String package_version) {
        this.package_version = package_version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
