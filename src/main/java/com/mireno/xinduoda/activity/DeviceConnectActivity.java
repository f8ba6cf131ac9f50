/*
 * Asks whether the device is being set up for the first time or was set up before. It forwards the
 * device id, verify code and type from its own launch intent to SetNetworkActivity for a first
 * setup, or to RestartDeviceActivity otherwise. The three values are read in initData and kept in
 * fields, so both buttons send the same extras under the same keys. The screen also listens for
 * bus events through the base class and closes itself when the string event "finsh" is posted,
 * which lets another screen dismiss it.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;

/**
 * 设备链接
 */
public class DeviceConnectActivity extends BaseActivity {
    private TextView txtTitle;
    private TextView txtConncetHint;
    private Button btnFirstSet; //首次设置
    private Button btnAlreadySet; //已经设置

    /**
     * These three fields are copied unchanged from the starting intent; a missing extra is null
     * here and is passed on as null.
     */
    private String mSerialNo;
    private String mSerialVerifyCode;
    private String mDeviceType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnFirstSet:
                // Neither choice finishes this screen, so it stays on the stack until the "finsh"
                // event or the back button.
                Intent intent = new Intent(DeviceConnectActivity.this, SetNetworkActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mSerialNo);
                intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", mSerialVerifyCode);
                intent.putExtra("com.videogo.EXTRA_DEVICE_TYPE", mDeviceType);
                startActivity(intent);
                break;
            case R.id.btnAlreadySet:
                Intent intent1 = new Intent(DeviceConnectActivity.this, RestartDeviceActivity.class);
                intent1.putExtra("com.videogo.EXTRA_DEVICE_ID", mSerialNo);
                intent1.putExtra("com.videogo.EXTRA_DEVICE_CODE", mSerialVerifyCode);
                intent1.putExtra("com.videogo.EXTRA_DEVICE_TYPE", mDeviceType);
                startActivity(intent1);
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
    public void onResponseSuccess(TXResponseEvent evt) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_device_connect);
    }

    @Override
    public void initData() {
        txtTitle.setText("设备连接");
        mSerialNo = this.getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mSerialVerifyCode = this.getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_CODE");
        mDeviceType = this.getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_TYPE");
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtConncetHint = (TextView) findViewById(R.id.txtConncetHint);
        btnFirstSet = (Button) findViewById(R.id.btnFirstSet);
        btnAlreadySet = (Button) findViewById(R.id.btnAlreadySet);

        findViewById(R.id.btnBack).setOnClickListener(this);
        btnFirstSet.setOnClickListener(this);
        btnAlreadySet.setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onEventMainThread(Object evt) {
        // The base handler runs first so its own event handling is kept.
        super.onEventMainThread(evt);
        if (evt instanceof String) {
            String event = (String) evt;
            // Only an exact string match closes the screen; any other String or non-String event
            // is ignored here.
            if (event.equals("finsh")){
                this.finish();
            }
        }
    }


}
