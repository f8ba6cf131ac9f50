/*
 * Device detail menu that opens the image, video, account, network and info screens. For the
 * parameter-settings row it logs into the selected Wi-Fi device before opening
 * SetEnvironmentActivity. When the screen is launched with an "action" extra, initData takes the
 * device at the "position" extra from the device manager's list, and that bean drives the login
 * path; without the extra, the settings row opens the settings screen directly. loginDevice sets
 * deviceListener on the device. If the device is already connected it reports success at once;
 * otherwise it starts a login guarded by a timeout message and a wait dialog. didLogin cancels the
 * timeout and posts success or failure to the handler.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.WaitDialog;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

/**
 * 扫地机详情界面
 */
public class EquipmentDetailActivity extends BaseActivity {
    private final String TAG = "EquipmentDetailActivity";
    private TextView txtTitle;

    private EquipmentBean equipmentBean;
    private WaitDialog mWaitDlg;

    private RelativeLayout relaEquipmentInfo;
    private View lineEquipmentInfo;
    /**
     * Delay in milliseconds for LOGIN_TIMEOUT: 60 * 1000 = 60000, which is one minute.
     */
    private int LoginDeviceTimeOut = 60 * 1000; //60s登录超时

    @Override
    public void onClick(View v) {
        // Built once for all rows; only the cases that call startActivity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.relaPicture://图片
                intent.setClass(this, ImageListActivity.class);
                startActivity(intent);
                break;
            case R.id.relaVideo://视频
                intent.setClass(this, VideoListActivity.class);
                startActivity(intent);
                break;
            case R.id.relaBindingAccount://绑定账号
                intent.setClass(this, BindingAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.relaNetworkMode://网络模式
                intent.setClass(this, SetNetworkActivity.class);
                startActivity(intent);
                break;
            case R.id.relaEnvironmentSet: //参数设置
                // The same "action" extra decides in initData whether equipmentBean is set, so the
                // login branch is meant for launches where a device was chosen.
                if (getIntent().hasExtra("action")) {
                    // A local-network device must also be bound to the stored user id before
                    // login, while a remote device only has to be online.
                    if (equipmentBean.xpgWifiDevice.isLAN()) {
                        String uid = TXShareFileUtil.getInstance().getString("gizwits_user_id", "");
                        if (equipmentBean.xpgWifiDevice.isBind(uid)) {
                            TXDebug.o(TAG, "本地登陆设备:mac=" + equipmentBean.xpgWifiDevice.getMacAddress() + ";ip=" + equipmentBean.xpgWifiDevice.getIPAddress() + ";did=" + equipmentBean.xpgWifiDevice.getDid());
                            // Stored as the current device because loginDevice and its handler
                            // read the device from the manager, not from equipmentBean.
                            mDeviceManager.setCurrentDevice(equipmentBean);
                            loginDevice();
                        } else {
                            TXDebug.o(TAG, "局域网设备，没有绑定和登陆");
                        }
                    } else {
                        if (equipmentBean.xpgWifiDevice.isOnline()) {
                            TXDebug.o(TAG, "远程登陆设备:mac=" + equipmentBean.xpgWifiDevice.getMacAddress() + ";ip=" + equipmentBean.xpgWifiDevice.getIPAddress() + ";did=" + equipmentBean.xpgWifiDevice.getDid());
                            mDeviceManager.setCurrentDevice(equipmentBean);
                            loginDevice();
                        } else {
                            TXToastUtil.getInstance().showMessage("设备不在线");
                            TXDebug.o(TAG, "离线设备:mac=" + equipmentBean.xpgWifiDevice.getMacAddress() + ";ip=" + equipmentBean.xpgWifiDevice.getIPAddress() + ";did=" + equipmentBean.xpgWifiDevice.getDid());
                        }
                    }
                } else {
                    intent.setClass(this, SetEnvironmentActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.relaEquipmentInfo:
                intent.setClass(this, AuthorizeInfoActivity.class);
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
        setContentView(R.layout.activity_equipment_detail);
    }

    @Override
    public void onDestroy() {
        // A pending timeout is removed so it cannot fire after the screen is gone, and the shared
        // dialog is closed with the window.
        handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
        mWaitDlg.dismiss();
        super.onDestroy();
    }

    @Override
    public void initData() {
        txtTitle.setText("智能扫地机");
        if (getIntent().hasExtra("action")) {
            int position = getIntent().getIntExtra("position", 0);
            // The "position" extra, with a default of 0, indexes the manager's current device
            // list, so it must still be in range when this screen starts.
            equipmentBean = mDeviceManager.getDeviceList().get(position);
        }
        // Created once here so loginDevice, the handler and onDestroy all use the same dialog.
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.relaPicture).setOnClickListener(this);
        findViewById(R.id.relaVideo).setOnClickListener(this);
        findViewById(R.id.relaBindingAccount).setOnClickListener(this);
        findViewById(R.id.relaNetworkMode).setOnClickListener(this);
        findViewById(R.id.relaEnvironmentSet).setOnClickListener(this);
        findViewById(R.id.relaEquipmentInfo).setOnClickListener(this);
        lineEquipmentInfo = findViewById(R.id.lineEquipmentInfo);
        relaEquipmentInfo = (RelativeLayout) findViewById(R.id.relaEquipmentInfo);

        // A stored qr_login time above zero hides the authorization info row and its divider; 0,
        // the default when the value is unset, shows them.
        long qrLoginTime = TXShareFileUtil.getInstance().getLong("qr_login",0);
        if (qrLoginTime > 0) {
            relaEquipmentInfo.setVisibility(View.GONE);
            lineEquipmentInfo.setVisibility(View.GONE);
        } else {
            relaEquipmentInfo.setVisibility(View.VISIBLE);
            lineEquipmentInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    private void loginDevice() {
        if (mDeviceManager.getCurrentDevice() == null) {
            TXToastUtil.getInstance().showMessage("当前操作的设备不存在");
        }
        // The listener is set before the connection check so callbacks for this device go to
        // deviceListener.
        mDeviceManager.getCurrentDevice().xpgWifiDevice.setListener(deviceListener);
        // An already connected device skips login and goes straight to LOGIN_SUCCESS, so it gets
        // no timeout and no dialog.
        if (mDeviceManager.getCurrentDevice().xpgWifiDevice.isConnected()) {
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        } else {
            // The timeout is queued before login starts so it is in place even if the result comes
            // back quickly; didLogin removes it.
            handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), LoginDeviceTimeOut);
            mWaitDlg.show();
            // Logs in with the stored user id and token, which are empty strings if absent.
            mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the enum ordinal, so values()[what] maps it back; both senders and
            // this lookup use ordinal, and a what outside the enum's range would throw.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case LOGIN_SUCCESS:
                    mWaitDlg.dismiss();
                    startActivity(new Intent(EquipmentDetailActivity.this, SetEnvironmentActivity.class));
                    break;
                case LOGIN_FAIL:
                    mWaitDlg.dismiss();
                    TXToastUtil.getInstance().showMessage("连接失败");
                    break;
                case LOGIN_TIMEOUT:
                    mWaitDlg.dismiss();
                    // The timeout case only closes the dialog and removes any further timeout
                    // message; no message is shown to the user.
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void didLogin(XPGWifiDevice device, int result) {
        // Cancelling the timeout first stops it from closing the dialog again after the result has
        // arrived.
        handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
        // A result of 0 counts as success; any other code is reported as a failure.
        if (result == 0) {
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        } else {
            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
        }
    }
}
