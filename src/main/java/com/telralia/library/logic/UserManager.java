/*
 * Drives SDK login: picks how a user signs in, runs the login request and stores the resulting
 * user. doLogin retries init if needed, then showOfficalSdkLogin chooses among one-tap phone auth
 * through AliyunAuthManager, silent token auto-login, the saved-account screen and the SMS login
 * screen. The choice rests on the saved users and the auto-login flag in the config preferences.
 * Every do*Login method checks init, then sends its request through OkHttpAsyncTask wrapped in
 * LoginResponseListener. That wrapper saves the user, marks it current and turns auto-login back
 * on before calling back. Failed auto-login and failed one-tap server login both fall back to
 * doLogin.
 */
package com.telralia.library.logic;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telralia.library.channel.ChannelPlatform;
import com.telralia.library.channel.PlatformCreater;
import com.telralia.library.common.Constant;
import com.telralia.library.common.SdkContext;
import com.telralia.library.dao.IUserDao;
import com.telralia.library.dao.UserDaoPrefImpl;
import com.telralia.library.dto.BaseResponse;
import com.telralia.library.dto.LoginResponse;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.exception.NotInitException;
import com.telralia.library.oknet.NetMsg;
import com.telralia.library.oknet.OkHttpAsyncTask;
import com.telralia.library.open.DgsCallback;
import com.telralia.library.rx.IResponse;
import com.telralia.library.ui.MobileLoginActivity;
import com.telralia.library.ui.SelLoginActivity;
import com.telralia.library.ui.widget.ProgressDialogUI;
import com.telralia.library.util.LogUtil;
import com.telralia.library.util.PreferencesHelper;
import com.telralia.library.util.StringUtils;
import com.telralia.library.vo.InitResult;
import com.telralia.library.vo.UserBean;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户中心，包括用户信息的获取和管理
 */
public class UserManager {

    private String TAG = UserManager.class.getSimpleName();

    private static UserManager sInstance;
    private Context mContext;

    private AliyunAuthManager mAliAuthManager;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private IUserDao mUserDao;
    private UserBean mCurrentLoginUser;
    private PreferencesHelper mConfigPreferencesHelper;

    /**
     * Registers OnAliAuthListener, so the token from getLoginToken comes back into this class; the
     * first context passed is kept for the life of the singleton.
     */
    private UserManager(Context context) {
        mAliAuthManager = AliyunAuthManager.getInstance(context);
        mAliAuthManager.setLoginResultListener(new OnAliAuthListener());
        mUserDao = UserDaoPrefImpl.getInstance(context);
        mContext = context;
        mConfigPreferencesHelper = new PreferencesHelper(context,Constant.Persistence.DATA_PREFERENCE_CONFIG);
    }

    public static synchronized UserManager getInstance(Context context) {
        if(sInstance==null){
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    public void doLogin(){
        //初始化成功，直接唤起登录
        if(SdkContext.isInit()){
            showOfficalSdkLogin();
        }else{
            //初始化没成功，再次调用初始化
            InitManager.getInstance().retryInit(new IResponse<InitResult>() {
                @Override
                public void onStart() {}

                @Override
                public void onComplete(InitResult result) {
                    doLogin();
                }

                @Override
                public void onError(DoogosException e) {
                    DgsCallback.onLoginFailure(e.getErrorCode(),e.getMessage());
                }
            });
        }
    }

    /**
     * 显示渠道登录
     */
    public void showChannelLogin(){
        // The channel SDK's result JSON is sent as text to doChannelLogin. On success the game
        // gets the openid and session id, and online-time reporting starts, which casts mContext
        // to Activity, so the singleton's context must be one.
        PlatformCreater.getChannelPlatform().login(mContext, new ChannelPlatform.ChannelLoginCallback() {
            @Override
            public void onLoginSuccess(JSONObject jsonObject) {
                doChannelLogin(mContext, jsonObject.toString(), new IResponse<UserBean>() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onComplete(UserBean userBean) {
                        DgsCallback.onLoginSuccess(userBean.getOpenid(), userBean.getGameSessionId());
                        UploadManager.getInstance(mContext).sendOnlineEvent((Activity)mContext);
                    }

                    @Override
                    public void onError(DoogosException e) {
                        DgsCallback.onLoginFailure(e.getErrorCode(),e.getMessage());
                    }
                });
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                DgsCallback.onLoginFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * 显示狗狗登录
     */
    public void showOfficalSdkLogin(){
        // One-tap phone login is used only when the device supports it and no user has been saved
        // yet; its outcome arrives in OnAliAuthListener.
        if(mAliAuthManager.isAuthAvailable() && mUserDao.findUserInfos().size()==0){//手机号一键登录
            LogUtil.Info.i(TAG, "支持手机号一键登录");
            mAliAuthManager.getLoginToken(5000);
        }else if(mUserDao.getAutoLoginUser()!=null && !StringUtils.isEmpty(mUserDao.getAutoLoginUser().getAutoLoginToken()) && mConfigPreferencesHelper.getBoolean(Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN_KEY,true)){ //是否上次是否注销登录，默认允许自动登录
            doAutoLogin(mContext, mUserDao.getAutoLoginUser(), new IResponse<UserBean>() {
                // The dialog is created with the callback, shown in onStart and dismissed on both
                // success and error.
                ProgressDialogUI progressDialogUI = new ProgressDialogUI(mContext);
                @Override
                public void onStart() {
                    progressDialogUI.show();
                }

                @Override
                public void onComplete(UserBean userBean) {
                    progressDialogUI.dismiss();
                    //显示欢迎语
                    SdkContext.showWelcomeBanner(SdkContext.gameActivity,userBean);
                }

                @Override
                public void onError(DoogosException e) {
                    progressDialogUI.dismiss();
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // The rejected token is blanked and saved, so the repeated doLogin no longer
                    // finds a token for this user and falls through to a later branch instead of
                    // trying the same token again.
                    UserBean userBean = mUserDao.getAutoLoginUser();
                    userBean.setAutoLoginToken("");
                    mUserDao.saveOrUpdateUser(userBean);
                    doLogin();
                }
            });
        }else if(mUserDao.getAutoLoginUser()!=null && !StringUtils.isEmpty(mUserDao.getAutoLoginUser().getAutoLoginToken())){ //上次是退出登录
            SelLoginActivity.start(mContext);
        }else{
            // No saved token is left, so the SMS login screen is shown.
            LogUtil.Info.i(TAG, "不支持手机号一键登录");
            MobileLoginActivity.start(mContext);
        }
    }

    public List<UserBean> findUsers(){
        return  mUserDao.findUserInfos();
    }

    public boolean delUser(UserBean userBean){
        return mUserDao.delUserByUserName(userBean.getUname());
    }

    public UserBean getLastLoginUser() {
        return mUserDao.getAutoLoginUser();
    }

    /**
     * Only turns auto-login off and re-saves the current user, leaving its token in place; that is
     * what lets showOfficalSdkLogin offer SelLoginActivity next time. Nothing changes if no login
     * completed since the singleton was created.
     */
    public void logout(Context context) {
        if(mCurrentLoginUser!=null){
            //关闭自动登录
            mConfigPreferencesHelper.setBoolean(Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN_KEY,false);
            mUserDao.saveOrUpdateUser(mCurrentLoginUser);
        }
    }

    /**
     * SDK是否支持阿里云一键登录
     * @return true支持
     */
    public boolean isSupportAliPNoAuth(){
        return mAliAuthManager.isAuthAvailable();
    }

    /**
     * True as soon as any saved user has a non-empty auto-login token; a null or empty list gives
     * false.
     */
    public boolean isHadTokenUser(){
        List<UserBean> userBeans = mUserDao.findUserInfos();
        if(userBeans==null || userBeans.size()==0){
            return false;
        }
        for (int i=0;i<userBeans.size();++i){
            if(!StringUtils.isEmpty(userBeans.get(i).getAutoLoginToken())){
                return true;
            }
        }
        return false;
    }

    /**
     * 发送登录的短信验证码
     */
    public void sendSmsCode(Context context, String mobileNo, IResponse<BaseResponse> responseListener){
        // checkInitSucc has already passed the error to the listener, so the caller only returns.
        if(!checkInitSucc(responseListener)){
            return;
        }
        OkHttpAsyncTask<BaseResponse> sendLoginSmsTask = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        sendLoginSmsTask.execute(NetMsg.createSendSmsCodeRequest(mobileNo));
    }

    // ************ 登录底层实现start **************
    public void doChannelLogin(Context context, String channelLoginInf, final IResponse<UserBean> responseListener){
        if(!checkInitSucc(responseListener)){
            return;
        }
        //http 登陆
        LoginResponseListener loginResponseListener = new LoginResponseListener(responseListener);
        OkHttpAsyncTask<LoginResponse> channelLoginTask = new OkHttpAsyncTask<>(loginResponseListener, LoginResponse.class, context);
        // channelLoginInf is the channel SDK's login JSON as a string, forwarded unchanged in the
        // request.
        channelLoginTask.execute(NetMsg.createChannelLoginRequest(channelLoginInf));
    }

    public void doSmsCodeLogin(Context context, String mobileNo, String smsCode, final IResponse<UserBean> responseListener){
        if(!checkInitSucc(responseListener)){
            return;
        }
        LoginResponseListener loginResponseListener = new LoginResponseListener(responseListener);
        OkHttpAsyncTask<LoginResponse> smsCodeLoginTask = new OkHttpAsyncTask<>(loginResponseListener, LoginResponse.class, context);
        smsCodeLoginTask.execute(NetMsg.createSmsCodeLoginRequest(mobileNo,smsCode));
    }

    public void doMobileTokenLogin(Context context, String mobileToken, final IResponse<UserBean> responseListener) {
        if(!checkInitSucc(responseListener)){
            return;
        }
        LoginResponseListener loginResponseListener = new LoginResponseListener(responseListener);
        OkHttpAsyncTask<LoginResponse> mobileTokenLoginTask = new OkHttpAsyncTask<>(loginResponseListener, LoginResponse.class, context);
        mobileTokenLoginTask.execute(NetMsg.createMobileNoLoginRequest(mobileToken));
    }

    public void doAccountLogin(Context context, String userName, String pwd, final IResponse<UserBean> responseListener) {
        if(!checkInitSucc(responseListener)){
            return;
        }
        LoginResponseListener loginResponseListener = new LoginResponseListener(responseListener);
        OkHttpAsyncTask<LoginResponse> accountLoginTask = new OkHttpAsyncTask<>(loginResponseListener, LoginResponse.class, context);
        accountLoginTask.execute(NetMsg.createAccountLoginRequest(userName, pwd));
    }

    public void doAutoLogin(Context context, UserBean userBean, final IResponse<UserBean> responseListener) {
        if(!checkInitSucc(responseListener)){
            return;
        }
        LoginResponseListener loginResponseListener = new LoginResponseListener(responseListener);
        OkHttpAsyncTask<LoginResponse> autoLoginTask = new OkHttpAsyncTask<>(loginResponseListener, LoginResponse.class, context);
        // Only the stored auto-login token of the given user is sent, so a user without a token
        // sends an empty one.
        autoLoginTask.execute(NetMsg.createAutoLoginRequest(userBean.getAutoLoginToken()));
    }

    /**
     * When the SDK is not initialized, a NotInitException with code -5 goes to the listener, if
     * there is one, and false is returned. Callers then return without sending any request.
     */
    private boolean checkInitSucc(IResponse<?> listener) {
        if (!SdkContext.isInit()) {
            if (listener != null) {
                listener.onError(new NotInitException(-5));
            }
            return false;
        }
        return true;
    }

    /**
     * Adapts the server's LoginResponse into a UserBean for the caller's callback; the caller's
     * callback may be null, and each event is then dropped.
     */
    private class LoginResponseListener implements IResponse<LoginResponse>{
        private IResponse<UserBean> mLoginCallback;

        public LoginResponseListener(IResponse<UserBean> loginCallback) {
            this.mLoginCallback = loginCallback;
        }
        @Override
        public void onStart() {
            if(mLoginCallback!=null){
                mLoginCallback.onStart();
            }
        }
        @Override
        public void onComplete(LoginResponse loginResponse) {
            LogUtil.Info.i(TAG, "onComplete, loginResponse: " + loginResponse);
            // The user is parsed, set as current and saved before the caller's onComplete runs, so
            // code in that callback already sees it stored. mCurrentLoginUser is what logout()
            // later re-saves.
            UserBean userBean = UserBean.parse(loginResponse);
            mCurrentLoginUser = userBean;
            mUserDao.saveOrUpdateUser(userBean);
            //允许自动登录
            mConfigPreferencesHelper.setBoolean(Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN_KEY,true);
            if(mLoginCallback!=null){
                mLoginCallback.onComplete(userBean);
            }
        }
        @Override
        public void onError(DoogosException e) {
            if(mLoginCallback!=null){
                mLoginCallback.onError(e);
            }
        }
    }
    // ************ 登录底层实现end **************

    // ************ 阿里云监听start **************
    private class OnAliAuthListener implements AliyunAuthManager.OnLoginResultListener{
        @Override
        public void onLoginSuccess(String token) {
            LogUtil.Info.i(TAG, "login success!");
            doMobileTokenLogin(mContext, token, new IResponse<UserBean>() {
                @Override
                public void onStart() {}

                @Override
                public void onComplete(UserBean userBean) {
                    //显示欢迎语
                    SdkContext.showWelcomeBanner(SdkContext.gameActivity,userBean);
                }
                @Override
                public void onError(DoogosException e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    //走SDK登录
                    doLogin();
                }
            });
        }
        @Override
        public void onLoginFail(boolean isSdkAvailable) {
            // isSdkAvailable is not read; every failure opens the SMS login screen.
            MobileLoginActivity.start(mContext);
        }
    }

    // ************ 阿里云监听end **************
}
