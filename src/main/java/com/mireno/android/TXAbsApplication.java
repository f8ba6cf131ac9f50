package com.mireno.android;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base application. onCreate starts the work thread (whose looper serves every activity's
 * mWorkHandler), posts run() to it and registers on EventBus; the live activities are kept so
 * that exitApp can finish them all.
 */
public abstract class TXAbsApplication extends Application implements Runnable {

	private HandlerThread mWorkThread;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mWorkThread = new HandlerThread("tx_work");
		mWorkThread.start();
		new Handler(mWorkThread.getLooper()).post(this);
		EventBus.getDefault().register(this);
	}

	public Looper getWorkLooper() {
		return mWorkThread.getLooper();
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every live activity, newest first. Each one removes itself in its onDestroy.
	 */
	public void exitApp() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			mActivities.get(i).finish();
		}
	}

	/**
	 * Runs once on the work thread after onCreate.
	 */
	public abstract void run();

	public abstract void onEventMainThread(Object event);
}
