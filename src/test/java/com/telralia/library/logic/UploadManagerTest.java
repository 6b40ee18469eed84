/*
 * Tests reporting through UploadManager. A role report sends the GameRoleBean fields to the
 * backend, and later online reports carry its role id. The online timer reports once per interval
 * while resumed, sends nothing while paused and, on exit, reports the seconds left unreported.
 */
package com.telralia.library.logic;

import static org.junit.Assert.assertEquals;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.oknet.OkHttpAsyncTask;
import com.telralia.library.vo.GameRoleBean;

import org.json.JSONObject;
import org.junit.Test;

public class UploadManagerTest extends SdkTestBase {

    @Test
    public void roleReportSendsTheRoleAndOnlineReportsCarryIt() throws Exception {
        init();
        GameRoleBean role = new GameRoleBean();
        role.setType("levelUp");
        role.setRole_id("r-9");
        role.setRole_name("法师");
        role.setLevel("30");
        role.setServer_no("2");
        role.setVip_level("3");
        UploadManager.getInstance(game).sendRoleData(role);
        waitFor(() -> !backend.calls(Constant.Api.REPORT).isEmpty());
        JSONObject report = backend.calls(Constant.Api.REPORT).get(0).body;
        assertEquals("levelUp", report.getString("type"));
        assertEquals("法师", report.getString("role_name"));
        assertEquals("30", report.getString("level"));
        assertEquals("3", report.getString("vip_level"));

        UploadManager.getInstance(game).sendOnlineEvent(game);
        waitFor(() -> !backend.calls(Constant.Api.ONLINE).isEmpty());
        // The role id comes from the earlier role report, which is kept and reused in the online
        // report.
        assertEquals("r-9", backend.calls(Constant.Api.ONLINE).get(0).body.getString("role_id"));
    }

    @Test
    public void onlineTimeIsReportedForEachIntervalOfUnpausedTime() throws Exception {
        // A one-second interval, handed to the SDK in the init answer, keeps this test short.
        backend.setReportInterval(1);
        init();
        UploadManager upload = UploadManager.getInstance(game);
        upload.sendOnlineEvent(game);
        // the first second at once, then one report a second
        waitFor(() -> backend.calls(Constant.Api.ONLINE).size() >= 2);

        upload.onPause();
        // Sleeps past one interval of real time, then lets pending requests finish before
        // counting. Any report sent while pausing is then already included.
        Thread.sleep(1200);
        waitFor(() -> OkHttpAsyncTask.httpTaskStack.isEmpty());
        int paused = backend.calls(Constant.Api.ONLINE).size();
        // Two more seconds while paused must add no report.
        Thread.sleep(2000);
        waitFor(() -> OkHttpAsyncTask.httpTaskStack.isEmpty());
        assertEquals(paused, backend.calls(Constant.Api.ONLINE).size());

        upload.onResume();
        waitFor(() -> backend.calls(Constant.Api.ONLINE).size() > paused);
        // The first report after resume covers one full one-second interval.
        assertEquals("1", backend.calls(Constant.Api.ONLINE).get(paused).body.getString("online_seconds"));

        // exit while paused ends the task: it reports the seconds of its unfinished interval
        upload.onPause();
        upload.exit();
        waitFor(() -> backend.calls(Constant.Api.ONLINE).stream()
                .anyMatch(call -> "0".equals(call.body.optString("online_seconds"))));
    }
}
