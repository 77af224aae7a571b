/*
 * Hosts a hidden WebView that loads a payment page URL passed in the launching Intent and turns
 * that page's navigations into an Alipay H5 payment. onCreate builds the layout first and then
 * reads the URL and starts loading. The WebViewClient hands each http(s) navigation to PayTask,
 * runs the blocking payment on a worker thread, and posts the outcome back through mHandler to
 * PayTool.ON_PAYCALLBACK before finishing. Missing launch parameters are reported the same way,
 * with code -21.
 */
package com.calvelia.paysdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.calvelia.paysdk.pay.PayTool;

// 阿里窗口层
public class AlipayPayActivity extends Activity {
	private WebView webView;
	private String extraUrl;// 启动链接
	/**
	 * Created on the UI thread in onCreate, so runnables posted from the payment worker thread run
	 * on the UI thread.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initData starts loading, because intercepted navigations post their
		// results through it.
		mHandler = new Handler();
		initView();
		initData();
	}

	// 初始化控件
	private void initView() {
		RelativeLayout rLayout = new RelativeLayout(this);// 背景主布局
		rLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		rLayout.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		webView = new WebView(this);
		rLayout.addView(webView, lp3);
		// The WebView is never made visible here; the page only drives URL interception while the
		// activity shows a transparent background.
		webView.setVisibility(View.GONE);

		setContentView(rLayout);
	}

	// 加载控件
	private void initData() {
		// 取参数
		Bundle extras;
		// Any failure to read the extras reports -21 and finishes before the WebView is
		// configured.
		try {
			extras = this.getIntent().getExtras();
		} catch (Exception e) {
			PayTool.ON_PAYCALLBACK(-21, "支付参数错误!");
			finish();
			return;
		}
		if (extras == null) {
			PayTool.ON_PAYCALLBACK(-21, "支付参数错误!");
			finish();
			return;
		}
		// 取链接
		try {
			extraUrl = extras.getString("url");
		} catch (Exception e) {
			PayTool.ON_PAYCALLBACK(-21, "支付参数错误!");
			finish();
			return;
		}
		// JavaScript and automatic window opening are enabled so the payment page can run its
		// scripts and redirect to the URL that gets intercepted.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		webView.loadUrl(extraUrl);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Non-http navigations, such as app schemes, are swallowed: the method returns true
			// and nothing loads.
			if (!url.startsWith("http") && !url.startsWith("https")) {
				return true;
			} else {
				PayTask task = new PayTask(AlipayPayActivity.this);
				// An empty result means the URL carries no Alipay order, so the page is simply
				// loaded in the same WebView.
				final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
				if (!TextUtils.isEmpty(orderInfo)) {
					// h5Pay blocks until the payment finishes, so it runs off the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final H5PayResultModel payResult = task
									.h5Pay(orderInfo, true);
							// An empty return URL is reported as a cancel (-1) without looking at
							// the result code.
							if (!TextUtils.isEmpty(payResult.getReturnUrl())) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Result codes map to callback codes, for example "9000"
										// gives 0, "6001" gives -1 and "6004" gives -6; any
										// unlisted code gives -7.
										if ("9000".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(0, "订单支付成功！");
										} else if ("6001".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(-1, "取消支付成功。");
										} else if ("8000".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(-2,
													"正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。");
										} else if ("4000".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(-3, "订单支付失败。");
										} else if ("5000".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(-4, "重复请求。");
										} else if ("6002".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(-5, "网络连接出错。");
										} else if ("6004".equals(payResult
												.getResultCode())) {
											PayTool.ON_PAYCALLBACK(-6,
													"支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。");
										} else {
											PayTool.ON_PAYCALLBACK(-7, "其它支付错误。");
										}

										// Finishing after reporting ends the flow, so the callback
										// fires once per intercepted payment.
										AlipayPayActivity.this.finish();
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										PayTool.ON_PAYCALLBACK(-1, "取消支付");
										AlipayPayActivity.this.finish();
									}
								});
							}
						}
					}).start();
				} else
					view.loadUrl(url);
			}
			// Returning true in every branch keeps the WebView from navigating by itself; the else
			// branch above loads the URL explicitly.
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy, and any Throwable from destroy is ignored so
		// teardown always reaches the null assignment.
		if (webView != null) {
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable ex) {
			}
			webView = null;
		}
	}
}
