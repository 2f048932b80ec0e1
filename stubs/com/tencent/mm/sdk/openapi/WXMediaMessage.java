// Stand-in for WXMediaMessage of the old WeChat SDK (libammsdk.jar), which is not served: only
// the members the app uses.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	/**
	 * The content a message carries (here only WXWebpageObject).
	 */
	public interface IMediaObject {
	}

	public String title;

	public String description;

	/**
	 * The thumbnail as JPEG bytes.
	 */
	public byte[] thumbData;

	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
