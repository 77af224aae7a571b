/*
 * Central constants for the plugin; getServerUrl lets the tppay.server system property override
 * the default base URL that every request path is appended to.
 */
package com.seldato.tppay.config;

public class AppConfig {
	public static final String VERSION = "1.1.0";
	public static final boolean DEBUG = false;
	public static final String APP_NAME = "wyzf_TPpay";
	public static final String CHANNEL_CODE = "wyzf";
	
	public static String getServerUrl() {
		return System.getProperty("tppay.server", "http://gateway.example");
	}
}
