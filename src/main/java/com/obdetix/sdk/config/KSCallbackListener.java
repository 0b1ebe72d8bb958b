/*
 * A generic single-method callback pairing an int result code with a payload of type T.
 */
package com.obdetix.sdk.config;

/**
 * SDK回调接口（initSDK的结果：1 "success"，0 "failure"）
 */
public interface KSCallbackListener<T> {

    void callback(int code, T data);
}
