/*
 * Shows a confirm dialog naming the stored phone; only its positive button starts open. open posts
 * to the open-API method user/openYSService/noValidateCode and maps the answer's result.code to a
 * listener value. Both listener paths run on the main thread, since EZVIZYunUtils calls back
 * there.
 */
package com.mireno.xinduoda.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.listener.EZVIZYunListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether to open the EZVIZ service for the signed-in phone and opens it through the open
 * API. The listener gets 0 when the service is open (newly or already), else the server's code, or
 * -1 when the server cannot be reached.
 */
public class OpenYSService {

	public interface OpenYSServiceListener {
		public abstract void onOpenYSService(int resultID);
	}

	public static void openYSServiceDialog(Context context, final OpenYSServiceListener listener) {
		// With no phone stored, the dialog shows an empty number and the request is sent with "".
		final String phone = TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, "");
		new AlertDialog.Builder(context)
				.setTitle("开通萤石云服务")
				.setMessage("观看视频需要为手机号" + phone + "开通萤石云服务，是否开通？")
				.setPositiveButton("开通", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes the dialog without calling the listener, so the caller
						// hears nothing.
						open(phone, listener);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static void open(String phone, final OpenYSServiceListener listener) {
		Map<String, Object> params = new HashMap<>();
		params.put("phone", phone);
		Map<String, Object> body = EZVIZYunUtils.getInstance().paramsInit("user/openYSService/noValidateCode", params);
		EZVIZYunUtils.getInstance().doPost(body, new EZVIZYunListener() {
			@Override
			public void eZVIZLoginOk(String response) {
				JSONObject result = JSON.parseObject(response).getJSONObject("result");
				String code = result.getString("code");
				// Codes 200 and 10012 both count as success; for example, "10012" gives 0 and no
				// toast.
				if ("200".equals(code) || "10012".equals(code)) {
					listener.onOpenYSService(0);
				} else {
					TXToastUtil.getInstance().showMessage(result.getString("msg"));
					// Any other code shows the server's msg as a toast and is passed on as a
					// number.
					listener.onOpenYSService(Integer.parseInt(code));
				}
			}

			@Override
			public void eZVIZLoginError() {
				TXToastUtil.getInstance().showMessage("开通失败");
				listener.onOpenYSService(-1);
			}
		});
	}
}
