// Stand-in for the WeChat SDK's IWXAPI: sends requests to WeChat and reads its answers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands req to WeChat; false when req is incomplete or WeChat is absent. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from intent into handler.onResp; false when intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
