package com.telralia.library.dto;

/**
 * sdk请求数据的父类
 *
 */
public abstract class BaseRequest {
    /**
     * The endpoint path, appended to each host's url. Transient, so it is not sent in the JSON.
     */
    private transient String apiUrl;
    private String appkey;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * Each request declares access_token and time itself, as AutoLoginRequest does, because Gson
     * refuses a class with two fields of one name.
     */
    public abstract void setAccess_token(String access_token);

    public abstract void setTime(String time);
}
