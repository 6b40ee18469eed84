/*
 * Shows a welcome banner as a floating window on an activity's window manager, with the user's
 * name and a change-account text, and dismisses it after a delay unless that text is clicked
 * first. show builds the window layout params, switches the activity to fullscreen, builds the
 * view and posts the addView call to the UI thread. Building the view inflates its layout, wires
 * the click handler and starts a one-shot Timer. The click handler on the UI thread and the timer
 * task on the Timer's thread share the timer and the click flag, which decides which of the two
 * paths notifies the listener and removes the banner.
 */
package com.telralia.library.ui.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.vo.UserBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎 控件
 */
public class WelcomFloatView extends LinearLayout {

    private Activity mActivity;
    private long mWaitTime;
    private Listener mListener;
    /**
     * Created and scheduled in initView, and cancelled by either the click handler or the timer
     * task itself.
     */
    private Timer timer;
    private UserBean mUserBean;
    /**
     * Set by the click handler so that a timer task already running skips its callback and
     * removal.
     */
    private boolean mIsClickBtn;
    private ResourcesUtil mResUtil;
    private TimerTask mTimeTask;

    /**
     * Callbacks are posted to the UI thread: onClickListener after a click on the change-account
     * text, onShowFinishedListener when the delay ends without a click.
     */
    public interface Listener {
        public void onClickListener();

        public void onShowFinishedListener();
    }

    public static WelcomFloatView show(
            final Activity activity,
            final UserBean bean,
            long waitTime,
            final Listener passCallBack
    ) {

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable and not touch-modal, so key input and touches outside the banner still
        // reach the activity beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.windowAnimations = ResourcesUtil.get(activity).getStyle("dgss_style_welcome_layout");

        //设置全屏
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // The constructor already schedules the timer, so the countdown starts before the view is
        // actually added.
        final WelcomFloatView welcomFloatView = new WelcomFloatView(activity, bean, waitTime, params, passCallBack);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindowManager().addView(welcomFloatView, params);
            }
        });

        return welcomFloatView;
    }


    /**
     * Exceptions from removeView, such as the view no longer being attached, are caught and
     * printed, so a second removal does nothing.
     */
    public static void remove(Activity activity, WelcomFloatView view) {
        try {
            if (view != null)
                activity.getWindowManager().removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WelcomFloatView(
            final Activity activity,
            final UserBean userBean,
            final long waitTime,
            final WindowManager.LayoutParams params,
            final Listener passCallBack) {
        super(activity, null);
        this.mActivity = activity;
        this.mWaitTime = waitTime;
        this.mListener = passCallBack;
        this.mUserBean = userBean;

        mResUtil = ResourcesUtil.get(activity);
        // Runs on the Timer's own thread, so the listener call and the removal are posted back to
        // the UI thread. A click before the delay ends makes this task skip both the finish
        // callback and the removal.
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling here ends the Timer's thread once the single scheduled task has run.
                timer.cancel();
                //如果没点击 关闭欢迎窗口
                if (!mIsClickBtn) {

                    if (mListener != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onShowFinishedListener();
                            }
                        });
                    }

                    //关闭悬浮框
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            remove(mActivity,WelcomFloatView.this);
                        }
                    });

                }
            }
        };
        // Attaches the layout's children to this view; it must come before initView, which looks
        // them up and schedules the task created above.
        inflate(activity, mResUtil.getLayout("dgss_welcome_float"), this);
        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {

        TextView changeAccTxt = findViewById(mResUtil.getId("dgss_welcome_txt_change_acc"));
        TextView userNameTxt = findViewById(mResUtil.getId("dgss_welcome_txt_username"));

        if (mUserBean != null) {
            // A null bean leaves the name text as the layout defines it.
            userNameTxt.setText(mUserBean.getUname() + "欢迎进入游戏");
        }

        changeAccTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timer.cancel does not stop a task that is already running, so the flag covers
                // that case.
                mIsClickBtn = true;
                timer.cancel();

                //关闭悬浮框
                if (mListener != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onClickListener();
                        }
                    });
                }
                remove(mActivity,WelcomFloatView.this);

            }
        });

        //开始计时
        timer = new Timer();
        // One-shot delay in milliseconds: with waitTime 3000 the banner closes about three seconds
        // after construction, and a negative value makes schedule throw.
        timer.schedule(mTimeTask, mWaitTime);
    }

}
