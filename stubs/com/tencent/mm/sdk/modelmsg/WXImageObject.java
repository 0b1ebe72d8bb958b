// Stand-in for the WeChat SDK's WXImageObject: an image to share, as PNG bytes or as a file path.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * An image: built from a Bitmap it keeps the bitmap's PNG bytes (the caller may recycle the
 * bitmap afterwards); otherwise it names a file.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
	public String imagePath;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	@Override
	public boolean checkArgs() {
		return (imageData != null && imageData.length > 0) || (imagePath != null && new File(imagePath).isFile());
	}

	@Override
	public void toBundle(Bundle b) {
		b.putByteArray("imageData", imageData);
		b.putString("imagePath", imagePath);
	}
}
