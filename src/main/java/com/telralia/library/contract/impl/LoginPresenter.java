/*
 * Connects the login screen to UserManager. The account, SMS-code and token logins each pass their
 * input to the manager together with one shared LoginResponseListener, which reports progress, the
 * logged-in user or the error message back to the view. Queries on locally stored users hand the
 * manager's result straight to the view. The one-tap phone login calls the manager with no
 * listener, so its outcome is not reported through this presenter.
 */
package com.telralia.library.contract.impl;

import android.content.Context;

import com.telralia.library.contract.LoginContract;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.logic.UserManager;
import com.telralia.library.rx.IResponse;
import com.telralia.library.vo.UserBean;

/**
 * @describe 登录界面Presenter
 *
 */
public class LoginPresenter implements LoginContract.Presenter {

    private UserManager mUserManager;
    private LoginContract.View mLoginView;
    private Context mContext;
    /**
     * One listener instance serves every login call, so all login kinds report through the same
     * view callbacks.
     */
    private LoginResponseListener mLoginResponseListener;

    public LoginPresenter(Context context, LoginContract.View loginView) {

        this.mContext = context;
        this.mLoginView = loginView;
        this.mUserManager = UserManager.getInstance(context);
        mLoginResponseListener = new LoginResponseListener();

    }

    @Override
    public void doSmsCodeLogin(String mobile, String code) {
        mUserManager.doSmsCodeLogin(mContext, mobile, code, mLoginResponseListener);
    }

    @Override
    public void doPhoneNoLogin() {
        mUserManager.doLogin();
    }

    @Override
    public void doAccountLogin(String userName, String pwd) {
        mUserManager.doAccountLogin(mContext, userName, pwd, mLoginResponseListener);
    }

    @Override
    public void doTokenLogin(String accessToken, String token) {
        // Only the auto-login token is set on the bean; no other user field is filled before the
        // manager receives it.
        UserBean userBean = new UserBean();
        userBean.setAutoLoginToken(token);
        mUserManager.doAutoLogin(mContext, userBean, mLoginResponseListener);
    }

    @Override
    public void findLocalUsers() {
        if (mLoginView != null) {
            mLoginView.onFindLocalUsers(mUserManager.findUsers());
        }
    }

    @Override
    public void deleteLocalUser(UserBean userBean) {
        mUserManager.delUser(userBean);
        // The list is read again after the delete, so the view receives the remaining users rather
        // than the old list.
        mLoginView.onDeleteLocalUserSucc(mUserManager.findUsers());
    }

    @Override
    public void getLastLoginUser() {
        if (mLoginView != null) {
            mLoginView.onGetLastLoginUser(mUserManager.getLastLoginUser());
        }
    }

    @Override
    public boolean isSupportAliPNoAuth() {
        return mUserManager.isSupportAliPNoAuth();
    }

    @Override
    public boolean isHadTokenUser() {
        return mUserManager.isHadTokenUser();
    }

    /**
     * An inner class, so its callbacks reach the presenter's view field; onComplete and onError
     * both hide the dialog before reporting, pairing with the show in onStart.
     */
    public class LoginResponseListener implements IResponse<UserBean> {

        @Override
        public void onStart() {
            mLoginView.showProgressDialog();
        }

        @Override
        public void onComplete(UserBean userBean) {
            mLoginView.hideProgressDialog();
            mLoginView.onLoginSuccess(userBean);
        }

        @Override
        public void onError(DoogosException e) {
            mLoginView.hideProgressDialog();
            mLoginView.showError(e.getMessage());
        }

    }
}
