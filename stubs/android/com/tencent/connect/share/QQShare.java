/*
 * Stand-in for the Tencent QQ open SDK (sign-in/social service, not served): a share to QQ keeps
 * the request as lastRequest and answers the listener on the main thread from what it got: onError
 * when the target URL or the title is missing, otherwise onComplete.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";

	/** The last share request, read by tests. */
	public static Bundle lastRequest;

	private final QQToken token;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		lastRequest = params;
		final String title = params.getString(SHARE_TO_QQ_TITLE);
		final boolean complete = !TextUtils.isEmpty(params.getString(SHARE_TO_QQ_TARGET_URL))
				&& !TextUtils.isEmpty(title);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!complete) {
				listener.onError(new UiError(-6, "分享的链接或标题为空", null));
				return;
			}
			try {
				listener.onComplete(new JSONObject().put("ret", 0).put("appid", token.getAppId()).put("title", title));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, e.getMessage(), null));
			}
		});
	}
}
