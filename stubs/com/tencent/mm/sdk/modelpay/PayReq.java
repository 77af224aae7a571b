/*
 * Stand-in for WeChat's Android SDK (a pay request), which an app brings beside this SDK; not
 * WeChat's code.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
