/*
 * Stand-in for WeChat's Android SDK (its API levels), which an app brings beside this SDK; not
 * WeChat's code.
 */
package com.tencent.mm.sdk.constants;

public final class Build {
	/** The lowest WeChat API level that supports pay. */
	public static final int PAY_SUPPORTED_SDK_INT = 2;

	private Build() {
	}
}
