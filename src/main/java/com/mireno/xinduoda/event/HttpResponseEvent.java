package com.mireno.xinduoda.event;

import com.mireno.android.http.TXResponseEvent;

/**
 * The answer to an HTTP request: its status code and its raw text on failure, its parsed result
 * on success.
 */
public class HttpResponseEvent extends TXResponseEvent {

    public final int statusCode;

    public final String responseString;

    /** A failed request: no result. */
    public HttpResponseEvent(int requestType, int statusCode, String responseString) {
        super(requestType, null);
        this.statusCode = statusCode;
        this.responseString = responseString;
    }

    /** A successful request (status 200) and its parsed result. */
    public HttpResponseEvent(int requestType, Object result) {
        super(requestType, result);
        this.statusCode = 200;
        this.responseString = null;
    }
}
