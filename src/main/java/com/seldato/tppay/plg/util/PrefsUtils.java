/*
 * Reads and writes typed values in one private SharedPreferences file whose name is fixed when the
 * class loads. Each put opens an editor and commits synchronously, returning whether the write
 * reached storage. Gets without a default return null, -1, -1L, -1f or false. WyzfTPPay keeps its
 * pay time stamp and init values here.
 */
package com.seldato.tppay.plg.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

public class PrefsUtils
{


    /**
     * Resolves to "wyzf_config" followed by "wyzf"; renaming it would leave earlier values behind
     * in the old file.
     */
    public static String       configName = buildPrefsName("wyzf_config");


    private static String buildPrefsName(String name) {
        String tag;
        try {
            tag = "wyzf";
        } catch (Exception e) {
            tag = "";
        }
        return name + tag;
    }


    private PrefsUtils() {
        // Throwing keeps reflection from making an instance, so the class is used only through its
        // static methods.
        throw new AssertionError();
    }


    public static boolean putString(Context context, String key, String value) {
        Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes on the calling thread and returns false if the write fails.
        return editor.commit();
    }


    public static String getString(Context context, String key) {
        return getStringWithDefault(context, key, null);
    }


    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        // A key stored under a different type makes this throw ClassCastException.
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE).getString(key,
                defaultValue);
    }


    public static boolean putInt(Context context, String key, int value) {
        Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }


    public static int getInt(Context context, String key) {
        // With -1 as the default, a stored -1 cannot be told apart from a missing key; use
        // getIntWithDefault when that matters.
        return getIntWithDefault(context, key, -1);
    }


    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE).getInt(key,
                defaultValue);
    }


    public static boolean putLong(Context context, String key, long value) {
        Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }


    public static long getLong(Context context, String key) {
        // As with getInt, a stored -1 looks the same as a missing key.
        return getLongWithDefault(context, key, -1L);
    }


    public static long getLongWithDefault(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE).getLong(key,
                defaultValue);
    }


    public static boolean putFloat(Context context, String key, float value) {
        Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }


    public static float getFloat(Context context, String key) {
        // A stored -1f is likewise indistinguishable from a missing key.
        return getFloatWithDefault(context, key, -1f);
    }


    public static float getFloatWithDefault(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE).getFloat(key,
                defaultValue);
    }


    public static boolean putBoolean(Context context, String key, boolean value) {
        Editor editor = context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }


    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBooleanWithDefault(context, key, false);
    }


    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE).getBoolean(key,
                defaultValue);
    }
}
