/*
 * Static lookups of phone identity, screen size, storage state and serving cell. The IMSI comes
 * from SimInfo, its prefix picks the carrier, and the carrier decides whether the current cell
 * location is read as a CDMA or a GSM cell when producing the LAC and CID values.
 */
package com.seldato.tppay.plg.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	public static final TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 手机串号
	 */
	public static final String getDeviceId(Context context) {
		// On platforms where TelephonyManager checks the phone-state permission, a missing grant
		// throws SecurityException out of this call.
		return getTelephonyManager(context).getDeviceId();
	}

	/**
	 * SIM卡唯一标识，即国际移动用户识别码（IMSI：International Mobile Subscriber
	 * Identification Number）
	 */
	public static final String getImsi(Context context) {
		return SimInfo.getImsi(context);
	}

	/**
	 * SIM卡的序列号
	 */
	public static final String getSimSerialNumber(Context context) {
		return getTelephonyManager(context).getSimSerialNumber();
	}

	/**
	 * 手机型号
	 */
	public static final String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * SD卡是否已挂载
	 */
	public static final boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @return 0:width 1:height
	 */
	public static final int[] getScreenSize(Context context) {
		// Reads the default display's current metrics, so width and height swap with orientation.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 获取分辨率
	 */
	public static final String getResolution(Context context) {
		int[] size = getScreenSize(context);
		// e.g. 1080 by 1920 pixels gives 1080x1920.
		return size[0] + "x" + size[1];
	}

	public static enum Carrier {
		CMCC, CUCC, CTCC
	}

	/**
	 * 运营商
	 */
	public static final Carrier getCarrier(Context context) {
		String imsi = getImsi(context);
		// Each pattern needs the whole IMSI to be one listed five-digit prefix followed by exactly
		// ten digits, fifteen digits in all.
		if (imsi.matches("(46000|46002|46007)[0-9]{10}"))
			return Carrier.CMCC;
		else if (imsi.matches("(46001|46006)[0-9]{10}"))
			return Carrier.CUCC;
		else if (imsi.matches("(46003|46005|46011)[0-9]{10}"))
			return Carrier.CTCC;
		// Any IMSI that matches no pattern, including the 0 SimInfo returns when none is found,
		// falls back to CMCC.
		return Carrier.CMCC;
	}

	/**
	 * 得到基站信息
	 * 
	 * @return CellLocation
	 */
	public static final CellLocation getCellLocation(Context context) {
		return getTelephonyManager(context).getCellLocation();
	}

	/**
	 * LAC（Location Area Code）
	 */
	public static final int getLac(Context context) {
		try {
			// CUCC takes the default GSM branch; any failure, such as no location, a cell of the
			// other type or a missing permission, yields 0 through the catch.
			switch (getCarrier(context)) {
			case CTCC:
				return ((CdmaCellLocation) getCellLocation(context))
						.getNetworkId();
			case CMCC:
			default:
				return ((GsmCellLocation) getCellLocation(context)).getLac();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * CID 目前获取的是基站ID (BID)
	 */
	public static final int getCid(Context context) {
		try {
			switch (getCarrier(context)) {
			case CTCC:
				// The CDMA base station id is divided by 16, dropping its low four bits; e.g. 4660
				// gives 291.
				return ((CdmaCellLocation) getCellLocation(context))
						.getBaseStationId() / 16;
			case CMCC:
			default:
				return ((GsmCellLocation) getCellLocation(context)).getCid();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 系统版本号
	 */
	public static final String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

}
