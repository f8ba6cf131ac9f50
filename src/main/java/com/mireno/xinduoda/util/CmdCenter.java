/*
 * Wraps one shared XPGWifiSDK instance; every method only starts a call and returns, so results
 * arrive later through the SDK's listener or the device's data callback. The robot-control methods
 * all go through cWrite, which puts the given fields under the action key beside "cmd":1 and
 * writes the JSON text to the device. cGetStatus writes its fixed request directly.
 */
package com.mireno.xinduoda.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.bean.ReceiveDataBean;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 机智云指令中心. Account and binding calls go to the Gizwits SDK, whose answers reach the current
 * SDK listener (BaseActivity). Robot commands are written as {"cmd":1,"entity0":{key:value}} with
 * the JsonKeys names, and a status request as {"cmd":2}; the robot answers both in didReceiveData.
 */
public class CmdCenter {

	private static CmdCenter mCenter;

	/**
	 * The SDK's shared instance is fetched once, when the singleton is made, and every call uses
	 * it.
	 */
	private final XPGWifiSDK xpgWifiSDK = XPGWifiSDK.sharedInstance();

	private CmdCenter() {
	}

	public static synchronized CmdCenter getInstance(Context context) {
		if (mCenter == null) {
			mCenter = new CmdCenter();
		}
		return mCenter;
	}

	// ---------------------------------------------------------------------------------------------
	// 账号

	public void cGetCaptchaCode(String appSecret) {
		xpgWifiSDK.getCaptchaCode(appSecret);
	}

	public void cRequestSendPhoneSMSCode(String token, String captchaId, String captchaCode, String phone) {
		xpgWifiSDK.requestSendPhoneSMSCode(token, captchaId, captchaCode, phone);
	}

	public void cRegisterUserByPhoneAndCode(String phone, String password, String code) {
		xpgWifiSDK.registerUserByPhoneAndCode(phone, password, code);
	}

	public void cChangeUserPasswordByCode(String phone, String code, String newPassword) {
		xpgWifiSDK.changeUserPasswordByCode(phone, code, newPassword);
	}

	public void cUserLoginWithUserName(String userName, String password) {
		xpgWifiSDK.userLoginWithUserName(userName, password);
	}

	// ---------------------------------------------------------------------------------------------
	// 设备配网与绑定

	public void cSetDeviceWifi(String ssid, String password, int timeout) {
		xpgWifiSDK.setDeviceWifi(ssid, password, timeout);
	}

	public void cGetBoundDevices(String uid, String token) {
		// Unlike the other binding calls, this one adds the app's Constants.PRODUCT_KEY itself, so
		// callers pass only uid and token.
		xpgWifiSDK.getBoundDevices(uid, token, Constants.PRODUCT_KEY);
	}

	public void cBindDevice(String uid, String token, String did, String passcode, String remark) {
		xpgWifiSDK.bindDevice(uid, token, did, passcode, remark);
	}

	public void cUnbindDevice(String uid, String token, String did, String passcode) {
		xpgWifiSDK.unbindDevice(uid, token, did, passcode);
	}

	// ---------------------------------------------------------------------------------------------
	// 设备控制

	private void cWrite(XPGWifiDevice device, Map<String, Object> entity0) {
		// A LinkedHashMap keeps "cmd" ahead of the action key in the written JSON, because the
		// keys are serialized in insertion order.
		Map<String, Object> cmd = new LinkedHashMap<String, Object>();
		cmd.put("cmd", 1);
		cmd.put(JsonKeys.KEY_ACTION, entity0);
		device.write(JSON.toJSONString(cmd));
	}

	private void cWrite(XPGWifiDevice device, String key, Object value) {
		// One field becomes a one-entry map. For example, cSetManualControl(device, 2) writes
		// "cmd":1 with {MANUAL_CONTROL: 2} under the action key.
		cWrite(device, Collections.singletonMap(key, value));
	}

	/** 读取设备状态 */
	public void cGetStatus(XPGWifiDevice device) {
		// A fixed string with no entity, so it does not go through cWrite.
		device.write("{\"cmd\":2}");
	}

	/** 开(true)或者退出工作模式(false) */
	public void cSetWorkOn(XPGWifiDevice device, boolean workOn) {
		// Booleans are written as JSON true or false, ints as JSON numbers.
		cWrite(device, JsonKeys.WORK_ON, workOn);
	}

	/** 0:待机，1：自动，2：回充，3：定点，4：弓字，5：沿边，6：手动，7：巡航 */
	public void cSetFunctionChange(XPGWifiDevice device, int function) {
		cWrite(device, JsonKeys.FUNCTION_CHANGE, function);
	}

	/** 手动控制：0前，1后，2左，3右 */
	public void cSetManualControl(XPGWifiDevice device, int direction) {
		cWrite(device, JsonKeys.MANUAL_CONTROL, direction);
	}

	/** 镜头向上(0)或向下(1) */
	public void cSetLensAngle(XPGWifiDevice device, int angle) {
		cWrite(device, JsonKeys.LENS_ANGLE, angle);
	}

	/** 白天(true)或者晚上(false) */
	public void cSetDayOrNight(XPGWifiDevice device, boolean day) {
		cWrite(device, JsonKeys.DAY_OR_NIGHT, day);
	}

	/** 预约清扫：时间与每周重复 */
	public void cClockWrite(XPGWifiDevice device, ReceiveDataBean bean) {
		Map<String, Object> entity0 = new LinkedHashMap<String, Object>();
		// Both schedule fields go in one write, so a schedule change sends time and repeat
		// together rather than as two commands.
		entity0.put(JsonKeys.TIME_ON_CLEAR, bean.timeOnClear);
		entity0.put(JsonKeys.WEEK_REPEAT, bean.weekRepeat);
		cWrite(device, entity0);
	}

	/** 环境设置：地板或地毯、地板颜色、踢脚线、室内面积 */
	public void cEnWrite(XPGWifiDevice device, ReceiveDataBean bean) {
		Map<String, Object> entity0 = new LinkedHashMap<String, Object>();
		// All four environment fields go out in one write, in this order, so the bean's current
		// values for the other three are sent even when only one changed.
		entity0.put(JsonKeys.FLOOR_OR_CARPET, bean.floorOrCarpet);
		entity0.put(JsonKeys.FLOOR_COLOR, bean.floorColor);
		entity0.put(JsonKeys.SKIRTING_LINE, bean.skirtingLine);
		entity0.put(JsonKeys.INDOOR_AREA, bean.indoorArea);
		cWrite(device, entity0);
	}
}
