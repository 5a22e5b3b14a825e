/*
 * Stand-in for the xUtils 2 library (not served by any registry): the reply handed to
 * RequestCallBack.onSuccess; result holds the body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
