/*
 * Shows a small floating button over an activity that opens a web dialog on tap and can be dragged
 * around the screen. Every move writes into the shared mWmParams and pushes it with
 * updateViewLayout. Releasing snaps the button to the nearer left or right edge and restarts a
 * two-second timer. When that timer fires and no drag is in progress, it sets the edge position
 * again and marks the icon small. The next touch down clears that mark.
 */
package com.telralia.library.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralia.library.ui.DgssWebViewDialog;
import com.telralia.library.util.AndroidUtil;
import com.telralia.library.util.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CircleFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    private WindowManager.LayoutParams mWmParams;
    private Context mContext;
    private boolean mIsSlide;
    private TextView mRedPoint;
    private ImageView mFloatImg;
    private float mTouchStartY;
    private boolean mIsRight;
    private boolean mIsSmallIcon;
    public Timer timer;
    public TimerTask timerTask;
    private int mOri;
    private float downx = 0;
    private float downy = 0;
    /**
     * Window manager from the application context; position updates go through it, while adding
     * and removing use the activity's window manager.
     */
    private WindowManager wm = (WindowManager) getContext()
            .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private Drawable mFloatIconDrawable;
    private String mUrl;

    public CircleFloatView(Context context, WindowManager.LayoutParams layoutParams, String url) {
        super(context, null);
        mUrl = url;
        init(context, layoutParams);
    }

    /**
     * Builds an application-level window that never takes focus and lets touches outside it reach
     * the activity underneath. It is sized from the 80 px dimension and placed at the left middle.
     * Adding happens on the UI thread, so the returned view may not be attached yet when the
     * caller receives it.
     */
    public static CircleFloatView showCircleFloatView(final Activity activity, String usercenter) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;// 调整悬浮窗口至左侧中间
        params.width = (int) ResourcesUtil.get(activity).getDimenValue("dgs_px_80");
        params.height = (int) ResourcesUtil.get(activity).getDimenValue("dgs_px_80");
        params.format = PixelFormat.RGBA_8888;// 透明
        // The host activity's window is also forced fullscreen, matching the flag set on the
        // floating window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final CircleFloatView floatView = new CircleFloatView(activity, params, usercenter);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindowManager().addView(floatView, params);
                floatView.autoHide();
            }
        });
        return floatView;
    }

    /**
     * A null view is skipped; otherwise the timer is stopped before removal, so a pending hide
     * cannot update a detached view.
     */
    public static void removeCircleFloatView(final Activity activity, final CircleFloatView floatview) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatview != null) {
                    floatview.destroyView();
                    activity.getWindowManager().removeView(floatview);
                }
            }
        });
    }

    private void init(Context context, WindowManager.LayoutParams layoutParams) {
        mWmParams = layoutParams;
        mContext = context;
        inflate(context, ResourcesUtil.get(context).getLayout("dgss_circle_float"), this);
        ResourcesUtil resUtil = ResourcesUtil.get(context);
        mRedPoint = findViewById(resUtil.getId("dgss_redbate_red_point"));
        mRedPoint.setVisibility(GONE);
        mFloatImg = findViewById(resUtil.getId("dgss_img_floatview"));
        mFloatIconDrawable = context.getResources().getDrawable(resUtil.getDrawable("dgss_float_icon"));
        mFloatImg.setImageDrawable(mFloatIconDrawable);
        setOnTouchListener(this);
        setOnClickListener(this);
        mOri = mContext.getResources().getConfiguration().orientation;
    }

    /**
     * With gravity START|CENTER_VERTICAL, y is an offset from the screen's vertical middle, hence
     * half the screen height is subtracted. In landscape with a 1080 px screen, rawY 700, touch y
     * 30 inside the view and view height 80: y = 700 - 30 - 540 + 40 = 170. x = rawX - width, e.g.
     * 500 - 80 = 420.
     */
    private void updateViewPosition(MotionEvent event) {
        mIsSlide = true;
        int ori = mContext.getResources().getConfiguration().orientation;
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            mWmParams.x = (int) (event.getRawX() - getWidth());
            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + getHeight() / 2);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.x = (int) (event.getRawX() - getWidth() );
            // Portrait ignores the touch offset inside the view and uses the raw finger position
            // minus half the screen height.
            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }
        wm.updateViewLayout(CircleFloatView.this, mWmParams);
    }

    private void updateViewDefaultPosition(MotionEvent event) {
        // Side is decided by the release point: on a 1920 px wide screen, rawX 1000 is past 960,
        // so the button snaps right.
        mIsRight = event.getRawX() > AndroidUtil.getScreenPixWidth(mContext) / 2;

        setHidePosition(false);
        mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + getHeight() / 2);
        wm.updateViewLayout(CircleFloatView.this, mWmParams);
        // Clearing mIsSlide before autoHide lets the timer's check pass once the two seconds
        // elapse.
        mIsSlide = false;
        autoHide();
    }

    private void setHidePosition(boolean isChangePic) {
        // Right side uses the full screen width as x, left side uses 0; the flag only records that
        // the button reached this state through auto-hide.
        mWmParams.x = mIsRight ? AndroidUtil.getScreenPixWidth(mContext) : 0;
        if (isChangePic)
            mIsSmallIcon = true;
    }

    public void autoHide() {
        // The pending hide of the last release is replaced, and its timer thread ended.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the window update is posted to the
                // main looper. It is skipped while a drag is active or the view is not shown.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsSlide || !CircleFloatView.this.isShown())
                            return;
                        setHidePosition(true);
                        wm.updateViewLayout(CircleFloatView.this, mWmParams);
                    }
                });
            }
        };
        timer.schedule(timerTask, 2000);
    }

    /**
     * Cancelling and nulling the timer stops any pending auto-hide; the view references are
     * dropped after that.
     */
    public void destroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mFloatIconDrawable = null;
        mRedPoint = null;
        mFloatImg = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null)
            return false;
        boolean isTouch = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // y within the view, kept so a landscape drag and the release position preserve
                // where the finger grabbed the button.
                mTouchStartY = event.getY();
                downx = event.getRawX();
                downy = event.getRawY();
                // A touch on an auto-hidden button sets the edge position again, restores the icon
                // drawable and clears the small flag.
                if (mIsSmallIcon) {
                    setHidePosition(false);
                    mFloatImg.setImageDrawable(mFloatIconDrawable);
                    wm.updateViewLayout(CircleFloatView.this, mWmParams);
                    mIsSmallIcon = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateViewPosition(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                updateViewDefaultPosition(event);
                float upx = event.getRawX();
                float upy = event.getRawY();
                if (Math.abs(downx - upx) > 5 || Math.abs(downy - upy) > 5) {
                    isTouch = true;
                }
                break;
            }
        }
        return isTouch;
    }

    @Override
    public void onClick(View view) {
        showWebView();
    }

    public void showWebView() {
        DgssWebViewDialog webviewDialog = new DgssWebViewDialog(mContext, mUrl, false, ResourcesUtil.get(mContext).getStyle("dgss_style_float_webview"));
        webviewDialog.show();
    }
}
