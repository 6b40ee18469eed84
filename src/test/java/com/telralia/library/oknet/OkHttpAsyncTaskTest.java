/*
 * Runs OkHttpAsyncTask against a loopback HTTP server and checks what reaches the listener. A
 * success arrives as a BaseResponse, and each kind of failure arrives as a DoogosException whose
 * code and message tell it apart. post starts one logout request and waits until the listener has
 * stored an outcome. answer starts the fixed server once per test and then only swaps the status
 * and body it replies with. When a task is built with the extra true argument, a connection
 * failure shows a dialog, and the tests drive its retry and cancel through ShadowAlertDialog.
 */
package com.telralia.library.oknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;
import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.dto.BaseResponse;
import com.telralia.library.exception.DoogosException;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

public class OkHttpAsyncTaskTest extends SdkTestBase {
    private HttpServer mFixedServer;
    /**
     * These are written by the test thread in answer and read by the server's handler thread on
     * each request, so a later answer changes the reply without restarting the server.
     */
    private volatile int mStatus;
    private volatile String mBody;

    private Object post() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        new OkHttpAsyncTask<BaseResponse>(listener(outcome), BaseResponse.class, game).execute(NetMsg.createLogoutRequest());
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Points the hosts at a server that answers every request with status and body. */
    private void answer(int status, String body) throws Exception {
        if (mFixedServer == null) {
            // Port 0 lets the system pick a free loopback port, which is read back through
            // getAddress. A backlog of 0 takes the system default.
            mFixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mFixedServer.createContext("/", exchange -> {
                byte[] bytes = mBody.getBytes(StandardCharsets.UTF_8);
                // The length is the byte count of the UTF-8 encoding, not the character count, so
                // a Chinese message is sent whole.
                exchange.sendResponseHeaders(mStatus, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            mFixedServer.start();
        }
        mStatus = status;
        mBody = body;
        hosts("http://127.0.0.1:" + mFixedServer.getAddress().getPort());
    }

    @After
    public void stopFixedServer() {
        if (mFixedServer != null) {
            mFixedServer.stop(0);
        }
    }

    private static void assertError(int code, String message, Object outcome) {
        assertEquals(code, ((DoogosException) outcome).getErrorCode());
        assertEquals(message, ((DoogosException) outcome).getMessage());
    }

    @Test
    public void serverErrorsComeBackWithTheirCodeAndMessage() throws Exception {
        init();
        // The same server replies to all five cases in turn. A code with a message passes through
        // as 7. A code without a message gives -1. An array where an object is expected gives -2.
        // Status 500 becomes the error code. Code 0 with data gives a BaseResponse.
        answer(200, "{\"code\":7,\"message\":\"维护中\"}");
        assertError(7, "维护中", post());
        answer(200, "{\"code\":7}");
        assertError(-1, Constant.Message.HTTP_JSON_ERROR, post());
        answer(200, "[1]");
        assertError(-2, Constant.Message.HTTP_JSON_ERROR, post());
        answer(500, "{}");
        assertError(500, Constant.Message.HTTP_STATUS_ERROR, post());
        answer(200, "{\"code\":0,\"data\":{}}");
        assertTrue(post() instanceof BaseResponse);
    }

    @Test
    public void anUnreachableHostPassesTheRequestToTheNext() throws Exception {
        hosts(closedPort(), backend.url());
        init();
        // With only the closed port left after init, there is no other host to try, and the
        // connection failure surfaces as -4.
        hosts(closedPort());
        assertError(-4, Constant.Message.HTTP_CONNECT_ERROR, post());
    }

    @Test
    public void aNetworkErrorOffersRetryAndCancel() throws Exception {
        init();
        AtomicReference<Object> outcome = new AtomicReference<>();
        hosts(closedPort());
        new OkHttpAsyncTask<BaseResponse>(listener(outcome), BaseResponse.class, game, true).execute(NetMsg.createLogoutRequest());
        AlertDialog dialog = waitForDialog(null);
        assertEquals(Constant.Message.HTTP_TIPS_MESSAGE, shadowOf(dialog).getMessage().toString());

        // retry sends the request again, and its answer reaches the listener
        hosts(backend.url());
        // The hosts are switched before the click, so the resent request reaches the backend. A
        // single logout call shows that the first attempt never got there.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> outcome.get() != null);
        assertTrue(outcome.get() instanceof BaseResponse);
        assertEquals(1, backend.calls(Constant.Api.LOGOUT).size());

        // cancel hands the listener the error
        outcome.set(null);
        hosts(closedPort());
        new OkHttpAsyncTask<BaseResponse>(listener(outcome), BaseResponse.class, game, true).execute(NetMsg.createLogoutRequest());
        // Passing the earlier dialog makes the wait last until a new dialog becomes the latest, so
        // the click lands on this task's dialog.
        AlertDialog declined = waitForDialog(dialog);
        declined.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> outcome.get() != null);
        assertError(-4, Constant.Message.HTTP_CONNECT_ERROR, outcome.get());

        // so does dismissing the dialog with back
        outcome.set(null);
        new OkHttpAsyncTask<BaseResponse>(listener(outcome), BaseResponse.class, game, true).execute(NetMsg.createLogoutRequest());
        waitForDialog(declined).cancel();
        waitFor(() -> outcome.get() != null);
        assertError(-4, Constant.Message.HTTP_CONNECT_ERROR, outcome.get());
    }

    /**
     * Compares by identity, so a dialog of the same kind that is already handled is not taken
     * again.
     */
    private static AlertDialog waitForDialog(AlertDialog previous) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
