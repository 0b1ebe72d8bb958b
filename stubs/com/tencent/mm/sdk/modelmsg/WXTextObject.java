// Stand-in for the WeChat SDK's WXTextObject: a text to share.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(text);
	}

	@Override
	public void toBundle(Bundle b) {
		b.putString("text", text);
	}
}
