/*
 * Entry point that starts a WeChat or Alipay payment from a request string and sends the outcome
 * to one shared callback. payWork stores the caller's PayCallBack in a static field, which
 * ON_PAYCALLBACK later reads. Because of that, each call replaces the listener of any payment
 * still running. Alipay URLs go to AlipayPayActivity, and other Alipay order strings run payV2 on
 * a worker thread whose result is posted back through a static Handler. WeChat requests are parsed
 * from JSON and sent to the WeChat app, and this class reports only parse (-21) and version (-22)
 * failures for them.
 */
package com.calvelia.paysdk.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.calvelia.paysdk.activity.AlipayPayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PayTool {
	private PayTool() {

	}

	public enum PayType {
		PAY_WX, PAY_ALIPAY
	}

	/**
	 * Bound to the looper of the thread that first initializes PayTool, so result runnables run
	 * there.
	 */
	private static Handler mHandler = new Handler();

	// 回调接口
	private static PayCallBack mpayCallBack;

	/**
	 * Drops the result silently when no callback has been registered yet.
	 */
	public static void ON_PAYCALLBACK(int code, String msg) {
		if (mpayCallBack != null) {
			mpayCallBack.onResult(code, msg);
		}
	}

	/**
	 * 支付调用结构
	 * 
	 * @param context
	 * @param paytype
	 *            支付类型
	 * @param content
	 *            支付请求内容
	 * @param mpayCallBack
	 *            支付回调
	 */
	public static void payWork(final Context context, PayType paytype,
			final String content, PayCallBack mpayCallBack) {
		// Invalid arguments return before the callback is stored, so nothing is ever reported for
		// them.
		if (context == null || paytype == null || content == null
				|| "".equals(content) || mpayCallBack == null) {
			return;
		}
		PayTool.mpayCallBack = mpayCallBack;

		switch (paytype) {
		case PAY_ALIPAY:
			// A content string that starts with "http" is treated as an H5 payment page and opened
			// in the WebView activity, and any other content as an SDK order string.
			if (content.startsWith("http") || content.startsWith("https")) {
				Intent aintent = new Intent(context, AlipayPayActivity.class);
				Bundle aBundle = new Bundle();
				aBundle.putString("url", content);
				aintent.putExtras(aBundle);
				context.startActivity(aintent);
			} else {
				// When the Alipay app does not resolve, this branch starts nothing and reports
				// nothing.
				if (checkAliPayInstalled(context)) {
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// The context must be an Activity here; any other Context throws a
							// ClassCastException on the worker thread.
							PayTask aPayTask = new PayTask(
									(Activity) context);
							final Map<String, String> mresult = aPayTask
									.payV2(content, true);
							// payV2 blocks until the user finishes, and its result map is
							// interpreted on the handler thread.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									AlipayResult aliPayRst = new AlipayResult(
											mresult);
									String resultStatus = aliPayRst
											.getResultStatus();

									// Uses the same code mapping as the H5 path in
									// AlipayPayActivity, so both flows report identical callback
									// codes.
									if ("9000".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(0, "订单支付成功！");
									} else if ("6001".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(-1, "取消支付成功。");
									} else if ("8000".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(-2,
												"正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。");
									} else if ("4000".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(-3, "订单支付失败。");
									} else if ("5000".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(-4, "重复请求。");
									} else if ("6002".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(-5, "网络连接出错。");
									} else if ("6004".equals(resultStatus)) {
										PayTool.ON_PAYCALLBACK(-6,
												"支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。");
									} else {
										PayTool.ON_PAYCALLBACK(-7, "其它支付错误。");
									}
								}
							});
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			}
			break;
		case PAY_WX:// 微信支付
			String wx_appid, wx_partnerid, wx_prepayid, wx_noncestr, wx_timestamp, wx_sign;
			try {
				// Every field is read with getString, so a missing key or malformed JSON lands in
				// the catch and reports -21.
				JSONObject WXobj = new JSONObject(content);
				wx_appid = WXobj.getString("appid");
				wx_partnerid = WXobj.getString("mch_id");
				wx_prepayid = WXobj.getString("prepay_id");
				wx_noncestr = WXobj.getString("nonce_str");
				wx_timestamp = WXobj.getString("time");
				wx_sign = WXobj.getString("self_sign");
				// A separate API instance is created only for the version check; the send below
				// uses another one registered with the same app id.
				if (WXAPIFactory.createWXAPI(context, wx_appid)
						.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT) {

					IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
					// 将该app注册到微信
					msgApi.registerApp(wx_appid);

					PayReq req = new PayReq();
					// 微信端分配的公众账号ID
					req.appId = wx_appid;
					// 微信支付分配的商户号
					req.partnerId = wx_partnerid;
					// 微信返回的支付交易会话ID
					req.prepayId = wx_prepayid;
					// 暂填写固定值Sign=WXPay
					req.packageValue = "Sign=WXPay";
					// 随机字符串
					req.nonceStr = wx_noncestr;
					// 时间戳
					req.timeStamp = wx_timestamp;
					// 签名
					req.sign = wx_sign;
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					msgApi.sendReq(req);

				} else {
					ON_PAYCALLBACK(-22, "微信版本过低");
					return;
				}
			} catch (Exception e) {
				// Also catches exceptions thrown while registering or sending the request, not
				// only JSON errors.
				ON_PAYCALLBACK(-21, "支付参数错误!");
			}
			break;
		default:
			// This type error is posted rather than reported inline, so the callback runs on the
			// handler thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					PayTool.ON_PAYCALLBACK(-23, "支付类型错误!");
				}
			});
			break;
		}
	}

	private static boolean checkAliPayInstalled(Context context) {
		// The Alipay app counts as installed when some activity can handle a VIEW intent for this
		// scheme.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context
				.getPackageManager());
		return componentName != null;
	}

}
