/*
 * Tests UserManager's login paths against the local backend: one-tap login with the carrier token,
 * channel login, auto login with a saved token, the fallback when that token is refused, the
 * saved-account choice after logout, and requests made before init. Results are read from the
 * game's login callbacks, the backend's recorded calls, the saved users and the activity started.
 */
package com.telralia.library.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.dao.IUserDao;
import com.telralia.library.dao.UserDaoPrefImpl;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.ui.MobileLoginActivity;
import com.telralia.library.ui.SelLoginActivity;
import com.telralia.library.ui.widget.ProgressDialogUI;
import com.telralia.library.vo.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class UserManagerTest extends SdkTestBase {

    @Test
    public void oneTapLoginSignsInWithTheCarrierToken() throws Exception {
        backend.setOneTap(true);
        init();
        UserManager.getInstance(game).doLogin();
        waitFor(() -> !callbacks.isEmpty());

        String token = backend.calls(Constant.Api.CMCC_LOGIN).get(0).body.getString("cmcc_login_token");
        // The token begins with the test phone number, and the login saves that number as the
        // auto-login user's name.
        assertTrue(token.startsWith("13800138000-"));
        UserBean user = UserDaoPrefImpl.getInstance(game).getAutoLoginUser();
        assertEquals("13800138000", user.getUname());
        assertEquals("login " + user.getOpenid(), callbacks.get(0));
    }

    @Test
    public void channelLoginSignsInWithTheChannelsData() throws Exception {
        backend.setChannelLogin(true);
        assertTrue(init().isChannelLogin());
        UserManager.getInstance(game).showChannelLogin();
        // Waits for both the login callback and the online report that follows it.
        waitFor(() -> !callbacks.isEmpty() && !backend.calls(Constant.Api.ONLINE).isEmpty());

        // login_data holds JSON as a string, so it is parsed a second time.
        JSONObject data = new JSONObject(backend.calls(Constant.Api.CHANNEL_LOGIN).get(0).body.getString("login_data"));
        assertFalse(data.getString("uid").isEmpty());
        assertTrue(callbacks.get(0).startsWith("login "));
    }

    @Test
    public void autoLoginSignsInWithTheSavedToken() throws Exception {
        backend.setOneTap(true);
        init();
        UserBean saved = accountLogin("alice", "pw");
        // a saved user skips one-tap, and auto login is on after a login
        UserManager.getInstance(game).doLogin();
        // Checked before the wait: a progress dialog shows while the token login runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialogUI);
        waitFor(() -> !callbacks.isEmpty());

        assertEquals(saved.getAutoLoginToken(), backend.calls(Constant.Api.AUTO_LOGIN).get(0).body.getString("login_token"));
        assertEquals("login " + saved.getOpenid(), callbacks.get(0));
        assertTrue(backend.calls(Constant.Api.CMCC_LOGIN).isEmpty());
    }

    @Test
    public void aFailedAutoLoginClearsTheTokenAndLogsInAgain() {
        init();
        accountLogin("alice", "pw");
        IUserDao dao = UserDaoPrefImpl.getInstance(game);
        UserBean saved = dao.getUserByUserName("alice");
        // A token the backend never issued makes the auto login fail.
        saved.setAutoLoginToken("not-issued");
        dao.saveOrUpdateUser(saved);

        UserManager.getInstance(game).doLogin();
        started(MobileLoginActivity.class);
        // The failure shows a toast, and the saved user stays but with an empty token.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", dao.getUserByUserName("alice").getAutoLoginToken());
    }

    @Test
    public void afterLogoutTheSavedAccountsAreOffered() {
        init();
        accountLogin("alice", "pw");
        // logout leaves the saved account in place, but no token login is tried afterwards.
        UserManager.getInstance(game).logout(game);
        UserManager.getInstance(game).doLogin();
        started(SelLoginActivity.class);
        assertTrue(backend.calls(Constant.Api.AUTO_LOGIN).isEmpty());
    }

    @Test
    public void requestsBeforeInitFailAsNotInitialised() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // No waitFor is needed: before init the listener gets its error during the call, with code
        // -5, and no request is sent.
        UserManager.getInstance(game).doAccountLogin(game, "alice", "pw", listener(outcome));
        assertEquals(-5, ((DoogosException) outcome.get()).getErrorCode());
        assertTrue(backend.calls(Constant.Api.ACCOUNT_LOGIN).isEmpty());
    }
}
