/*
 * Shows the account screen: a title and the phone number read from shared preferences under
 * "gizwits_user_phone", or an empty string when nothing is stored. btnSave is made visible and
 * sends clicks to onClick. onClick handles only the back button, which finishes the activity;
 * every other click falls through to default.
 */
package com.mireno.xinduoda.activity;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.R;

public class UserInfoActivity extends BaseActivity {
	
	private TextView txtPhone,txtTitle,txtEquipmentName;
	private ImageView imgEquipment;
	private FrameLayout btnSave;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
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
	public void setContentView() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	public void initData() {
		txtTitle.setText("账户信息");
		txtPhone.setText(TXShareFileUtil.getInstance().getString(
				"gizwits_user_phone", ""));
	}

	@Override
	public void initView() {
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtPhone = (TextView)findViewById(R.id.txtPhone);
		imgEquipment = (ImageView)findViewById(R.id.imgEquipment);
		txtEquipmentName = (TextView)findViewById(R.id.txtEquipmentName);
		btnSave = (FrameLayout)findViewById(R.id.btnSave);
		btnSave.setVisibility(View.VISIBLE);
		// The equipment name row is hidden, and imgEquipment is bound but never changed here.
		txtEquipmentName.setVisibility(View.GONE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void updateView() {
		
	}

}
