package com.mireno.android.util;

import android.util.Log;

/**
 * Debug log. The Exception forms take a new Exception() made at the call site: its first stack
 * frame names the caller's class, method and line.
 */
public class TXDebug {

	public static void o(Exception e) {
		o(e, "");
	}

	public static void o(Exception e, String msg) {
		StackTraceElement caller = e.getStackTrace()[0];
		String className = caller.getClassName();
		Log.d(className.substring(className.lastIndexOf('.') + 1), caller.getMethodName() + "("
				+ caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg);
	}

	public static void o(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
