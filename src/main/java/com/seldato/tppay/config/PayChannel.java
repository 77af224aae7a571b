/*
 * Enumerates the two payment channels, each carrying a fixed numeric code.
 */
package com.seldato.tppay.config;

public enum PayChannel {
	WEIXIN(30), ALIPAY(22);

	public int code;

	private PayChannel(int code) {
		this.code = code;
	}
}
