/*
 * Turns the bound-device list response into EquipmentBean objects and broadcasts the outcome on
 * the default EventBus. Both the parsed list and any failure are posted as HttpResponseEvent
 * tagged with requestType, so subscribers can tell which request an event answers.
 */
package com.mireno.xinduoda.handler;

import com.mireno.xinduoda.event.HttpResponseEvent;
import com.mireno.xinduoda.model.EquipmentBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBindDeviceListHandler extends BaseHandler {
	private int requestType;

	public GetBindDeviceListHandler(int requestType) {
		this.requestType = requestType;

	}

	@Override
	public void onBusinessSuccess(Object parseResult) {
		// parseResult is a List of EquipmentBean, or null when parsing failed.
		EventBus.getDefault().post(new HttpResponseEvent(requestType, parseResult));
	}

	@Override
	public void onBusinessFailure(int statusCode, String responseString) {

		// Failures carry the HTTP status and the raw body text instead of a parsed result.
		EventBus.getDefault().post(
				new HttpResponseEvent(requestType, statusCode, responseString));
	}

	@Override
	public Object parseBusinessData(JSONObject response) {
		// Every field is read with a strict getter, so a missing key in any element aborts the
		// whole parse. For example, if the second of three devices lacks "remark", no partial list
		// is returned and null is posted instead.
		try {
			JSONArray arrayContent = response.getJSONArray("devices");
			List<EquipmentBean> parseResult = new ArrayList<EquipmentBean>();
			int size = arrayContent.length();
			for (int i = 0; i < size; i++) {
				EquipmentBean bean = new EquipmentBean();
				JSONObject obj = arrayContent.getJSONObject(i);
				bean.is_disabled = obj.getBoolean("is_disabled");
				bean.mac = obj.getString("mac");
				bean.is_online = obj.getBoolean("is_online");
				bean.host = obj.getString("host");
				// If a value such as port arrives as a number, Android's getString coerces it to
				// text.
				bean.port = obj.getString("port");
				bean.remark = obj.getString("remark");
				bean.did = obj.getString("did");
				bean.wifi_soft_version = obj.getString("wifi_soft_version");
				bean.product_key = obj.getString("product_key");
				bean.is_sandbox = obj.getBoolean("is_sandbox");
				bean.passcode = obj.getString("passcode");
				bean.type = obj.getString("type");
				parseResult.add(bean);
			}
			return parseResult;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
