/*
 * Covers what follows a login: the welcome banner, the floating button that opens the user center,
 * the web dialog with its script bridge, and logout. Each test logs in through the test base. It
 * then checks the window views, the strings recorded in callbacks, the calls the backend records
 * and, where a page opens, the URL in the latest dialog. The banner's delay and the server calls
 * run off the test thread, so the tests wait with Thread.sleep and waitFor.
 */
package com.telralia.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.common.SdkContext;
import com.telralia.library.logic.UploadManager;
import com.telralia.library.ui.widget.CircleFloatView;
import com.telralia.library.ui.widget.RoundView;
import com.telralia.library.ui.widget.WelcomFloatView;
import com.telralia.library.util.AndroidUtil;
import com.telralia.library.util.PreferencesHelper;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.vo.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AfterLoginTest extends SdkTestBase {

    @Test
    public void welcomeBannerThenTheGameHearsOfTheLogin() throws Exception {
        init();
        UserBean user = accountLogin("carol", "c");
        SdkContext.showWelcomeBanner(game, user);
        WelcomFloatView banner = windowViews(WelcomFloatView.class).get(0);
        assertEquals("carol欢迎进入游戏",
                ((TextView) banner.findViewById(id("dgss_welcome_txt_username"))).getText().toString());
        // No login string has been recorded yet, because the game hears of the login only after
        // the banner's delay.
        assertTrue(callbacks.isEmpty());
        // the delay ends on the timer's thread, which leaves the banner's window to the UI thread
        Thread.sleep(3500);
        assertNotNull(banner.getParent());

        // The login string and the online report are awaited together. After them the banner is
        // gone, one floating button takes its place, and the latest dialog shows the user's notice
        // page.
        waitFor(() -> !callbacks.isEmpty() && !backend.calls(Constant.Api.ONLINE).isEmpty());
        assertEquals("login " + user.getOpenid(), callbacks.get(0));
        waitFor(() -> windowViews(WelcomFloatView.class).isEmpty());
        assertEquals(1, windowViews(CircleFloatView.class).size());
        assertEquals(user.getUserNotice(), page(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void changeAccountOnTheBannerLogsOutAndLogsInAgain() throws Exception {
        init();
        SdkContext.showWelcomeBanner(game, accountLogin("carol", "c"));
        windowViews(WelcomFloatView.class).get(0).findViewById(id("dgss_welcome_txt_change_acc")).performClick();
        // logout turned auto login off, so the saved account is offered, and the game hears of no login
        started(SelLoginActivity.class);
        // The sleep outlasts the banner's delay, so a login report still pending from the banner
        // would have been recorded by the emptiness check below.
        Thread.sleep(3500);
        waitFor(() -> true);
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void floatButtonSnapsToAnEdgeAndOpensTheUserCenter() {
        init();
        UserBean user = accountLogin("dave", "d");
        RoundView.getInstance().showRoundView(game, user);
        // The second call must add no second window, so the count below stays 1.
        RoundView.getInstance().showRoundView(game, user);
        assertEquals(1, windowViews(CircleFloatView.class).size());
        CircleFloatView button = windowViews(CircleFloatView.class).get(0);

        // The drag ends 30 pixels short of the right edge, yet x must equal the full width: on
        // release the button is moved to the edge rather than left where it was dropped.
        int width = AndroidUtil.getScreenPixWidth(game);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width - 30, 200, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width - 30, 200, 0));
        assertEquals(width, ((WindowManager.LayoutParams) button.getLayoutParams()).x);

        button.performClick();
        assertEquals(user.getUserCenter(), page(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void webDialogLoadsItsPageAndAnswersTheBridge() {
        init();
        String url = backend.url() + "/page/user_center";
        DgssWebViewDialog dialog = new DgssWebViewDialog(game, url, true,
                ResourcesUtil.get(game).getStyle("dgss_style_float_webview"));
        dialog.show();
        // The close button is added after show. The test later finds it as the container's last
        // child.
        dialog.addCloseButton(Gravity.TOP | Gravity.RIGHT);
        WebView web = dialog.findViewById(id("dgss_webview"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The dialog itself is registered as ddGameSdkJS, so openS, closeV and logout below are
        // the calls the page script would make.
        assertSame(dialog, shadowOf(web).getJavascriptInterface("ddGameSdkJS"));

        // a link that is not http goes to another app, or to a toast when none takes it
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://pay?id=1"));
        assertEquals("请先安装客户端软件以继续。", ShadowToast.getTextOfLatestToast());
        dialog.openS("https://example.org/x");
        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/x", opened.getDataString());

        FrameLayout container = dialog.findViewById(id("dgss_webview_container"));
        container.getChildAt(container.getChildCount() - 1).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.closeV();
        assertFalse(dialog.isShowing());

        dialog.show();
        // Logout from the page closes the dialog and records "logout" at once. The server call
        // comes later, so only that call is awaited.
        dialog.logout();
        assertFalse(dialog.isShowing());
        assertEquals("logout", callbacks.get(0));
        waitFor(() -> !backend.calls(Constant.Api.LOGOUT).isEmpty());
    }

    @Test
    public void logoutTurnsAutoLoginOffAndTellsTheServerAndTheGame() {
        init();
        UserBean user = accountLogin("erin", "e");
        RoundView.getInstance().showRoundView(game, user);
        // Starts the online reports. The first report is awaited before logout, so the extra
        // report that logout causes can be counted.
        UploadManager.getInstance(game).sendOnlineEvent(game);

        waitFor(() -> backend.calls(Constant.Api.ONLINE).size() == 1);
        SdkContext.logout(game);
        waitFor(() -> !backend.calls(Constant.Api.LOGOUT).isEmpty());
        // the reports stop: the seconds of the unfinished interval are reported last
        waitFor(() -> backend.calls(Constant.Api.ONLINE).size() == 2);
        assertEquals("logout", callbacks.get(0));
        assertTrue(windowViews(CircleFloatView.class).isEmpty());
        // The default true means the assertion fails if logout never wrote is_autologin.
        assertFalse(new PreferencesHelper(game, "config").getBoolean("is_autologin", true));
    }
}
