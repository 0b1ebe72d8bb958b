/*
 * Sends a payment result string and its PayRequest to the game's notify address through
 * HttpMethod.noticAddrCall. It logs the response body on success and does nothing on failure.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.log.KLog;

/**
 * 
 * 返回支付结果信息给游戏cp
 * 
 *
 */
public class PayNoticeResult {

	/**
	 * 充值结果返回给游戏方
	 * 
	 * @param activtiy
	 * @param payRequest
	 */
	public static void sendRechargeResult(final Activity activtiy,
			final String result, final PayRequest payRequest) {
		HttpMethod.noticAddrCall(activtiy, payRequest, result, new Http.RequestListener(){

			@Override
			public void onSuccess(String content) {
				KLog.info(PayNoticeResult.class.getSimpleName(),
						"sendRechargeResult", content);
			}

			// A failed notice is dropped; no retry or callback follows.
			@Override
			public void onFailure(int statusCode) {
				
			}});
	}

}
