/*
 * Stand-in for the xUtils 2 library (not served by any registry): the error RequestCallBack.onFailure
 * gets (a non-2xx status or an I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
