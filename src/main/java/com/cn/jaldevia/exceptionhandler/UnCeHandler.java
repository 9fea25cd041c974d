package com.cn.jaldevia.exceptionhandler;

import android.util.Log;

import com.cn.jaldevia.application.App;

/**
 * The app's uncaught-exception handler: logs the crash, then hands it on to the handler that was
 * the default before, so the crash still ends the process as before.
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler crashes are passed on to. It is never an UnCeHandler.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private final String tag;

    public UnCeHandler(App application) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A later App instance (as in tests) replaces the earlier handler rather than stacking on it.
        mDefaultHandler = previous instanceof UnCeHandler ? ((UnCeHandler) previous).mDefaultHandler : previous;
        tag = application.getPackageName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging happens before handing on, since the earlier handler may end the process.
        Log.e(tag, "程序异常退出 (" + thread.getName() + ")", ex);
        // With no earlier handler, the log entry is all that happens here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
