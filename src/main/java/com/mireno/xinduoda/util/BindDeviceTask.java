/*
 * Binds one device to the account by POSTing its did and passcode to the bindings endpoint on an
 * AsyncTask background thread, then reports the outcome on the UI thread. The listener's
 * onPreExecute runs before the request. onPostExecute receives a success flag and mErrorCode. The
 * body has the shape {"devices":[{"did","passcode","remark":""}]}.
 */
package com.mireno.xinduoda.util;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.XinduodaApplication;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BindDeviceTask extends
		AsyncTask<BindDeviceTask.TaskListener, Void, Boolean> {
	private String mDid;

	private String mPasscode;

	private Context mContext;

	private TaskListener mTaskListener;
	/**
	 * Holds the HTTP status of a non-200 reply, for example 404, so that the listener gets (false,
	 * 404). It stays 0 after a 200 reply or an exception.
	 */
	private int mErrorCode = 0;

	public interface TaskListener {
		public abstract void onPreExecute();

		public abstract void onPostExecute(boolean isSuccess, int errorCode);
	}

	public BindDeviceTask(Context context, TaskListener taskListener, String did,
			String passcode) {
		this.mDid = did;
		this.mPasscode = passcode;
		this.mTaskListener = taskListener;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mTaskListener.onPreExecute();
	}

	/**
	 * The varargs listeners are ignored; only the listener passed to the constructor is used.
	 */
	@Override
	protected Boolean doInBackground(TaskListener... args) {
		try {
			StringEntity entity = null;
			JSONObject jsonContent = new JSONObject();
			JSONArray jsonDevices = new JSONArray();
			HttpResponse httpResp = null;
			// 设置请求方式HTTP POST请求
			HttpPost httpPost = new HttpPost(
					XinduodaApplication.GIZWITS_API_URL + "/app/bindings");
			// 设置POST请求中Body的内容，为JSON字段串格式
			jsonContent.put("did", mDid);
			jsonContent.put("passcode", mPasscode);
			jsonContent.put("remark", "");
			// The single device object is wrapped in a one-element array under "devices".
			jsonDevices.put(jsonContent);
			JSONObject requestParams = new JSONObject();
			requestParams.put("devices", jsonDevices);
			// the body carries the device passcode, so only the did is logged
			TXDebug.o(new Exception(), "did:" + mDid);
			entity = new StringEntity(requestParams.toString());
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.addHeader("X-Gizwits-Application-Id",
					"YOUR_GIZWITS_APP_ID");
			httpPost.addHeader("X-Gizwits-User-token",
					"YOUR_GIZWITS_USER_TOKEN");
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			httpResp = httpClient.execute(httpPost);
			// 判断是否成功
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String resultMsg = EntityUtils.toString(httpResp.getEntity(),
						"UTF-8");
				TXDebug.o(new Exception(), "HttpPost方式请求成功，返回数据如下：");
				TXDebug.o(new Exception(), resultMsg);
			} else {
				mErrorCode = httpResp.getStatusLine().getStatusCode();
				TXDebug.o(new Exception(), "HttpPost方式请求失败");
			}
			// Shutdown frees the client's connections and is reached only when execute returned
			// without throwing.
			httpClient.getConnectionManager().shutdown();
			TXDebug.o(new Exception(), "请求发出去了");
			// Success depends only on the status code; the 200 body is read just for logging.
			return mErrorCode == 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, from building the JSON to the network call, ends here as false, and
		// mErrorCode then still reads 0.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs on the UI thread with doInBackground's Boolean, which is unboxed for the listener.
		mTaskListener.onPostExecute(result, mErrorCode);
	}

	class BindDeviceResultHandler extends JsonHttpResponseHandler {

		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			TXDebug.o(new Exception(), "statusCode = " + statusCode
					+ ", response = " + response.toString());
		}

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			TXDebug.o(new Exception(), "statusCode = " + statusCode
					+ ", errorResponse = " + errorResponse);
		}
	}
}
