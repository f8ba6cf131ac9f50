/*
 * Collects a new password twice for the phone number and SMS code passed in the launching intent.
 * It then either registers an account or resets the password, depending on the "action" extra.
 * onClick validates the input and calls mCenter, and the result comes back in didRegisterUser or
 * didChangeUserPassword. A successful registration is chained into registerEZVIZYun, whose reply
 * arrives in eZVIZLoginOk or eZVIZLoginError. The text-watcher methods recolour the button while
 * the user types.
 */
package com.mireno.xinduoda.activity;

import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.listener.EZVIZYunListener;
import com.mireno.xinduoda.model.BaseBean;
import com.mireno.xinduoda.util.EZVIZYunUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements EZVIZYunListener,TextWatcher{
	
	public Button btnRegist;
	public ImageButton btnShowPw,btnShowAgainPw;
	/**
	 * Visibility state for each password field: 0 means masked, 1 means shown as plain text.
	 * onClick flips the value and swaps the eye icon to match.
	 */
	public int showPwType = 0,showAgainPwType = 0;
	public EditText editPassword,editAgainInput;
	/**
	 * Filled from the intent extras in initData. An action of "forge" selects the password-change
	 * call; any other value, including null, selects registration.
	 */
	public String userPhone,SMSCode,action;
	public TextView txtTitle;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		case R.id.btnShowPw:
			if (showPwType == 0) {
				showPwType = 1;
				btnShowPw.setBackground(getResources().getDrawable(R.drawable.icon_eye));
				// The input type joins the text class with a variation, and only the variation
				// changes between visible and masked.
				editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}else {
				btnShowPw.setBackground(getResources().getDrawable(R.drawable.icon_eye_act));
				showPwType = 0;
				editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// trimmed text. For "abc " that is offset 3, which is still inside the 4-character
			// text.
			editPassword.setSelection(editPassword.getText().toString().trim().length());
			break;
		case R.id.btnShowAgainPw:
			if (showAgainPwType == 0) {
				showAgainPwType = 1;
				btnShowAgainPw.setBackground(getResources().getDrawable(R.drawable.icon_eye));
				editAgainInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}else {
				btnShowAgainPw.setBackground(getResources().getDrawable(R.drawable.icon_eye_act));
				showAgainPwType = 0;
				editAgainInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			editAgainInput.setSelection(editAgainInput.getText().toString().trim().length());
			break;
		case R.id.btnRegist:
			String regPwString = editPassword.getText().toString().trim();
			String againPwString = editAgainInput.getText().toString().trim();
			// Checks run in a fixed order: empty, then mismatch, then length. For example, "12345"
			// typed twice passes the first two checks and stops at the 6-character minimum.
			if (regPwString.length() == 0 || againPwString.length() == 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			}else {
				if(!regPwString.equals(againPwString)){
					Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
				}else {
					if (regPwString.length()<6||againPwString.length()<6) {
						TXToastUtil.getInstance().showMessage("密码最少为6个字符");
					}else {
						// The dialog stays up until a result callback calls stopProgressDialog. On
						// the registration path, that call comes only after the second (EZVIZ)
						// step or after a failure.
						startProgressDialog();
						// The constant comes first in equals so that a null action goes to
						// registration instead of throwing.
						if (!"forge".equals(action)) {
							mCenter.cRegisterUserByPhoneAndCode(userPhone, regPwString, SMSCode);
						}else if (action.equals("forge")) {
							mCenter.cChangeUserPasswordByCode(userPhone, SMSCode, regPwString);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {

	}

	@Override
	protected void didRegisterUser(int result, String errorMessage,
			String uid, String token) {
		super.didRegisterUser(result, errorMessage, uid, token);
		mMainHandler.post(new Runnable() {
			public void run() {
				// Result 0 and GIZWITS_PHONE_UNAVAILABLE both continue to the EZVIZ registration
				// with the progress dialog still open. -20 is reported as a wrong SMS code, and
				// every other value as a failed registration.
				if (result == 0||result == Constants.GIZWITS_PHONE_UNAVAILABLE) {
					//EZVIZ YUN
			        registerEZVIZYun(userPhone);
				}else if (result == -20) {
					stopProgressDialog();
					TXToastUtil.getInstance().showMessage("----"+result);
					TXToastUtil.getInstance().showMessage("短信验证码错误");
				}else{
					stopProgressDialog();
					TXToastUtil.getInstance().showMessage("账号注册失败");
				}
			}
		});
	}

	@Override
	protected void didChangeUserPassword(int result, String errorMessage) {
		super.didChangeUserPassword(result, errorMessage);
		// The callback may run off the UI thread, so the dialog and toast work is posted to
		// mMainHandler. Only result 0 closes the screen.
		mMainHandler.post(new Runnable() {
			public void run() {
				stopProgressDialog();
				if (result == 0) {
					TXToastUtil.getInstance().showMessage("修改成功");
					finish();
				}else {
					TXToastUtil.getInstance().showMessage("修改失败");
				}
			}
		});
		// REQUEST_TYPE_REGIST_OK is posted on EventBus whatever the result, and it may arrive before
		// the Runnable above runs.
		EventBus.getDefault().post(Constants.REQUEST_TYPE_REGIST_OK);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_set_password);
	}

	/**
	 * Uses txtTitle and btnRegist, so initView must already have bound them. The button text
	 * depends on the same "forge" test that onClick uses.
	 */
	@Override
	public void initData() {
		txtTitle.setText("输入密码");
		userPhone = getIntent().getStringExtra("phone");
		SMSCode = getIntent().getStringExtra("smsCode");
		action = getIntent().getStringExtra("action");
		if ("forge".equals(action)) {
			btnRegist.setText("登录");
		}else {
			btnRegist.setText("注册");
		}
	}

	@Override
	public void initView() {
		editPassword = (EditText)findViewById(R.id.editPassword);
		editAgainInput = (EditText)findViewById(R.id.editAgainInput);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		btnRegist = (Button)findViewById(R.id.btnRegist);
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnShowPw = (ImageButton)findViewById(R.id.btnShowPw);
		btnShowAgainPw = (ImageButton)findViewById(R.id.btnShowAgainPw);
		btnShowPw.setOnClickListener(this);
		btnShowAgainPw.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		editPassword.addTextChangedListener(this);
		editAgainInput.addTextChangedListener(this);
	}

	@Override
	public void updateView() {
		
	}
	
	/**
	 * Wraps the phone number with the endpoint path in paramsInit and posts it. Passing this as
	 * the listener routes the reply to eZVIZLoginOk or eZVIZLoginError.
	 */
	public void registerEZVIZYun(String phone){
        Map<String,Object> paramsMap = new HashMap<String,Object>();
        paramsMap.put("phone",phone);
        Map<String, Object> map = EZVIZYunUtils.getInstance().paramsInit("user/openYSService/noValidateCode", paramsMap);
		EZVIZYunUtils.getInstance().doPost(map, this);
	}

	@Override
	public void eZVIZLoginOk(String result) {
		// Reads code and msg as strings from the nested "result" object on the calling thread.
		// baseBean is final so the posted Runnable can read it.
		JSONObject resultJson = JSON.parseObject(result).getJSONObject("result");
		final BaseBean baseBean = new BaseBean();
		baseBean.code = resultJson.getString("code");
		baseBean.msg = resultJson.getString("msg");
		mMainHandler.post(new Runnable() {
			public void run() {
				stopProgressDialog();
				// "10012" only shows a toast and keeps the screen open, "200" shows success and
				// leaves the page, and any other code shows the server's msg.
				if ("10012".equals(baseBean.code)) {
					TXToastUtil.getInstance().showMessage("该手机号已经注册过了可以直接登录");
				}else if ("200".equals(baseBean.code)) {
					TXToastUtil.getInstance().showMessage("注册成功");
					finish();
					backPage();
				}else {
					TXToastUtil.getInstance().showMessage(baseBean.msg);
				}
			}
		});
		// REQUEST_TYPE_REGIST_OK is posted on EventBus for every reply code, not only success.
		EventBus.getDefault().post(Constants.REQUEST_TYPE_REGIST_OK);
    }
	
	@Override
	public void eZVIZLoginError() {
		// Unlike the other callbacks, this one updates the dialog and toast directly rather than
		// through mMainHandler.
		stopProgressDialog();
		TXToastUtil.getInstance().showMessage("注册失败");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// More than 5 trimmed characters in both fields matches the 6-character minimum in
		// onClick. Only the background changes; the button stays clickable either way. For
		// example, "abcde" and "abcdef" keep btn_next_bg.
		if (editPassword.getText().toString().trim().length()>5&&
				editAgainInput.getText().toString().trim().length()>5) {
			btnRegist.setBackground(getResources().getDrawable(R.drawable.bule_button_bg));
		}else {
			btnRegist.setBackground(getResources().getDrawable(R.drawable.btn_next_bg));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Repeats the onTextChanged check, so the colour is recomputed on both callbacks of each
		// edit.
		if (editPassword.getText().toString().trim().length()>5&&
				editAgainInput.getText().toString().trim().length()>5) {
			btnRegist.setBackground(getResources().getDrawable(R.drawable.bule_button_bg));
		}else {
			btnRegist.setBackground(getResources().getDrawable(R.drawable.btn_next_bg));
		}
	}
}
