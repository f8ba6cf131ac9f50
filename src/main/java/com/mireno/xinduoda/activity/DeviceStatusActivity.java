/*
 * Asks the user what the device LED is doing and routes the setup flow from the answer. A flashing
 * LED posts "restart" on the EventBus and closes this screen. A steady LED opens
 * RestartDeviceActivity with action "link_fail" and keeps this screen open. The screen closes
 * itself when the string event "finsh_device_status" arrives.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;

import de.greenrobot.event.EventBus;

/**
 * 设备状态
 */
public class DeviceStatusActivity extends BaseActivity {

    private TextView txtTitle;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnLedFlash:
                // Subscribers that match the exact string "restart" take over, and this screen
                // then closes.
                EventBus.getDefault().post("restart");
                finish();
                break;
            case R.id.btnLedLight:
                Intent intent = new Intent();
                // RestartDeviceActivity gets only this action marker here and no device extras,
                // unlike the path from DeviceConnectActivity.
                intent.putExtra("action", "link_fail");
                intent.setClass(this, RestartDeviceActivity.class);
                startActivity(intent);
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
        setContentView(R.layout.activity_device_status);
    }

    @Override
    public void initData() {
        txtTitle.setText("设备状态");
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnLedLight).setOnClickListener(this);
        findViewById(R.id.btnLedFlash).setOnClickListener(this);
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
        super.onEventMainThread(evt);
        if (evt instanceof String) {
            String event = (String) evt;
            // Only this exact string closes the screen; other events get only the base handling.
            if (event.equals("finsh_device_status")) {
                this.finish();
            }
        }
    }

}
