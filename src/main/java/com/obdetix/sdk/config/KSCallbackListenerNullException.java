package com.obdetix.sdk.config;

/**
 * Declared by KSGameSdk.initSDK for a missing callback listener.
 */
public class KSCallbackListenerNullException extends Exception {

    private static final long serialVersionUID = 1L;
}
