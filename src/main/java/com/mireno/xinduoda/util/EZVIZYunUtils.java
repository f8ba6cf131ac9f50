/*
 * Builds the JSON body the open API expects and posts it on a new thread for each call. paramsInit
 * stamps the body with the app key, a time in seconds and a fresh random id. doPost serializes it
 * and returns to the main looper to call the listener, while post does the blocking HTTP exchange.
 * A caller builds the body with paramsInit and passes it to doPost, as OpenYSService does.
 */
package com.mireno.xinduoda.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.XinduodaApplication;
import com.mireno.xinduoda.listener.EZVIZYunListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Requests to EZVIZ's open API (POST XinduodaApplication.API_URL + "/api/method"). The request runs
 * on a background thread; the listener is called on the main thread with the response text (HTTP
 * 200) or, for anything else, eZVIZLoginError.
 */
public class EZVIZYunUtils {

	private static EZVIZYunUtils instance;

	public static synchronized EZVIZYunUtils getInstance() {
		if (instance == null) {
			instance = new EZVIZYunUtils();
		}
		return instance;
	}

	/**
	 * The request body: {"id", "system": {"key", "time", "ver"}, "method", "params"}.
	 */
	public Map<String, Object> paramsInit(String method, Map<String, Object> params) {
		Map<String, Object> system = new LinkedHashMap<>();
		system.put("key", XinduodaApplication.APP_KEY);
		// Seconds, not milliseconds: 12,345,678 ms gives 12345.
		system.put("time", System.currentTimeMillis() / 1000);
		system.put("ver", "1.0");
		Map<String, Object> body = new LinkedHashMap<>();
		// A new random id for each body, so each request carries its own.
		body.put("id", UUID.randomUUID().toString());
		body.put("system", system);
		body.put("method", method);
		body.put("params", params);
		return body;
	}

	public void doPost(final Map<String, Object> body, final EZVIZYunListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = post(JSON.toJSONString(body));
				// The listener always runs on the main thread, so it may touch views. A new Thread
				// is started per request, with no queue and no way to cancel.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							listener.eZVIZLoginOk(response);
						} else {
							listener.eZVIZLoginError();
						}
					}
				});
			}
		}).start();
	}

	/** The response text for HTTP 200, else null. */
	private String post(String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(XinduodaApplication.API_URL + "/api/method").openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Any status but 200, including redirects, 4xx and 5xx, counts as a failure, and the
			// body is not read.
			if (conn.getResponseCode() != 200) {
				TXDebug.o(new Exception(), "HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			TXDebug.o(e, e.toString());
			return null;
		} finally {
			// The connection is released on success, on failure and on the early null return
			// alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
