/*
 * Keeps only the resultStatus entry of Alipay's payV2 result map; a null map leaves it null.
 */
package com.calvelia.paysdk.pay;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果
 */
public class AlipayResult {
	private String resultStatus;

	public AlipayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
