/*
 * Finds a subscriber id (IMSI) by trying several lookups per SIM slot until one returns a
 * non-empty string: the reflective sub-info service, the standard TelephonyManager call, a
 * multi-SIM manager, then a dual-SIM Gemini API. Slot 0 is tried before slot 1, and when nothing
 * is found the result is the string 0, so callers never receive null or empty.
 */
package com.seldato.tppay.plg.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SimInfo {

	private static final int SIM_SLOT_1 = 0;
	private static final int SIM_SLOT_2 = 1;

	/**
	 * Both proxies are built when the class loads, so the reflective service lookups run once and
	 * their outcome is kept for the life of the process.
	 */
	private static PhoneSubInfoProxy[] SUB_INFO_PROXIES = {
			new PhoneSubInfoProxy(SIM_SLOT_1),
			new PhoneSubInfoProxy(SIM_SLOT_2) };

	/**
	 * An out-of-range slot or a non-String result throws inside the try, and like any other
	 * failure it leaves the empty string.
	 */
	private static String getSubscriberIdFromService(final int simSlot) {
		String subscriberId = "";
		try {
			subscriberId = (String) SUB_INFO_PROXIES[simSlot].invokeService(
					"getSubscriberId", new Class[] {}, new Object[] {});
		} catch (final Throwable e) {
		}

		return subscriberId;
	}

	private static final TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Only SecurityException is caught, so a missing permission gives empty; this lookup ignores
	 * the slot entirely.
	 */
	private static final String getSubscriberIdDefault(Context context) {
		String str = "";
		try {
			str = getTelephonyManager(context).getSubscriberId();
		} catch (SecurityException e) {
		}
		return str;
	}

	/**
	 * @param slot
	 *            0:第一卡槽，1：第二卡槽
	 */
	private static String getMsimSubscriberId(Context context, int slot) {
		// Needs both the MSimTelephonyManager class and a service registered as phone_msim; if
		// either or the method is missing, the exception is swallowed and empty is returned.
		try {
			Class MSimManager = Class
					.forName("android.telephony.MSimTelephonyManager");
			Object mSimTelephonyManager = context
					.getSystemService(Context.TELEPHONY_SERVICE + "_msim");
			Method getSubscriberId = MSimManager.getMethod("getSubscriberId",
					new Class[] { int.class });
			return (String) getSubscriberId.invoke(mSimTelephonyManager,
					new Object[] { slot });
		} catch (Exception e1) {
		}
		return "";
	}

	/***
	 * @param slot
	 *            0:第一卡槽，1：第二卡槽
	 */
	private static String getGeminiSubscriberId(Context context, int slot) {
		String subscriberId = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			Class clazz = Class.forName("com.android.internal.telephony.Phone");
			Field field = clazz.getField("GEMINI_SIM_1");

			Field field2 = clazz.getField("GEMINI_SIM_2");
			field.setAccessible(true);
			field2.setAccessible(true);

			// The SIM ids passed to getSubscriberIdGemini are read from these static fields rather
			// than taken as 0 and 1.
			int simId_1 = (Integer) field.get(null);
			int simId_2 = (Integer) field2.get(null);

			Method getSubIdGemini = TelephonyManager.class.getDeclaredMethod(
					"getSubscriberIdGemini", new Class[] { int.class });

			// Any slot other than 0 selects the second SIM id.
			if (slot == 0) {
				subscriberId = (String) getSubIdGemini.invoke(
						telephonyManager,
						new Object[] { Integer.valueOf(simId_1) });
			} else {
				subscriberId = (String) getSubIdGemini.invoke(
						telephonyManager,
						new Object[] { Integer.valueOf(simId_2) });
			}

		} catch (Exception e) {
		}
		return subscriberId;
	}

	/**
	 * @param slot
	 *            0:第一卡槽，1：第二卡槽
	 */
	private static String getSubscriberIdForSlot(Context context, int slot) {
		String subscriberId = "";
		// iphonesubinfo 服务
		subscriberId = getSubscriberIdFromService(slot);

		// 默认
		if (subscriberId == null || "".equals(subscriberId)) {
			subscriberId = getSubscriberIdDefault(context);
		}

		// MSimTelephonyManager
		if (subscriberId == null || "".equals(subscriberId)) {
			subscriberId = getMsimSubscriberId(context, slot);
		}

		// Gemini 双卡接口
		if (subscriberId == null || "".equals(subscriberId)) {
			subscriberId = getGeminiSubscriberId(context, slot);
		}

		return subscriberId;
	}

	public static String getImsi(Context context) {
		String imsi = "";

		// 先取第一卡槽
		imsi = getSubscriberIdForSlot(context,SIM_SLOT_1);
		// 取第二卡槽
		if (imsi == null || "".equals(imsi)) {
			imsi = getSubscriberIdForSlot(context,SIM_SLOT_2);
		}

		if (imsi == null || "".equals(imsi)) {
			// The string 0 means not found; it keeps DeviceInfo.getCarrier's matches call free of
			// null and matches no carrier pattern.
			imsi = "0";
		}
		return imsi;
	}
}
