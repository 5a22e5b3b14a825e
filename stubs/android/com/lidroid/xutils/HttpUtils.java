/*
 * Stand-in for the xUtils 2 library (not served by any registry): HttpUtils sends the request with
 * java.net.HttpURLConnection on a background thread and answers the RequestCallBack on the main
 * thread (onSuccess for a 2xx reply, onFailure for another status or an I/O error).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The xUtils HttpUtils.send returns an HttpHandler through which a caller can cancel the request;
 * this stub returns nothing, so a sent request cannot be stopped.
 */
public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			String body;
			HttpException error = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", params.getContentType());
				try (OutputStream out = conn.getOutputStream()) {
					params.writeTo(out);
				}
				int code = conn.getResponseCode();
				boolean ok = code >= 200 && code < 300;
				InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
				body = in == null ? "" : read(in);
				if (!ok)
					error = new HttpException("HTTP " + code + " from " + url, null);
				conn.disconnect();
			} catch (IOException e) {
				body = e.getMessage();
				error = new HttpException(e.toString(), e);
			}
			final String result = body;
			final HttpException failure = error;
			main.post(() -> {
				if (failure == null)
					callBack.onSuccess(new ResponseInfo<String>(result));
				else
					callBack.onFailure(failure, result);
			});
		});
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			is.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}
}
