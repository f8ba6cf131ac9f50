/*
 * Gives every screen of the app the same device plumbing. onCreate takes the CmdCenter and
 * DeviceManager singletons and links them before the base class starts the screen. onResume
 * installs this screen's SDK listener. EventBus events reaching onEventMainThread are narrowed to
 * TXResponseEvent for onResponseSuccess. The two anonymous listeners forward each callback,
 * argument for argument, to an overridable method, so a subclass overrides only the hooks it
 * needs.
 */
package com.mireno.xinduoda.activity;

import android.os.Bundle;

import com.mireno.android.activity.TXAbsActivity;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.util.CmdCenter;
import com.mireno.xinduoda.util.DeviceManager;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiDeviceListener;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the app's screens. The resumed screen is the Gizwits SDK listener; its answers and those
 * of the devices given deviceListener reach the did... hooks below, which are empty except
 * didDiscovered.
 */
public abstract class BaseActivity extends TXAbsActivity {

	/** Used by the handlers of the device screens, as message what values (ordinal). */
	protected enum handler_key {
		/**
		 * Messages use the ordinal as what, so LOGIN_SUCCESS is 0 and LOGIN_TIMEOUT is 2.
		 * Reordering or inserting entries changes the numbers the handlers expect.
		 */
		LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT, DEVICE_UNLINE, LOADING_TIMEOUT, DELAY_REFRESH
	}

	/**
	 * Built from the application context, so the instance does not hold on to this activity.
	 */
	protected CmdCenter mCenter;

	protected DeviceManager mDeviceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before TXAbsActivity.onCreate runs initView and initData, which use them.
		mCenter = CmdCenter.getInstance(getApplicationContext());
		mDeviceManager = DeviceManager.getInstance();
		// Each new screen links the shared DeviceManager to the same CmdCenter again; that call
		// must stay before super.onCreate.
		mDeviceManager.setCmdCenter(mCenter);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Set before updateView runs, so answers to requests it makes come here.
		XPGWifiSDK.sharedInstance().setListener(sdkListener);
		super.onResume();
	}

	public void startProgressDialog() {
		// A thin name over the base class's loading call, kept for the device screens.
		showLoadingAndStay();
	}

	public void stopProgressDialog() {
		hideLoading();
	}

	public abstract void onResponseSuccess(TXResponseEvent event);

	@Override
	public void onEventMainThread(Object event) {
		// Any other event type posted on the bus is ignored here.
		if (event instanceof TXResponseEvent) {
			onResponseSuccess((TXResponseEvent) event);
		}
	}

	/** Given to a device with setListener; forwards its answers to the hooks below. */
	protected XPGWifiDeviceListener deviceListener = new XPGWifiDeviceListener() {
		@Override
		public void didLogin(XPGWifiDevice device, int result) {
			// BaseActivity.this is needed because the anonymous class has no method of this name;
			// without it the call would not reach the outer hook.
			BaseActivity.this.didLogin(device, result);
		}

		@Override
		public void didDisconnected(XPGWifiDevice device) {
			BaseActivity.this.didDisconnected(device);
		}

		@Override
		public void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
			BaseActivity.this.didDeviceOnline(device, isOnline);
		}

		@Override
		public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
			// The map arrives as the SDK hands it over; each hook decides what to read from it.
			BaseActivity.this.didReceiveData(device, dataMap, result);
		}
	};

	/**
	 * Private, so only this class's onResume installs it, and subclasses react only through the
	 * hooks.
	 */
	private final XPGWifiSDKListener sdkListener = new XPGWifiSDKListener() {
		@Override
		public void didUserLogin(int error, String errorMessage, String uid, String token) {
			// The SDK's error code arrives in the hook as result.
			BaseActivity.this.didUserLogin(error, errorMessage, uid, token);
		}

		@Override
		public void didRegisterUser(int error, String errorMessage, String uid, String token) {
			BaseActivity.this.didRegisterUser(error, errorMessage, uid, token);
		}

		@Override
		public void didChangeUserPassword(int error, String errorMessage) {
			BaseActivity.this.didChangeUserPassword(error, errorMessage);
		}

		@Override
		public void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {
			BaseActivity.this.didGetCaptchaCode(result, errorMessage, token, captchaId, captchaURL);
		}

		@Override
		public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
			BaseActivity.this.didRequestSendPhoneSMSCode(result, errorMessage);
		}

		@Override
		public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
			// Unlike the others, this hook has a default that does work.
			BaseActivity.this.didDiscovered(error, devicesList);
		}

		@Override
		public void didSetDeviceWifi(int error, XPGWifiDevice device) {
			BaseActivity.this.didSetDeviceWifi(error, device);
		}

		@Override
		public void didBindDevice(int error, String errorMessage, String did) {
			BaseActivity.this.didBindDevice(error, errorMessage, did);
		}

		@Override
		public void didUnbindDevice(int error, String errorMessage, String did) {
			BaseActivity.this.didUnbindDevice(error, errorMessage, did);
		}
	};

	// ---------------------------------------------------------------------------------------------
	// 设备回调

	protected void didLogin(XPGWifiDevice device, int result) {
	}

	/**
	 * Empty by default; a screen that watches a device overrides it.
	 */
	protected void didDisconnected(XPGWifiDevice device) {
	}

	protected void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
	}

	/**
	 * Empty by default; result is the SDK's status for this report.
	 */
	protected void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
	}

	// ---------------------------------------------------------------------------------------------
	// 机智云回调

	protected void didUserLogin(int result, String errorMessage, String uid, String token) {
	}

	/**
	 * Empty by default, as are the other account hooks below.
	 */
	protected void didRegisterUser(int result, String errorMessage, String uid, String token) {
	}

	protected void didChangeUserPassword(int result, String errorMessage) {
	}

	protected void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {
	}

	protected void didRequestSendPhoneSMSCode(int result, String errorMessage) {
	}

	/** A successful list goes to the DeviceManager, which fills the device list. */
	protected void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
		// 0 means the search succeeded; with any other code the list is dropped and the device
		// list is left as it was.
		if (error == 0) {
			mDeviceManager.addDevice(devicesList);
		}
	}

	/**
	 * Empty by default; the pairing screen can override it.
	 */
	protected void didSetDeviceWifi(int error, XPGWifiDevice device) {
	}

	protected void didBindDevice(int error, String errorMessage, String did) {
	}

	/**
	 * Empty by default, like didBindDevice; did is the device id the SDK passes.
	 */
	protected void didUnbindDevice(int error, String errorMessage, String did) {
	}
}
