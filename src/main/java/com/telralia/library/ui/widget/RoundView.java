/*
 * Keeps at most one floating button: a lazily created singleton holds the CircleFloatView it
 * showed and clears it when removed.
 */
package com.telralia.library.ui.widget;

import android.app.Activity;

import com.telralia.library.vo.UserBean;

/**
 * 悬浮按钮管理：同一时间只显示一个CircleFloatView
 */
public class RoundView {

    private static RoundView sInstance;

    private CircleFloatView mFloatView;

    private RoundView() {
    }

    public static synchronized RoundView getInstance() {
        if (sInstance == null) {
            sInstance = new RoundView();
        }
        return sInstance;
    }

    /**
     * 显示悬浮按钮，点击打开用户的用户中心
     */
    public void showRoundView(Activity activity, UserBean userBean) {
        // While a button is shown, further calls do nothing, even for another user.
        if (mFloatView == null) {
            mFloatView = CircleFloatView.showCircleFloatView(activity, userBean.getUserCenter());
        }
    }

    /**
     * 移除悬浮按钮
     */
    public void closeRoundView(Activity activity) {
        if (mFloatView != null) {
            CircleFloatView.removeCircleFloatView(activity, mFloatView);
            // Cleared so the next showRoundView creates a new button.
            mFloatView = null;
        }
    }
}
