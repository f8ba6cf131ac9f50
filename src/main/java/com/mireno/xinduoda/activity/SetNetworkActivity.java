/*
 * initData reads the scanned device's serial, verify code and type from the launch intent.
 * initView and updateView prefill the Wi-Fi name from the phone's current connection. When the
 * phone is not on Wi-Fi, updateView shows a dialog that cannot be dismissed without choosing a
 * button, leading either to system settings or out of the screen. Confirm checks only that a
 * serial is present before starting the next step. The screen also closes itself when an event
 * string "finsh" reaches onEventMainThread.
 */
package com.mireno.xinduoda.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.util.DeviceUtil;

/**
 * Collects the Wi-Fi name and password and passes them, together with the scanned device details,
 * to AirLinkConnectingActivity.
 */
public class SetNetworkActivity extends BaseActivity {

    //控件们
    private TextView   txtTitle,editNetworkName;
    public TextView   txtEquipmentName;
    private EditText   editNetworkPw;

    /**
     * These three stay null until initData runs, and remain null if the launch intent lacks the
     * extras.
     */
    private String mSerialNo;
    private String mSerialVerifyCode;
    private String mDeviceType;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnConfirm:
                // TextUtils.isEmpty is true for both null and "", so a missing serial shows a
                // toast and leaves the page. The code and type are not checked.
                if(!TextUtils.isEmpty(mSerialNo)){
                       Intent confirmpairWifi = new Intent(this,AirLinkConnectingActivity.class);
                       // These extra keys must match the ones read in initData and by
                       // AirLinkConnectingActivity.
                       confirmpairWifi.putExtra("com.videogo.EXTRA_DEVICE_ID", mSerialNo);
                       confirmpairWifi.putExtra("com.videogo.EXTRA_DEVICE_CODE", mSerialVerifyCode);
                       confirmpairWifi.putExtra("com.videogo.EXTRA_DEVICE_TYPE",mDeviceType);
                       // Both fields are trimmed before sending; an empty SSID is still passed on.
                       String ssid = editNetworkName.getText().toString().trim();
                       String password = editNetworkPw.getText().toString().trim();
                       confirmpairWifi.putExtra("com.videogo.EXTRA_WIFI_SSID", ssid);

                       // An empty password is replaced with a fixed non-empty string before it is
                       // put in the intent.
                       if(TextUtils.isEmpty(password)){
                           password = "smile";
                       }
                       confirmpairWifi.putExtra("com.videogo.EXTRA_WIFI_PASSWORD", password);
                       startActivity(confirmpairWifi);
               }else{
                       TXToastUtil.getInstance().showMessage("扫描信息不正确");
                       backPage();
               }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_network);
    }

    @Override
    public void initData() {
        // txtTitle comes from initView, so initView must have run first.
        txtTitle.setText("网络设置");
        Intent activityIntent = getIntent();
        mSerialNo = activityIntent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mSerialVerifyCode = activityIntent.getStringExtra("com.videogo.EXTRA_DEVICE_CODE");
        mDeviceType = activityIntent.getStringExtra("com.videogo.EXTRA_DEVICE_TYPE");

    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        editNetworkName = (TextView) findViewById(R.id.editNetworkName);
        editNetworkPw = (EditText) findViewById(R.id.editNetworkPw);
        // Also set in updateView, which overwrites this with the unknown-SSID text when the phone
        // is not on Wi-Fi.
        editNetworkName.setText(DeviceUtil.getWifiSSID(this));

        editNetworkPw.setText("");
    }

    @Override
    public void updateView() {
        // Any connection type other than Wi-Fi, including no connection, shows the dialog.
        if (DeviceUtil.getConnectedType(this) != ConnectivityManager.TYPE_WIFI) {
            editNetworkName.setText(R.string.unknow_ssid);
            showWifiRequiredDialog();
        }else{
            editNetworkName.setText(DeviceUtil.getWifiSSID(this));
        }
    }

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if(event instanceof String){
            String msg = (String) event;
            // equals is case-sensitive, so the sender must post exactly this spelling.
            if(msg.equals("finsh")){
                finish();
            }
        }
    }

    private void showWifiRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.auto_wifi_dialog_title_wifi_required);
        builder.setMessage(R.string.please_open_wifi_network);
        builder.setNegativeButton(R.string.auto_wifi_dialog_btn_wifi,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // API levels above 10 open the general settings page; older ones open the
                        // wireless settings page.
                        if (Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(
                                    Settings.ACTION_SETTINGS));
                        } else {
                            startActivity(new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                });
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel closes the dialog and leaves this screen, because there is no
                        // network to pair with.
                        backPage();
                    }
                });
        // Back or an outside tap cannot dismiss the dialog, so the user must choose settings or
        // cancel.
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

}
