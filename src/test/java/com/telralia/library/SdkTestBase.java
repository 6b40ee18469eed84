/*
 * Base for the SDK's Robolectric tests. Before each test it clears the SDK's static singletons and
 * stored init result by reflection, starts a local backend, and points the "cn" host list at it.
 * It also builds a game activity and registers login and logout listeners that append short
 * strings to callbacks. Helpers run init and account login and wait for their outcome by idling
 * the main looper under a real-time limit. After each test it detaches and exits the online-time
 * task, waits until no HTTP task is pending, stops the backend and restores the earlier default
 * crash handler.
 */
package com.telralia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.telralia.backend.BackendServer;
import com.telralia.library.common.HostList;
import com.telralia.library.common.SdkContext;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.logic.InitManager;
import com.telralia.library.logic.UserManager;
import com.telralia.library.oknet.OkHttpAsyncTask;
import com.telralia.library.open.DgsCallback;
import com.telralia.library.rx.IResponse;
import com.telralia.library.util.OnlineTimeTask;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.vo.InitResult;
import com.telralia.library.vo.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * A game activity, the backend stand-in on 127.0.0.1 as the "cn" hosts, fresh SDK singletons, and
 * the game's DgsCallback listeners recording into callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected BackendServer backend;
    protected Activity game;
    /**
     * A synchronized list, so adds made from any thread are seen by the test's reads.
     */
    protected final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The default handler from before the test. Init installs CrashHandler as the process default,
     * so tearDown puts this one back.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Before
    public void setUpSdk() throws Exception {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each entry is a path under the library package, split at its last dot into class and
        // static field. For example, logic.InitManager.sInstance gives class
        // com.telralia.library.logic.InitManager and field sInstance. Nulling these makes every
        // test build fresh singletons and start without an init result.
        for (String field : Arrays.asList("logic.InitManager.sInstance", "logic.UserManager.sInstance",
                "logic.AliyunAuthManager.sInstance", "logic.PayManager.sInstance", "logic.UploadManager.sInstance",
                "logic.SmsCountdownManager.sInstance", "dao.UserDaoPrefImpl.sInstance", "util.ResourcesUtil.resourcesUtil",
                "ui.widget.RoundView.sInstance", "common.SdkContext.initResult")) {
            int dot = field.lastIndexOf('.');
            setStatic(Class.forName("com.telralia.library." + field.substring(0, dot)), field.substring(dot + 1), null);
        }
        // The one-tap auth helper keeps its own singleton, which is reset the same way.
        setStatic(com.mobile.auth.gatewayauth.PhoneNumberAuthHelper.class, "sInstance", null);
        // Tasks left from an earlier test are dropped, so the empty-stack wait in tearDown
        // concerns only this test.
        OkHttpAsyncTask.httpTaskStack.clear();
        backend = new BackendServer().start();
        // Every SDK request now goes to the local backend, until a test calls hosts again, for
        // example with closedPort.
        hosts(backend.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorded strings "login <openid>" and "loginFailure <code> <message>" are what the
        // tests compare callbacks against.
        DgsCallback.setOnLoginListener(new DgsCallback.OnLoginListener() {
            @Override
            public void onSuccess(String openid, String gameSessionId) {
                callbacks.add("login " + openid);
            }

            @Override
            public void onFailure(int code, String message) {
                callbacks.add("loginFailure " + code + " " + message);
            }
        });
        DgsCallback.setOnLogoutListener(() -> callbacks.add("logout"));
    }

    /** Stops the online reports, and lets the requests under way finish before the backend stops. */
    @After
    public void tearDownSdk() throws Exception {
        Field task = OnlineTimeTask.class.getDeclaredField("sTask");
        task.setAccessible(true);
        if (task.get(null) != null) {
            // its last report would reach the next test
            Field listener = OnlineTimeTask.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            listener.set(task.get(null), null);
        }
        OnlineTimeTask.exit();
        waitFor(() -> OkHttpAsyncTask.httpTaskStack.isEmpty());
        backend.stop();
        // Restored last. Otherwise the CrashHandler installed by init in this test would stay the
        // default for later tests.
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Replaces the whole "cn" list, keeping the given order. So hosts(closedPort()) leaves only an
     * address that refuses connections.
     */
    protected static void hosts(String... urls) {
        List<HostList.Host> hosts = new ArrayList<>();
        for (String url : urls) {
            hosts.add(new HostList.Host(url, 5, ""));
        }
        HostList.HOSTS.put("cn", hosts);
    }

    /** InitManager.init from the game activity, waited for: its result or its error. */
    protected Object initOutcome() {
        // The listener stores either the InitResult or the DoogosException, so a non-null value
        // ends the wait in both cases. If the listener never fires, waitFor times out after 15
        // seconds.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        InitManager.getInstance().init(game, "10001", "appkey-1", "campaign-1", "20260101", listener(outcome));
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /** A successful init. */
    protected InitResult init() {
        Object outcome = initOutcome();
        // Checks the SDK's stored result rather than the outcome itself, so a failed init shows
        // its error in the assertion message before the cast can fail.
        assertNotNull("init failed: " + outcome, SdkContext.initResult);
        return (InitResult) outcome;
    }

    /** A listener that keeps its result, or its error, in outcome. */
    protected static <T> IResponse<T> listener(final AtomicReference<Object> outcome) {
        return new IResponse<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(T result) {
                outcome.set(result);
            }

            @Override
            public void onError(DoogosException e) {
                outcome.set(e);
            }
        };
    }

    /** An account login through UserManager, waited for. */
    protected UserBean accountLogin(String name, String password) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        UserManager.getInstance(game).doAccountLogin(game, name, password, listener(outcome));
        waitFor(() -> outcome.get() != null);
        // If the login ended in an error, the cast throws ClassCastException, which fails the
        // calling test.
        return (UserBean) outcome.get();
    }

    /** Runs the main looper until condition holds, for up to 15 s of real time. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs the main-looper tasks that are due, such as results posted back from
            // background requests, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads time between polls. An interrupt fails
                // the test instead of being swallowed.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each call takes one recorded started intent off the queue and returns null when none is
     * left.
     */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The views added to windows of their own (welcome banner, float button), of type. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> windowViews(Class<T> type) {
        List<T> found = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // WindowManagerGlobal is a hidden framework class, so its list of added views is read
            // by reflection. The list is copied before filtering, so the loop does not walk the
            // live list, and any reflection failure becomes a test failure.
            for (View view : new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)))) {
                if (type.isInstance(view)) {
                    found.add((T) view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** The address of a port that nothing listens on. */
    protected static String closedPort() throws Exception {
        // Port 0 asks the system for a free port. The socket closes when the try block ends, so
        // nothing listens there afterwards and connections are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Waits for the next activity started, and checks its class. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        // The array lets the lambda keep the intent it took, since nextStartedActivity removes it
        // from the queue.
        waitFor(() -> (intent[0] = nextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    protected static int id(String name) {
        return ResourcesUtil.get(RuntimeEnvironment.getApplication()).getId(name);
    }

    /** The page that a web dialog loaded. */
    protected static String page(Dialog dialog) {
        WebView web = dialog.findViewById(id("dgss_webview"));
        return shadowOf(web).getLastLoadedUrl();
    }
}
