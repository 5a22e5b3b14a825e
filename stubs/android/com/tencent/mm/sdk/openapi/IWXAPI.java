/*
 * Stand-in for the WeChat open SDK (sign-in/social service, not served): the app's link to
 * WeChat, made by WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
