/*
 * Shows the code-entry dialog and, at the same time, asks the SDK on a second thread to send the
 * SMS. The confirm button runs the check on a third thread. Every outcome goes through report,
 * which posts to the main thread; Cancel never calls the listener.
 */
package com.mireno.xinduoda.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.mireno.android.util.TXToastUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

/**
 * The EZVIZ terminal check: has an SMS code sent to the account's phone, asks for it and checks it.
 * The listener gets 0 when the check passes, else the SDK's error code.
 */
public class SecureValidate {

	public interface SecureValidateListener {
		public abstract void onSecureValidate(int resultID);
	}

	public static void secureValidateDialog(Context context, final SecureValidateListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final EditText editCode = new EditText(context);
		editCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		editCode.setHint("短信验证码");
		new AlertDialog.Builder(context)
				.setTitle("安全验证")
				.setMessage("为保障账号安全，请输入发送到您手机的短信验证码")
				.setView(editCode)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Input is trimmed, so "" is sent when nothing was typed.
						final String code = editCode.getText().toString().trim();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Stays 0 unless the SDK throws, so success means only that no
								// exception was thrown.
								int result = 0;
								try {
									EZOpenSDK.getInstance().secureSmsValidate(code);
								} catch (BaseException e) {
									result = e.getErrorCode();
								}
								report(mainHandler, listener, result);
							}
						}).start();
					}
				})
				.setNegativeButton("取消", null)
				.show();
		// This request starts right after show() returns, so it does not wait for the user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EZOpenSDK.getInstance().getSecureSmcCode();
				} catch (BaseException e) {
					// A failed SMS request only shows a toast: the listener is not called and the
					// dialog stays open.
					report(mainHandler, null, e.getErrorCode());
				}
			}
		}).start();
	}

	private static void report(Handler mainHandler, final SecureValidateListener listener, final int result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// 0 means success: no toast, and only the listener is told.
				if (result != 0) {
					TXToastUtil.getInstance().showMessage("验证失败(" + result + ")");
				}
				if (listener != null) {
					listener.onSecureValidate(result);
				}
			}
		});
	}
}
