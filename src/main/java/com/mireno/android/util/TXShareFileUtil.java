/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily made singleton.
 * init opens the file, each put writes one value through a new editor, and each get reads one
 * value or the caller's default. Because apply updates the in-memory values at once and writes to
 * disk in the background, a get right after a put already sees the new value.
 */
package com.mireno.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init must run (with the application context) before any
 * get or put.
 */
public class TXShareFileUtil {

	private static final String FILE_NAME = "tx_share_file";

	private static TXShareFileUtil instance;

	/**
	 * Null until init runs, so a get or put made earlier throws NullPointerException.
	 */
	private SharedPreferences preferences;

	public static synchronized TXShareFileUtil getInstance() {
		if (instance == null) {
			instance = new TXShareFileUtil();
		}
		return instance;
	}

	/**
	 * Calling init again is harmless: the same name and mode give the same file.
	 */
	public void init(Context context) {
		preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// apply returns without waiting for the disk write, so this is fine on the main thread.
		preferences.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
