package cn.tormerio.base.utilities;

import org.json.JSONException;

/**
 * Answers of HttpRequest.post, given on the main thread with the very url String that was posted.
 */
public interface HttpRequestListener {
	void httpRequestDidFinish(HttpRequest request, String url, String response) throws JSONException;

	void httpRequestDidFail(HttpRequest request, String url);
}
