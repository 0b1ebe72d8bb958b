// Stand-in for the Weibo SDK's WeiboShareSDK: a post goes to the Weibo app as an Intent carrying its parts.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Makes the IWeiboShareAPI for one app key. sendRequest starts an Intent to package com.sina.weibo
 * whose extras hold "appKey", "transaction" and the parts the message has: "text"; "imageData";
 * "identify", "title", "description", "actionUrl", "defaultText", "thumbData" of the web page.
 */
public class WeiboShareSDK {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (activity == null) {
					return false;
				}
				WeiboMultiMessage m = request.multiMessage;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
				intent.putExtra("appKey", appKey);
				intent.putExtra("transaction", request.transaction);
				if (m.textObject != null) {
					intent.putExtra("text", m.textObject.text);
				}
				if (m.imageObject != null) {
					intent.putExtra("imageData", m.imageObject.imageData);
				}
				if (m.mediaObject != null) {
					intent.putExtra("identify", m.mediaObject.identify);
					intent.putExtra("title", m.mediaObject.title);
					intent.putExtra("description", m.mediaObject.description);
					intent.putExtra("actionUrl", m.mediaObject.actionUrl);
					intent.putExtra("defaultText", m.mediaObject.defaultText);
					intent.putExtra("thumbData", m.mediaObject.thumbData);
				}
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					return false;
				}
				return true;
			}
		};
	}
}
