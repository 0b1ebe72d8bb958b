/*
 * Receives the result of a payment made through the open-pay API, reports success or failure to
 * the game account's event listener, and then closes. A result can come in the starting intent,
 * handled in onCreate, or in a later intent, handled in onNewIntent. Both paths pass it to
 * onOpenResponse.
 */
package com.zaldenex.mengdao.xsj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.pay.PayNoticeResult;
import com.obdetix.sdk.module.pay.PayRequest;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class CallbackActivity extends Activity implements IOpenApiListener {
	private static final String TAG = "CallbackActivity";
	IOpenApi openApi;
	String appId = "YOUR_QQ_APP_ID";
	private Activity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		openApi = OpenApiFactory.getInstance(CallbackActivity.this, appId);
		openApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent returning the newest result intent.
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse response) {
		if (response == null) {
			return;
		}
		if (response instanceof PayResponse) {
			PayResponse payResponse = (PayResponse) response;
			// Order ID, trade number and extra data all come from the shared PayRequest. Success
			// is reported with code 0 after the recharge result is sent, and failure with code
			// 4000.
			if (payResponse.isSuccess()) {
				PayNoticeResult.sendRechargeResult(mActivity, payResponse.toString(),
						PayRequest.getPayRequest());
				GameAccount.getInstance().getEventListener()
						.onPaySuccess(0, PayRequest.getPayRequest().getOrderId(),
								PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
			} else {
				GameAccount.getInstance().getEventListener()
						.onPayFail(4000, PayRequest.getPayRequest().getOrderId(),
								PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
			}
		}
		// Any non-null response closes the activity, including one that is not a payment response;
		// a null response leaves it open.
		finish();
	}

}
