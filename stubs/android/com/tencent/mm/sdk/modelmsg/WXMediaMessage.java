/*
 * Stand-in for the WeChat open SDK (sign-in/social service, not served): the message of a share,
 * with its thumbnail compressed to JPEG bytes.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
