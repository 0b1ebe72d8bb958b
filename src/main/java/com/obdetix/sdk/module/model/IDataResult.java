/*
 * Callback through which a model hands back a code and a message.
 */
package com.obdetix.sdk.module.model;

/**
 * <p>model的结果回调（code见各model，100为网络异常）</p>
 */
public interface IDataResult {

	void onSuccess(int code, String msg);

	void onFailure(int code, String msg);
}
