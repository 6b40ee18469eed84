/*
 * Wraps the carrier one-key login helper as a process-wide singleton: init applies a secret and
 * starts an environment check, getLoginToken styles and opens the authorization dialog, and the
 * token callbacks reach a single OnLoginResultListener. init must have run with a non-empty secret
 * before getLoginToken, since only init creates mPhoneNumberAuthHelper. mSdkAvailable starts true
 * and every later assignment sets it false, so once one-key login is disabled it stays disabled
 * for the life of the instance.
 */
package com.telralia.library.logic;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;

import com.telralia.library.common.SdkContext;
import com.telralia.library.util.AndroidUtil;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.util.StringUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * 阿里云一键登录管理
 */
public class AliyunAuthManager {

    private static final String TAG = AliyunAuthManager.class.getSimpleName();
    /**
     * Created by the first getInstance call, and the Context passed then is the one kept.
     */
    private static AliyunAuthManager sInstance;

    private ResourcesUtil mResUtil;
    private Context mContext;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private OnLoginResultListener mOnLoginResultListener;
    /**
     * mCheckListener receives the environment check started by init, while mTokenResultListener is
     * rebuilt on each getLoginToken call for that attempt's results.
     */
    private TokenResultListener mCheckListener, mTokenResultListener;

    private String mUserProtocalUrl, mPrivacyUrl;
    /**
     * Cleared by an empty secret, a failed environment check, or a login failure other than cancel
     * or switch, and nothing in this class sets it back to true.
     */
    private boolean mSdkAvailable = true;

    /**
     * onLoginSuccess receives the token from a result coded 600000, and onLoginFail receives
     * mSdkAvailable after the failure has been handled.
     */
    public interface OnLoginResultListener {
        void onLoginSuccess(String token);

        void onLoginFail(boolean sdkAvailable);
    }

    private AliyunAuthManager(Context context) {
        mContext = context;
        mResUtil = ResourcesUtil.get(context);
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static synchronized AliyunAuthManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AliyunAuthManager(context);
        return sInstance;
    }

    /**
     * An empty secret only marks the SDK unavailable and returns, leaving the helper null and the
     * protocol URLs unset. Otherwise it stores the URLs for configAuthPage, creates the helper
     * with the check listener, applies the secret and starts the environment check, whose result
     * arrives later in mCheckListener.
     */
    public void init(String secret, String userProtocalUrl, String privacyUrl) {
        // 判断SDK是否可以使用
        if (StringUtils.isEmpty(secret)) {
            mSdkAvailable = false;
            return;
        }
        mUserProtocalUrl = userProtocalUrl;
        mPrivacyUrl = privacyUrl;

        mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    LogUtil.Info.i(TAG, "onTokenSuccess, checkEnvAvailable：" + ret);
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only a check result coded 600024 starts pre-fetching, with a timeout of
                    // 5000; other success codes are just logged.
                    if ("600024".equals(tokenRet.getCode())) {
                        accelerateLoginPage(5000);
                    }
                } catch (Exception e) {
                    // A result that fails to parse is printed and otherwise ignored, leaving
                    // mSdkAvailable unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                mSdkAvailable = false;
                LogUtil.Info.e(TAG, "checkEnvAvailable：" + ret);
            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, mCheckListener);

        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

        mPhoneNumberAuthHelper.setAuthSDKInfo(secret);

        // 2: 查询一键登录环境
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Prepares the authorization page ahead of getLoginToken; both outcomes are only logged and
     * leave mSdkAvailable as it is.
     */
    private void accelerateLoginPage(int timeout) {
        // 提升唤起授权页的速度
        mPhoneNumberAuthHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                LogUtil.Info.i(TAG, "预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                LogUtil.Info.e(TAG, "预取号失败：, " + ret);
            }
        });
    }

    /**
     * Applies the dialog styling, installs a fresh token listener, then opens the authorization
     * page. That listener may be called more than once per attempt, and only a 600000 code leads
     * to onLoginSuccess.
     */
    public void getLoginToken(int timeout) {
        configAuthPage(mPhoneNumberAuthHelper);
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        // 唤起授权页成功
                        Log.i(TAG, "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i(TAG, "获取token成功：" + s);

                        final String loginToken = tokenRet.getToken();
                        // The auth listener is cleared and the page closed before the caller is
                        // given the token.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.quitLoginPage();

                        if (null != mOnLoginResultListener) {
                            mOnLoginResultListener.onLoginSuccess(loginToken);
                        }
                    }
                } catch (Exception e) {
                    // A malformed result is printed and dropped, so neither caller callback fires
                    // for it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String s) {
                Log.e(TAG, "获取token失败：" + s);
                // The loading indicator is hidden on every failure, whatever its code.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Cancel (700000) and switch-method (700001) leave one-key login enabled; any
                    // other code, or a result that fails to parse, disables it through
                    // setDisableOneKeyLogin.
                    if ("700000".equals(tokenRet.getCode())) {
                        Log.e(TAG, "用户取消一键登录：" + s);
                    } else if ("700001".equals(tokenRet.getCode())) {
                        Log.e(TAG, "用户点击切换登录方式：" + s);
                    } else {
                        setDisableOneKeyLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setDisableOneKeyLogin();
                }
                // Runs after the availability decision above, so the flag passed is already false
                // when this failure disabled login.
                if (null != mOnLoginResultListener) {
                    mOnLoginResultListener.onLoginFail(mSdkAvailable);
                }
            }
        };
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(mContext, timeout);

    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null stops delivery
     * because both callbacks check for it.
     */
    public void setLoginResultListener(OnLoginResultListener listener) {
        mOnLoginResultListener = listener;
    }

    /**
     * True only when no failure has disabled one-key login and the server init result has a
     * non-empty client secret; it reads SdkContext.initResult, which InitManager assigns when its
     * init request completes.
     */
    public boolean isAuthAvailable() {

        return mSdkAvailable && !StringUtils.isEmpty(SdkContext.initResult.getAliClientSecret());
    }

    /**
     * Closes the page, detaches the token listener and marks the SDK unavailable for the rest of
     * the instance's life.
     */
    private void setDisableOneKeyLogin() {
        // 一键登录异常，关闭授权页并停用一键登录
        mPhoneNumberAuthHelper.quitLoginPage();
        mPhoneNumberAuthHelper.setAuthListener(null);
        mSdkAvailable = false;
    }

    /**
     * 配置授权页面
     */
    private void configAuthPage(PhoneNumberAuthHelper authHelper) {
        // Every size below is read from a dimension resource, truncated to int and passed through
        // AndroidUtil.px2dp before it reaches the builder.
        int authPageWidth = (int) mResUtil.getDimenValue("dgs_px_665");
        int authPageHeight = (int) mResUtil.getDimenValue("dgs_px_510");
        authPageWidth = AndroidUtil.px2dp(mContext, authPageWidth);
        authPageHeight = AndroidUtil.px2dp(mContext, authPageHeight);

        // logo
        int logoWidth = (int) mResUtil.getDimenValue("dgs_px_269");
        int logoHeight = (int) mResUtil.getDimenValue("dgs_px_62");
        int logoOffsetY = (int) mResUtil.getDimenValue("dgs_px_0");
        logoWidth = AndroidUtil.px2dp(mContext, logoWidth);
        logoHeight = AndroidUtil.px2dp(mContext, logoHeight);
        logoOffsetY = AndroidUtil.px2dp(mContext, logoOffsetY);

        // 登录按钮设置
        int loginBtnWidth = (int) mResUtil.getDimenValue("dgs_px_486");
        int loginBtnHeight = (int) mResUtil.getDimenValue("dgs_px_75");
        int loginBtnOffSetY = (int) mResUtil.getDimenValue("dgs_px_165");
        loginBtnWidth = AndroidUtil.px2dp(mContext, loginBtnWidth);
        loginBtnHeight = AndroidUtil.px2dp(mContext, loginBtnHeight);
        loginBtnOffSetY = AndroidUtil.px2dp(mContext, loginBtnOffSetY);

        // 手机号字段设置
        int numOffSetYB = (int) mResUtil.getDimenValue("dgs_px_260");
        int numFieldSize = (int) mResUtil.getDimenValue("dgs_px_40");
        numOffSetYB = AndroidUtil.px2dp(mContext, numOffSetYB);
        numFieldSize = AndroidUtil.px2dp(mContext, numFieldSize);

        // 协议设置
        int privacyOffSetY = (int) mResUtil.getDimenValue("dgs_px_260");
        // privacyOffSetY comes from the same dgs_px_260 resource as numOffSetYB, though one goes
        // to setPrivacyOffsetY and the other to setNumFieldOffsetY_B.
        privacyOffSetY = AndroidUtil.px2dp(mContext, privacyOffSetY);

        // 切换账号文本设置
        int changeAccTxtSize = (int) mResUtil.getDimenValue("dgs_px_25");
        int changeAccOffsetYB = (int) mResUtil.getDimenValue("dgs_px_12");
        changeAccTxtSize = AndroidUtil.px2dp(mContext, changeAccTxtSize);
        changeAccOffsetYB = AndroidUtil.px2dp(mContext, changeAccOffsetYB);

        // The protocol links use the URLs stored by init. The logo and button backgrounds are
        // looked up by the names dgss_logo and dgss_btn.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setDialogWidth(authPageWidth)
                .setDialogHeight(authPageHeight)
                .setAppPrivacyOne("《用户协议》", mUserProtocalUrl)
                .setAppPrivacyTwo("《隐私协议》", mPrivacyUrl)
                .setPrivacyState(true)// 设置默认勾选
                .setProtocolGravity(Gravity.LEFT)
                .setPrivacyOffsetY(privacyOffSetY)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#ff8305"))
                .setSloganHidden(true)// 隐藏Slogan
                .setLogoWidth(logoWidth)// LOGO宽度
                .setLogoHeight(logoHeight)// LOGO高度
                .setLogoImgPath("dgss_logo")
                .setLogoOffsetY(logoOffsetY)
                .setNumberColor(Color.BLACK)
                .setNumberSizeDp(numFieldSize) // 手机号字体大小，单位为dp
                .setNumFieldOffsetY_B(numOffSetYB)
                .setLogBtnWidth(loginBtnWidth)
                .setLogBtnHeight(loginBtnHeight)
                .setLogBtnText("一键登录")
                .setLogBtnBackgroundPath("dgss_btn")
                .setLogBtnOffsetY(loginBtnOffSetY)
                .setSwitchAccHidden(false)
                .setSwitchAccText("切换到其他方式")
                .setSwitchOffsetY_B(changeAccOffsetYB)
                .setSwitchAccTextSizeDp(changeAccTxtSize)
                .create());

    }

}
