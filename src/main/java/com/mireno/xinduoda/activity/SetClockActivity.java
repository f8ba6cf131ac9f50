/*
 * Shows the stored appointment clocks in a swipeable list, keeps at most one switched on, and
 * sends the switched-on clock to the current Wi-Fi device. On start it sets the device listener
 * and logs in to the device; the handler runs the login outcome and a 60-second retry loop.
 * Records live in the ClockRecord DAO, and clockList is reloaded from it whenever the view
 * refreshes, so row positions index that reloaded list. Adding or editing a clock goes through
 * AddClockActivity, and the results come back in onActivityResult. A switchType of 0 means on and
 * 1 means off.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXNetworkUtil;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.ClockRecord;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.SetClockListAdapter;
import com.mireno.xinduoda.bean.ReceiveDataBean;
import com.mireno.xinduoda.handler.ReceiveDataHandler;
import com.mireno.xinduoda.manager.DaoManager;
import com.mireno.xinduoda.view.AccountSwipeMenu;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预约设置
 *
 */
public class SetClockActivity extends BaseActivity {

    private final String TAG = "SetClockActivity";

    private TextView txtTitle;
    private AccountSwipeMenu swipeMenu;
    /**
     * Mirrors the DAO table; swipe, tap and switch handlers index it by row position, so it must
     * be reloaded after each DAO change to keep positions aligned.
     */
    private List<ClockRecord> clockList;// 闹钟集合
    private SwipeMenuListView clockListView;// 闹钟列表
    private SetClockListAdapter adapter;// 列表适配器

    /**
     * Request codes that onActivityResult uses to tell an add result from an edit result.
     */
    private int ADD_CLOCK = 0;
    private int EDIT_CLOCK = 1;
    //异常界面
    private RelativeLayout relaAbnormal;//异常界面布局
    private ImageView imgAbnormal;//异常界面图片
    private TextView txtAbnormal;//异常界面提示

    /**
     * Delay in milliseconds before LOGIN_TIMEOUT fires; each timeout re-arms it, so login retries
     * every minute until success, failure or destroy.
     */
    private int LoginDeviceTimeOut = 60 * 1000;//登录超时

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Maps msg.what back to the handler_key enum by ordinal, so messages here must be sent
            // with an enum ordinal as what.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case LOGIN_SUCCESS:
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
                    // Once logged in, any pending timeout is dropped first so no retry fires after
                    // success, then the device status is requested.
                    mCenter.cGetStatus(mDeviceManager.getCurrentDevice().xpgWifiDevice);
                    break;
                case LOGIN_FAIL:
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
                    // Failure also cancels the retry and leaves the page.
                    backPage();
                    TXToastUtil.getInstance().showMessage("连接失败");
                    break;
                case LOGIN_TIMEOUT:

                    TXToastUtil.getInstance().showMessage("连接超时");
                    // Removes any queued timeout before queuing the next one, so only one retry is
                    // ever pending, then logs in again with the stored user id and token.
                    handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(
                            handler_key.LOGIN_TIMEOUT.ordinal(),
                            LoginDeviceTimeOut);

                    mDeviceManager.getCurrentDevice().xpgWifiDevice.login(
                            TXShareFileUtil.getInstance().getString("gizwits_user_id", ""),
                            TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_clock);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending login retry so it cannot fire and re-login after the page is gone.
        handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
        super.onDestroy();
    }

    @Override
    public void initData() {
        clockList = new ArrayList<>();

        // The listener must be in place before loginDevice so that login and data callbacks reach
        // this activity.
        mDeviceManager.getCurrentDevice().xpgWifiDevice.setListener(deviceListener);
        loginDevice();

        txtTitle.setText("预约设置");

        adapter = new SetClockListAdapter(this);
        clockListView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        swipeMenu = new AccountSwipeMenu(this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        //异常界面
        relaAbnormal = (RelativeLayout) findViewById(R.id.relaAbnormal);
        imgAbnormal = (ImageView) findViewById(R.id.imgAbnormal);
        txtAbnormal = (TextView) findViewById(R.id.txtAbnormal);

        clockListView = (SwipeMenuListView) findViewById(R.id.clockListView);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnAddClock).setOnClickListener(this);

        clockListView.setMenuCreator(swipeMenu);
        clockListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://删除
                        // Menu index 0 deletes the record at the swiped row, then reloads the list
                        // from the DAO so positions match the table again.
                        DaoManager.getInstance().getDaoSession().getClockRecordDao().delete(clockList.get(position));
                        clockList = DaoManager.getInstance().getDaoSession().getClockRecordDao().loadAll();
                        updateView();
                        break;
                }
                return false;
            }
        });
        clockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only the row position is passed; the edit result comes back to onActivityResult
                // under EDIT_CLOCK.
                intent.putExtra("position", position);
                intent.putExtra("action", "edit");
                startActivityForResult(intent.setClass(SetClockActivity.this, AddClockActivity.class), EDIT_CLOCK);
            }
        });
    }

    @Override
    public void updateView() {
        // Always rebuilds the list from the DAO, so earlier edits to clockList that were not saved
        // are discarded here.
        clockList = DaoManager.getInstance().getDaoSession().getClockRecordDao().loadAll();
        adapter.setListData(clockList);

        // A lost network connection takes priority over the other states: the list is hidden and
        // the network message is shown. An empty list shows the hint panel without changing the
        // list's visibility.
        if (!TXNetworkUtil.isNetworkConnected(this)) {//网络断开连接
            relaAbnormal.setVisibility(View.VISIBLE);
            clockListView.setVisibility(View.GONE);
            txtAbnormal.setText("网络故障，请检查网络");
            imgAbnormal.setBackground(getResources().getDrawable(R.drawable.pic_networkoff));
        } else if (clockList.size() == 0) {
            relaAbnormal.setVisibility(View.VISIBLE);
            txtAbnormal.setText("添加好预约，我就会按小主设定的时间开始工作了哦~");
            imgAbnormal.setBackground(getResources().getDrawable(R.drawable.comic_device_add_suc));
        } else {
            clockListView.setVisibility(View.VISIBLE);
            relaAbnormal.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent evt) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnAddClock://添加闹钟
                Intent intent = new Intent();
                intent.putExtra("action", "add");
                startActivityForResult(intent.setClass(this, AddClockActivity.class), ADD_CLOCK);
                break;
            case R.id.btnClockSwitch:
                // Expects the row position as an Integer tag on the switch button; the cast
                // unboxes it.
                int position = (int) v.getTag();
                // Switching an on clock (0) sets it to off (1) and saves it; nothing is sent to
                // the device in that case.
                if (clockList.get(position).getSwitchType() == 0) {
                    adapter.holder.btnClockSwitch.setBackground(getResources().getDrawable(R.drawable.switch_off));
                    clockList.get(position).setSwitchType(1);
                    DaoManager.getInstance().getDaoSession().getClockRecordDao().update(clockList.get(position));
                } else if (clockList.get(position).getSwitchType() == 1) {
                    adapter.holder.btnClockSwitch.setBackground(getResources().getDrawable(R.drawable.switch_on));
                    //只开这一个
                    setOpenClock(clockList, position);
                    //发送预约闹钟
                    sendClockCmd(position);
                    // Saves the on state that setOpenClock set in memory only.
                    DaoManager.getInstance().getDaoSession().getClockRecordDao().update(clockList.get(position));
                }
                // Reloads from the DAO so every row shows the saved switch states.
                updateView();
                break;

        }
    }

    //同一时间仅可开一个
    private void setOpenClock(List<ClockRecord> clockList, int position) {
        // Each record is set off and saved in turn; the chosen one is set to on after its save, so
        // the caller has to save it again to store the on state.
        for (int i = 0; i < clockList.size(); i++) {
            clockList.get(i).setSwitchType(1);
            DaoManager.getInstance().getDaoSession().getClockRecordDao().update(clockList.get(i));
            if (i == position) {
                clockList.get(i).setSwitchType(0);
            }
        }
    }

    //发送预约闹钟
    private void sendClockCmd(int position) {
        // The stored clock uses a full-width colon, as built in onActivityResult; "07：30" gives
        // 7*60+30 = 450 minutes of the day. A part that is not a number throws
        // NumberFormatException.
        String[] clock = clockList.get(position).getClock().split("：");
        int hour = Integer.valueOf(clock[0]);
        int min = Integer.valueOf(clock[1]);
        int sumMin = hour * 60 + min;
        String[] weeks = clockList.get(position).getTimes().split("、");
        int weekRepeat = 0;
        // Builds a weekday bit mask with Monday as bit 0 through Sunday as bit 6; "周一、周三、周日" gives
        // 1+4+64 = 69. Names that match no day add nothing.
        for (int i = 0; i < weeks.length; i++) {

            if (weeks[i].equals("周一")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 0);
            } else if (weeks[i].equals("周二")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 1);
            } else if (weeks[i].equals("周三")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 2);
            } else if (weeks[i].equals("周四")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 3);
            } else if (weeks[i].equals("周五")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 4);
            } else if (weeks[i].equals("周六")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 5);
            } else if (weeks[i].equals("周日")) {
                weekRepeat = weekRepeat + (int) Math.pow(2, 6);
            }
        }
        ReceiveDataBean receiveDataBean = new ReceiveDataBean();
        receiveDataBean.timeOnClear = sumMin;
        receiveDataBean.weekRepeat = weekRepeat;
        // Sends the minutes-of-day value and the repeat mask to the current device in a single
        // clock write.
        mCenter.cClockWrite(mDeviceManager.getCurrentDevice().xpgWifiDevice, receiveDataBean);
    }

    private String getWeekRepeat(String bitWeeks) {
        String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日",};
        String week = "";
        // Reads one digit per day starting with Monday and joins the days whose digit is 1 with
        // "、"; "1010000" gives "周一、周三". The input must be all digits and at most seven long, or
        // parsing or indexing throws.
        for (int i = 0; i < bitWeeks.length(); i++) {
            int chWeek = Integer.parseInt(String.valueOf(bitWeeks.charAt(i)));
            if (chWeek == 1) {//重复
                if (week.equals("")) {
                    week = weeks[i];
                } else {
                    week = week + "、" + weeks[i];
                }
            }
        }
        return week;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_CLOCK && resultCode == RESULT_OK) {//添加预约
            String hour = data.getStringExtra("hour");//时
            String mins = data.getStringExtra("mins");//分
            ClockRecord clockRecord = new ClockRecord();
            // Joins hour and minutes with the same full-width colon that sendClockCmd splits on.
            clockRecord.setClock(hour + "：" + mins);
            clockRecord.setTimes(data.getStringExtra("times"));
            clockRecord.setSwitchType(1);//默认不开启，只有一个开，即一个正在开
            DaoManager.getInstance().getDaoSession().getClockRecordDao().insert(clockRecord);
            // The new record is appended in memory and shown without a DAO reload; it starts off,
            // so nothing is sent.
            clockList.add(clockRecord);
            adapter.setListData(clockList);
        } else if (requestCode == EDIT_CLOCK && resultCode == RESULT_OK) {//编辑预约
            String hour = data.getStringExtra("hour");//时
            String mins = data.getStringExtra("mins");//分
            // Position falls back to 0 when the result carries none.
            int position = data.getIntExtra("position", 0);
            // Only a clock that is on is resent, and it uses the record as held in clockList.
            if (clockList.get(position).getSwitchType() == 0) {//如果是开的，则发闹钟时间
                sendClockCmd(position);
            }
        }
    }

    /**************************************
     * 设备交互
     **************************************/
    private void loginDevice() {
        mDeviceManager.getCurrentDevice().xpgWifiDevice.setListener(deviceListener);
        // An already-connected device skips login and goes straight to the success path, which
        // requests status.
        if (mDeviceManager.getCurrentDevice().xpgWifiDevice.isConnected()) {
            TXDebug.o(TAG, "xpgWifiDevice.isConnected：ok");
            handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
        } else {
            // When not yet connected the login is sent at once; the timeout retries it.
            handler.sendEmptyMessageDelayed(
                    handler_key.LOGIN_TIMEOUT.ordinal(),
                    LoginDeviceTimeOut);
            mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
        }
    }

    @Override
    protected void didDisconnected(XPGWifiDevice device) {
        TXDebug.o(TAG, "didDisconnected");
        // Only a disconnect of the current device, matched by did, ends the page through
        // LOGIN_FAIL.
        if (mDeviceManager.getCurrentDevice().xpgWifiDevice.getDid().equals(device.getDid())) {
            handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
            TXDebug.o(TAG, "didDisconnected:" + device.getDid());
        }
    }

    @Override
    protected void didReceiveData(XPGWifiDevice device,
                                  ConcurrentHashMap<String, Object> dataMap, int result) {

        TXDebug.o(TAG, "result:" + result);
        // The base class handles the data first; this activity then ignores data from other
        // devices, matched by MAC address, and any result other than 0.
        super.didReceiveData(device, dataMap, result);

        if (!device
                .getMacAddress()
                .equals(mDeviceManager.getCurrentDevice().xpgWifiDevice.getMacAddress())) {
            return;
        }
        if (result == 0) {
            final ReceiveDataBean receivedata = new ReceiveDataHandler().parseReceiveData(dataMap);
            // Payloads that the parser cannot turn into a bean are dropped.
            if (receivedata == null) {
                return;
            }
            //处理返回数据
            if (receivedata.timeOnClear != 0) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Splits the minutes-of-day value back into hours and minutes, the reverse
                        // of sendClockCmd; 450 gives 7 and 30.
                        int hour = receivedata.timeOnClear / 60;
                        int minute = receivedata.timeOnClear % 60;
                    }
                });
            }
        }
    }
}
