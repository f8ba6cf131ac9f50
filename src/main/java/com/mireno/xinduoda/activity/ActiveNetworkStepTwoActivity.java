/*
 * Second confirmation step of the same flow. The next button asks in a two-button dialog, and
 * confirming opens the scanner CaptureActivity and closes this screen. Back closes the screen,
 * declining only closes the dialog, and the remaining callbacks do nothing.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.customer.BaseAlertDialog;
import com.videogo.scan.main.CaptureActivity;

/**
 * 激活配网第二步
 * 
 */
public class ActiveNetworkStepTwoActivity extends BaseActivity {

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
		setContentView(R.layout.activity_active_network_step_two);
	}

	@Override
	public void initData() {

	}
	
	/**
	 * A new dialog is made on each click; final lets the listener below dismiss it.
	 */
	private void showConfirmDialog(){
		final BaseAlertDialog alertDialog = new BaseAlertDialog(
				ActiveNetworkStepTwoActivity.this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage("是否己清除网络？");
		alertDialog.setTitle("温馨提示");
		alertDialog.setAlertDialogListener("否", "是", new BaseAlertDialog.DialogInterface() {
			
		@Override
		public void OnOkClickListener() {
		
           alertDialog.dismiss();
		   // Finishing removes this step from the back stack, so backing out of the scanner skips
		   // it.
		   startActivity(new Intent(ActiveNetworkStepTwoActivity.this, CaptureActivity.class));
		   finish();
		   
		       }
		
		@Override
		public void OnCancelClickListener() {
			// Declining only hides the dialog; the user stays here and can press next again.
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
