/*
 * Stand-in for the order gateway that AppConfig.getServerUrl() names, which can't be had here: a
 * small HTTP server on 127.0.0.1 speaking the same protocol, DES-encoded JSON (DesUtil) both ways.
 * createOrder makes an order from the request (or, once a test calls refuseOrders, answers 500);
 * resultCall keeps each bill's outcome. The system property tppay.server points the SDK at the URL
 * that start() returns.
 */
package gateway;

import com.seldato.tppay.plg.util.CommonUtils;
import com.seldato.tppay.plg.util.DesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GatewayStub {
	private HttpServer server;
	private String baseUrl;
	private final AtomicInteger billCount = new AtomicInteger();
	private final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	private final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	private final Map<String, Integer> results = new ConcurrentHashMap<String, Integer>();
	private volatile boolean refuseOrders;

	/** Starts the server at a free port and returns its base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/api/wypay/createOrder", new Endpoint() {
			@Override
			JSONObject answer(HttpExchange exchange, JSONObject request) throws Exception {
				requests.add(request);
				if (refuseOrders) {
					return new JSONObject().put("resultCode", 500);
				}
				JSONObject order = order(exchange, request);
				orders.add(order);
				return new JSONObject().put("resultCode", 200).put("order", order);
			}
		});
		server.createContext("/api/wypay/resultCall", new Endpoint() {
			@Override
			JSONObject answer(HttpExchange exchange, JSONObject request) throws Exception {
				results.put(request.optString("bill_no"), request.getInt("bill_result"));
				return new JSONObject().put("resultCode", 200);
			}
		});
		server.start();
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: from now on createOrder answers resultCode 500 and makes no order. */
	public void refuseOrders() {
		refuseOrders = true;
	}

	/** Each decoded createOrder request, in the order they came. */
	public List<JSONObject> requests() {
		return requests;
	}

	/** Each order that createOrder answered with. */
	public List<JSONObject> orders() {
		return orders;
	}

	/** bill_no to bill_result, as resultCall reported them. */
	public Map<String, Integer> results() {
		return results;
	}

	private JSONObject order(HttpExchange exchange, JSONObject request) throws Exception {
		String billNo = System.currentTimeMillis() + "" + billCount.incrementAndGet();
		long fee = request.getLong("price");
		String title = request.optString("bill_title");
		int payType = request.getInt("pay_type");
		String payinfo = "";
		if (payType == 1) {
			JSONObject wx = new JSONObject().put("appid", "wxgatewaystub")
					.put("mch_id", "1000000001").put("prepay_id", "wx" + billNo)
					.put("nonce_str", UUID.randomUUID().toString().replace("-", ""))
					.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("self_sign", CommonUtils.md5("appid=" + wx.getString("appid")
					+ "&mch_id=" + wx.getString("mch_id") + "&nonce_str="
					+ wx.getString("nonce_str") + "&prepay_id=" + wx.getString("prepay_id")
					+ "&time=" + wx.getString("time")).toUpperCase());
			payinfo = wx.toString();
		} else if (payType == 2) {
			payinfo = "out_trade_no=" + billNo + "&total_amount="
					+ String.format("%d.%02d", fee / 100, fee % 100) + "&subject="
					+ URLEncoder.encode(title, "UTF-8");
		}
		return new JSONObject().put("bill_no", billNo).put("bill_fee", fee)
				.put("bill_title", title).put("bill_body", request.optString("bill_body"))
				.put("bill_create_ip", exchange.getRemoteAddress().getAddress().getHostAddress())
				.put("pay_type", payType).put("notify_url", baseUrl + "/notify")
				.put("return_url", baseUrl + "/return").put("linkId", request.optString("linkId"))
				.put("parent_rt_str", new JSONObject().put("payinfo", payinfo).toString());
	}

	/** Decodes the body, answers encoded; a body that can't be decoded gets HTTP 400. */
	private abstract static class Endpoint implements HttpHandler {
		abstract JSONObject answer(HttpExchange exchange, JSONObject request) throws Exception;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] reply;
			int status = 200;
			try {
				String plain = DesUtil.decrypt(readBody(exchange.getRequestBody()));
				reply = DesUtil.encrypt(answer(exchange, new JSONObject(plain)).toString())
						.getBytes("UTF-8");
			} catch (Exception e) {
				status = 400;
				reply = new byte[0];
			}
			exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}

		private static String readBody(InputStream in) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		}
	}
}
