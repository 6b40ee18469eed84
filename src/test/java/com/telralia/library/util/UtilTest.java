/*
 * Checks four utilities against the game context and its preferences. CrashHandler stores an
 * uncaught exception in the error preferences and hands it on to the handler set before it.
 * Md5Util hashes strings, bytes and files as lowercase hex. GsonUtil turns JSON of the wrong shape
 * into code -2. MiitHelper caches the OAID it gets and reports the cached value later.
 */
package com.telralia.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.dto.BaseResponse;
import com.telralia.library.exception.HttpAccessException;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UtilTest extends SdkTestBase {

    @Test
    public void anUncaughtExceptionIsKeptAndHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        // This handler stands for the one the app had installed; CrashHandler must pass each crash
        // on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        CrashHandler.getInstance().init(game);
        // init runs again on a retried SDK init
        CrashHandler.getInstance().init(game);

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Even after two init calls there must be exactly one hand-off and one stored entry, so a
        // repeated init adds no second step.
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        Map<String, ?> log = new PreferencesHelper(game, Constant.Persistence.PREFERENCE_ERROR_FILE).getAll();
        assertEquals(1, log.size());
        assertTrue(log.values().iterator().next().toString().contains("IllegalStateException: boom"));
    }

    @Test
    public void md5OfStringsBytesAndFiles() throws Exception {
        String abc = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(abc, Md5Util.getMd5("abc"));
        assertEquals(abc, Md5Util.getMd5("abc".getBytes(StandardCharsets.UTF_8)));
        // bytes below 0x10 keep their leading zero
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.getMd5(""));
        assertNull(Md5Util.getMd5((String) null));

        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals(abc, Md5Util.getMd5(file));
        // An upper-case expected hash still matches, so the comparison ignores case. A wrong hash,
        // null or a missing file each give false.
        assertTrue(Md5Util.checkMd5(file, abc.toUpperCase()));
        assertFalse(Md5Util.checkMd5(file, "d41d8cd98f00b204e9800998ecf8427e"));
        assertFalse(Md5Util.checkMd5(file, null));
        assertFalse(Md5Util.checkMd5(new File(file.getPath() + ".missing"), abc));
    }

    @Test
    public void gsonUtilReportsJsonThatDoesNotFit() throws Exception {
        Constant.Message.init(game);
        try {
            // A top-level array cannot become a BaseResponse. parse throws with code -2, while
            // parseIfNull returns null for the same text.
            GsonUtil.getInstance().parse(BaseResponse.class, "[1]");
            fail();
        } catch (HttpAccessException e) {
            assertEquals(-2, e.getErrorCode());
            assertEquals(Constant.Message.HTTP_JSON_ERROR, e.getMessage());
        }
        assertNull(GsonUtil.getInstance().parseIfNull(BaseResponse.class, "[1]"));
        // a list's elements are of the class asked for
        List<BaseResponse> list = GsonUtil.getInstance().parseList(BaseResponse.class, "[{\"code\":3}]");
        assertEquals(3, list.get(0).code);
    }

    @Test
    public void miitHelperKeepsTheOaidAndReportsItAfterwards() {
        List<String> ids = new ArrayList<>();
        // The stubbed OAID SDK answers before it returns, so the listener has already run and the
        // id is saved in its own preferences file.
        new MiitHelper((isSupport, oaid, ext) -> ids.add(isSupport + " " + oaid)).getDeviceIds(game);
        PreferencesHelper cache = new PreferencesHelper(game, Constant.Persistence.DATA_PREFERENCE_OAID);
        String oaid = cache.getString(Constant.Persistence.DATA_PREFERENCE_OAID_KEY, "");
        assertEquals("true " + oaid, ids.get(0));
        assertFalse(oaid.isEmpty());

        // Once a value is cached, the second helper reports it with support true and adds nothing
        // more, which leaves two entries.
        cache.setString(Constant.Persistence.DATA_PREFERENCE_OAID_KEY, "cached-oaid");
        new MiitHelper((isSupport, id, ext) -> ids.add(isSupport + " " + id)).getDeviceIds(game);
        assertEquals("true cached-oaid", ids.get(1));
        assertEquals(2, ids.size());
    }
}
