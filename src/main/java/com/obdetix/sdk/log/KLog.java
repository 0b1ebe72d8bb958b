/*
 * Writes SDK log lines through android.util.Log as "method: msg" under the given tag. The debug
 * flag is checked on every debug call, so switching it affects the very next line.
 */
package com.obdetix.sdk.log;

import android.util.Log;

import com.obdetix.sdk.config.Session;

/**
 * SDK日志：debug只在调试模式（Session.setDebug）下输出，info总是输出。
 */
public class KLog {

    public static void debug(String tag, String method, String msg) {
        if (Session.isDebug()) {
            Log.d(tag, method + ": " + msg);
        }
    }

    public static void info(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }
}
