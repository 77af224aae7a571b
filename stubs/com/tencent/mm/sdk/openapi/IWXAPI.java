/*
 * Stand-in for WeChat's Android SDK (its API), which an app brings beside this SDK; not WeChat's
 * code.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
