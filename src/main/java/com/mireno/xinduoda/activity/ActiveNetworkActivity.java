/*
 * Shows a screen titled 激活配网状态 with a back button and a yes button. Yes opens the scanner
 * CaptureActivity and closes this screen, and back only closes it. The remaining callbacks do
 * nothing.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;
import com.videogo.scan.main.CaptureActivity;

/**
 * 激活配网状态
 *
 */
public class ActiveNetworkActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYes:
			// Finishing right after the start removes this screen from the back stack, so leaving
			// the scanner does not return here.
			startActivity( new Intent(ActiveNetworkActivity.this, CaptureActivity.class));
			finish();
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
		setContentView(R.layout.activity_active_network);
	}

	@Override
	public void initData() {

		
	}

	@Override
	public void initView() {
	
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnYes).setOnClickListener(this);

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
