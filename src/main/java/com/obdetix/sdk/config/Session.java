/*
 * Holds a single debug flag shared by the whole process. It is volatile, so a change made on one
 * thread is seen by logging on others.
 */
package com.obdetix.sdk.config;

/**
 * Session-wide switches set by KSGameSdk.initSDK.
 */
public class Session {

    /**
     * Defaults to false, so debug logging stays off until setDebug(true) is called.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean debug) {
        Session.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
