/*
 * Keeps SDK-wide static state, such as the init result, app keys and the game activity, and runs
 * the steps after login and on logout. isInit depends only on initResult being set.
 * showWelcomeBanner shows the welcome view. When the view finishes, it reports the login to the
 * game, shows the floating button, sends an online event and may show a notice. Clicking the view
 * logs out and starts login again.
 */
package com.telralia.library.common;

import android.app.Activity;

import com.telralia.library.logic.UploadManager;
import com.telralia.library.logic.UserManager;
import com.telralia.library.open.DgsCallback;
import com.telralia.library.ui.DgssWebViewDialog;
import com.telralia.library.ui.widget.RoundView;
import com.telralia.library.ui.widget.WelcomFloatView;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.util.StringUtils;
import com.telralia.library.vo.InitResult;
import com.telralia.library.vo.UserBean;

public class SdkContext {
    public static InitResult initResult;
    public static String appkey;
    public static String appid;
    public static String packdate;
    public static String campaignId;

    public static Activity gameActivity;

    public static boolean isInit() {
        return initResult != null;
    }

    /**
     * 显示欢迎语
     *
     * @param userBean
     */
    public static void showWelcomeBanner(final Activity activity, final UserBean userBean) {
        // The game is told of the login only when this view reports it has finished, not when the
        // view appears.
        WelcomFloatView.show(activity, userBean, 3000L, new WelcomFloatView.Listener() {
            @Override
            public void onShowFinishedListener() {
                DgsCallback.onLoginSuccess(userBean.getOpenid(), userBean.getGameSessionId());
                RoundView.getInstance().showRoundView(activity, userBean);//展示浮动按钮
                UploadManager.getInstance(activity).sendOnlineEvent(activity);
                // The notice dialog appears only when the user carries non-empty notice content.
                if (!StringUtils.isEmpty(userBean.getUserNotice())) {
                    //展示公告
                    DgssWebViewDialog wvdialog = new DgssWebViewDialog(activity, userBean.getUserNotice(), true,
                            ResourcesUtil.get(activity).getStyle("dgss_style_float_webview"));
                    wvdialog.setCancelable(false);
                    wvdialog.show();
                }
            }

            @Override
            public void onClickListener() {
                // Logs out before doLogin, so the new login starts from a cleared session.
                UserManager instance = UserManager.getInstance(activity);
                instance.logout(activity);
                instance.doLogin();
            }
        });
    }

    /**
     * Order: local logout, then the logout event, then the floating button is closed, and only
     * then is the game notified. The button is closed on gameActivity rather than the activity
     * passed in.
     */
    public static void logout(Activity activity) {
        UserManager.getInstance(activity).logout(activity);
        UploadManager.getInstance(activity).sendLogoutEvent(activity);
        RoundView.getInstance().closeRoundView(gameActivity);
        DgsCallback.onLogoutSuccess();
    }
}
