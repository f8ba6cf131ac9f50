/*
 * Logs into the current device or reuses its live connection, asks it for status, and loads the
 * reported settings into the controls through the setters. Login results, timeouts and disconnects
 * are turned into handler_key messages on the handler, keyed by enum ordinal, and only that
 * handler reacts to them. A timeout message re-arms itself and retries login until didLogin
 * removes it. Before Finish, a successful data callback refreshes the controls. Once Finish has
 * written the settings, setEnv is true and the next successful data callback from the device
 * closes the screen instead.
 */
package com.mireno.xinduoda.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.bean.ReceiveDataBean;
import com.mireno.xinduoda.handler.ReceiveDataHandler;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Screen for choosing floor or carpet, the floor shade, the skirting-line shade and the indoor
 * area, then writing them to the current device. The choice is held in floorType, floorColor,
 * skirtingLineColor and areaType. The set*UI methods are the only writers of these fields, and
 * they keep the buttons in step with them.
 */
public class SetEnvironmentActivity extends BaseActivity{
    private final String TAG = SetEnvironmentActivity.class.getSimpleName();

    //控件们
    private Button btnLeft, btnCenter,btnRight,btnFinish,btnDeepColor,btnLightColor,btnFootDeepColor,btnFootLightColor;
    private TextView txtTitle;
    private ImageView imgLeftTop,imgRightTop;

    // 进入的是地板还是地毯，0表示地毯，1表示地板
    private int floorType = 0;
    // 进入的是深色还是浅色,0挡表示深色，1表示浅色
    private int floorColor = 0;
    // 进入的是深色还是浅色,0挡表示深色，1表示浅色
    private int skirtingLineColor = 0;
    // 表示此次选中的室内区域，0左边，1中间， 2 右边
    public int areaType = 0;
    /**
     * Static, so every instance of this screen shares one map; initData replaces it with a fresh
     * map of keys 0, 1 and 2 for left, center and right. onClick unboxes get(i) directly, so a
     * click before initData runs, or a missing key, would throw.
     */
    public static Map<Integer , Boolean > isIndoorChecked;//表示室内选中的区域

    /**
     * Milliseconds, so 60000 gives a 60 second wait before each LOGIN_TIMEOUT message fires.
     */
    private int LoginDeviceTimeOut = 60000;

    /**
     * Stays false while the screen only shows the device's state. It turns true once Finish has
     * sent a write, and from then on didReceiveData treats any successful data from the device as
     * confirmation.
     */
    private boolean setEnv = false;

    @Override
    public void onClick(View v) {
        // Each selection case calls its setter only when the choice differs from the current one,
        // so tapping an option that is already selected changes nothing.
        switch (v.getId()){

            case R.id.btnBack://返回键
                finish();
                break;
            case R.id.btnFinish://完成
                // The setters only ever give floorType the value 0 or 1. 0 maps to carpet (false)
                // and 1 maps to floor (true).
                boolean isFloor = true;
                if(floorType == 0){
                    isFloor = false;
                }else if(floorType == 1){
                    isFloor = true;
                }
                // The write is sent only while the device reports online; otherwise a toast is
                // shown and the screen stays open with the choices kept.
                if(mDeviceManager.getCurrentDevice().xpgWifiDevice.isOnline()){
                    ReceiveDataBean receiveDataBean = new ReceiveDataBean();
                    receiveDataBean.floorOrCarpet = isFloor;
                    receiveDataBean.floorColor = floorColor;
                    receiveDataBean.skirtingLine = skirtingLineColor;
                    receiveDataBean.indoorArea = areaType;

                    // The call's result is not checked here; completion is detected later in
                    // didReceiveData through setEnv.
                    mCenter.cEnWrite(mDeviceManager.getCurrentDevice().xpgWifiDevice,receiveDataBean);
                    setEnv = true;
                    // The loading indicator is hidden only in the setEnv branch of didReceiveData,
                    // just before the screen finishes.
                    showLoading();
                }else{
                    TXToastUtil.getInstance().showMessage("设备不在线");
                }
                break;
            case R.id.btnLeft:
                if(!isIndoorChecked.get(0)){
                    setLeftUI();
                }
                break;
            case R.id.btnRight:
                if(!isIndoorChecked.get(2)){
                    setRightUI();
                }
                break;
            // The left panel stands for carpet, so it switches only when the current type is floor
            // (1).
            case R.id.relaLeft:
                if(floorType == 1){
                    setCarpetTypeUI();
                }
                break;
            case R.id.relaRight:
                if(floorType == 0){
                    setFloorTypeUI();
                }
                break;
            case R.id.btnDeepColor:
                if(floorColor == 1){
                    setDeepColorUI();
                }
                break;
            case R.id.btnLightColor:
                if(floorColor == 0){
                    setLightColorUI();
                }
                break;
            case R.id.btnFootDeepColor:
                if(skirtingLineColor == 1){
                    setFootDeepColorUI();
                }
                break;
            case R.id.btnFootLightColor:
                if(skirtingLineColor == 0){
                    setFootLightColorUI();
                }
                break;
            case R.id.btnCenter:
                if(!isIndoorChecked.get(1)){
                    setCenterUI();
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
        setContentView(R.layout.activity_set_environment);
    }

    @Override
    public void initData() {
        // Starts the login before the map below is built. The handler only processes the queued
        // LOGIN_SUCCESS or LOGIN_TIMEOUT message after this method returns.
        loginDevice();

        // txtTitle is assigned in initView, so initView must have run before initData.
        txtTitle.setText("环境设置");
        // Every key starts false, so the first tap on any area button applies. Because the field
        // is static, a new instance replaces the map that an earlier instance is using.
        isIndoorChecked = new HashMap<>();
        for(int i = 0; i < 3; i++){
            isIndoorChecked.put(i,false);
        }
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeftTop = (ImageView) findViewById(R.id.imgLeftTop);
        imgRightTop = (ImageView) findViewById(R.id.imgRightTop);
        btnDeepColor = (Button) findViewById(R.id.btnDeepColor);
        btnLightColor = (Button) findViewById(R.id.btnLightColor);
        btnFootDeepColor = (Button) findViewById(R.id.btnFootDeepColor);
        btnFootLightColor = (Button) findViewById(R.id.btnFootLightColor);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnCenter = (Button) findViewById(R.id.btnCenter);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnFinish = (Button) findViewById(R.id.btnFinish);

        btnFinish.setVisibility(View.VISIBLE);
        findViewById(R.id.btnOk).setOnClickListener(this);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.relaLeft).setOnClickListener(this);
        findViewById(R.id.relaRight).setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnDeepColor.setOnClickListener(this);
        btnLightColor.setOnClickListener(this);
        btnFootDeepColor.setOnClickListener(this);
        btnFootLightColor.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnCenter.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }

    /*
*登陆设备
 */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finish() are dropped, so a pending timeout does not toast
            // or retry login on a closing screen.
            if(!isFinishing()){
                // Converts msg.what back through the enum's ordinal; a value outside the enum's
                // range would throw. Keys without a case here are ignored.
                handler_key key = handler_key.values()[msg.what];
                switch (key) {
                    case LOGIN_FAIL:
                        backPage();
                        TXToastUtil.getInstance().showMessage("连接失败");
                        break;
                    case LOGIN_SUCCESS:
                        TXToastUtil.getInstance().showMessage("登录成功");
                        // Requests the device status. Because setEnv is still false, the reply
                        // reaches didReceiveData and fills the controls.
                        mCenter.cGetStatus(mDeviceManager.getCurrentDevice().xpgWifiDevice);
                        break;
                    case LOGIN_TIMEOUT:
                        TXToastUtil.getInstance().showMessage("连接超时");
                        // Removes any pending timeout before re-arming, so only one is queued at a
                        // time. Example: no reply by 60 s gives a toast and a retry, and the next
                        // timeout falls at 120 s unless didLogin arrives first.
                        handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), LoginDeviceTimeOut);
                        //再登录一次
                        mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""),
                                TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
                        break;
                }
            }
        }
    };

    private void loginDevice(){
        // The listener is set before either branch, so that the login below and later device
        // events can reach the did* callbacks.
        mDeviceManager.getCurrentDevice().xpgWifiDevice.setListener(deviceListener);
        //判断这个设备是否已经登陆。
        if(mDeviceManager.getCurrentDevice().xpgWifiDevice.isConnected()){
            TXDebug.o(TAG, "xpgWifiDevice.isConnected："+"ok");
            // A device that is already connected skips login and goes straight to the status
            // request. Otherwise this method arms the timeout and logs in.
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        }else{
            // The timeout is armed before the login call, so it is already queued when the reply
            // comes.
            handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), LoginDeviceTimeOut);
            mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
        }
    }

    @Override
    protected void didLogin(XPGWifiDevice device, int result) {//登录
        // Any login reply, success or failure, cancels the pending timeout and so ends the retry
        // loop. A result of 0 means success; any other value sends LOGIN_FAIL, which toasts and
        // leaves the page.
        handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
        TXDebug.o(TAG, "didLogin："+result);
        if (result == 0){
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        }else{
            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
        }
    }

    @Override
    protected void didDisconnected(XPGWifiDevice device) {
        TXDebug.o(TAG, "didDisconnected");
        // Only reacts when the device that disconnected has the same did as the current device.
        if (mDeviceManager.getCurrentDevice().xpgWifiDevice.getDid().equals(device.getDid())) {
            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
            TXDebug.o(TAG, "didDisconnected:" + device.getDid());
        }
    }

    @Override
    protected void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
        TXDebug.o(TAG, "isOnline:" + isOnline);
        if (mDeviceManager.getCurrentDevice().xpgWifiDevice.getDid().equals(device.getDid())) {
            handler.sendEmptyMessage(handler_key.DEVICE_UNLINE.ordinal());
        }
    }

    /**
     * 设备数据回调
     */
    @Override
    protected void didReceiveData(XPGWifiDevice device, final ConcurrentHashMap<String, Object> dataMap, int result) {

        // Matches the device by MAC address rather than by did, and skips any callback whose
        // result is nonzero.
        if (device.getMacAddress().equals(mDeviceManager.getCurrentDevice().xpgWifiDevice.getMacAddress())){
            if (result == 0){
                TXDebug.o(TAG, "result:" + result + ", device.info : " + device.toString());
                if (setEnv){
                    // Runs on mMainHandler because this callback may come off the main thread, and
                    // the toast, hideLoading and finish calls all touch the UI.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TXToastUtil.getInstance().showMessage("修改成功");
                            hideLoading();
                            finish();
                        }
                    });
                }else{
                    // Parsing runs on mWorkHandler, and the view updates are then posted back to
                    // mMainHandler, because views may only be changed on the main thread.
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final ReceiveDataBean receivedata = new ReceiveDataHandler().parseReceiveData(dataMap);

                            // A null parse result is ignored, so the controls keep their current
                            // state.
                            if(receivedata != null){
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The setters are called without onClick's guards, so each
                                        // one applies even when it matches the current choice.
                                        // Each also stores the device's value, so Finish sends
                                        // back what the device reported unless the user changes
                                        // it.
                                        if(receivedata.floorOrCarpet){
                                            SetEnvironmentActivity.this.setFloorTypeUI();
                                        }else{
                                            SetEnvironmentActivity.this.setCarpetTypeUI();
                                        }

                                        // Any floorColor other than 0 is shown as light, and the
                                        // same holds for skirtingLine below.
                                        if(receivedata.floorColor == 0){
                                            SetEnvironmentActivity.this.setDeepColorUI();
                                        }else{
                                            SetEnvironmentActivity.this.setLightColorUI();
                                        }

                                        if(receivedata.skirtingLine == 0){
                                            SetEnvironmentActivity.this.setFootDeepColorUI();
                                        }else{
                                            SetEnvironmentActivity.this.setFootLightColorUI();
                                        }

                                        // Any indoorArea other than 0 or 1 selects right. For
                                        // example, 2 calls setRightUI, which sets areaType to 2.
                                        if(receivedata.indoorArea == 0){
                                            SetEnvironmentActivity.this.setLeftUI();
                                        }else if(receivedata.indoorArea == 1){
                                            SetEnvironmentActivity.this.setCenterUI();
                                        }else{
                                            SetEnvironmentActivity.this.setRightUI();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            }
        }

    }

    /**
     *  设置地毯
     */
    private void setCarpetTypeUI(){
        // The selected marker on the left image means carpet, so floorType 0 matches floorOrCarpet
        // false.
        imgLeftTop.setBackground(getResources().getDrawable(R.drawable.icon_select_press));
        imgRightTop.setBackground(getResources().getDrawable(R.drawable.icon_select));
        // Left marker pressed and right plain matches floorType 0, which Finish sends as
        // floorOrCarpet false.
        floorType = 0;
    }

    /**
     *  设置地板
     */
    private void setFloorTypeUI(){
        imgRightTop.setBackground(getResources().getDrawable(R.drawable.icon_select_press));
        imgLeftTop.setBackground(getResources().getDrawable(R.drawable.icon_select));
        floorType = 1;
    }

    /**
     *  设置深色
     */
    private void setDeepColorUI(){
        // Sets floorColor to 0, and Finish sends that as the robot's floorColor.
        btnDeepColor.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnDeepColor.setTextColor(getResources().getColor(R.color.white));
        // The button that is not chosen gets a border drawable and grey text, while the chosen one
        // gets a flat fill and white text.
        btnLightColor.setBackground(getResources().getDrawable(R.drawable.btn_no_left_border));
        btnLightColor.setTextColor(getResources().getColor(R.color.color_555555));
        floorColor = 0;
    }

    /**
     *  设置浅色
     */
    private void setLightColorUI(){
        btnLightColor.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnLightColor.setTextColor(getResources().getColor(R.color.white));
        btnDeepColor.setBackground(getResources().getDrawable(R.drawable.btn_no_right_border));
        btnDeepColor.setTextColor(getResources().getColor(R.color.color_555555));
        // Finish sends 1 for the light shade.
        floorColor = 1;
    }

    /**
     *  设置深色
     */
    private void setFootDeepColorUI(){
        // Finish sends skirtingLineColor as skirtingLine, where 0 is the deep shade.
        btnFootDeepColor.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnFootDeepColor.setTextColor(getResources().getColor(R.color.white));
        btnFootLightColor.setBackground(getResources().getDrawable(R.drawable.btn_no_left_border));
        btnFootLightColor.setTextColor(getResources().getColor(R.color.color_555555));
        skirtingLineColor = 0;
    }

    /**
     *  设置浅色
     */
    private void setFootLightColorUI(){
        btnFootLightColor.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnFootLightColor.setTextColor(getResources().getColor(R.color.white));
        btnFootDeepColor.setBackground(getResources().getDrawable(R.drawable.btn_no_right_border));
        btnFootDeepColor.setTextColor(getResources().getColor(R.color.color_555555));
        // Finish sends 1 for the light skirting-line shade.
        skirtingLineColor = 1;
    }

    /**
     *  设置室内左
     */
    private void setLeftUI(){

        // The chosen area button gets the fill color and white text, and the other two get border
        // drawables and grey text.
        btnLeft.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnLeft.setTextColor(getResources().getColor(R.color.white));

        btnCenter.setBackground(getResources().getDrawable(R.drawable.btn_no_left_border));
        btnCenter.setTextColor(getResources().getColor(R.color.color_555555));
        btnRight.setBackground(getResources().getDrawable(R.drawable.btn_no_left_border));
        btnRight.setTextColor(getResources().getColor(R.color.color_555555));
        // All three keys are written so that exactly one is true. onClick relies on this to ignore
        // a repeat tap on the chosen area.
        isIndoorChecked.put(0,true);
        isIndoorChecked.put(1,false);
        isIndoorChecked.put(2,false);
        // areaType is the value Finish sends as indoorArea: 0 left, 1 center, 2 right.
        areaType = 0;
    }

    /**
     *  设置室内中
     */
    private void setCenterUI(){
        btnCenter.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnCenter.setTextColor(getResources().getColor(R.color.white));
        btnLeft.setBackground(getResources().getDrawable(R.drawable.btn_no_right_border));
        btnLeft.setTextColor(getResources().getColor(R.color.color_555555));
        btnRight.setBackground(getResources().getDrawable(R.drawable.btn_no_left_border));
        btnRight.setTextColor(getResources().getColor(R.color.color_555555));
        isIndoorChecked.put(0,false);
        isIndoorChecked.put(1,true);
        isIndoorChecked.put(2,false);
        // Gives the same 1 that didReceiveData maps to setCenterUI.
        areaType = 1;
    }

    /**
     *  设置室内右
     */
    private void setRightUI(){
        btnRight.setBackgroundColor(getResources().getColor(R.color.color_1c93e5));
        btnRight.setTextColor(getResources().getColor(R.color.white));
        btnCenter.setBackground(getResources().getDrawable(R.drawable.btn_no_left_border));
        btnCenter.setTextColor(getResources().getColor(R.color.color_555555));
        btnLeft.setBackground(getResources().getDrawable(R.drawable.btn_no_right_border));
        btnLeft.setTextColor(getResources().getColor(R.color.color_555555));
        isIndoorChecked.put(0,false);
        isIndoorChecked.put(1,false);
        isIndoorChecked.put(2,true);
        // Gives the same 2 that didReceiveData maps to setRightUI.
        areaType = 2;
    }
}
