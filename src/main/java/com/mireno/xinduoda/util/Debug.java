package com.mireno.xinduoda.util;

import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.Constants;

/**
 * The app's debug log: TXDebug's output while Constants.DEBUG is on.
 */
public class Debug {

	/** e is a new Exception() made at the call site; its first frame names the caller. */
	public static void o(Exception e, String msg) {
		if (Constants.DEBUG) {
			TXDebug.o(e, msg);
		}
	}

	public static void o(String tag, String msg) {
		if (Constants.DEBUG) {
			TXDebug.o(tag, msg);
		}
	}
}
