// Stand-in for the Alipay SDK's PayTask: the order goes to the Alipay app as an Intent and comes back unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * pay starts an Intent to package com.eg.android.AlipayGphone with extras "orderInfo" and
 * "showLoading". Alipay is billing, so the stand-in answers unpaid: 6001 (user cancelled), or
 * 4000 when Alipay is absent. The answer is "resultStatus={..};memo={..};result={..}".
 */
public class PayTask {
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Hands the order to Alipay and answers at once: unpaid. */
	public String pay(String orderInfo, boolean showLoading) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(ALIPAY_PACKAGE);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("showLoading", showLoading);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return "resultStatus={4000};memo={支付宝未安装};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
