/*
 * Base for loopj JSON response handlers that turns a JSON-object success into a parse-then-deliver
 * sequence and routes both overridden failure callbacks into onBusinessFailure. A JSON-object
 * success is logged, then onTransSuccess passes the body to parseBusinessData and hands that
 * result to onBusinessSuccess. Array and plain-string successes are only logged. Subclasses supply
 * the three abstract methods.
 */
package com.mireno.xinduoda.handler;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.mireno.android.util.TXDebug;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseHandler extends JsonHttpResponseHandler {

	@Override
	public void onSuccess(final ResponseHandlerInterface responseHandler,
			final int statusCode, final Header[] headers,
			final JSONObject response) {
		super.onSuccess(responseHandler, statusCode, headers, response);
		TXDebug.o(new Exception(), "statusCode = " + statusCode
				+ ", response3 = " + response.toString());
		// The response handler's own success path continues here; the status code is carried along
		// but ignored further down.
		onTransSuccess(statusCode, response);
	}

	@Override
	public void onSuccess(final ResponseHandlerInterface responseHandler,
			final int statusCode, final Header[] headers,
			final JSONArray response) {
		// Array bodies are logged only, so onBusinessSuccess is never reached for them.
		super.onSuccess(responseHandler, statusCode, headers, response);
		TXDebug.o(new Exception(), "statusCode = " + statusCode
				+ ", response2 = " + response.toString());
	}

	@Override
	public void onSuccess(final ResponseHandlerInterface responseHandler,
			final int statusCode, final Header[] headers,
			final String responseString) {
		super.onSuccess(responseHandler, statusCode, headers, responseString);
		TXDebug.o(new Exception(), "statusCode = " + statusCode
				+ ", response1 = " + responseString);
	}

	/**
	 * This overload only logs and does not call onTransSuccess.
	 */
	public void onSuccess(final int statusCode, final Header[] headers,
			final JSONObject response) {
		TXDebug.o(new Exception(), "statusCode = " + statusCode
				+ ", response = " + response.toString());
	}

	public void onFailure(final int statusCode, final Header[] headers,
			final Throwable throwable, final JSONObject errorResponse) {
		TXDebug.o(new Exception(), "statusCode = " + statusCode
				+ ", errorResponse = " + errorResponse);
		// The error body is reduced to its text form, or null when none was parsed, so subclasses
		// see a single String-based failure shape.
		onBusinessFailure(statusCode, errorResponse == null ? null : errorResponse.toString());
	}

	@Override
	public void onFailure(final ResponseHandlerInterface responseHandler,
			final int statusCode, final Header[] headers,
			final String responseString, final Throwable throwable) {
		TXDebug.o(new Exception(), "statusCode = " + statusCode
				+ ", responseString = " + responseString);
		onBusinessFailure(statusCode, responseString);
	}

	/**
	 * Whatever parseBusinessData returns, including null after a parse error, goes straight to
	 * onBusinessSuccess.
	 */
	public void onTransSuccess(final int statusCode, final JSONObject response) {
		onBusinessSuccess(parseBusinessData(response));
	}

	/**
	 * 解析response并得到所需对象
	 */
	public abstract Object parseBusinessData(JSONObject response);

	/**
	 * 处理业务执行成功后的逻辑
	 */
	public abstract void onBusinessSuccess(Object parseResult);

	/**
	 * 处理业务执行失败后的逻辑
	 */
	public abstract void onBusinessFailure(int statusCode,
			String responseString);
}
