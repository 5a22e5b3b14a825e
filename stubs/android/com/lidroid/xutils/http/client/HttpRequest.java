/*
 * Stand-in for the xUtils 2 library (not served by any registry): the request method given to
 * HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
