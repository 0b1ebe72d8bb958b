// Stand-in for the JD Pay SDK's JDPayAuthor: opens the JD Pay screen (JDPayActivity) for the order.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

/**
 * author starts JDPayActivity for result (request code 100) with extras "orderId", "merchant",
 * "appId" and "signData"; its answer reaches the caller's onActivityResult.
 */
public class JDPayAuthor {

	public void author(Activity activity, String orderId, String merchant, String appId, String signData) {
		Intent intent = new Intent(activity, JDPayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("merchant", merchant);
		intent.putExtra("appId", appId);
		intent.putExtra("signData", signData);
		activity.startActivityForResult(intent, 100);
	}
}
