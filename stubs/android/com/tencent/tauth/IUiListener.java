/*
 * Stand-in for the Tencent QQ open SDK (sign-in/social service, not served): the listener a QQ
 * share answers.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
