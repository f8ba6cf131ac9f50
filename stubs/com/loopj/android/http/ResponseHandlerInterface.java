/* Replacement for android-async-http's ResponseHandlerInterface (the served 1.4.9 lacks the forms the app overrides): what a client hands a response to. */
package com.loopj.android.http;

import org.apache.http.Header;

public interface ResponseHandlerInterface {

	/** Hands the handler a whole response: its status, headers and body text (may be null). */
	void sendResponse(int statusCode, Header[] headers, String body);
}
