package com.syverio.client.api.callback;

/**
 * Result of a share started through SYVERIO.xgShare.
 */
public interface ShareCallBack {

	void onShareSuccess(Object o);

	void onShareFail(Object o);
}
