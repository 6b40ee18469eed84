/*
 * Records uncaught exceptions. The singleton installs itself as the process-wide default handler.
 * On a crash it writes the thread name and stack trace into a private preferences file, logs the
 * trace, and then passes the crash on to the handler that was the default before it. init must run
 * before any crash, because uncaughtException writes through the preferences helper that init
 * creates.
 */
package com.telralia.library.util;

import android.content.Context;

import com.telralia.library.common.Constant;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志：未捕获的异常保存到error_log，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();
    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private PreferencesHelper mErrorPreferences;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler once; init runs again on every retried SDK init.
     */
    public void init(Context context) {
        mErrorPreferences = new PreferencesHelper(context.getApplicationContext(), Constant.Persistence.PREFERENCE_ERROR_FILE);
        // This check stops a repeated init from saving this handler as its own predecessor.
        // Otherwise a crash would call uncaughtException on itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * The stack trace is kept under the time of the crash in milliseconds.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        mErrorPreferences.setString(String.valueOf(System.currentTimeMillis()), thread.getName() + "\n" + trace);
        LogUtil.Info.e(TAG, trace.toString());
        // When there was no earlier default handler, the crash stops here once it has been saved
        // and logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
