/*
 * Thin helpers over the package manager, manifest meta-data and a private SharedPreferences file
 * named after AppConfig.APP_NAME, so every value stored through it lands in one file shared by all
 * callers.
 */
package com.seldato.tppay.plg.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.seldato.tppay.config.AppConfig;

public class AndroidUtil {

	public static final PackageManager getPackageManager(Context context) {
		return context.getPackageManager();
	}

	/**
	 * Returns null when the key is absent, and also when the package lookup fails or there is no
	 * meta-data bundle, since the resulting exception is caught.
	 */
	public static final Object getMetaData(Context context, String key) {
		try {
			return getPackageManager(context).getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.get(key);
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "", e);
			return null;
		}
	}

	public static final String getPrefString(Context context, String key) {
		return context.getSharedPreferences(AppConfig.APP_NAME, Context.MODE_PRIVATE).getString(
				key, null);
	}

	public static final void putPrefString(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.APP_NAME, Context.MODE_PRIVATE)
				.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is persisted when the method returns.
		editor.commit();
	}

	public static void putPrefInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.APP_NAME, Context.MODE_PRIVATE)
				.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getPrefInt(Context context, String key) {
		// A missing key reads as 0, the same as a stored 0.
		return context.getSharedPreferences(AppConfig.APP_NAME, Context.MODE_PRIVATE).getInt(key,
				0);
	}
}
