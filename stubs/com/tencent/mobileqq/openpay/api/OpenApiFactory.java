// Stand-in for the QQ wallet SDK's OpenApiFactory: orders go to mobile QQ as Intents and come back unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Makes the IOpenApi for one app id. execApi starts an Intent to package com.tencent.mobileqq with
 * the PayApi's fields as extras. QQ wallet is billing, so the stand-in answers unpaid: it starts
 * an ACTION_VIEW Intent in the app on callbackScheme://pay?apiName=pay&retCode=-11&retMsg=...&serialNumber=...
 * (user cancelled), which handleIntent reads back into a PayResponse.
 */
public class OpenApiFactory {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	public static IOpenApi getInstance(final Context context, final String appId) {
		return new IOpenApi() {
			@Override
			public boolean isMobileQQInstalled() {
				try {
					context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isMobileQQSupportApi(String apiName) {
				return "pay".equals(apiName) && isMobileQQInstalled();
			}

			@Override
			public boolean execApi(PayApi api) {
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
				intent.putExtra("apiName", "pay");
				intent.putExtra("appId", api.appId);
				intent.putExtra("serialNumber", api.serialNumber);
				intent.putExtra("callbackScheme", api.callbackScheme);
				intent.putExtra("tokenId", api.tokenId);
				intent.putExtra("pubAcc", api.pubAcc);
				intent.putExtra("pubAccHint", api.pubAccHint);
				intent.putExtra("nonce", api.nonce);
				intent.putExtra("timeStamp", api.timeStamp);
				intent.putExtra("bargainorId", api.bargainorId);
				intent.putExtra("sig", api.sig);
				intent.putExtra("sigType", api.sigType);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					return false;
				}
				Uri answer = new Uri.Builder().scheme(api.callbackScheme).authority("pay")
						.appendQueryParameter("apiName", "pay")
						.appendQueryParameter("retCode", "-11")
						.appendQueryParameter("retMsg", "user cancelled")
						.appendQueryParameter("serialNumber", api.serialNumber)
						.build();
				Intent back = new Intent(Intent.ACTION_VIEW, answer).setPackage(context.getPackageName());
				back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(back);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IOpenApiListener listener) {
				Uri data = intent.getData();
				if (data == null || !"pay".equals(data.getQueryParameter("apiName")) || data.getQueryParameter("retCode") == null) {
					return false;
				}
				PayResponse response = new PayResponse();
				response.apiName = "pay";
				response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
				response.retMsg = data.getQueryParameter("retMsg");
				response.serialNumber = data.getQueryParameter("serialNumber");
				listener.onOpenResponse(response);
				return true;
			}
		};
	}
}
