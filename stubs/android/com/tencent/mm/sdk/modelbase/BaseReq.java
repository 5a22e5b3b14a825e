/*
 * Stand-in for the WeChat open SDK (sign-in/social service, not served): a request sent with
 * IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
