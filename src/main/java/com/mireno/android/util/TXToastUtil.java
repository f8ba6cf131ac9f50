/*
 * Shows short toasts through a lazily made singleton. init keeps the context and builds a handler
 * on the main looper, and showMessage uses that handler whenever it is called off the main thread.
 */
package com.mireno.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context. A message from another thread is posted to the main
 * thread.
 */
public class TXToastUtil {

	private static TXToastUtil instance;

	private Context context;

	private Handler mainHandler;

	public static synchronized TXToastUtil getInstance() {
		if (instance == null) {
			instance = new TXToastUtil();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void showMessage(final String message) {
		// A thread with no looper gets null from myLooper, which differs from the main looper, so
		// its message is posted too.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
