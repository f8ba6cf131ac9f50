/* Replacement for android-async-http's JsonHttpResponseHandler (the served 1.4.9 lacks the forms the app overrides): parses a response body and calls the form for it. */
package com.loopj.android.http;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A 2xx body that is a JSON object or array goes to the matching onSuccess form, any other 2xx
 * body (also an empty one) to the String form. A body that fails to parse, or a status outside
 * 2xx, goes to onFailure with the body text. Callbacks run on the thread that calls sendResponse.
 */
public class JsonHttpResponseHandler implements ResponseHandlerInterface {

	@Override
	public void sendResponse(int statusCode, Header[] headers, String body) {
		if (statusCode < 200 || statusCode >= 300) {
			onFailure(this, statusCode, headers, body, new HttpResponseException(statusCode, "HTTP " + statusCode));
			return;
		}
		Object value;
		try {
			String text = body == null ? "" : body.trim();
			value = text.startsWith("{") || text.startsWith("[") ? new JSONTokener(text).nextValue() : text;
		} catch (JSONException e) {
			onFailure(this, statusCode, headers, body, e);
			return;
		}
		if (value instanceof JSONObject) {
			onSuccess(this, statusCode, headers, (JSONObject) value);
		} else if (value instanceof JSONArray) {
			onSuccess(this, statusCode, headers, (JSONArray) value);
		} else {
			onSuccess(this, statusCode, headers, body);
		}
	}

	public void onSuccess(ResponseHandlerInterface responseHandler, int statusCode, Header[] headers,
			JSONObject response) {
	}

	public void onSuccess(ResponseHandlerInterface responseHandler, int statusCode, Header[] headers,
			JSONArray response) {
	}

	public void onSuccess(ResponseHandlerInterface responseHandler, int statusCode, Header[] headers,
			String responseString) {
	}

	public void onFailure(ResponseHandlerInterface responseHandler, int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
	}
}
