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
import com.telralia.library.dto.SenbSmsCodeRequest;
import com.telralia.library.dto.SendRoleRequest;
import com.telralia.library.dto.SmsCodeLoginRequest;
import com.telralia.library.util.AndroidUtil;

/**
 * Factory for every request the SDK sends. Each builder sets an endpoint path and a request time
 * in seconds from AndroidUtil.currentTimeSecondStr(). Every builder except init also attaches
 * SdkContext.appkey and the access token from the init result.
 */
public class NetMsg {

    /**
     * Builds the first request. Unlike the others, it takes appid and appkey as arguments and sets
     * no access token, because later requests read theirs from SdkContext.initResult. Any
     * connection other than Wi-Fi is reported as "4g". Resolution is width, then "x", then height,
     * e.g. 1080 and 2340 give "1080x2340".
     */
    public static BaseRequest createInitRequest(
            Context context,
            String appid,
            String appkey,
            String campaign_id,
            String package_date,
            String oaid
    ) {

        BaseRequest initRequest = new InitRequest();
        initRequest.setApiUrl("/v1/app/init");
        // Only the time goes through the base type here; appkey is set through InitRequest's own
        // setter rather than BaseRequest.setAppkey.
        initRequest.setTime(AndroidUtil.currentTimeSecondStr());
        ((InitRequest)initRequest).setAppid(appid);
        ((InitRequest)initRequest).setAppkey(appkey);
        ((InitRequest)initRequest).setCampaign_id(campaign_id);
        ((InitRequest)initRequest).setSdk_version(Constant.SDK_VERSION);
        ((InitRequest)initRequest).setPackage_version(package_date);
        ((InitRequest)initRequest).setPackage_name(context.getPackageName());
        ((InitRequest)initRequest).setUuid(AndroidUtil.getUniqueID(context));
        ((InitRequest)initRequest).setAndroid_id(AndroidUtil.getAndroidID(context));
        ((InitRequest)initRequest).setOaid(oaid);
        ((InitRequest)initRequest).setManufacturer(AndroidUtil.getManufacturer());
        ((InitRequest)initRequest).setVersion(AndroidUtil.getAndroidVersion(context));
        ((InitRequest)initRequest).setDevice_type(AndroidUtil.getDeviceName(context));
        ((InitRequest)initRequest).setNetwork(AndroidUtil.isWifi(context) ? "wifi" : "4g");
        ((InitRequest)initRequest).setResolution(AndroidUtil.getScreenPixWidth(context) + "x" + AndroidUtil.getScreenPixHeight(context));
        ((InitRequest)initRequest).setOperator("cmcc");

        return initRequest;
    }

    /**
     * This and every later builder call getAccessToken() directly on SdkContext.initResult.
     * SdkContext.initResult must be set first, or building the request throws
     * NullPointerException.
     */
    public static BaseRequest createSendSmsCodeRequest(
            String mobile
    ){
        BaseRequest baseRequest = new SenbSmsCodeRequest();

        baseRequest.setApiUrl("/v1/user/sms");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        ((SenbSmsCodeRequest)baseRequest).setMobile(mobile);

        return baseRequest;
    }

    public static BaseRequest createSmsCodeLoginRequest(
            String mobile,
            String code
    ){
        BaseRequest baseRequest = new SmsCodeLoginRequest();

        baseRequest.setApiUrl("/v1/user/phone_login");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        ((SmsCodeLoginRequest)baseRequest).setMobile(mobile);
        ((SmsCodeLoginRequest)baseRequest).setCode(code);

        return baseRequest;
    }

    /**
     * loginToken is sent unchanged as cmcc_login_token, with no check for null or empty.
     */
    public static BaseRequest createMobileNoLoginRequest(
            String loginToken
    ){
        BaseRequest baseRequest = new MobileNoLoginRequest();

        baseRequest.setApiUrl("/v1/user/cmccLogin");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        ((MobileNoLoginRequest)baseRequest).setCmcc_login_token(loginToken);

        return baseRequest;
    }

    /**
     * uName and uPass are placed in the request exactly as given; no hashing or trimming happens
     * here.
     */
    public static BaseRequest createAccountLoginRequest(
            String uName,
            String uPass
    ){
        BaseRequest baseRequest = new AccountLoginRequest();

        baseRequest.setApiUrl("/v1/user/account_login");
        baseRequest.setAppkey(SdkContext.appkey);
        ((AccountLoginRequest)baseRequest).setUname(uName);
        ((AccountLoginRequest)baseRequest).setUpass(uPass);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        return baseRequest;
    }

    /**
     * token is forwarded unchanged as login_token.
     */
    public static BaseRequest createAutoLoginRequest(
            String token
    ){
        BaseRequest baseRequest = new AutoLoginRequest();

        baseRequest.setApiUrl("/v1/user/auto_login");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        ((AutoLoginRequest)baseRequest).setLogin_token(token);

        return baseRequest;
    }

    /**
     * Carries no fields beyond the common appkey, access token, endpoint and time.
     */
    public static BaseRequest createLogoutRequest(){
        BaseRequest baseRequest = new LogoutRequest();

        baseRequest.setApiUrl("/v1/user/loginout");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());

        return baseRequest;
    }

    /**
     * The int arguments are turned into strings with String.valueOf, e.g. amount 600 gives "600"
     * and level -1 gives "-1". There is no range check, so zero and negative values are sent as
     * they are.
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
        BaseRequest baseRequest = new OrderRequest();

        baseRequest.setApiUrl("/v1/od/create");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());


        ((OrderRequest)baseRequest).setCp_order_id(cp_order_id);
        ((OrderRequest)baseRequest).setOrder_name(order_name);
        ((OrderRequest)baseRequest).setProduct_label(product_label);
        ((OrderRequest)baseRequest).setRole_id(role_id);
        ((OrderRequest)baseRequest).setRole_name(role_name);
        ((OrderRequest)baseRequest).setLevel(String.valueOf(level));
        ((OrderRequest)baseRequest).setAmount(String.valueOf(amount));
        ((OrderRequest)baseRequest).setServer_no(server_no);
        ((OrderRequest)baseRequest).setServer_name(server_name);
        ((OrderRequest)baseRequest).setBalance(String.valueOf(balance));
        ((OrderRequest)baseRequest).setPower(String.valueOf(power));
        ((OrderRequest)baseRequest).setVip_level(String.valueOf(vip_level));
        ((OrderRequest)baseRequest).setExt(ext);

        return baseRequest;
    }

    /**
     * Every value arrives as a string and is passed through unchanged, including type. Shares its
     * role fields with createOnlineReport but adds type and has no online_seconds.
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
        BaseRequest baseRequest = new SendRoleRequest();

        baseRequest.setApiUrl("/v1/role/report");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());


        ((SendRoleRequest)baseRequest).setType(type);
        ((SendRoleRequest)baseRequest).setRole_id(role_id);
        ((SendRoleRequest)baseRequest).setRole_name(role_name);
        ((SendRoleRequest)baseRequest).setLevel(level);
        ((SendRoleRequest)baseRequest).setGender(gender);
        ((SendRoleRequest)baseRequest).setServer_no(server_no);
        ((SendRoleRequest)baseRequest).setServer_name(server_name);
        ((SendRoleRequest)baseRequest).setBalance(balance);
        ((SendRoleRequest)baseRequest).setPower(power);
        ((SendRoleRequest)baseRequest).setVip_level(vip_level);
        ((SendRoleRequest)baseRequest).setExt(ext);

        return baseRequest;
    }

    /**
     * Same role fields as createRoleDataRequest, without type, plus online_seconds exactly as the
     * caller supplies it.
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

        BaseRequest baseRequest = new OnlineRequest();

        baseRequest.setApiUrl("/v1/role/online");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());


        ((OnlineRequest)baseRequest).setRole_id(role_id);
        ((OnlineRequest)baseRequest).setRole_name(role_name);
        ((OnlineRequest)baseRequest).setLevel(level);
        ((OnlineRequest)baseRequest).setGender(gender);
        ((OnlineRequest)baseRequest).setServer_no(server_no);
        ((OnlineRequest)baseRequest).setServer_name(server_name);
        ((OnlineRequest)baseRequest).setBalance(balance);
        ((OnlineRequest)baseRequest).setPower(power);
        ((OnlineRequest)baseRequest).setVip_level(vip_level);
        ((OnlineRequest)baseRequest).setExt(ext);
        ((OnlineRequest)baseRequest).setOnline_seconds(online_seconds);

        return baseRequest;
    }

    /**
     * loginData is forwarded unchanged as login_data.
     */
    public static BaseRequest createChannelLoginRequest(
            String loginData
    ){
        BaseRequest baseRequest = new ChannelLoginRequest();

        ((ChannelLoginRequest)baseRequest).setLogin_data(loginData);

        baseRequest.setApiUrl("/v1/user/channel_login");
        baseRequest.setAppkey(SdkContext.appkey);
        baseRequest.setTime(AndroidUtil.currentTimeSecondStr());
        baseRequest.setAccess_token(SdkContext.initResult.getAccessToken());

        return baseRequest;
    }
}
