/*
 * Builds the body of a gateway request in one of two shapes, both starting from the device and app
 * fields that the private constructor reads. The first getInstance carries a new order, and the
 * second carries a bill's outcome with the order fields left at their defaults. Instances are
 * filled once when built and only read afterwards.
 */
package com.seldato.tppay.plg.model;

import android.content.Context;

import com.seldato.tppay.config.AppConfig;
import com.seldato.tppay.plg.util.DeviceInfo;
import com.seldato.tppay.plg.util.NetworkUtils;
import com.seldato.tppay.plg.util.PrefsUtils;

/**
 * What a request sends: the device part that BaseRequest sends with every request, then the
 * order (CreateOrderRequest) or the outcome (ResultCallRequest).
 */
public class ReqParam {
	private String imei;
	private String imsi;
	private String iccid;
	private int netType;
	private int appCode;
	private String packCode;
	private String sdkVersion;
	private String packageName;

	private int lac;
	private int cid;
	private String feeCode;
	private String provider_code;
	private long price;
	private int pay_type;
	private String bill_title;
	private String bill_body;
	private String linkId;

	private String bill_no;
	/**
	 * 1 when paid and 0 otherwise, as WyzfTPPayTest sees at the gateway.
	 */
	private int bill_result;

	/**
	 * Reads the SIM, the network and the stored settings at build time, so each request reflects
	 * the current state. appCode and packCode are read back from PrefsUtils: WyzfTPPayTest sees
	 * the values given to WyzfTPPay.init, and UtilsTest shows -1 and null when nothing is stored.
	 */
	private ReqParam(Context context) {
		imei = DeviceInfo.getDeviceId(context);
		imsi = DeviceInfo.getImsi(context);
		iccid = DeviceInfo.getSimSerialNumber(context);
		netType = NetworkUtils.getActiveNetworkType(context);
		appCode = PrefsUtils.getInt(context, "appCode");
		packCode = PrefsUtils.getString(context, "packCode");
		sdkVersion = AppConfig.VERSION;
		packageName = context.getPackageName();
	}

	public static ReqParam getInstance(Context context, int lac, int cid,
			String feeCode, String providerCode, long price, int pay_type,
			String reserve) {
		ReqParam param = new ReqParam(context);
		param.lac = lac;
		param.cid = cid;
		param.feeCode = feeCode;
		param.provider_code = providerCode;
		param.price = price;
		param.pay_type = pay_type;
		// The order's title and body are the fee code and the provider code, not separate
		// arguments.
		param.bill_title = feeCode;
		param.bill_body = providerCode;
		// reserve is sent as linkId, the caller's tag that the listener callbacks hand back.
		param.linkId = reserve;
		return param;
	}

	/**
	 * Outcome report: price, pay_type and the other order fields keep their defaults of 0 or null.
	 */
	public static ReqParam getInstance(Context context, String bill_no,
			int bill_result) {
		ReqParam param = new ReqParam(context);
		param.bill_no = bill_no;
		param.bill_result = bill_result;
		return param;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getIccid() {
		return iccid;
	}

	public int getNetType() {
		return netType;
	}

	public int getAppCode() {
		return appCode;
	}

	public String getPackCode() {
		return packCode;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getLac() {
		return lac;
	}

	public int getCid() {
		return cid;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public String getProvider_code() {
		return provider_code;
	}

	public long getPrice() {
		return price;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getBill_title() {
		return bill_title;
	}

	public String getBill_body() {
		return bill_body;
	}

	public String getLinkId() {
		return linkId;
	}

	public String getBill_no() {
		return bill_no;
	}

	public int getBill_result() {
		return bill_result;
	}
}
