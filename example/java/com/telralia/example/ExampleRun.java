/*
 * Runs the example game end to end under Robolectric against a local BackendServer: the game logs
 * in and reaches the pay stage, is paused and resumed, then logs out, and the run ends once the
 * backend has recorded a logout call. The example.channel property switches between the one-tap
 * path, which ends at a shown pay page, and the channel path, which ends at a stored charge
 * failure.
 */
package com.telralia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.telralia.backend.BackendServer;
import com.telralia.library.common.Constant;
import com.telralia.library.common.HostList;
import com.telralia.library.ui.DgssWebViewDialog;
import com.telralia.library.util.OnlineTimeTask;
import com.telralia.library.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Runs GameActivity under Robolectric against the backend stand-in on 127.0.0.1:
 * one-tap login and the web pay page, or with -Dexample.channel=true channel login and channel pay.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        boolean channel = Boolean.getBoolean("example.channel");
        // One-tap and channel login are switched on the server as opposites, both following the
        // same flag.
        BackendServer backend = new BackendServer().setOneTap(!channel).setChannelLogin(channel).start();
        // Replaces the "cn" entry of the shared host map with a single host at the backend's url.
        HostList.HOSTS.put("cn", Collections.singletonList(new HostList.Host(backend.url(), 5, "")));
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            if (channel) {
                waitFor(() -> game.get().chargeFailure != null);
            } else {
                waitFor(() -> payPage() != null);
                GameActivity.print("pay page shown: " + payPage());
            }
            // Drives GameActivity.onPause and onResume, which forward to UploadManager.
            game.pause().resume();
            game.get().logout();
            waitFor(() -> !backend.calls(Constant.Api.LOGOUT).isEmpty());
        } finally {
            // Runs even when a wait times out, so the server is stopped on failure too.
            OnlineTimeTask.exit();
            backend.stop();
        }
    }

    /** The page of the pay dialog, once it is shown. */
    private static String payPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null keeps waitFor polling, so no dialog, another dialog type or a hidden dialog all
        // mean "not yet".
        if (!(dialog instanceof DgssWebViewDialog) || !dialog.isShowing()) {
            return null;
        }
        WebView web = dialog.findViewById(ResourcesUtil.get(dialog.getContext()).getId("dgss_webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        // Only a url containing "/page/pay" counts; any other page loaded in the dialog gives
        // null.
        return url != null && url.contains("/page/pay") ? url : null;
    }

    /**
     * Checks the condition about every 20 ms for up to 20 seconds, idling the main looper between
     * checks so posted callbacks run, then throws AssertionError("timed out").
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs anything posted while the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
