package com.mireno.android.http;

/**
 * The answer to one request, posted on EventBus: the request's type and the parsed result (null
 * when the request failed).
 */
public class TXResponseEvent {

	public final int requestType;

	public final Object result;

	public TXResponseEvent(int requestType, Object result) {
		this.requestType = requestType;
		this.result = result;
	}
}
