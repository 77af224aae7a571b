/*
 * Robolectric tests of PayTool.payWork for Alipay and WeChat. Each test records the codes that one
 * shared callback receives, and sets the outcome of PayTask or the API level of WXAPIFactory
 * beforehand; tearDown resets both because they are static. Alipay takes either an order string,
 * whose result arrives later and so is awaited, or a payment link, which opens AlipayPayActivity.
 * WeChat takes a JSON order. The static helpers await and installAlipay are also used by
 * WyzfTPPayTest.
 */
package com.calvelia.paysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.calvelia.paysdk.activity.AlipayPayActivity;
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayToolTest {
	private static final String PAY_LINK = "https://mclient.alipay.com/pay?out_trade_no=7"
			+ "&return_url=https%3A%2F%2Fshop.example%2Fdone";

	/**
	 * Safe to add to from another thread while await polls its size.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private final PayCallBack callBack = new PayCallBack() {
		@Override
		public void onResult(int code, String msg) {
			codes.add(code);
		}
	};
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The defaults, unpaid and pay supported, are restored here so that static state does not
		// leak into the next test.
		PayTask.setResultStatus("6001");
		WXAPIFactory.setSupportAPI(Build.PAY_SUPPORTED_SDK_INT);
	}

	/** Idles the main looper until done holds, for at most ten seconds. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Each round idles the main looper so that results posted to it are delivered, then sleeps
		// briefly. The assertion fails the test after ten seconds.
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Makes an app that opens alipays:// links present, as the Alipay app is on a phone. */
	public static void installAlipay(Context context) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "com.example.wallet";
		info.activityInfo.name = "com.example.wallet.PayActivity";
		// Until this runs, an order-string payment gets no callback at all, as the second test
		// shows.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("alipays://platformapi/startApp")), info);
	}

	@Test
	public void alipayOrderStringMapsEachStatusToItsCode() throws Exception {
		installAlipay(activity);
		// the first payment has no outcome set: Alipay's stand-in answers unpaid
		List<String> statuses = Arrays.asList(null, "9000", "8000", "4000", "5000", "6002", "6004", "1234");
		for (int i = 0; i < statuses.size(); i++) {
			if (i > 0) {
				PayTask.setResultStatus(statuses.get(i));
			}
			PayTool.payWork(activity, PayTool.PayType.PAY_ALIPAY, "out_trade_no=7&total_amount=1.00", callBack);
			// Waiting for each code before the next payment keeps the codes in the same order as
			// the statuses, and stops setResultStatus from changing a payment that is still
			// running.
			final int count = i + 1;
			await(() -> codes.size() == count);
		}
		// So 6001 maps to -1 and 9000 to 0. Then 8000, 4000, 5000, 6002 and 6004 map to -2 through
		// -6, and an unknown status such as 1234 maps to -7.
		assertEquals(Arrays.asList(-1, 0, -2, -3, -4, -5, -6, -7), codes);
	}

	@Test
	public void alipayOrderStringWithoutAppContentOrCallbackGivesNoCallback() throws Exception {
		// Three calls that must stay silent: one with no Alipay app, one with an empty order
		// string and one with a null callback.
		PayTool.payWork(activity, PayTool.PayType.PAY_ALIPAY, "out_trade_no=7", callBack);
		installAlipay(activity);
		PayTool.payWork(activity, PayTool.PayType.PAY_ALIPAY, "", callBack);
		PayTool.payWork(activity, PayTool.PayType.PAY_ALIPAY, "out_trade_no=7", null);
		// Gives any background work time to post a callback before the test checks that none came.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(codes.isEmpty());
	}

	@Test
	public void alipayH5PaysThroughTheActivity() throws Exception {
		PayTask.setResultStatus("9000");
		// Unlike an order string, a payment link starts AlipayPayActivity with the link in its url
		// extra.
		PayTool.payWork(activity, PayTool.PayType.PAY_ALIPAY, PAY_LINK, callBack);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlipayPayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(PAY_LINK, started.getStringExtra("url"));

		AlipayPayActivity payActivity = Robolectric.buildActivity(AlipayPayActivity.class, started)
				.setup().get();
		WebView webView = webViewOf(payActivity);
		assertEquals(PAY_LINK, shadowOf(webView).getLastLoadedUrl());
		// Loading the link itself is intercepted. The status 9000 then gives code 0, and the
		// activity finishes.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAY_LINK));
		await(() -> codes.size() == 1);
		assertEquals(Arrays.asList(0), codes);
		assertTrue(payActivity.isFinishing());
	}

	@Test
	public void alipayH5ErrorPaths() throws Exception {
		PayTool.payWork(activity, PayTool.PayType.PAY_ALIPAY, PAY_LINK, callBack);
		AlipayPayActivity payActivity = Robolectric.buildActivity(AlipayPayActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		WebView webView = webViewOf(payActivity);
		String page = "https://shop.example/cart?item=1";
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"alipays://platformapi/startApp?appId=20000067"));
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());

		// An intent with no url extra gives -21 and finishes at once. The first activity, still on
		// a non-payment page, neither reports nor finishes.
		AlipayPayActivity noExtras = Robolectric.buildActivity(AlipayPayActivity.class,
				new Intent(activity, AlipayPayActivity.class)).setup().get();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(-21), codes);
		assertTrue(noExtras.isFinishing());
		assertFalse(payActivity.isFinishing());
	}

	/**
	 * Depends on the activity's layout: a ViewGroup directly inside the content view, with the
	 * WebView as its first child.
	 */
	private static WebView webViewOf(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void weChatGetsThePayRequest() throws Exception {
		PayReq before = WXAPIFactory.getLastReq();
		PayTool.payWork(activity, PayTool.PayType.PAY_WX, "{\"appid\":\"wxapp\",\"mch_id\":\"m1\","
				+ "\"prepay_id\":\"p1\",\"nonce_str\":\"n1\",\"time\":\"1700000000\",\"self_sign\":\"S1\"}", callBack);
		PayReq req = WXAPIFactory.getLastReq();
		assertNotSame(before, req);
		// The JSON keys fill the PayReq one for one, and packageValue is always Sign=WXPay.
		assertEquals(Arrays.asList("wxapp", "m1", "p1", "n1", "1700000000", "S1", "Sign=WXPay"), Arrays.asList(
				req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign, req.packageValue));
		// Sending reports nothing. The outcome comes only through PayTool.ON_PAYCALLBACK, as
		// WyzfTPPayTest shows.
		assertTrue(codes.isEmpty());
	}

	@Test
	public void weChatErrorPaths() {
		String json = "{\"appid\":\"wxapp\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n1\","
				+ "\"time\":\"1700000000\"";
		// A missing self_sign gives -21, and an API level below PAY_SUPPORTED_SDK_INT gives -22
		// even for a complete order.
		PayTool.payWork(activity, PayTool.PayType.PAY_WX, json + "}", callBack);
		WXAPIFactory.setSupportAPI(Build.PAY_SUPPORTED_SDK_INT - 1);
		PayTool.payWork(activity, PayTool.PayType.PAY_WX, json + ",\"self_sign\":\"S1\"}", callBack);
		assertEquals(Arrays.asList(-21, -22), codes);
	}
}
