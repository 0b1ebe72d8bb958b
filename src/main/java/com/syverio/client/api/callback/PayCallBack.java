package com.syverio.client.api.callback;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

/**
 * Result of SYVERIO.pay, with the PayInfo the game passed in and the SDK's result code.
 */
public interface PayCallBack {

	void onPaySuccess(PayInfo payInfo, PayResult payResult);

	void onPayFail(PayInfo payInfo, PayResult payResult);

	void onPayOthers(PayInfo payInfo, PayResult payResult);

	void onPayCancel(PayInfo payInfo, PayResult payResult);

	void onPayProgress(PayInfo payInfo, PayResult payResult);
}
