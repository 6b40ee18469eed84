/*
 * Builds the request objects the SDK sends to its server, with one static factory per API call,
 * each returning its concrete request type as a BaseRequest that OkHttpAsyncTask can execute.
 * Every factory sets the endpoint from Constant.Api and the current time in seconds as a string.
 * All factories except createInitRequest also copy SdkContext.appkey and the access token from
 * SdkContext.initResult. SdkContext.initResult must therefore be non-null before any of those
 * factories runs, or the getAccessToken call throws NullPointerException. The remaining setters
 * copy the caller's arguments into call-specific fields.
 */
package com.telralia.library.oknet;

import android.content.Context;

import com.telralia.library.common.Constant;
import com.telralia.library.common.SdkContext;
import com.telralia.library.dto.AccountLoginRequest;
import com.telralia.library.dto.AutoLoginRequest;
import com.telralia.library.dto.BaseRequest;
import com.telralia.library.dto.ChannelLoginRequest;
import com.telralia.library.dto.InitRequest;
import com.telralia.library.dto.LogoutRequest;
import com.telralia.library.dto.MobileNoLoginRequest;
import com.telralia.library.dto.OnlineRequest;
import com.telralia.library.dto.OrderRequest;
import com.telralia.library.dto.SendSmsCodeRequest;
import com.telralia.library.dto.SendRoleRequest;
import com.telralia.library.dto.SmsCodeLoginRequest;
import com.telralia.library.util.AndroidUtil;

public class NetMsg {

    /**
     * Reads nothing from SdkContext: appid and appkey come in as arguments and every device fact
     * comes from AndroidUtil or the context, so this factory needs no prior session state. The
     * package_date argument is sent in the package_version field.
     */
    public static BaseRequest createInitRequest(
            Context context,
            String appid,
            String appkey,
            String campaign_id,
            String package_date,
            String oaid
    ) {

        InitRequest initRequest = new InitRequest();
        initRequest.setApiUrl(Constant.Api.INIT);
        initRequest.setTime(AndroidUtil.currentTimeSecondStr());
        initRequest.setAppid(appid);
        initRequest.setAppkey(appkey);
        initRequest.setCampaign_id(campaign_id);
        initRequest.setSdk_version(Constant.SDK_VERSION);
        initRequest.setPackage_version(package_date);
        initRequest.setPackage_name(context.getPackageName());
        // Two device identifiers are sent side by side, the unique ID and the Android ID, both
        // derived from the context.
        initRequest.setUuid(AndroidUtil.getUniqueID(context));
        initRequest.setAndroid_id(AndroidUtil.getAndroidID(context));
        initRequest.setOaid(oaid);
        initRequest.setManufacturer(AndroidUtil.getManufacturer());
        initRequest.setVersion(AndroidUtil.getAndroidVersion(context));
        initRequest.setDevice_type(AndroidUtil.getDeviceName(context));
        // Only two labels are possible: any connection that isWifi does not report as Wi-Fi is
        // sent as "4g".
        initRequest.setNetwork(AndroidUtil.isWifi(context) ? "wifi" : "4g");
        // Width comes first, then height, in pixels; for example, 1080 and 2340 give "1080x2340".
        initRequest.setResolution(AndroidUtil.getScreenPixWidth(context) + "x" + AndroidUtil.getScreenPixHeight(context));
        // The operator is the fixed string "cmcc", since no argument or device lookup feeds this
        // field.
        initRequest.setOperator("cmcc");

        return initRequest;
    }

    /**
     * Adds only the mobile number to the common session fields; no format or null check is made,
     * so the value reaches the server as given.
     */
    public static BaseRequest createSendSmsCodeRequest(
            String mobile
    ){
        SendSmsCodeRequest baseRequest = new SendSmsCodeRequest();

        baseRequest.setApiUrl(Constant.Api.SMS);
        baseRequest.setAppkey(SdkContext.appkey);
        // Throws NullPointerException here if SdkContext.initResult has not been set yet; the same
        // holds in every factory below.
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        baseRequest.setMobile(mobile);

        return baseRequest;
    }

    /**
     * Sends the mobile number together with the code the user entered, both copied unchanged.
     */
    public static BaseRequest createSmsCodeLoginRequest(
            String mobile,
            String code
    ){
        SmsCodeLoginRequest baseRequest = new SmsCodeLoginRequest();

        baseRequest.setApiUrl(Constant.Api.SMS_CODE_LOGIN);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        baseRequest.setMobile(mobile);
        baseRequest.setCode(code);

        return baseRequest;
    }

    /**
     * The caller's token is sent in the cmcc_login_token field and pairs with the CMCC_LOGIN
     * endpoint.
     */
    public static BaseRequest createMobileNoLoginRequest(
            String loginToken
    ){
        MobileNoLoginRequest baseRequest = new MobileNoLoginRequest();

        baseRequest.setApiUrl(Constant.Api.CMCC_LOGIN);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        baseRequest.setCmcc_login_token(loginToken);

        return baseRequest;
    }

    /**
     * Sets uName and uPass exactly as passed; this method does no hashing, trimming or empty
     * check.
     */
    public static BaseRequest createAccountLoginRequest(
            String uName,
            String uPass
    ){
        AccountLoginRequest baseRequest = new AccountLoginRequest();

        baseRequest.setApiUrl(Constant.Api.ACCOUNT_LOGIN);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setUname(uName);
        baseRequest.setUpass(uPass);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        return baseRequest;
    }

    /**
     * Sends a previously issued token in the login_token field to the AUTO_LOGIN endpoint.
     */
    public static BaseRequest createAutoLoginRequest(
            String token
    ){
        AutoLoginRequest baseRequest = new AutoLoginRequest();

        baseRequest.setApiUrl(Constant.Api.AUTO_LOGIN);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        baseRequest.setLogin_token(token);

        return baseRequest;
    }

    /**
     * Carries only the common fields (endpoint, appkey, access token and time), so the server
     * identifies the session from the token alone.
     */
    public static BaseRequest createLogoutRequest(){
        LogoutRequest baseRequest = new LogoutRequest();

        baseRequest.setApiUrl(Constant.Api.LOGOUT);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        return baseRequest;
    }

    /**
     * The five int parameters (level, amount, balance, power and vip_level) become decimal
     * strings. For example, amount 600 is sent as "600" and balance -5 as "-5". String parameters,
     * including null, pass through unchanged.
     */
    public static BaseRequest createOrderRequest(
            String cp_order_id,
            String order_name,
            String product_label,
            String role_id,
            String role_name,
            int level,
            int amount,
            String server_no,
            String server_name,
            int balance,
            int power,
            int vip_level,
            String ext
    ){
        OrderRequest baseRequest = new OrderRequest();

        baseRequest.setApiUrl(Constant.Api.ORDER);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());


        baseRequest.setCp_order_id(cp_order_id);
        baseRequest.setOrder_name(order_name);
        baseRequest.setProduct_label(product_label);
        baseRequest.setRole_id(role_id);
        baseRequest.setRole_name(role_name);
        baseRequest.setLevel(String.valueOf(level));
        baseRequest.setAmount(String.valueOf(amount));
        baseRequest.setServer_no(server_no);
        baseRequest.setServer_name(server_name);
        baseRequest.setBalance(String.valueOf(balance));
        baseRequest.setPower(String.valueOf(power));
        baseRequest.setVip_level(String.valueOf(vip_level));
        baseRequest.setExt(ext);

        return baseRequest;
    }

    /**
     * Unlike createOrderRequest, every field arrives already as a string and is copied without
     * conversion or checks. The type string is passed to the REPORT endpoint as given.
     */
    public static BaseRequest createRoleDataRequest(
            String type,
            String role_id,
            String role_name,
            String level,
            String gender,
            String server_no,
            String server_name,
            String balance,
            String power,
            String vip_level,
            String ext
    ) {
        SendRoleRequest baseRequest = new SendRoleRequest();

        baseRequest.setApiUrl(Constant.Api.REPORT);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());


        baseRequest.setType(type);
        baseRequest.setRole_id(role_id);
        baseRequest.setRole_name(role_name);
        baseRequest.setLevel(level);
        baseRequest.setGender(gender);
        baseRequest.setServer_no(server_no);
        baseRequest.setServer_name(server_name);
        baseRequest.setBalance(balance);
        baseRequest.setPower(power);
        baseRequest.setVip_level(vip_level);
        baseRequest.setExt(ext);

        return baseRequest;
    }

    /**
     * Takes the same role fields as createRoleDataRequest, without type and with online_seconds
     * added, and sends them to the ONLINE endpoint.
     */
    public static BaseRequest createOnlineReport(
            String role_id,
            String role_name,
            String level,
            String gender,
            String server_no,
            String server_name,
            String balance,
            String power,
            String vip_level,
            String ext,
            String online_seconds) {

        OnlineRequest baseRequest = new OnlineRequest();

        baseRequest.setApiUrl(Constant.Api.ONLINE);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());


        baseRequest.setRole_id(role_id);
        baseRequest.setRole_name(role_name);
        baseRequest.setLevel(level);
        baseRequest.setGender(gender);
        baseRequest.setServer_no(server_no);
        baseRequest.setServer_name(server_name);
        baseRequest.setBalance(balance);
        baseRequest.setPower(power);
        baseRequest.setVip_level(vip_level);
        baseRequest.setExt(ext);
        baseRequest.setOnline_seconds(online_seconds);

        return baseRequest;
    }

    /**
     * The loginData string is forwarded as one opaque value in the login_data field, next to the
     * usual common fields.
     */
    public static BaseRequest createChannelLoginRequest(
            String loginData
    ){
        ChannelLoginRequest baseRequest = new ChannelLoginRequest();

        baseRequest.setLogin_data(loginData);

        baseRequest.setApiUrl(Constant.Api.CHANNEL_LOGIN);
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());

        return baseRequest;
    }
}
