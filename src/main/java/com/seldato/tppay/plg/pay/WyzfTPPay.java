/*
 * Runs one payment from request to result. pay rejects fees under 100 and calls made within about
 * three seconds of the last accepted one, then starts a PayThread. That thread creates the order
 * on the server through CreateOrderRequest and posts the reply to a ResultHandler on its own
 * looper. On code 200, launchPayTool maps the pay type to WeChat or Alipay and hands the order's
 * payinfo to PayTool. The outcome goes to the listener and, through ResultCallRequest, to the
 * server. init stores appCode and packCode in preferences, and the last-pay time is kept there
 * too.
 */
package com.seldato.tppay.plg.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.calvelia.paysdk.pay.PayCallBack;
import com.calvelia.paysdk.pay.PayTool;
import com.seldato.tppay.plg.model.Order;
import com.seldato.tppay.plg.model.RespParam;
import com.seldato.tppay.plg.request.CreateOrderRequest;
import com.seldato.tppay.plg.request.ResultCallRequest;
import com.seldato.tppay.plg.util.Logger;
import com.seldato.tppay.plg.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class WyzfTPPay {

	/**
	 * Both fields are overwritten by each order that reaches code 200, so concurrent payments
	 * share them.
	 */
	private String returnUrl;
	String billNo;

	private static WyzfTPPay instance;

	private WyzfTPPay() {
	}

	/**
	 * There is one shared instance; each payment's thread and handler keep their own context and
	 * listener, so overlapping payments each report to their own caller.
	 */
	public static WyzfTPPay getInstance() {
		if (instance == null) {
			synchronized (WyzfTPPay.class) {
				// Checked again inside the lock so that two first callers still create just one
				// instance.
				if (instance == null) {
					instance = new WyzfTPPay();
				}
			}
		}
		return instance;
	}


	/**
	 * Writes both values into the wyzf preferences file under the keys appCode and packCode.
	 */
	public void init(Context context,int appCode,String packCode) {
		PrefsUtils.putInt(context, "appCode", appCode);
		PrefsUtils.putString(context, "packCode", packCode);
	}

	/**
	 * Passes empty opName and description. A rejected fee or a too-frequent call returns without
	 * calling the listener.
	 */
	public void pay(Context context, long fee, int payType, int channelType, String linkId, PayResultListener resultListener){
		startPayment(context, fee, "", "", payType, channelType, linkId, resultListener);
	}

	private void startPayment(Context context, long fee, String opName,
			String description, int payType, int channelType, String linkId, PayResultListener resultListener){
		// The fee is checked before the rate limit, so a fee that is too small never records a pay
		// time. Only a toast is shown.
		if (fee < 100) {
			Toast.makeText(context, "请传入不小于100分的金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isPayTooFrequent(context)) {
			return;
		}
		new PayThread(context, fee, opName, description, payType, channelType, linkId, resultListener).start();
	}


	/**
	 * Returns true when the last accepted call was three seconds or less ago; a rejected call
	 * leaves the stored time alone. Example: stored 10000 ms and now 13900 ms gives 3900/1000 = 3,
	 * which is blocked; now 14000 ms gives 4, which is allowed and stores 14000.
	 */
	private boolean isPayTooFrequent(Context context) {
		String lastPayTime = PrefsUtils.getString(context, "payTime");
		if (lastPayTime != null) {
			if (secondsSince(lastPayTime) <= 3) {
				return true;
			}
		}
		PrefsUtils.putString(context, "payTime",
				Calendar.getInstance().getTimeInMillis() + "");
		return false;
	}


	private long secondsSince(String lastPayTime) {
		long lastPayMills = Long.parseLong(lastPayTime);
		long nowMills = Calendar.getInstance().getTimeInMillis();
		// Integer division truncates, so 3999 ms counts as 3 seconds.
		return (nowMills - lastPayMills) / 1000;
	}


	/**
	 * Holds its own copy of the arguments, because the one shared instance serves every pay
	 * call.
	 */
	private class PayThread extends Thread {

		private Context context;
		private long fee;
		private String opName;
		private String description;
		private int payType;
		private int channelType;
		private String linkId;
		private PayResultListener resultListener;

		public PayThread(Context context, long fee, String opName, String description, int payType, int channelType, String linkId, PayResultListener resultListener) {
			this.context = context;
			this.fee = fee;
			this.opName = opName;
			this.description = description;
			this.payType = payType;
			this.channelType = channelType;
			this.linkId = linkId;
			this.resultListener = resultListener;
		}

		@Override
		public void run() {
			// The ResultHandler below binds to this thread's looper, so one must exist before it
			// is built. Looper.loop then dispatches the queued message and blocks until the looper
			// quits.
			Looper.prepare();
			ResultHandler myHandler = new ResultHandler(context, resultListener);
			Message message = Message.obtain();
			CreateOrderRequest createOrderRequest = new CreateOrderRequest(
					context, 40346328, channelType, opName, description, fee, payType, linkId);
			// The order request runs synchronously on this worker thread, not on the caller's.
			RespParam param = createOrderRequest.send();
			// A null reply becomes code 500 so the handler takes its failure branch.
			if (param == null) {
				Logger.logInfo("wyzf_TPpay", "请求失败");
				param = new RespParam();
				param.setResultCode(500);
			}
			message.obj = param;
			myHandler.sendMessage(message);
			Looper.loop();
		}

	}

	/**
	 * Runs on the PayThread looper. Any code other than 200 reports failure with linkId "" and no
	 * bill number, as no order was made.
	 */
	class ResultHandler extends Handler {
		private Context context;
		private PayResultListener resultListener;

		ResultHandler(Context context, PayResultListener resultListener) {
			this.context = context;
			this.resultListener = resultListener;
		}

		@Override
		public void handleMessage(Message msg) {
			RespParam respParam = (RespParam) msg.obj;
			String linkId = "";
			switch (respParam.getResultCode()) {
			case 200:
				Order order = respParam.getOrder();
				// Saved to the shared field; launchPayTool reads it as the bill to report.
				billNo = order.getBill_no();
				long fee = order.getBill_fee();
				String opName = order.getBill_title();
				String description = order.getBill_body();
				String ip = order.getBill_create_ip();
				int payType = order.getPay_type();
				String notifyUrl = order.getNotify_url();
				returnUrl = order.getReturn_url();
				linkId = order.getLinkId();
				String payInfoJson = order.getParent_rt_str();
				Logger.logInfo("WyzfTPPay", "[MyHandler]linkId:" + linkId);
				launchPayTool(context, fee, payType, linkId, payInfoJson, resultListener, notifyUrl);
				break;
			default:
				new ResultCallRequest(context, null, 0).send();
				resultListener.onFailed(linkId);
				break;
			}
		}
	}

	private void launchPayTool(Context context, long fee, int payType, String linkId, String jsonStringResult,
							   PayResultListener resultListener, String notifyUrl){
		Logger.logInfo("WyzfTPPay", "WQBPay");
		PayTool.PayType mPayType = null;
		// Only 1 (WeChat) and 2 (Alipay) are accepted. Any other value fails through the listener
		// alone, with no ResultCallRequest.
		switch (payType) {
		case 1:
			mPayType = PayTool.PayType.PAY_WX;
			break;
		case 2:
			mPayType = PayTool.PayType.PAY_ALIPAY;
			break;
		default:
			Log.e("wyzf_TPPay", "支付方式输入错误");
			resultListener.onFailed(linkId);
			return;
		}
		try {
			// The order's parent_rt_str must be JSON with a payinfo string. A parse error or a
			// missing key lands in the catch below.
			final JSONObject jsObject = new JSONObject(jsonStringResult);
			String payinfoString = jsObject.getString("payinfo");
			Logger.logInfo("wyzf_TPpay", "payinfoString: " + payinfoString);
			// Copied now so that the callback reports this order's bill even if a later order
			// overwrites billNo.
			final String orderBillNo = billNo;
			PayTool.payWork(context, mPayType, payinfoString, new PayCallBack() {

				@Override
				public void onResult(int i, String s) {
					Logger.logInfo("wyzf_TPpay", "[onResult]i:" + i + " s:" + s);
					// PayTool result 0 means success; anything else is a failure. The server
					// report runs on its own thread, so the listener is called without waiting for
					// it.
					if (i == 0) {
						new Thread(new Runnable() {
							public void run() {
								new ResultCallRequest(context, orderBillNo, 1).send();
							}
						}).start();
						resultListener.onSuccess(linkId);
					} else {
						new Thread(new Runnable() {
							public void run() {
								new ResultCallRequest(context, orderBillNo, 0).send();
							}
						}).start();
						resultListener.onFailed(linkId);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo("wyzf_TPpay", "json 解析错误");
			// Unlike the callback, this report runs on the PayThread itself and reads the shared
			// billNo field.
			new ResultCallRequest(context, billNo, 0).send();
			resultListener.onFailed(linkId);
		}
	}

	/**
	 * Appends length random characters from 36 uppercase letters and digits to a 14-character
	 * timestamp in the default time zone. For example, length 6 gives 20 characters, and a length
	 * of zero or less gives the timestamp alone.
	 */
	public static String generateOrderNo(int length) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		final String str = sdf.format(new Date());
		StringBuffer builder = new StringBuffer();
		builder.append(str);
		String verifyChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random r = new Random();
		for (int i = 0; i < length; i++) {
			int index = r.nextInt(36);
			builder.append(verifyChars.charAt(index));
		}
		return builder.toString();
	}
}
