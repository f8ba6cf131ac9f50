/*
 * Runs the EZVIZ add-device call off the main thread. onPreExecute and onPostExecute forward to
 * the caller on the main thread. doInBackground checks the network, then calls the SDK and leaves
 * any failure code in errorCode for onPostExecute to pass on.
 */
package com.mireno.xinduoda.util;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.ConnectionDetector;

/**
 * Adds a camera to the EZVIZ account with its verify code. The caller, a Context, is also the
 * listener; errorCode is 20006 without a network, else the SDK's code.
 */
public class AddDeviceTask extends AsyncTask<Void, Void, Boolean> {

	private String deviceSerial;

	private String verifyCode;

	private Context context;

	private TaskListener taskListener;
	/**
	 * Stays 0 when the SDK returns false without throwing, so the listener can get isSuccess false
	 * with errorCode 0.
	 */
	private int errorCode = 0;

	public interface TaskListener {
		public abstract void onPreExecute();

		public abstract void onPostExecute(boolean isSuccess, int errorCode);
	}

	public <T extends Context & TaskListener> AddDeviceTask(T caller, String deviceSerial, String verifyCode) {
		this.context = caller;
		this.taskListener = caller;
		this.deviceSerial = deviceSerial;
		this.verifyCode = verifyCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskListener.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		// Without a network the SDK is not called at all.
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			errorCode = 20006;
			return false;
		}
		try {
			return EZOpenSDK.getInstance().addDevice(deviceSerial, verifyCode);
		} catch (BaseException e) {
			errorCode = e.getErrorCode();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		taskListener.onPostExecute(result, errorCode);
	}
}
