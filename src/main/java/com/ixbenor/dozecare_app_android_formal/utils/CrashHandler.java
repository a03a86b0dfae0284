/*
 * Installs itself as the process-wide default handler for uncaught exceptions, logs the thread
 * name and stack trace, then passes both to a listener.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.util.Log;

/**
 * Hands every uncaught exception, on any thread, to the registered listener.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final CrashListener listener;

    private CrashHandler(CrashListener listener) {
        this.listener = listener;
    }

    public static void setCrashListener(CrashListener listener) {
        // Replaces any earlier default handler without keeping it, so only this logging and the
        // listener run for an uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(listener));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogUtils.d(TAG, "uncaught exception on " + thread.getName() + ": " + Log.getStackTraceString(e));
        // The listener must be non-null; it runs on the thread that failed.
        listener.onCrash(thread.getName(), e);
    }

    public interface CrashListener {
        void onCrash(String threadName, Throwable e);
    }
}
