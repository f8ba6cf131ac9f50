/*
 * Shows a restart prompt for a device whose serial, verify code and type arrive as intent extras.
 * If the intent has an "action" extra, pressing restart posts the strings "restart" and
 * "finsh_device_status" on the default EventBus and closes. Otherwise it forwards the three extras
 * to SetNetworkActivity and closes.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;

import de.greenrobot.event.EventBus;

public class RestartDeviceActivity extends BaseActivity {
    private TextView txtTitle;
    private Button btnRestart;
    private String mSerialNo;
    private String mSerialVerifyCode;
    private String mDeviceType;

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_restart_device);
    }

    @Override
    public void initData() {
        // Relies on initView having already found txtTitle.
        txtTitle.setText("重启设备");
        // These values are kept only to pass on to SetNetworkActivity; a missing extra is
        // forwarded as null.
        mSerialNo = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mSerialVerifyCode = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_CODE");
        mDeviceType = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_TYPE");
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnRestart = (Button) findViewById(R.id.btnRestart);

        findViewById(R.id.btnBack).setOnClickListener(this);
        btnRestart.setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnRestart:
                // Only the presence of "action" is tested; its value is ignored.
                if (getIntent().hasExtra("action")) {
                    EventBus.getDefault().post("restart");
                    EventBus.getDefault().post("finsh_device_status");
                    finish();
                }else{
                    Intent intent = new Intent(this, SetNetworkActivity.class);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mSerialNo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", mSerialVerifyCode);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_TYPE", mDeviceType);
                    startActivity(intent);
                    // Finishing after the launch keeps this screen out of the back stack behind
                    // SetNetworkActivity.
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
