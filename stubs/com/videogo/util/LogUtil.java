/* Replacement for the EZVIZ SDK's LogUtil: logs to Logcat while DEBUG is on. */
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = false;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void debugLog(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
