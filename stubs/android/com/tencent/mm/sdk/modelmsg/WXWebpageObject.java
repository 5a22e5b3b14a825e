/*
 * Stand-in for the WeChat open SDK (sign-in/social service, not served): a web page shared to
 * WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
