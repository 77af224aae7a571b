/*
 * Sends one POST request and returns the response body as a single string. The URL and the
 * already-encoded body are fixed at construction, so each instance serves one call;
 * BaseRequest.send builds it from the server URL plus path and the encrypted parameters. A
 * malformed URL, any I/O failure or a non-200 status yields an empty string rather than an
 * exception, so callers test the result for emptiness.
 */
package com.seldato.tppay.plg.net;

import android.util.Log;

import com.seldato.tppay.config.AppConfig;
import com.seldato.tppay.plg.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {
	/**
	 * Used only as the connect timeout, in milliseconds.
	 */
	private static final int TIMEOUT_MS = 5000;

	private String url = null;
	private String params = null;

	public HttpUtil(String url, String params) {
		this.url = url;
		this.params = params;
	}

	public String post() {
		HttpURLConnection conn = null;
		// Stays empty unless the server answers 200 and the body is read fully.
		String response = "";
		Logger.logInfo("HttpUtil", "requestURL:" + url);
		Logger.logInfo("HttpUtil", "DESparams: " + params);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			conn.connect();

			OutputStreamWriter osw = new OutputStreamWriter(
					conn.getOutputStream());
			osw.write(params);
			osw.flush();
			osw.close();

			// 请求返回的状态
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line = null;
				// readLine strips line breaks, so a multi-line body is joined without separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				response = sb.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(AppConfig.APP_NAME, "url error");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(AppConfig.APP_NAME, "net error");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}
}
