/*
 * Installs a default uncaught-exception handler at most once per process. The handler logs the
 * throwable with the thread name, then passes it to the handler that was set before, so the
 * earlier crash handling still runs.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * 公共工具：记录未捕获的异常
 */
public class CommonUtil {

    private static final String TAG = CommonUtil.class.getSimpleName();

    private static boolean installed = false;

    /**
     * 装上一次未捕获异常的处理：先写日志，再交给原来的处理
     */
    public static synchronized void handleUncaughtException(Context context) {
        // Without this flag, a second call would wrap the first wrapper, and every crash would be
        // logged twice.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
                // If there was no earlier default handler, the exception is only logged here.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
