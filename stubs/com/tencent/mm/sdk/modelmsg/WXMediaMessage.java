// Stand-in for the WeChat SDK's WXMediaMessage: what a share shows (media object, title, description, thumbnail).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

/**
 * A message for WeChat: its media object (text, image or web page), title, description and
 * thumbnail bytes.
 */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}

	void toBundle(Bundle b) {
		b.putString("mediaObject", mediaObject.getClass().getSimpleName());
		b.putString("title", title);
		b.putString("description", description);
		b.putByteArray("thumbData", thumbData);
		mediaObject.toBundle(b);
	}

	/** What the message carries. */
	public interface IMediaObject {
		boolean checkArgs();

		void toBundle(Bundle b);
	}
}
