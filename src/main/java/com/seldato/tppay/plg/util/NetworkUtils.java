/*
 * Thin helpers over the connectivity and Wi-Fi system services, fetched from the context on every
 * call. They report the active network type, mobile or Wi-Fi connection state and the Wi-Fi MAC
 * address, and they switch mobile data by reflection.
 */
package com.seldato.tppay.plg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkUtils {


    public static final ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    public static final WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    // setMobileDataEnabled is a hidden API, so it is reached through reflection
    public static final void setMobileDataEnabled(Context context, boolean enabled)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        ConnectivityManager conManager = getConnectivityManager(context);

        Class<?> conmanagerClazz = conManager.getClass();

        // getDeclaredMethod searches only the runtime class itself and throws
        // NoSuchMethodException when the method is absent. setAccessible lifts the access check
        // before invoke.
        Method setMobileDataEnabledMethod = conmanagerClazz.getDeclaredMethod(
        		"setMobileDataEnabled", Boolean.TYPE);
        
        setMobileDataEnabledMethod.setAccessible(true);


        setMobileDataEnabledMethod.invoke(conManager, enabled);
    }


    public static final String getMacAddress(Context context) {
        // Read from the Wi-Fi manager's current connection info, so the value is the Wi-Fi
        // interface's.
        return getWifiManager(context).getConnectionInfo().getMacAddress();
    }


    /**
     * getActiveNetworkInfo returns null when no network is active; this then gives -1.
     */
    public static final int getActiveNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        return activeNetworkInfo == null ? -1 : activeNetworkInfo.getType();
    }


    public static final boolean isNetworkConnected(Context context) {
        // Only mobile and Wi-Fi count, so other network types give false; mobile is checked first.
        return isMobileConnected(context) || isWifiConnected(context);
    }


    /**
     * getNetworkInfo returns null for a network type the device lacks, which counts as not
     * connected.
     */
    public static final boolean isMobileConnected(Context context) {
        NetworkInfo mobileNetworkInfo = getConnectivityManager(context).getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        return mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
    }


    public static final boolean isWifiConnected(Context context) {
        NetworkInfo wifiNetworkInfo = getConnectivityManager(context).getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }
}
