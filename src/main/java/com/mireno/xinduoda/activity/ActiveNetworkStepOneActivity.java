/*
 * Asks the user to confirm before moving on. The next button opens a two-button dialog, and
 * confirming it opens ActiveNetworkStepTwoActivity and closes this screen. Back closes the screen,
 * declining only closes the dialog, and the other callbacks do nothing.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.customer.BaseAlertDialog;

/**
 * 激活配网第一步
 * 
 */
public class ActiveNetworkStepOneActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			showConfirmDialog();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_active_network_step_one);
	}

	@Override
	public void initData() {

	}
	
	/**
	 * Builds a fresh dialog on each call; it is final so the anonymous listener can dismiss it.
	 */
	private void showConfirmDialog(){
		final BaseAlertDialog alertDialog = new BaseAlertDialog(
				ActiveNetworkStepOneActivity.this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage("是否己开机？");
		alertDialog.setTitle("温馨提示");
		alertDialog.setAlertDialogListener("否", "是", new BaseAlertDialog.DialogInterface() {
			
		@Override
		public void OnOkClickListener() {
		
           // The dialog is dismissed before finish so it does not outlive the activity that is
           // ending.
           alertDialog.dismiss();
		   startActivity(new Intent(ActiveNetworkStepOneActivity.this, ActiveNetworkStepTwoActivity.class));
		   finish();
		   
		       }
		
		@Override
		public void OnCancelClickListener() {
			// Declining leaves the user on this step, where next can be pressed again.
			alertDialog.dismiss();
			
		}
	});
	}

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		((TextView) findViewById(R.id.txtTitle)).setText("激活配网状态");

	}

	@Override
	public void updateView() {
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
}
