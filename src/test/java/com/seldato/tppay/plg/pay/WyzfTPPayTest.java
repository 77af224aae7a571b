/*
 * End-to-end Robolectric tests of WyzfTPPay.pay against GatewayStub, whose URL setUp publishes
 * through the tppay.server property. A payment asks the gateway for an order, pays it through
 * PayTask or WXAPIFactory, reports bill_result back to the gateway and tells the listener. Both
 * ends finish later, so the tests await the listener's outcome and the gateway's record together.
 * Before each further payment the tests store payTime "0"; errorPaths shows that a call made
 * without this never reaches the gateway.
 */
package com.seldato.tppay.plg.pay;

import static com.calvelia.paysdk.pay.PayToolTest.await;
import static com.calvelia.paysdk.pay.PayToolTest.installAlipay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.alipay.sdk.app.PayTask;
import com.calvelia.paysdk.pay.PayTool;
import com.seldato.tppay.plg.util.DeviceInfo;
import com.seldato.tppay.plg.util.PrefsUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import gateway.GatewayStub;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class WyzfTPPayTest {
	private final GatewayStub gateway = new GatewayStub();
	private final List<String> outcomes = new CopyOnWriteArrayList<String>();
	private final PayResultListener listener = new PayResultListener() {
		@Override
		public void onSuccess(String linkId) {
			outcomes.add("success " + linkId);
		}

		@Override
		public void onFailed(String linkId) {
			outcomes.add("failed " + linkId);
		}
	};
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Set before init and before any pay call, so that every request goes to this server.
		System.setProperty("tppay.server", gateway.start());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WyzfTPPay.getInstance().init(activity, 1203, "pack-7");
	}

	@After
	public void tearDown() {
		gateway.stop();
		System.clearProperty("tppay.server");
		// PayTask's status is static, so it is reset for later tests.
		PayTask.setResultStatus("6001");
	}

	@Test
	public void alipayOrderReportsUnpaidThenPaid() throws Exception {
		installAlipay(activity);
		ShadowTelephonyManager phone = shadowOf(DeviceInfo.getTelephonyManager(activity));
		phone.setDeviceId("860000000000001");
		phone.setSubscriberId("460001234567890");
		phone.setSimSerialNumber("89860000000000000001");
		// pay_type 2 is Alipay here and 1 is WeChat. The default status 6001 leaves this payment
		// unpaid.
		WyzfTPPay.getInstance().pay(activity, 600, 2, 22, "link-1", listener);
		await(() -> outcomes.size() == 1 && gateway.results().size() == 1);
		JSONObject request = gateway.requests().get(0);
		// The request carries the SIM values set above, the default mobile network, the values
		// init stored, and price, pay_type and linkId as they were passed.
		assertEquals(Arrays.asList("860000000000001", "460001234567890", "89860000000000000001",
				ConnectivityManager.TYPE_MOBILE, "1.1.0", "com.seldato.tppay", 1203, "pack-7", 600L, 2, "link-1"),
				Arrays.asList(request.get("imei"), request.get("imsi"), request.get("iccid"), request.get("netType"),
						request.get("sdkVersion"), request.get("packageName"), request.getInt("appCode"),
						request.getString("packCode"), request.getLong("price"), request.getInt("pay_type"),
						request.getString("linkId")));
		// An unpaid Alipay result is reported as bill_result 0.
		assertEquals(Arrays.asList(0), Arrays.asList(gateway.results().values().toArray()));

		// Clears the stored time so the next call is not dropped as too soon.
		PrefsUtils.putString(activity, "payTime", "0");
		PayTask.setResultStatus("9000");
		WyzfTPPay.getInstance().pay(activity, 600, 2, 22, "link-2", listener);
		await(() -> outcomes.size() == 2 && gateway.results().size() == 2);
		// Status 9000 is reported to the listener as success and to the gateway as 1.
		assertEquals(Arrays.asList("failed link-1", "success link-2"), outcomes);
		assertTrue(gateway.results().containsValue(1));

		// a refused order has no bill: the paid one stays paid
		PrefsUtils.putString(activity, "payTime", "0");
		gateway.refuseOrders();
		WyzfTPPay.getInstance().pay(activity, 600, 2, 22, "link-8", listener);
		await(() -> outcomes.size() == 3 && gateway.results().size() == 3);
		// Per bill: link-1 is reported as 0 and link-2 as 1, and the refused order is still
		// reported, with an empty bill_no and 0.
		assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(gateway.results().get(gateway.orders().get(0).get("bill_no")),
				gateway.results().get(gateway.orders().get(1).get("bill_no")), gateway.results().get("")));
	}

	@Test
	public void weChatOrderReachesWeChatAndItsAnswerIsReported() throws Exception {
		PayReq before = WXAPIFactory.getLastReq();
		WyzfTPPay.getInstance().pay(activity, 100, 1, 30, "link-3", listener);
		// WeChat pay stops at sendReq, and the listener hears nothing until ON_PAYCALLBACK.
		await(() -> WXAPIFactory.getLastReq() != before);
		JSONObject wx = new JSONObject(new JSONObject(gateway.orders().get(0).getString("parent_rt_str"))
				.getString("payinfo"));
		PayReq req = WXAPIFactory.getLastReq();
		assertEquals(Arrays.asList(wx.get("appid"), wx.get("mch_id"), wx.get("prepay_id"), wx.get("nonce_str"),
				wx.get("time"), wx.get("self_sign")), Arrays.asList(req.appId, req.partnerId, req.prepayId,
				req.nonceStr, req.timeStamp, req.sign));
		// Acts as WeChat's answer reaching the app: code 0 gives success for link-3 and
		// bill_result 1.
		PayTool.ON_PAYCALLBACK(0, "ok");
		await(() -> gateway.results().size() == 1);
		assertEquals(Arrays.asList("success link-3"), outcomes);
		assertEquals(Arrays.asList(1), Arrays.asList(gateway.results().values().toArray()));
	}

	@Test
	public void errorPaths() throws Exception {
		final List<String> secondOutcomes = new CopyOnWriteArrayList<String>();
		// link-4, priced at 99, ends with no callback at all, while link-5 with pay_type 3 fails.
		WyzfTPPay.getInstance().pay(activity, 99, 2, 22, "link-4", listener);
		WyzfTPPay.getInstance().pay(activity, 100, 3, 22, "link-5", listener);
		// a second payment while the first order is on its way: each caller hears of its own
		PrefsUtils.putString(activity, "payTime", "0");
		WyzfTPPay.getInstance().pay(activity, 100, 3, 22, "link-9", new PayResultListener() {
			@Override
			public void onSuccess(String linkId) {
			}

			@Override
			public void onFailed(String linkId) {
				secondOutcomes.add("failed " + linkId);
			}
		});
		await(() -> outcomes.size() + secondOutcomes.size() == 2);
		assertEquals(Arrays.asList("failed link-9"), secondOutcomes);
		// No payTime reset here, so this call makes no gateway request and gets no callback.
		WyzfTPPay.getInstance().pay(activity, 100, 3, 22, "link-6", listener);
		Thread.sleep(300);
		assertEquals(2, gateway.requests().size());

		PrefsUtils.putString(activity, "payTime", "0");
		gateway.stop();
		// With the gateway down, the failure comes with an empty linkId rather than link-7.
		WyzfTPPay.getInstance().pay(activity, 100, 2, 22, "link-7", listener);
		await(() -> outcomes.size() == 2);
		assertEquals(Arrays.asList("failed link-5", "failed "), outcomes);
	}
}
