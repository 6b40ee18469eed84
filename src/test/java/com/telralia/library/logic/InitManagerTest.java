/*
 * Tests SDK init against the local backend. The first test checks what the init request carries,
 * what InitResult keeps, the crash handler, the loading image download, and the device id
 * surviving the loss of its preferences copy. The second test makes init fail on a closed port. It
 * then shows that doLogin retries init, reports the failure as a login failure and, once the host
 * works, initialises and opens the phone login screen.
 */
package com.telralia.library.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.common.SdkContext;
import com.telralia.library.exception.HttpAccessException;
import com.telralia.library.ui.MobileLoginActivity;
import com.telralia.library.util.AndroidUtil;
import com.telralia.library.util.CrashHandler;
import com.telralia.library.util.PreferencesHelper;
import com.telralia.library.vo.InitResult;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class InitManagerTest extends SdkTestBase {

    @Test
    public void initSendsTheDeviceAndKeepsTheAnswer() throws Exception {
        // Turns on the backend's web-loading option and a report interval of 30, which the result
        // must echo back.
        backend.setWebLoading(true).setReportInterval(30);
        InitResult result = init();

        JSONObject sent = backend.calls(Constant.Api.INIT).get(0).body;
        assertEquals("10001", sent.getString("appid"));
        assertEquals("appkey-1", sent.getString("appkey"));
        // dgss_param.properties in the assets overrides the packdate the game passed
        assertEquals("20261217", sent.getString("package_version"));
        assertFalse(sent.getString("oaid").isEmpty());
        assertSame(result, SdkContext.initResult);
        assertEquals(backend.url() + "/page/agreement", result.getAgreementUrl());
        assertEquals(30, result.getReportTimeInterval());
        // Init installed CrashHandler as the process default. SdkTestBase restores the earlier
        // handler afterwards.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // the loading image is downloaded after init
        waitFor(() -> new File(result.getLoadingImgPath()).length() > 0);

        // one id per device: kept in the database when the preferences cache is gone
        String uuid = sent.getString("uuid");
        assertTrue(new PreferencesHelper(game, Constant.Persistence.DATA_PREFERENCE_DEVICE_ID)
                .removeKey(Constant.Persistence.DATA_PREFERENCE_DEVICE_ID_KEY));
        assertEquals(uuid, AndroidUtil.getUniqueID(game));
        // in the app's own storage, not on shared storage that other apps read
        assertTrue(game.getDatabasePath("doogos.db").exists());
    }

    @Test
    public void doLoginRetriesInitAndReportsItsFailureAsALoginFailure() throws Exception {
        hosts(closedPort());
        // The closed port makes the connection fail, so the outcome is an HttpAccessException
        // rather than an InitResult.
        assertTrue(initOutcome() instanceof HttpAccessException);
        UserManager.getInstance(game).doLogin();
        waitFor(() -> !callbacks.isEmpty());
        assertEquals("loginFailure -4 " + Constant.Message.HTTP_CONNECT_ERROR, callbacks.get(0));

        hosts(backend.url());
        UserManager.getInstance(game).doLogin();
        started(MobileLoginActivity.class);
        assertTrue(SdkContext.isInit());
        // Only one init request reached the backend, because the failed attempt never connected.
        assertEquals(1, backend.calls(Constant.Api.INIT).size());
    }
}
