/*
 * Stand-in for the WeChat open SDK (sign-in/social service, not served): createWXAPI gives an
 * IWXAPI that keeps the app id it was registered with and the last request sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	/** The stand-in link; tests read its state. */
	public static class Api implements IWXAPI {
		public String registeredAppId;
		public BaseReq lastReq;

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return registeredAppId != null;
		}
	}
}
