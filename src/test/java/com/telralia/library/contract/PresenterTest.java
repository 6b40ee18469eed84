/*
 * Checks the SMS-code and login presenters through RecordingView, which turns every view callback
 * into a short string so the order of progress, hide, result and error can be compared as text.
 * The SMS test follows the countdown that SmsCountdownManager shares across presenters. A send the
 * backend rejects still starts that countdown, a send during it reports success without a request,
 * and after it ends a send reaches the backend again. The login test covers the order of progress
 * and result, and the local-user calls that answer at once.
 */
package com.telralia.library.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.contract.impl.LoginPresenter;
import com.telralia.library.contract.impl.SmsCodePresenter;
import com.telralia.library.logic.SmsCountdownManager;
import com.telralia.library.vo.UserBean;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresenterTest extends SdkTestBase {

    /** A screen that writes down what its presenter tells it. */
    private static class RecordingView implements SmsCodeContract.View, LoginContract.View {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override public void showProgressDialog() { events.add("progress"); }
        @Override public void hideProgressDialog() { events.add("hide"); }
        @Override public void quit() { events.add("quit"); }
        @Override public void showError(String msg) { events.add("error " + msg); }
        @Override public void sendSmsSucc(String mobile) { events.add("sent " + mobile); }
        @Override public void refeshSmsCountDown(int remainTime) { events.add("tick " + remainTime); }
        @Override public void smsCountDownFinish() { events.add("finish"); }
        @Override public void onFindLocalUsers(List<UserBean> userBeans) { events.add("users " + userBeans.size()); }
        @Override public void onLoginSuccess(UserBean userBean) { events.add("login " + userBean.getUname()); }
        @Override public void onDeleteLocalUserSucc(List<UserBean> userBeans) { events.add("deleted, left " + userBeans.size()); }
        @Override public void onGetLastLoginUser(UserBean userBean) { events.add("last " + userBean.getUname()); }

        /**
         * Throws when events is empty, so call it only once a callback is known to have arrived.
         */
        String last() {
            return events.get(events.size() - 1);
        }
    }

    @Test
    public void aFailedSendStillCountsDownAndASendWhileCountingSendsNothing() {
        init();
        RecordingView view = new RecordingView();
        SmsCodePresenter presenter = new SmsCodePresenter(game, view);
        presenter.sendSmsCode("123");
        waitFor(() -> view.events.contains("error 请输入11位手机号"));
        assertEquals("progress", view.events.get(0));
        assertEquals("hide", view.events.get(1));
        // The error did not stop the countdown, and the view has already received at least one
        // tick.
        assertFalse(SmsCountdownManager.getInstance().isFinished());
        assertTrue(view.last().startsWith("tick "));

        presenter.sendSmsCode("13900000002");
        // Checked at once with no wait, because during the countdown the presenter reports the
        // send without a network round trip.
        assertEquals("sent 13900000002", view.last());
        // Still one request: the rejected "123" send reached the backend, and the send during the
        // countdown made none.
        assertEquals(1, backend.calls(Constant.Api.SMS).size());

        // another screen attaches to the running countdown and sees it end
        RecordingView next = new RecordingView();
        // checkSmsState attaches a new view to the countdown already held by the
        // SmsCountdownManager singleton.
        new SmsCodePresenter(game, next).checkSmsState();
        assertTrue(next.last().startsWith("tick "));
        // idleFor moves the main looper's clock 61 seconds ahead and runs each tick due on the
        // way, which is enough for this countdown to reach finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("finish", next.last());
        assertTrue(SmsCountdownManager.getInstance().isFinished());

        // With the countdown finished, a send goes to the backend again and makes the second SMS
        // request.
        presenter.sendSmsCode("13900000002");
        waitFor(() -> view.events.contains("sent 13900000002") && backend.calls(Constant.Api.SMS).size() == 2);
    }

    @Test
    public void loginPresenterShowsProgressThenTheUserOrTheError() {
        init();
        RecordingView view = new RecordingView();
        LoginPresenter presenter = new LoginPresenter(game, view);
        presenter.doAccountLogin("erin", "e");
        waitFor(() -> view.events.contains("login erin"));
        assertEquals("[progress, hide, login erin]", view.events.toString());

        view.events.clear();
        presenter.doAccountLogin("erin", "wrong");
        // Three events mark the end: progress, hide and then the error.
        waitFor(() -> view.events.size() == 3);
        assertEquals("[progress, hide, error 账号或密码错误]", view.events.toString());

        view.events.clear();
        // These three calls answer without any wait. The earlier login left erin as the one saved
        // user, so deleting erin leaves none.
        presenter.getLastLoginUser();
        presenter.findLocalUsers();
        presenter.deleteLocalUser(UserBean.parseJSONString("{\"uname\":\"erin\"}"));
        assertEquals("[last erin, users 1, deleted, left 0]", view.events.toString());
        // With no saved user left, no user holding a token remains either.
        assertFalse(presenter.isHadTokenUser());
    }
}
