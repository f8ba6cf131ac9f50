/*
 * A clear-network screen whose main button opens the scanner CaptureActivity and closes itself.
 * The back button simply finishes, and no data is loaded.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;
import com.videogo.scan.main.CaptureActivity;

public class ClearNetworkActivity extends BaseActivity{

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearNetwork:
                // Calling finish after startActivity takes this screen off the back stack, so
                // leaving the scanner returns past it.
                startActivity(new Intent(this, CaptureActivity.class));
                finish();
                break;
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
    public void onResponseSuccess(TXResponseEvent evt) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_clear_network);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnClearNetwork).setOnClickListener(this);
        ((TextView)findViewById(R.id.txtTitle)).setText("清除网络");
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
