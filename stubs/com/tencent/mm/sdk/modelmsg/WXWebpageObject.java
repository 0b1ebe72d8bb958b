// Stand-in for the WeChat SDK's WXWebpageObject: a web page link to share.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(webpageUrl);
	}

	@Override
	public void toBundle(Bundle b) {
		b.putString("webpageUrl", webpageUrl);
	}
}
