package com.mireno.xinduoda.util;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.ConnectionDetector;

public class DelAdeviceTask extends AsyncTask<Integer, Void, Boolean> {

	private String deviceSerial;

	private Context context;

	private TaskLisener taskLisener;
	private int errorCode = 0;

	public interface TaskLisener {
		public abstract void onPostExecute();

		public abstract void onPostExecute(boolean isSuccess, int errorCode);
	}

	public DelAdeviceTask(Context context, TaskLisener taskLisener,
			String deviceSerial) {
		this.taskLisener = taskLisener;
		this.context = context;
		this.deviceSerial = deviceSerial;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskLisener.onPostExecute();
	}

	@Override
	protected Boolean doInBackground(Integer... args) {
		if (!ConnectionDetector.isNetworkAvailable(context)) {
			errorCode = 20006;
			return false;
		} else {
			try {
				EZOpenSDK.getInstance()
						.deleteDevice(deviceSerial);
				return true;
			} catch (BaseException e) {
				errorCode=e.getErrorCode();
				return false;
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		taskLisener.onPostExecute(result, errorCode);
	}
}
