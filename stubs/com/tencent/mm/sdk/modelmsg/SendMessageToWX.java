// Stand-in for the WeChat SDK's SendMessageToWX: a share to a WeChat friend or to moments.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	/**
	 * Shares message to a chat (WXSceneSession) or to moments (WXSceneTimeline).
	 */
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public boolean checkArgs() {
			return message != null && message.checkArgs();
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putInt("scene", scene);
			message.toBundle(b);
		}
	}
}
