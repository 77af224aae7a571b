/*
 * Stand-in for WeChat's Android SDK (its API factory), which an app brings beside this SDK; not
 * WeChat's code. It stands for a phone whose WeChat supports pay, unless a test sets a lower API
 * level. It keeps the last request it is handed and never answers one: in an app, WeChat's answer
 * reaches the app's result screen, which calls PayTool.ON_PAYCALLBACK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static volatile int supportAPI = Build.PAY_SUPPORTED_SDK_INT;
	private static volatile PayReq lastReq;

	private WXAPIFactory() {
	}

	/** For tests only: the API level that WeChat answers. */
	public static void setSupportAPI(int level) {
		supportAPI = level;
	}

	/** For tests only: the last request handed to WeChat. */
	public static PayReq getLastReq() {
		return lastReq;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public int getWXAppSupportAPI() {
				return supportAPI;
			}

			@Override
			public boolean registerApp(String appId) {
				// Always true here, with no check; WeChat's registerApp returns false when WeChat
				// is not installed.
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
