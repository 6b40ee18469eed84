/*
 * Holds the logged-in user's account data and moves it three ways: parse builds it from a login
 * response, the Parcelable methods pass it between Android components, and toJSONString with
 * parseJSONString save and restore a smaller form. The parcel keeps all eight fields, but the JSON
 * keeps only five, so a restored bean has null notice, game and user-center values. Only the
 * auto-login token can be changed after creation.
 */
package com.telralia.library.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.telralia.library.dto.LoginResponse;
import com.telralia.library.util.Base64Coder;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

//用户Dto
public class UserBean implements Parcelable {
    private String uname;
    private String openid;
    private String autoLoginToken;
    private String gameSessionId;
    private String userNotice;
    private String game;
    private String userCenter;
    /**
     * Wall-clock milliseconds set when parse runs, not a value from the server.
     */
    private long lastLoginTime;

    public UserBean() {
    }

    /**
     * Reads must follow the exact order and types written by writeToParcel; reordering either side
     * shifts every later field.
     */
    protected UserBean(Parcel in) {
        uname = in.readString();
        openid = in.readString();
        autoLoginToken = in.readString();
        gameSessionId = in.readString();
        userNotice = in.readString();
        game = in.readString();
        userCenter = in.readString();
        lastLoginTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uname);
        parcel.writeString(openid);
        parcel.writeString(autoLoginToken);
        parcel.writeString(gameSessionId);
        parcel.writeString(userNotice);
        parcel.writeString(game);
        parcel.writeString(userCenter);
        parcel.writeLong(lastLoginTime);
    }

    /**
     * Android uses this to rebuild beans from a Parcel; newArray only allocates the array.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public String getUname() {
        return uname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public String getGameSessionId() {
        return gameSessionId;
    }

    public String getUserNotice() {
        return userNotice;
    }

    public String getGame() {
        return game;
    }

    public String getUserCenter() {
        return userCenter;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    /**
     * loginResponse.data must be non-null. Base64 fields that are empty become "" rather than
     * being decoded, while plain fields are copied as they are and may be null.
     */
    public static UserBean parse(LoginResponse loginResponse) {
        UserBean userBean = new UserBean();
        userBean.uname = loginResponse.data.getUname();
        userBean.userCenter = StringUtils.isEmpty(loginResponse.data.getUser_center()) ? "": Base64Coder.decodeString(loginResponse.data.getUser_center());
        userBean.game = StringUtils.isEmpty(loginResponse.data.getGame()) ? "" : Base64Coder.decodeString(loginResponse.data.getGame());
        userBean.openid = loginResponse.data.getOpenid();
        userBean.autoLoginToken = loginResponse.data.getAuto_login_token();
        userBean.gameSessionId = loginResponse.data.getGame_session_id();
        userBean.userNotice = !StringUtils.isEmpty(loginResponse.data.getUser_notice()) ? Base64Coder.decodeString(loginResponse.data.getUser_notice()) : "";
        // Stamped here, so the value records when this login was parsed on the device.
        userBean.lastLoginTime = System.currentTimeMillis();
        LogUtil.Info.i(InitResult.class.getSimpleName(), userBean.toString());
        return userBean;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserBean{");
        sb.append("uname='").append(uname).append('\'');
        sb.append(", openid='").append(openid).append('\'');
        // Token and session id print only as "***" or null because parse logs this string.
        sb.append(", autoLoginToken='").append(autoLoginToken == null ? null : "***").append('\'');
        sb.append(", gameSessionId='").append(gameSessionId == null ? null : "***").append('\'');
        sb.append(", userNotice='").append(userNotice).append('\'');
        sb.append(", game='").append(game).append('\'');
        sb.append(", userCenter='").append(userCenter).append('\'');
        sb.append(", lastLoginTime='").append(lastLoginTime).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * org.json's put with a null value removes the key, so a null token or session id is absent
     * from the output; notice, game and user center are not saved at all.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uname",uname);
            json.put("openid",openid);
            json.put("autoLoginToken",autoLoginToken);
            json.put("gameSessionId",gameSessionId);
            json.put("lastLoginTime",lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns null if jsonStr is not valid JSON. A token or session id that toJSONString dropped
     * as null reads as null. If another key is missing, it returns a partly filled bean, because
     * the bean is created before the fields are read.
     */
    public static UserBean parseJSONString(String jsonStr) {
        UserBean user = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            user = new UserBean();
            // Example: if openid is missing, uname is already set, but openid, token and session
            // id stay null and lastLoginTime stays 0.
            user.uname = json.getString("uname");
            user.openid = json.getString("openid");
            user.autoLoginToken = json.optString("autoLoginToken", null);
            user.gameSessionId = json.optString("gameSessionId", null);
            user.lastLoginTime = json.getLong("lastLoginTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
