/*
 * Converts a device data map into a ReceiveDataBean by reading the JSON string under "data" and
 * taking its "entity0" object. The "faults" entry is only logged.
 */
package com.mireno.xinduoda.handler;

import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.bean.ReceiveDataBean;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveDataHandler {
	private final String TAG = "ReceiveDataHandler";

	public ReceiveDataHandler() {

	}

	public ReceiveDataBean parseReceiveData(
			ConcurrentHashMap<String, Object> dataMap) {
		ReceiveDataBean receiveDataBean = null;
		try {
			// Both map values must be Strings; any other type fails the cast with a
			// ClassCastException, which is not caught here.
			String data = (String) dataMap.get("data");
			String faults = (String) dataMap.get("faults");
			TXDebug.o(TAG, "faults:" + faults);

			// Only this step can throw JSONException, if data is not valid JSON or has no entity0
			// object, and the method then returns null.
			JSONObject jsonObjectCmd = new JSONObject(data)
					.getJSONObject("entity0");
			TXDebug.o(TAG, "data:" + data);
			// 开始解析数据
			receiveDataBean = new ReceiveDataBean();
			// The opt getters never throw, so each missing key falls back to false or 0. For
			// example, {"entity0":{"workOn":true}} gives workOn true, every int 0 and the other
			// booleans false.
			receiveDataBean.dayOrNight = jsonObjectCmd.optBoolean("dayOrNight");
			receiveDataBean.floorColor = jsonObjectCmd.optInt("floorColor");
			receiveDataBean.floorOrCarpet = jsonObjectCmd
					.optBoolean("floorOrCarpet");
			receiveDataBean.skirtingLine = jsonObjectCmd.optInt("skirtingLine");
			receiveDataBean.functionChange = jsonObjectCmd
					.optInt("functionChange");
			receiveDataBean.workOn = jsonObjectCmd.optBoolean("workOn");
			receiveDataBean.lensAngle = jsonObjectCmd.optInt("lensAngle");
			receiveDataBean.manualControl = jsonObjectCmd
					.optInt("manualControl");
			receiveDataBean.indoorArea = jsonObjectCmd.optInt("indoorArea");
			receiveDataBean.breakdown = jsonObjectCmd.optInt("breakdown");
			receiveDataBean.electricity = jsonObjectCmd.optInt("electricity");
			receiveDataBean.workTime = jsonObjectCmd.optInt("workTime");
			receiveDataBean.timeOnClear = jsonObjectCmd.optInt("timeOnClear");
			receiveDataBean.weekRepeat = jsonObjectCmd.optInt("weekRepeat");
			TXDebug.o(TAG, receiveDataBean.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			receiveDataBean = null;
		}
		return receiveDataBean;
	}

}
