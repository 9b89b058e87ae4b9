/*
 * Sends a form-encoded POST on a new thread for each call, then posts the outcome to the main
 * looper so the listener always runs on the main thread. send builds the body, checks for HTTP 200
 * and reads the reply as UTF-8. Any exception in send becomes a call to httpRequestDidFail with
 * the same url.
 */
package cn.tormerio.base.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form off the main thread and hands the answer to the listener on the main thread.
 */
public class HttpRequest {

	/**
	 * Used for both the connect and the read timeout, so a dead server fails after about 20
	 * seconds per phase.
	 */
	private static final int TIMEOUT_MILLIS = 20000;

	private final Context context;
	/**
	 * Bound to the main looper so callbacks reach the UI thread whatever thread post is called
	 * from.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpRequest(Context context) {
		this.context = context;
	}

	/**
	 * Each call starts its own thread; nothing cancels or orders concurrent requests.
	 */
	public void post(final HttpRequestListener listener, final String url, final Map<String, String> params) {
		new Thread("HttpRequest") {
			@Override
			public void run() {
				String response = null;
				try {
					response = send(url, params);
				} catch (Exception e) {
					LogUtil.e("HttpRequest", url + ": " + e);
				}
				// send never returns null, so a null answer means it threw.
				final String answer = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (answer == null) {
							listener.httpRequestDidFail(HttpRequest.this, url);
							return;
						}
						// Exceptions from the listener, such as JSONException, are only logged and
						// do not turn into httpRequestDidFail.
						try {
							listener.httpRequestDidFinish(HttpRequest.this, url, answer);
						} catch (Exception e) {
							LogUtil.e("HttpRequest", url + ": " + e);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Entries with null values are skipped and null params send an empty body; {"a":"1
	 * 2","b":null} gives "a=1+2", in the map's iteration order.
	 */
	private static String send(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, such as a redirect or 500, is thrown so the caller
			// reports failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every throw, releasing the connection either way.
			connection.disconnect();
		}
	}
}
