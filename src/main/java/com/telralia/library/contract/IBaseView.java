package com.telralia.library.contract;

/**
 * @describe MVP模块下所有View的基类
 *
 */
public interface IBaseView {

    /**
     * 显示正在加载的dialog
     *
     */
    void showProgressDialog();

    /**
     * 隐藏正在加载的dialog
     *
     */
    void hideProgressDialog();

    /**
     * 退出sdk
     *
     */
    void quit();

    /**
     * 显示错误提示信息
     *
     * @param msg 错误提示信息
     */
    void showError(String msg);
}
