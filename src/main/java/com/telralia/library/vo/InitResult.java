/*
 * Turns the server's init response into a flat settings object for the rest of the library. parse
 * reads each value from the response data once: integer flags become booleans by comparing with 1,
 * link fields are Base64-decoded unless empty, and two values are derived, a cache path for the
 * loading image and a client secret from embedded JSON. The object has only getters, so it stays
 * as parse left it, and its toString masks the two secrets before parse logs it.
 */
package com.telralia.library.vo;

import android.content.Context;

import com.telralia.library.dto.InitResponse;
import com.telralia.library.util.Base64Coder;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

//初始化结果Bean
public class InitResult {
    private boolean isVisitor;
    private boolean isAutoLogin;
    private String accessToken;
    private String agreementUrl;
    private String customerServiceUrl;
    private String floatIconUrl;
    private String forgetPasswordUrl;
    private String aliClientSecret;
    private String notice;
    private String privacyUrl;
    private int reportTimeInterval;
    private String webLoadingUrl;
    private String loadingImgPath;
    private boolean isChannelLogin;

    /**
     * initResponse.data must be non-null, since every field is read from it; context is used only
     * for the cache directory. A JSON error in the direct-login value is caught and leaves
     * aliClientSecret null, so a result is still returned.
     */
    public static InitResult parse(Context context,InitResponse initResponse) {
        InitResult initRsl = new InitResult();
        // Only the value 1 counts as true; 0 or any other code gives false, and the same rule
        // holds for autoLogin and switchLogin below.
        initRsl.isVisitor = initResponse.data.getVisitor() == 1;
        initRsl.isAutoLogin = initResponse.data.getAutoLogin() == 1;
        initRsl.accessToken = initResponse.data.getAccessToken();
        // An empty value yields "" instead of being passed to the decoder, so callers get "" for
        // an unset link.
        initRsl.agreementUrl = StringUtils.isEmpty(initResponse.data.getAgreement()) ? "" : Base64Coder.decodeString(initResponse.data.getAgreement());
        initRsl.customerServiceUrl = StringUtils.isEmpty(initResponse.data.getCustomerService()) ? "" : Base64Coder.decodeString(initResponse.data.getCustomerService());
        initRsl.floatIconUrl = StringUtils.isEmpty(initResponse.data.getFloatIcon()) ? "" : Base64Coder.decodeString(initResponse.data.getFloatIcon());
        initRsl.forgetPasswordUrl = StringUtils.isEmpty(initResponse.data.getForgetPassword()) ? "" : Base64Coder.decodeString(initResponse.data.getForgetPassword());
        initRsl.notice = initResponse.data.getNotice();
        initRsl.privacyUrl = StringUtils.isEmpty(initResponse.data.getPrivacy()) ? "" : Base64Coder.decodeString(initResponse.data.getPrivacy());
        initRsl.reportTimeInterval = initResponse.data.getReport();
        initRsl.webLoadingUrl = !StringUtils.isEmpty(initResponse.data.getWebLoading()) ? Base64Coder.decodeString(initResponse.data.getWebLoading()) : "";
        initRsl.isChannelLogin = initResponse.data.getSwitchLogin() == 1;
        //加载图片缓存路径：缓存目录 + URL中的文件名
        if(!StringUtils.isEmpty(initRsl.webLoadingUrl)){
            String loadingUrl = initRsl.webLoadingUrl;
            // The substring starts at the last slash and keeps it, e.g. ".../img/load.png" gives
            // "/load.png", which joins directly onto the cache directory path. The URL must
            // contain a slash, since lastIndexOf returns -1 otherwise and substring throws.
            String filename = loadingUrl.substring(loadingUrl.lastIndexOf("/"),loadingUrl.length());
            // The cache directory File is turned into its path by string concatenation; with no
            // loading URL, loadingImgPath stays null rather than "".
            initRsl.loadingImgPath = context.getCacheDir()+filename;
        }
        //阿里一键登录参数
        if(!StringUtils.isEmpty(initResponse.data.getMoblieDirectLogin())){
            try {
                // An empty JSON array "[]" means no configuration, so it is skipped instead of
                // being parsed as an object.
                if(!initResponse.data.getMoblieDirectLogin().equals("[]")){
                    JSONObject jsonObj = new JSONObject(initResponse.data.getMoblieDirectLogin());
                    // The secret sits in a nested object under the same key, as in
                    // {"clientSecret":{"clientSecret":"..."}}; a missing key throws JSONException,
                    // caught below.
                    initRsl.aliClientSecret = jsonObj.getJSONObject("clientSecret").getString("clientSecret");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.Info.i(InitResult.class.getSimpleName(),initRsl.toString());
        return initRsl;
    }
    public boolean isVisitor() {
        return isVisitor;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getFloatIconUrl() {
        return floatIconUrl;
    }

    public String getForgetPasswordUrl() {
        return forgetPasswordUrl;
    }

    public String getAliClientSecret() {
        return aliClientSecret;
    }

    public String getNotice() {
        return notice;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getReportTimeInterval() {
        return reportTimeInterval;
    }
    public String getWebLoadingUrl() {
        return webLoadingUrl;
    }
    public String getLoadingImgPath() {
        return loadingImgPath;
    }
    public boolean isChannelLogin() {
        return isChannelLogin;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InitResult{");
        sb.append("isVisitor=").append(isVisitor);
        sb.append(", isAutoLogin=").append(isAutoLogin);
        // Token and secret appear only as "***" or null, because parse writes this string to the
        // log.
        sb.append(", accessToken='").append(accessToken == null ? null : "***").append('\'');
        sb.append(", agreementUrl='").append(agreementUrl).append('\'');
        sb.append(", customerServiceUrl='").append(customerServiceUrl).append('\'');
        sb.append(", floatIconUrl='").append(floatIconUrl).append('\'');
        sb.append(", forgetPasswordUrl='").append(forgetPasswordUrl).append('\'');
        sb.append(", aliClientSecret='").append(aliClientSecret == null ? null : "***").append('\'');
        sb.append(", notice='").append(notice).append('\'');
        sb.append(", privacyUrl='").append(privacyUrl).append('\'');
        sb.append(", reportTimeInterval=").append(reportTimeInterval);
        sb.append(", webloadingUrl=").append(webLoadingUrl);
        sb.append(", isChannelLogin=").append(isChannelLogin);
        sb.append('}');
        return sb.toString();
    }
}
