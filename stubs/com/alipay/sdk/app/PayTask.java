/*
 * Stand-in for Alipay's Android SDK (PayTask), which an app brings beside this SDK; not Alipay's
 * code. It pays nothing: every payment ends in resultStatus "6001" (the payer left without paying)
 * unless a test has set another with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status that every later payment ends in. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/**
	 * orderInfo and showLoading are ignored here, and result and memo are always empty; Alipay's
	 * payV2 pays the order and fills them.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("result", "");
		result.put("memo", "");
		return result;
	}

	/**
	 * A payment link is an http(s) URL on a host ending in alipay.com with a query, which is its
	 * order info; any other URL gives "".
	 */
	public String fetchOrderInfoFromH5PayUrl(String url) {
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (("http".equals(scheme) || "https".equals(scheme)) && host != null
					&& host.endsWith("alipay.com") && uri.getRawQuery() != null) {
				return uri.getRawQuery();
			}
		} catch (Exception e) {
		}
		return "";
	}

	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		String returnUrl = "";
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith("return_url=")) {
				try {
					returnUrl = URLDecoder.decode(pair.substring("return_url=".length()), "UTF-8");
				} catch (Exception e) {
				}
			}
		}
		return new H5PayResultModel(resultStatus, returnUrl);
	}
}
