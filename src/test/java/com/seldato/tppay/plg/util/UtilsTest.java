/*
 * Robolectric checks of the SDK's helpers: DES round trips, order numbers, CommonUtils rules, SIM
 * and network values read through shadow services, and stored preferences and meta-data. Each test
 * sets the shadow state it needs, then checks what the helper returns, including what it returns
 * when data is missing.
 */
package com.seldato.tppay.plg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.seldato.tppay.plg.pay.WyzfTPPay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void desRoundTripsChineseAndLongText() {
		// Grows the text past 400 characters, mixing Chinese with +, / and =, to cover multi-byte
		// UTF-8 and long input.
		StringBuilder longText = new StringBuilder("{\"bill_title\":\"会员充值\"");
		while (longText.length() < 400) {
			longText.append(",\"k").append(longText.length()).append("\":\"v+/=&\"");
		}
		String text = longText.append("}").toString();
		String encrypted = DesUtil.encrypt(text);
		// The cipher text keeps + as it is. Input that is not cipher text decrypts to null instead
		// of throwing.
		assertTrue(encrypted.contains("+"));
		assertEquals(text, DesUtil.decrypt(encrypted));
		assertNull(DesUtil.decrypt("not%20des"));
	}

	@Test
	public void orderNumberIsTheTimeAndTheAskedCharacters() {
		// Taken before the call. yyyyMMddHHmmss sorts like time, so the order number's prefix
		// compares as equal or later.
		String before = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		String orderNo = WyzfTPPay.generateOrderNo(6);
		// Fourteen digits of time followed by six uppercase letters or digits, for an argument of
		// 6.
		assertTrue(orderNo, orderNo.matches("\\d{14}[A-Z0-9]{6}"));
		assertTrue(orderNo.substring(0, 14).compareTo(before) >= 0);
	}

	@Test
	public void commonUtilsRules() {
		// isEmpty is true for null, empty strings, empty arrays and empty collections, but false
		// for blank strings and other objects.
		assertTrue(CommonUtils.isEmpty(null) && CommonUtils.isEmpty("") && CommonUtils.isEmpty(new Object[0])
				&& CommonUtils.isEmpty(new ArrayList<String>()));
		assertFalse(CommonUtils.isEmpty(" ") || CommonUtils.isEmpty(new Object()));
		// The charset is found regardless of case and of spaces around =, and is lowercased. A
		// missing charset gives null.
		assertEquals("utf-8", CommonUtils.extractCharset("text/html; Charset = UTF-8"));
		assertNull(CommonUtils.extractCharset("text/html"));
		// Matches whole tokens only, so 15 does not count as 5.
		assertTrue(CommonUtils.containsToken("1,5,9", ",", 5));
		assertFalse(CommonUtils.containsToken("1,15", ",", 5));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
	}

	@Test
	public void deviceAndNetworkFacts() {
		shadowOf(DeviceInfo.getTelephonyManager(context)).setSubscriberId("460011234567890");
		assertEquals("460011234567890", SimInfo.getImsi(context));
		// The carrier comes from the IMSI prefix: 46001 is CUCC, 46011 is CTCC, and any other
		// prefix, here 31026, gives CMCC.
		assertEquals(DeviceInfo.Carrier.CUCC, DeviceInfo.getCarrier(context));
		shadowOf(DeviceInfo.getTelephonyManager(context)).setSubscriberId("460111234567890");
		assertEquals(DeviceInfo.Carrier.CTCC, DeviceInfo.getCarrier(context));
		shadowOf(DeviceInfo.getTelephonyManager(context)).setSubscriberId("310261234567890");
		assertEquals(DeviceInfo.Carrier.CMCC, DeviceInfo.getCarrier(context));
		// Without READ_PHONE_STATE, getImsi returns "0" instead of throwing.
		shadowOf(DeviceInfo.getTelephonyManager(context)).setReadPhoneStatePermission(false);
		assertEquals("0", SimInfo.getImsi(context));

		shadowOf(NetworkUtils.getConnectivityManager(context)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, NetworkUtils.getActiveNetworkType(context));
		shadowOf(NetworkUtils.getConnectivityManager(context)).setActiveNetworkInfo(null);
		// No active network gives -1.
		assertEquals(-1, NetworkUtils.getActiveNetworkType(context));
		// a Wi-Fi-only tablet has no mobile network
		shadowOf(NetworkUtils.getConnectivityManager(context)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(NetworkUtils.isNetworkConnected(context));
	}

	@Test
	public void storedSettings() {
		assertEquals("com.seldato.tppay", context.getPackageName());
		assertNull(PrefsUtils.getString(context, "packCode"));
		// Unset keys give -1 from PrefsUtils.getInt but 0 from AndroidUtil.getPrefInt.
		assertEquals(-1, PrefsUtils.getInt(context, "appCode"));
		PrefsUtils.putString(context, "packCode", "pack-7");
		assertEquals("pack-7", PrefsUtils.getString(context, "packCode"));

		AndroidUtil.putPrefInt(context, "count", 3);
		assertEquals(3, AndroidUtil.getPrefInt(context, "count"));
		assertEquals(0, AndroidUtil.getPrefInt(context, "other"));

		Bundle metaData = new Bundle();
		metaData.putString("channel", "wyzf");
		// Written straight into the shadow package info, where a manifest meta-data entry would
		// appear.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = metaData;
		assertEquals("wyzf", AndroidUtil.getMetaData(context, "channel"));
		assertNull(AndroidUtil.getMetaData(context, "missing"));
	}
}
