/*
 * Checks whether a scanned device can be added by probing its serial with EZOpenSDK on
 * mWorkHandler. Results go back as messages to mMainHandler, and handleMessage turns them into
 * loading, timeout, success or failure views. A timeout message is queued before the blocking
 * probe and removed once it returns, so it fires only if the probe outlasts
 * HTTP_REQUEST_TIMEOUT_DURATION. The outcome sets the status text and which of the network and
 * acknowledge buttons show. The network button leads to SetNetworkActivity with the same device
 * extras, and a "finsh" event closes the screen.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.util.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

public class ScanResultActivity extends BaseActivity {

    private static final String TAG = "ScanResultActivity";

    /**
     * These stay clear of 0–2, which handleMessage uses for MSG_NETWORK_TIMEOUT, MSG_HIDE_LOADING
     * and MSG_SHOW_LOADING.
     */
    private static final int MSG_QUERY_CAMERA_SUCCESS = 101;
    private static final int MSG_QUERY_CAMERA_FAILURE = 102;

    private TextView title;
    private ImageView imgLogo;
    private TextView txtSerialNo;
    private TextView txtStatus;
    private Button btnNetwork;
    private Button btnKnow;
    private String mSerialNo;
    private String mSerialVerifyCode;
    private String mDeviceType;

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_scan_result);
    }

    /**
     * Runs on mWorkHandler because probeDeviceInfo returns only when the query ends. Both paths
     * remove the timeout and queue the hide message before the result, so loading is hidden before
     * the result is handled.
     */
    private void probeDeviceInfo() {
        try {
            mMainHandler.sendEmptyMessage(Constants.MSG_SHOW_LOADING);
            mMainHandler.sendEmptyMessageDelayed(Constants.MSG_NETWORK_TIMEOUT, Constants.HTTP_REQUEST_TIMEOUT_DURATION);
            // If the probe outlasts the timeout, MSG_NETWORK_TIMEOUT has already been handled and
            // removeMessages has nothing to drop; the result is still delivered afterward.
            EZProbeDeviceInfo probeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(mSerialNo);
            mMainHandler.removeMessages(Constants.MSG_NETWORK_TIMEOUT);
            mMainHandler.sendEmptyMessage(Constants.MSG_HIDE_LOADING);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_QUERY_CAMERA_SUCCESS, probeDeviceInfo));
        } catch (BaseException e) {
            mMainHandler.removeMessages(Constants.MSG_NETWORK_TIMEOUT);
            mMainHandler.sendEmptyMessage(Constants.MSG_HIDE_LOADING);
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_QUERY_CAMERA_FAILURE, e));
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every what, including ones not listed.
        switch (msg.what) {
            case Constants.MSG_NETWORK_TIMEOUT:
                handleTimeout();
                break;
            case Constants.MSG_HIDE_LOADING:
                hideLoading();
                break;
            case Constants.MSG_SHOW_LOADING:
                showLoading();
                break;
            case MSG_QUERY_CAMERA_SUCCESS:
                // msg.obj carries the probe info on success and the BaseException on failure, as
                // set in probeDeviceInfo.
                EZProbeDeviceInfo probeDeviceInfo = (EZProbeDeviceInfo) msg.obj;
                TXDebug.o(TAG, "probe.device.info.name : " + probeDeviceInfo.getDisplayName() + ", probe.device.info.serial : " + probeDeviceInfo.getFullSerial());
                handleQuerySuccess(probeDeviceInfo);
                break;

            case MSG_QUERY_CAMERA_FAILURE:
                BaseException e = (BaseException) msg.obj;
                TXDebug.o(TAG, "probe.device.exception.code : " + e.getErrorCode() + ", probe.device.exception.msg : " + e.getMessage());
                handleQueryFailure(e.getErrorCode(), e.getMessage());
                break;
        }
        return true;
    }

    private void handleTimeout() {
        // The probe is not cancelled here, so its result may still arrive and change the view.
        hideLoading();
        txtSerialNo.setVisibility(View.GONE);
        txtStatus.setText("网络异常，请检查网络");
        btnNetwork.setVisibility(View.GONE);
    }

    private void handleQuerySuccess(EZProbeDeviceInfo probeDeviceInfo) {
        TXDebug.o(TAG, "device.image : " + probeDeviceInfo.getDefaultPicPath());
        txtStatus.setText("设备尚未被绑定");
        txtStatus.setTextColor(getResources().getColor(R.color.color_48a1dd));
        // A probe that answers after the timeout shows again what the timeout hid.
        txtSerialNo.setVisibility(View.VISIBLE);
        btnNetwork.setVisibility(View.VISIBLE);
    }

    private void handleQueryFailure(int errorCode, String msg) {
        // Only the listed error codes change the view; any other code keeps whatever status text
        // was already showing. Two of them swap the network button for the acknowledge button,
        // which just closes the screen.
        switch (errorCode) {
            case 120022:
                txtStatus.setText("该设备已被其他用户添加，请先从添加该设备的账户中移除该设备");
                txtStatus.setTextColor(getResources().getColor(R.color.color_ff3b30));
                btnNetwork.setVisibility(View.GONE);
                btnKnow.setVisibility(View.VISIBLE);
                break;
            case 120023:
            // These codes show the same status as a successful probe but leave button visibility
            // as it is.
            case 120002:
            case 102003:
                txtStatus.setText("设备尚未被绑定");
                txtStatus.setTextColor(getResources().getColor(R.color.color_48a1dd));
                break;
            case 120024:
                txtStatus.setText("设备不在线，已被别人添加");
                txtStatus.setTextColor(getResources().getColor(R.color.color_ff3b30));
                btnNetwork.setVisibility(View.GONE);
                btnKnow.setVisibility(View.VISIBLE);
                break;
            case 120029:
                txtStatus.setText("设备尚未被绑定");
                txtStatus.setTextColor(getResources().getColor(R.color.color_48a1dd));
                // Besides showing the unbound status, this code also asks DeviceManager to unbind
                // the serial.
                DeviceManager.getInstance().unbindEzviz(mSerialNo);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnNetwork:
                gotoWifiConfig();
                break;
            case R.id.btnKnow:
                finish();
                break;
        }
    }

    private void gotoWifiConfig() {
        // Passes on the same three extras that were received; unlike in RestartDeviceActivity,
        // this screen stays open after the launch.
        Intent intent = new Intent(this, SetNetworkActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mSerialNo);
        intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", mSerialVerifyCode);
        intent.putExtra("com.videogo.EXTRA_DEVICE_TYPE", mDeviceType);
        startActivity(intent);
    }

    @Override
    public void initData() {
        title.setText("结果");
        mSerialNo = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mSerialVerifyCode = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_CODE");
        mDeviceType = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_TYPE");
        // Fills the serial_no string resource with the serial before the probe starts.
        txtSerialNo.setText(getString(R.string.serial_no, mSerialNo));
        // Posted so that the blocking probe does not run inside initData.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                probeDeviceInfo();
            }
        });
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.txtTitle);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        txtSerialNo = (TextView) findViewById(R.id.txtSerialNo);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        btnNetwork = (Button) findViewById(R.id.btnNetwork);
        btnKnow = (Button) findViewById(R.id.btnKnow);

        findViewById(R.id.btnBack).setOnClickListener(this);
        btnNetwork.setOnClickListener(this);
        btnKnow.setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Only the exact string "finsh" closes the screen; other events reach only the base
        // handler.
        if (event instanceof String && event.equals("finsh")) {
            finish();
        }
    }
}
