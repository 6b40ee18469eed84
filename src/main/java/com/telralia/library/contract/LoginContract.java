package com.telralia.library.contract;

import com.telralia.library.vo.UserBean;

import java.util.List;

/**
 * Login screen contract. The View shows stored accounts and login results, and the Presenter
 * starts each login flow and manages locally stored accounts.
 */
public interface LoginContract {

    /**
     * In LoginPresenter every login outcome reaches the view after hideProgressDialog, with
     * failures going through showError from IBaseView.
     */
    interface View extends IBaseView {
        /**
         * 显示本地已存储用户登录账号列表
         *
         * @param userBeans 本地已存储用户登录账号
         */
        void onFindLocalUsers(List<UserBean> userBeans);

        /**
         * 登录成功
         *
         * @param userBean 用户信息
         */
        void onLoginSuccess(UserBean userBean);

        /**
         * 删除本地用户后的界面显示
         *
         * @param userBeans 本的已存储用户登录账号列表
         */
        void onDeleteLocalUserSucc(List<UserBean> userBeans);

        /**
         * 显示最后一次登录的用户名
         *
         * @param userBean 最后一次登录的用户信息
         */
        void onGetLastLoginUser(UserBean userBean);
    }

    /**
     * Account, SMS and token logins report back through the View. doPhoneNoLogin hands off to
     * UserManager.doLogin and passes no listener here.
     */
    interface Presenter extends IBasePresenter {

        /**
         * 判断当前环境是否支持一键登录
         *
         * @return true：支持一键登录；false：不支持一键登录
         */
        boolean isSupportAliPNoAuth();

        /**
         * 执行一键登录流程
         *
         */
        void doPhoneNoLogin();

        /**
         * 执行账号登录流程
         *
         * @param userName 用户名
         * @param pwd      密码
         */
        void doAccountLogin(String userName, String pwd);

        /**
         * 执行短信验证码登录流程
         *
         * @param mobile 手机号
         * @param code   验证码
         */
        void doSmsCodeLogin(String mobile, String code);

        /**
         * 检测本地是否有用户token
         *
         * @return true：本地存有用户token；false：本地无用户token
         */
        boolean isHadTokenUser();

        /**
         * 使用当前用户本地token进行登录
         *
         * @param accessToken 用户账号
         * @param token       用户本地token
         */
        void doTokenLogin(String accessToken, String token);

        /**
         * 检测本地已有用户
         *
         */
        void findLocalUsers();

        /**
         * 删除本地用户
         *
         * @param userBean 需要删除的用户
         */
        void deleteLocalUser(UserBean userBean);


        /**
         * 获取最后一次登录的用户的信息
         *
         */
        void getLastLoginUser();
    }
}
