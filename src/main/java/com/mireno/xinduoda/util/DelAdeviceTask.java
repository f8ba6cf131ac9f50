/*
 * Deletes one camera device by serial through EZOpenSDK on a background thread and reports success
 * and an error code to a TaskListener on the UI thread. Network availability is checked first, so
 * no SDK call is made while offline.
 */
package com.mireno.xinduoda.util;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.ConnectionDetector;

public class DelAdeviceTask extends AsyncTask<Integer, Void, Boolean> {

	private String deviceSerial;

	private Context context;

	private TaskListener taskListener;
	private int errorCode = 0;

	public interface TaskListener {
		public abstract void onPreExecute();

		public abstract void onPostExecute(boolean isSuccess, int errorCode);
	}

	public DelAdeviceTask(Context context, TaskListener taskListener,
			String deviceSerial) {
		this.taskListener = taskListener;
		this.context = context;
		this.deviceSerial = deviceSerial;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskListener.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Integer... args) {
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			// When offline, the SDK is not called and the listener receives false with the fixed
			// code 20006.
			errorCode = 20006;
			return false;
		} else {
			try {
				EZOpenSDK.getInstance()
						.deleteDevice(deviceSerial);
				return true;
			} catch (BaseException e) {
				// The SDK's own error code is passed to the listener; errorCode stays 0 on
				// success.
				errorCode=e.getErrorCode();
				return false;
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		taskListener.onPostExecute(result, errorCode);
	}
}
