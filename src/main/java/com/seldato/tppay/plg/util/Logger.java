/*
 * Level-named wrappers over android.util.Log that tag output with APP_NAME, prefix the caller's
 * label, and print nothing unless AppConfig.DEBUG is true. With DEBUG a compile-time false, every
 * call stays silent, though callers still build their message strings.
 */
package com.seldato.tppay.plg.util;

import android.util.Log;

import com.seldato.tppay.config.AppConfig;

/**
 * 日志输出
 * 
 */
public class Logger
{
	public static void logVerbose(String clazz, String content)
	{
		if (AppConfig.DEBUG)
			Log.v(AppConfig.APP_NAME, clazz + ": " + content);
	}

	public static void logDebug(String clazz, String content)
	{
		if (AppConfig.DEBUG)
			Log.d(AppConfig.APP_NAME, clazz + ": " + content);
	}

	public static void logInfo(String clazz, String content)
	{
		if (AppConfig.DEBUG)
			Log.i(AppConfig.APP_NAME, clazz + ": " + content);
	}

	public static void logWarn(String clazz, String content)
	{
		if (AppConfig.DEBUG)
			Log.w(AppConfig.APP_NAME, clazz + ": " + content);
	}

	public static void logError(String clazz, String content)
	{
		if (AppConfig.DEBUG)
			Log.e(AppConfig.APP_NAME, clazz + ": " + content);
	}
}
