// Stand-in for the Weibo SDK's IWeiboShareAPI: hands posts to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	boolean registerApp();

	/** Starts Weibo with the post; false when there is no activity or Weibo is absent. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
