/*
 * Stand-in for the Tencent QQ open SDK (sign-in/social service, not served): the app's QQ
 * registration, holding its token.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
