/*
 * Stand-in for the Tencent QQ open SDK (sign-in/social service, not served): the token of the app
 * registered with QQ.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
