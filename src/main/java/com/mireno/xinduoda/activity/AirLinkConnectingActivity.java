/*
 * Adds a camera to the account after its Wi-Fi has been set up. It first probes the serial number
 * through EZOpenSDK. Depending on the result, it either goes straight to binding or first pushes
 * the Wi-Fi credentials with startWifiConfig. The probe runs on mWorkHandler and reports back as
 * mMainHandler messages handled in handleMessage, while discovery multicasts reach
 * deviceFindHandler. changeStatus drives the steps in order: bindToGizwits first, then after
 * didBindDevice succeeds bindToEzviz through AddDeviceTask, and on success in onPostExecute it
 * ends at STATUS_BOUND_SUCCESS. The isBound flags let a repeated step skip ahead, and each failure
 * records an error code that the retry button replays.
 */
package com.mireno.xinduoda.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.util.AddDeviceTask;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.Utils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.List;

/**
 * Implements AddDeviceTask.TaskListener so the task started in bindToEzviz reports back through
 * onPreExecute and onPostExecute.
 */
public class AirLinkConnectingActivity extends BaseActivity implements
        AddDeviceTask.TaskListener {

	private static final String TAG = AirLinkConnectingActivity.class.getSimpleName();	
	/**
	 * MSG_FOUND_DEVICE goes to deviceFindHandler and carries a discovered device. On mMainHandler
	 * the same number 0 is the probe timeout, Constants.MSG_NETWORK_TIMEOUT.
	 */
	private static final int MSG_FOUND_DEVICE = 0;
	/**
	 * Message codes for mMainHandler, read in handleMessage. 101 and 102 carry the probe result or
	 * its BaseException in msg.obj, and 103 re-runs bindToGizwits.
	 */
	private static final int MSG_QUERY_CAMERA_SUCCESS = 101;
	private static final int MSG_QUERY_CAMERA_FAILURE = 102;
	private static final int MSG_RETRY_BIND_GIZWITS = 103;
	/**
	 * Screen states, passed only to changeStatus. Their values overlap the MSG_ codes above, but
	 * the two sets never meet in the same switch.
	 */
	private static final int STATUS_PROBING_DEVICE = 100;
	private static final int STATUS_CONFIGING_WIFI = 101;
	private static final int STATUS_REGISTING_EZVIZ = 102;
	private static final int STATUS_BINDING_EZVIZ = 103;
	private static final int STATUS_BINDING_GIZWITS = 104;
	private static final int STATUS_BOUND_SUCCESS = 105;
	private static final int STATUS_BOUND_FAILURE = 106;
	/**
	 * Stored in errorCode by handleProcessError and read back by retryOnClick to choose which step
	 * to repeat.
	 */
	private static final int ERROR_CONFIG_NETWORK = 0;
	private static final int ERROR_BINDING_EZVIZ = 1;
	private static final int ERROR_BINDING_GIZWITS =2;
		
	private ImageView imgAnimation;
	private TextView txtStatus;
	private View btnFinish;
	private FrameLayout btnBack;
	private View btnRetry;
	private String mSerialNo;
	private String mVerifyCode;
	private String mSSID;
	private String mPassword;
	private String mMacAddress;
	private String mDeviceType;
	private AnimationDrawable animWaiting;
	/**
	 * Filled in by didDiscovered from a LAN device with a non-empty did. While gizwitsDid is
	 * empty, bindToGizwits polls instead of binding.
	 */
	private String gizwitsDid;
	private String gizwitsPasscode;
	
	/**
	 * Make deviceFindHandler act on each of the WIFI and PLAT states once, so a repeated report is
	 * only logged. startWifiConfig clears both before a new config run.
	 */
	private boolean isWifiConnected= false;
	private boolean isEzvizConnected = false;
	/**
	 * Set only when a bind succeeds. changeStatus checks them so that re-entering a binding state
	 * skips straight to the next step.
	 */
	private boolean isBoundEzviz = false;
	private boolean isBoundGizwits = false;

	/**
	 * Created with the activity, so it handles messages on that thread. Discovery callbacks are
	 * moved here before they touch the flags and the views.
	 */
	private Handler deviceFindHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_FOUND_DEVICE:
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;

				if (deviceInfo == null|| deviceInfo.getState() == null) {
					TXDebug.o(TAG, "接收到无效的组播，信息为空");
					return;
				}				
				// Reports for any other serial number are ignored. A WIFI state only moves the
				// display to the registering screen, while a PLAT state starts the binding chain,
				// even if no WIFI report came before it.
				if (mSerialNo != null&& mSerialNo.equals(deviceInfo.getSerialNo())) {

					if ("WIFI".equals(deviceInfo.getState().name())) {
						if (isWifiConnected) {
							TXDebug.o(TAG, "设备己经连接上网络 : " + mSSID);
							return;
						}
						isWifiConnected = true;
						TXDebug.o(TAG, "设备连接上网络，设备信息为： " + deviceInfo.toString());
						// Once the device reports it is on the network, the config broadcast is no
						// longer needed.
						stopWifiConfigOnThread();
						changeStatus(STATUS_REGISTING_EZVIZ);
						return;
					}

					if ("PLAT".equals(deviceInfo.getState().name())) {
						if (isEzvizConnected) {
							TXDebug.o(TAG, "设备己经连接上萤石云平台");
							return;
						}
						isEzvizConnected = true;
						TXDebug.o(TAG, "设备连接上萤石云平台，设备信息为： " + deviceInfo.toString());
						stopWifiConfigOnThread();
						changeStatus(STATUS_BINDING_GIZWITS);
					}
				}
			default:
				break;
			}
		}
	};
	
	/**
	 * Forwards each found device to deviceFindHandler as MSG_FOUND_DEVICE. Lost devices and errors
	 * are only logged.
	 */
	private DeviceDiscoveryListener deviceDiscoveryListener = new DeviceDiscoveryListener() {

		@Override
		public void onDeviceLost(DeviceInfo deviceInfo) {
			TXDebug.o(TAG, "onDeviceLost->deviceInfo : " + deviceInfo);
		}

		@Override
		public void onDeviceFound(DeviceInfo deviceInfo) {
			TXDebug.o(TAG, "onDeviceFound->deviceInfo : " + deviceInfo);
			deviceFindHandler.sendMessage(deviceFindHandler.obtainMessage(
					MSG_FOUND_DEVICE, deviceInfo));
		}

		@Override
		public void onError(String error, int errorCode) {
			TXDebug.o(TAG, "error : " + error + ", errorCode : " + errorCode);
		}
	};
	/**
	 * Last failure recorded by handleProcessError. The initial -1 matches no ERROR_ case, so retry
	 * does nothing before a failure.
	 */
	private int errorCode = -1;

	@Override
	public void onClick(View v) {
	   switch (v.getId()) {
	
	   case R.id.btnRetry:
			retryOnClick();
			break;
			
	   case R.id.btnFinish:
	       closeActivity();
	       break;
	   
	   // Back leaves for the list after success and quits at once after a failure. Otherwise it
	   // asks for confirmation before abandoning a run in progress.
	   case R.id.btnBack:
		   if(btnFinish.getVisibility() == View.VISIBLE){
			   closeActivity();
		   }else{
			   if(btnRetry.getVisibility() == View.VISIBLE){
				   finish();
			   }else{
				   showConfirmDialog();
			   }
		   }
		   break;
		   
	   default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Queued 30 s after each bindToGizwits call that had no did, so binding is polled until
		// didDiscovered supplies one.
		case MSG_RETRY_BIND_GIZWITS:
			bindToGizwits();
			break;
		
		case MSG_QUERY_CAMERA_SUCCESS:
			EZProbeDeviceInfo probe = (EZProbeDeviceInfo)msg.obj;
			TXDebug.o(TAG, "probe.device.info.name : "+probe.getDisplayName()+", probe.device.info.serial : "+probe.getFullSerial());
			handleQuerySuccess(probe);
			break;
		case MSG_QUERY_CAMERA_FAILURE:
			BaseException e = (BaseException)msg.obj;
			TXDebug.o(TAG, "probe.device.exception.code : "+e.getErrorCode()+", probe.device.exception.msg : "+e.getMessage());
			handleQueryFailure(e.getErrorCode(), e.getMessage());
			break;
		// Queued by probeDeviceInfo before its blocking call. It only shows a message; the probe
		// itself keeps running.
		case Constants.MSG_NETWORK_TIMEOUT:
			handleTimeout();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_binding_equipment);
	}

	@Override
	public void initView() {
		// Keeps the screen on for the whole configuration and binding wait.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtStatus = (TextView) findViewById(R.id.tvStatus);
		btnRetry = (TextView) findViewById(R.id.btnRetry);
		imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
		btnFinish = findViewById(R.id.btnFinish);
		txtStatus.setText(R.string.auto_wifi_connecting_msg1);
		btnBack.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}
	@Override
	public void initData() {
		// Reads the serial, verification code and Wi-Fi credentials from the intent. The probe is
		// then posted to mWorkHandler because probeDeviceInfo blocks until EZOpenSDK answers.
		mSerialNo = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
		mVerifyCode = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_CODE");
		mSSID = getIntent().getStringExtra("com.videogo.EXTRA_WIFI_SSID");
		mPassword = getIntent().getStringExtra("com.videogo.EXTRA_WIFI_PASSWORD");
		TXDebug.o(TAG, "mSerialNo : "+ mSerialNo+ ", mVerifyCode : "+ mVerifyCode+ ", mSSID : "+ mSSID);
		changeStatus(STATUS_PROBING_DEVICE);
		mWorkHandler.post(new Runnable() {
			
			@Override
			public void run() {
				probeDeviceInfo();
			}
		});
	}

	@Override
	public void updateView() {
	}

	/**
	 * Sets the status text, animation and buttons for a state. The two binding states also start
	 * their work, or go on to the next state if their flag shows they are done. Example: when
	 * isBoundGizwits is already true, STATUS_BINDING_GIZWITS turns into STATUS_BINDING_EZVIZ and a
	 * new AddDeviceTask.
	 */
	private void changeStatus(int status) {
		switch (status) {
		case STATUS_PROBING_DEVICE:
			txtStatus.setText(R.string.auto_wifi_connecting_msg1);
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setImageResource(R.drawable.auto_wifi_wait);
			animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
			animWaiting.start();
			btnRetry.setVisibility(View.GONE);
			btnFinish.setVisibility(View.GONE);
			break;
		// Changes only the display; the config itself is started by startWifiConfig.
		case STATUS_CONFIGING_WIFI:
			txtStatus.setText("正在配置WIFI网络");
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setImageResource(R.drawable.auto_wifi_wait);
			animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
			animWaiting.start();
			btnRetry.setVisibility(View.GONE);
			btnFinish.setVisibility(View.GONE);
			break;
		case STATUS_REGISTING_EZVIZ:
			txtStatus.setText("正在注册到萤石平台");
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setImageResource(R.drawable.auto_wifi_wait);
			animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
			animWaiting.start();
			btnRetry.setVisibility(View.GONE);
			btnFinish.setVisibility(View.GONE);
			break;
		case STATUS_BINDING_EZVIZ:
			if(!isBoundEzviz){
				txtStatus.setText("正在绑定萤石云");
				imgAnimation.setVisibility(View.VISIBLE);
				imgAnimation.setImageResource(R.drawable.auto_wifi_wait);
				animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
				animWaiting.start();
				btnRetry.setVisibility(View.GONE);
				btnFinish.setVisibility(View.GONE);
				bindToEzviz();
			}else{
				changeStatus(STATUS_BOUND_SUCCESS);
			}
			break;
		case STATUS_BINDING_GIZWITS:
			if(!isBoundGizwits){
				txtStatus.setText("正在绑定机智云");
				imgAnimation.setVisibility(View.VISIBLE);
				imgAnimation.setImageResource(R.drawable.auto_wifi_wait);
				animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
				animWaiting.start();
				btnRetry.setVisibility(View.GONE);
				btnFinish.setVisibility(View.GONE);
				bindToGizwits();
			}else{
				changeStatus(STATUS_BINDING_EZVIZ);
			}
			break;
		// Nothing is shown here; the failure display comes from handleProcessError.
		case STATUS_BOUND_FAILURE:
			break;
		case STATUS_BOUND_SUCCESS:
			txtStatus.setText(R.string.aotu_wifi_add_device_success);
			imgAnimation.setImageResource(R.drawable.icon_success);
			btnBack.setVisibility(View.GONE);
			btnFinish.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * synchronized covers only creating and starting the thread. stopConfigWiFi runs on the new
	 * thread outside the lock, so the handler thread is not held while it runs, and the time it
	 * takes is logged.
	 */
	private synchronized void stopWifiConfigOnThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long startTime = System.currentTimeMillis();				
				EZOpenSDK.getInstance().stopConfigWiFi();
				TXDebug.o(TAG, "停止组播耗时： " + (System.currentTimeMillis() - startTime)+ "ms");
			}
		}).start();
	}

	/**
	 * Clears the discovery flags, then sends the credentials both through mCenter.cSetDeviceWifi
	 * and through EZOpenSDK's config, whose discovery reports reach deviceDiscoveryListener.
	 */
	private void startWifiConfig() {
		isWifiConnected = false;
		isEzvizConnected = false;
		mCenter.cSetDeviceWifi(mSSID, mPassword, 120);
		EZOpenSDK.getInstance().startConfigWifi(this,mSSID,mPassword,deviceDiscoveryListener);
		TXDebug.o(TAG,"开始配网...");
		changeStatus(STATUS_CONFIGING_WIFI);
	}	
	/**
	 * With a did, binds it using the user id and token saved through TXShareFileUtil. Without one,
	 * it asks for the bound devices, resends the Wi-Fi credentials and queues
	 * MSG_RETRY_BIND_GIZWITS, so the attempt repeats every 30 s.
	 */
	private void bindToGizwits() {
		if (!TextUtils.isEmpty(gizwitsDid)) {
			TXDebug.o(TAG, "开始绑定机智云");
			mCenter.cBindDevice(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""), gizwitsDid,gizwitsPasscode, mSerialNo);
		}else{
			mCenter.cGetBoundDevices(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
			mCenter.cSetDeviceWifi(mSSID, mPassword, 120);
			mMainHandler.sendEmptyMessageDelayed(MSG_RETRY_BIND_GIZWITS, 30000L);
		}
	}

	/**
	 * Runs AddDeviceTask with the serial and verification code, passing this activity as its
	 * TaskListener.
	 */
	private void bindToEzviz() {
	   new AddDeviceTask(this, mSerialNo, mVerifyCode).execute();
	}

	/**
	 * Runs on mWorkHandler and hands every outcome to mMainHandler. The timeout is queued before
	 * the blocking call so that a probe outlasting HTTP_REQUEST_TIMEOUT_DURATION shows the network
	 * message. Only BaseException is caught.
	 */
	private void probeDeviceInfo() {
		try{
			mMainHandler.sendEmptyMessage(Constants.MSG_SHOW_LOADING);				
			mMainHandler.sendEmptyMessageDelayed(Constants.MSG_NETWORK_TIMEOUT, Constants.HTTP_REQUEST_TIMEOUT_DURATION);
			EZProbeDeviceInfo probeDeviceInfo  = EZOpenSDK.getInstance().probeDeviceInfo(mSerialNo); 			
			// The timeout is removed on both paths, so a result that arrives in time is not
			// followed by handleTimeout.
			mMainHandler.removeMessages(Constants.MSG_NETWORK_TIMEOUT);			
			mMainHandler.sendEmptyMessage(Constants.MSG_HIDE_LOADING);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_QUERY_CAMERA_SUCCESS, probeDeviceInfo));
		}catch(BaseException e){
			mMainHandler.removeMessages(Constants.MSG_NETWORK_TIMEOUT);
			mMainHandler.sendEmptyMessage(Constants.MSG_HIDE_LOADING);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_QUERY_CAMERA_FAILURE, e));
			e.printStackTrace();
		}
	}
	
	private void handleTimeout(){
		txtStatus.setText("网络异常，请检查网络");
	}
	
	/**
	 * A successful probe skips startWifiConfig and goes straight to binding. Only mCenter is given
	 * the Wi-Fi credentials.
	 */
	private void handleQuerySuccess(EZProbeDeviceInfo probeDeviceInfo) {
		TXDebug.o(TAG,"device.image : " + probeDeviceInfo.getDefaultPicPath());		
		mCenter.cSetDeviceWifi(mSSID, mPassword, 120);
		changeStatus(STATUS_BINDING_GIZWITS);
	}

	/**
	 * Three codes start Wi-Fi configuration, and three more only show the SDK's message and keep
	 * the screen open. Any other code shows the message as a toast and closes the activity.
	 * Example: 120023 leads to startWifiConfig and STATUS_CONFIGING_WIFI.
	 */
	private void handleQueryFailure(int errorCode, String message) {
		switch (errorCode) {

		case 102003:
		case 120002:
		case 120023:
			startWifiConfig();
			break;
		case 120022:
		case 120024:
		case 120029:
			txtStatus.setText(message);
			break;
		default:
			TXToastUtil.getInstance().showMessage(message);
			finish();
		}

	}

	/**
	 * Records the failed step in errorCode for retryOnClick and shows the failure icon and the
	 * retry button. Both binding errors share one message.
	 */
	private void handleProcessError(int error) {
		errorCode = error;
		switch (error) {
		case ERROR_CONFIG_NETWORK:
			btnFinish.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			imgAnimation.setImageResource(R.drawable.icon_fail);
			txtStatus.setText(R.string.txt_connect_wifi_error);
			break;
		case ERROR_BINDING_EZVIZ:
		case ERROR_BINDING_GIZWITS:
			btnFinish.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			imgAnimation.setImageResource(R.drawable.icon_fail);
			txtStatus.setText(R.string.auto_wifi_add_device_failed);
			break;		
		default:
			break;
		}
	}

	/**
	 * Exit ends the activity, while Wait only closes the dialog and leaves the run going.
	 */
	private void showConfirmDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.auto_wifi_dialog_connecting_msg)
				.setPositiveButton(R.string.update_exit,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton(R.string.wait,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Re-enters the state for the step saved in errorCode. Example: a failed Gizwits bind leaves
	 * 2, so retry calls changeStatus(STATUS_BINDING_GIZWITS) and bindToGizwits runs again. For
	 * ERROR_CONFIG_NETWORK the target state only changes the display.
	 */
	private void retryOnClick() {
		switch (errorCode) {
		case ERROR_CONFIG_NETWORK:
			changeStatus(STATUS_CONFIGING_WIFI);
			break;
		case ERROR_BINDING_EZVIZ:
			changeStatus(STATUS_BINDING_EZVIZ);
			break;
		case ERROR_BINDING_GIZWITS:
			changeStatus(STATUS_BINDING_GIZWITS);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * Returns to EquipmentListActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra action=refresh,
	 * then finishes this screen.
	 */
	private void closeActivity(){
		Intent intent = new Intent(this, EquipmentListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("action", "refresh");
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
	
		if(error == 0){
			TXDebug.o(TAG,"didDiscovered->设备数量:" + devicesList.size());
			final List<XPGWifiDevice> devList = devicesList;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (XPGWifiDevice xpgWifiDevice : devList) {
						TXDebug.o(TAG,"是否是局域网："+ xpgWifiDevice.isLAN());
						if (!TextUtils.isEmpty(xpgWifiDevice.getDid())&& xpgWifiDevice.isLAN()) {
							gizwitsDid = xpgWifiDevice.getDid();
							gizwitsPasscode = xpgWifiDevice.getPasscode();
							TXDebug.o(TAG, "发现机智云设备：Did ="+ gizwitsDid+ ", Passcode = " + gizwitsPasscode);
							bindToGizwits();
						}
					}
				}
			});			
			
		}
		
	}

	@Override
	protected void didSetDeviceWifi(int error, XPGWifiDevice device) {
		
		if(error == 0){
			
			if(device != null){
				
				TXDebug.o(TAG,".....机制云回调成功did:.........." + device.getDid());
				TXDebug.o(TAG,".....机制云回调成功passcode:....." + device.getPasscode());
				TXDebug.o(TAG,".....机制云回调成功pkey:........." + device.getProductKey());
				TXDebug.o(TAG,".....机制云回调成功macAddr:......" + device.getMacAddress());
				TXDebug.o(TAG,".....机制云回调成功Remark:......." + device.getRemark());
				TXDebug.o(TAG,".....机制云回调成功Pname:........" + device.getProductName());
				if(!TextUtils.isEmpty(device.getMacAddress())){
					mMacAddress = device.getMacAddress();
				}
								
			}else{
				
				TXDebug.o(TAG,"didSetDeviceWifi->设备为空");
			}
			
		}else{
			TXDebug.o(TAG,"didSetDeviceWifi->error:"+error);
		}
	}

	@Override
	protected void didBindDevice(int error, String errorMessage, String did) {
		super.didBindDevice(error, errorMessage, did);
		if(error == 0){
			TXDebug.o(TAG, "绑定机智云成功");
			isBoundGizwits = true;
			changeStatus(STATUS_BINDING_EZVIZ);
		}else{
			TXDebug.o(TAG, "机智云绑定失败");
			handleProcessError(ERROR_BINDING_GIZWITS);
		}
	}

	@Override
	public void onPreExecute() {
		TXDebug.o(TAG, "开始绑定萤石云");
	}

	@Override
	public void onPostExecute(boolean result, int errorCode) {
		
		if (isFinishing()) {
			return;
		}
		
		if(result){
			
			TXDebug.o(TAG, "绑定萤石云成功");
			isBoundEzviz = true;
			changeStatus(STATUS_BOUND_SUCCESS);
			
		}else{
			
			TXDebug.o(TAG, "绑定萤石云失败");
			
			// 20006 shows a network toast, and 10002, 10003 and 20004 open LoginActivity and
			// finish. Any other code is shown in the toast. In every case handleProcessError still
			// runs afterwards.
			switch(errorCode){
			case 20006:
				Utils.showToast(this,R.string.add_device_fail_network_exception);
				break;
			case 10002:
			case 10003:
			case 20004:
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				Utils.showToast(this, R.string.add_device_fail, errorCode);
			}
			
			handleProcessError(ERROR_BINDING_EZVIZ);
		}
		
	}
	
}
