// Stand-in for the QQ open SDK's Tencent class: each share goes to mobile QQ as an Intent carrying its Bundle.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares to a QQ friend or to Qzone for one app id. The share Bundle becomes the extras of an
 * Intent to package com.tencent.mobileqq, with "appId" and "api" (the method's name) beside it.
 */
public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		send(activity, "shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		send(activity, "shareToQzone", params, listener);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
		send(activity, "publishToQzone", params, listener);
	}

	private void send(Activity activity, String api, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		intent.putExtra("appId", appId);
		intent.putExtra("api", api);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-1, "mobile QQ is not installed"));
		}
	}
}
