// Stand-in for the QQ wallet SDK's IOpenApi: pays through mobile QQ and reads its answer.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
	boolean isMobileQQInstalled();

	boolean isMobileQQSupportApi(String apiName);

	/** Hands the order to mobile QQ; false when mobile QQ is absent. */
	boolean execApi(PayApi api);

	/** Reads mobile QQ's answer from intent into listener.onOpenResponse; false when it carries none. */
	boolean handleIntent(Intent intent, IOpenApiListener listener);
}
