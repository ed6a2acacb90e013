/*
 * Installs itself as the process-wide default uncaught-exception handler. It logs each uncaught
 * throwable with the thread's name, then passes it to whatever default handler was in place when
 * init ran.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

/**
 * 崩溃日志: logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler get() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init() {
        // The identity check stops a second init from saving this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SDKLog.e("uncaught exception in " + t.getName(), e);
        // When no default handler existed before init, the exception is only logged and nothing
        // further runs here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
