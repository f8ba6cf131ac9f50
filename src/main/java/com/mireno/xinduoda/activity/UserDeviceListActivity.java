/*
 * Shows the devices held by mDeviceManager in a pull-to-refresh list. When there is no network or
 * no device, an error panel replaces the list. Tapping a row makes that device current in
 * mDeviceManager and opens EquipmentDetailActivity. Pull gestures are turned off in initView, and
 * the refresh handlers only close the refresh indicator after 200 ms. The DeviceTaskListener
 * callbacks show a wait dialog during device discovery, then dismiss it and recompute the view
 * state.
 */
package com.mireno.xinduoda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXNetworkUtil;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.UserDeviceListAdapter;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.DeviceManager;
import com.mireno.xinduoda.util.WaitDialog;

import java.util.List;

public class UserDeviceListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,DeviceManager.DeviceTaskListener  {

	private final String TAG = "UserDeviceListActivity";
	private PullToRefreshListView listDevice;
	private UserDeviceListAdapter deviceAdapter;
	private List<EquipmentBean> deviceBeanList;
	private TextView txtTitle;
	private TextView txtAbnormal;
	private ImageView imgAbnormal;
	private RelativeLayout relaAbnormal;
	private boolean isLoadMore = false;
	/**
	 * Read by onPullUpToRefresh: 1 sets isLoadMore, and any other value shows the "no more" toast.
	 */
	private int hasNext = 0;
	private WaitDialog mWaitDlg;
	private int LoginDeviceTimeOut = 60000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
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
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_device_list);
	}

	@Override
	public void initData() {
		txtTitle.setText("设备列表");
		// updateView and onItemClick both read this list. Its size decides the empty state, and
		// tap positions index into it.
		deviceBeanList = mDeviceManager.getDeviceList();
		deviceAdapter = new UserDeviceListAdapter(this);
		deviceAdapter.updateListView(deviceBeanList);
		listDevice.setAdapter(deviceAdapter);
		// discoverDevicePre and discoverDevicePost use this dialog, so those callbacks depend on
		// initData having run.
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		relaAbnormal = (RelativeLayout)findViewById(R.id.relaAbnormal);
		imgAbnormal = (ImageView)findViewById(R.id.imgAbnormal);
		txtAbnormal = (TextView)findViewById(R.id.txtAbnormal);
		listDevice = (PullToRefreshListView) findViewById(R.id.listDevice);
		// With Mode.DISABLED the list takes no pull gestures, so the two refresh handlers below
		// are reached only if the mode is changed.
		listDevice.setMode(PullToRefreshBase.Mode.DISABLED);
		listDevice.setScrollingWhileRefreshingEnabled(false);
		listDevice.setLoadingDrawable(getResources().getDrawable(
				R.drawable.icon_shuaxin_press));
		listDevice.setOnRefreshListener(this);
		listDevice.setOnItemClickListener(this);
		listDevice.setOnItemClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}
	

	@SuppressLint("NewApi")
	@Override
	public void updateView() {
		// The network check comes first, so while offline the network error shows even if
		// deviceBeanList has items.
		if (!TXNetworkUtil.isNetworkConnected(this)) {
			listDevice.setVisibility(View.GONE);
			relaAbnormal.setVisibility(View.VISIBLE);
			imgAbnormal.setVisibility(View.VISIBLE);
			txtAbnormal.setVisibility(View.VISIBLE);
			txtAbnormal.setText("网络故障，请检查网络");
			imgAbnormal.setBackground(getResources().getDrawable(R.drawable.pic_networkoff));
		}else if (deviceBeanList.size() == 0) {
			listDevice.setVisibility(View.GONE);
			relaAbnormal.setVisibility(View.VISIBLE);
			imgAbnormal.setVisibility(View.VISIBLE);
			txtAbnormal.setVisibility(View.VISIBLE);
			txtAbnormal.setText("还未添加任何设备哦");
			imgAbnormal.setBackground(getResources().getDrawable(R.drawable.comic_device_add_suc));
		}else {
			listDevice.setVisibility(View.VISIBLE);
			relaAbnormal.setVisibility(View.GONE);
			imgAbnormal.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts its header at position 0, so the first device row arrives
		// as position 1 and maps to index 0. The same shifted index goes into the "position"
		// extra.
		EquipmentBean deviceBean = deviceBeanList.get(position - 1);
		mDeviceManager.setCurrentDevice(deviceBean);
		Intent intent = new Intent();
		intent.putExtra("action", "user_device");
		intent.putExtra("position", position - 1);
		intent.setClass(this, EquipmentDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadMore = false;
		// The Handler is built on the UI thread. After 200 ms it only closes the refresh
		// indicator; nothing is reloaded.
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listDevice.onRefreshComplete();
			}

		}.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When hasNext is 1, only the flag is set and onRefreshComplete is not called here.
		if (hasNext == 1) {
			isLoadMore = true;
		} else {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Toast.makeText(UserDeviceListActivity.this,
							getResources().getString(R.string.no_more),
							Toast.LENGTH_SHORT).show();
					listDevice.onRefreshComplete();
				}

			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void discoverDevicePre() {
		mWaitDlg.show();
	}

	@Override
	public void discoverDevicePost() {
		// Discovery finished. The indicators are closed and updateView picks the network, empty or
		// list state again.
		mWaitDlg.dismiss();
		listDevice.onRefreshComplete();
		updateView();
	}
}
