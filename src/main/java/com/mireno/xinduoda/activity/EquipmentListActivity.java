/*
 * Shows the user's devices in a pull-to-refresh list with all, online and offline filters, a
 * slide-out user menu, device login and device deletion. A load first fetches up to ten cameras
 * from the EZ Open SDK on a background task and hands them to the shared mDeviceManager. It then
 * asks mCenter for bound devices, and discoverDevicePost later ends the wait dialog and redraws
 * the list. A 30-second LOADING_TIMEOUT message on handler ends a load that never calls back.
 * Deleting unbinds the camera and then the bound device, and tapping a row logs into the device
 * before opening the control page.
 */
package com.mireno.xinduoda.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXNetworkUtil;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.android.view.slidemenu.SlidingMenu;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.EquipmentListAdapter;
import com.mireno.xinduoda.customer.BaseAlertDialog;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.Debug;
import com.mireno.xinduoda.util.DelAdeviceTask;
import com.mireno.xinduoda.util.DeviceManager;
import com.mireno.xinduoda.util.WaitDialog;
import com.mireno.xinduoda.view.AccountSwipeMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.List;

@SuppressLint({"NewApi", "HandlerLeak"})
public class EquipmentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, DeviceManager.DeviceTaskListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private final String TAG = "EquipmentListActivity";

	private ImageView imgLogo;
	private TextView txtTitle;
	private ImageView btnBack;
	private ImageView btnRefresh;
	private ImageView btnPersonalCenter;

	private PullToRefreshListView listEquipment;
	private AccountSwipeMenu swipeMenu;

	private Button btnAll;
	private Button btnRuning;
	private Button btnFree;

	private EquipmentListAdapter deviceAdapter;

	private SlidingMenu slideLeftMenu;

	private TextView txtUserName;
	private TextView txtMyRobotSum;
	private TextView txtRunRobotSum;

	private LinearLayout lineAbnormal;
	private TextView txtAbnormal;
	private ImageView imgAbnormal;

	// reFreshUI reads this to choose which device list feeds the adapter. The three filter buttons
	// in the list header set it.
	private int stateType = 0;// 0 全部，1 在线，2 离线
	private WaitDialog mWaitDlg;

	// Milliseconds loginDevice waits for didLogin before it posts LOGIN_TIMEOUT.
	private int LoginDeviceTimeOut = 60000;

	// Set only by a "refresh" intent. If that reload finds no devices, discoverDevicePost waits
	// 4000 ms before redrawing instead of redrawing at once.
	private boolean refreshAfterBound;

	// Starts at RETRY_GET_CAMERA_INFO_MAX + 1 (4), so a failed camera fetch is not retried until
	// onNewIntent resets this to 0. From 0, the values 0, 1, 2 and 3 each allow one more attempt
	// 4000 ms later, so a failing refresh tries five times in all before giving up.
	private int retryGetCameraInfoTimes = 4;
	private final static int RETRY_GET_CAMERA_INFO_MAX = 3;

	@Override
	public void onClick(View v) {
		// One Intent is shared by every branch, and setClass picks the target screen for each.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnAddEquipment:
			// An empty EZ access token means no camera account is signed in, so the user is sent
			// to log in before adding a device.
			if (EZOpenSDK.getInstance().getEZAccessToken().getAccessToken().length() == 0) {
				//未登录萤石平台账号，跳转萤石摄像头登录界面
				startActivity(intent.setClass(this, LoginActivity.class));
			}else {
				startActivity(intent.setClass(this, ActiveNetworkStepOneActivity.class));
			}
			break;
		case R.id.imgDelete:
			// The delete icon's tag holds its row index in the adapter. That index is mapped to
			// the same bean's index in the full device list, because a filtered view numbers its
			// rows differently.
			position = mDeviceManager.getDeviceList().indexOf(deviceAdapter.getItem((int) v.getTag()));
			showDeleteDialog();
			break;
		case R.id.imgUserHead:
			startActivity(intent.setClass(this, UserInfoActivity.class));
			break;
		case R.id.txtEquipmentList:
			startActivity(intent.setClass(this, UserDeviceListActivity.class));
			break;
		case R.id.txtAppDownload:
			intent.putExtra("action", "download");
			startActivity(intent.setClass(this, DownloadAppActivity.class));
			break;
		case R.id.txtExitLogin:
			showExitDialog();
			break;
		case R.id.txtScanQrCode:
			intent.putExtra("action", "scan");
			startActivity(intent.setClass(this, AuthorizeInfoActivity.class));
			break;
		case R.id.btnAll:
			// Each filter button stores its state and highlights itself while greying the other
			// two, then rebuilds the list from the matching source.
			stateType = 0;
			btnAll.setBackground(getResources().getDrawable(R.drawable.btn_bule_bg));
			btnAll.setTextColor(getResources().getColor(R.color.white));
			btnRuning.setTextColor(getResources().getColor(R.color.color_666666));
			btnFree.setTextColor(getResources().getColor(R.color.color_666666));
			btnRuning.setBackground(null);
			btnFree.setBackground(null);
			reFreshUI();
			break;
		case R.id.btnRuning:
			stateType = 1;
			btnRuning.setBackground(getResources().getDrawable(R.drawable.btn_bule_bg));
			btnRuning.setTextColor(getResources().getColor(R.color.white));
			btnAll.setTextColor(getResources().getColor(R.color.color_666666));
			btnFree.setTextColor(getResources().getColor(R.color.color_666666));
			btnAll.setBackground(null);
			btnFree.setBackground(null);
			reFreshUI();
			break;
		case R.id.btnFree:
			stateType = 2;
			btnFree.setBackground(getResources().getDrawable(R.drawable.btn_bule_bg));
			btnFree.setTextColor(getResources().getColor(R.color.white));
			btnAll.setTextColor(getResources().getColor(R.color.color_666666));
			btnRuning.setTextColor(getResources().getColor(R.color.color_666666));
			btnAll.setBackground(null);
			btnRuning.setBackground(null);
			reFreshUI();
			break;
		case R.id.btnPersonalCenter:
			// Opens or closes the sliding user-center menu.
			toggleLeftMenu();
			// 在线数量
			int onLineSum = 0;
			if (mDeviceManager.getDeviceList().size() > 0) {
				for (int i = 0; i < mDeviceManager.getDeviceList().size(); i++) {
					if (mDeviceManager.getDeviceList().get(i).is_online) {
						onLineSum += 1;
					}
				}
			}
			break;
		case R.id.btnRefresh:
			// A manual refresh shows the wait dialog. It is dismissed by discoverDevicePost or by
			// LOADING_TIMEOUT.
			mWaitDlg.show();
			getCameraInfoList();
			break;
		default:
			break;
		}
	}

	// Asks for confirmation. On OK it wipes the stored user id and token and the EZ access token,
	// empties the device list, signs out of analytics, and returns to LoginActivity.
	private void showExitDialog() {
		final BaseAlertDialog alertDialog = new BaseAlertDialog(this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage(getResources().getString(R.string.is_exit_login));
		alertDialog.setTitle("温馨提示");

		alertDialog.setAlertDialogListener("取消", "确定", new BaseAlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				alertDialog.dismiss();
				TXShareFileUtil.getInstance().putString("gizwits_user_id", "");
				TXShareFileUtil.getInstance().putString("giz_wits_user_token", "");
				EzvizAPI.getInstance().setAccessToken("");
				exitApp();
				mDeviceManager.clearDevice();
				MobclickAgent.onProfileSignOff();
				startActivity(new Intent(EquipmentListActivity.this, LoginActivity.class));
				finish();
			}

			@Override
			public void OnCancelClickListener() {
				alertDialog.dismiss();
			}
		});
	}

	private int position = 0;

	// Confirms deletion of the device at position, which onClick set from the tapped delete icon.
	private void showDeleteDialog() {
		final BaseAlertDialog alertDialog = new BaseAlertDialog(this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage(getResources().getString(R.string.is_delete));
		alertDialog.setTitle("温馨提示");
		alertDialog.setAlertDialogListener("取消", "确定", new BaseAlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				alertDialog.dismiss();
				// position is the delete icon's row in the full list. If it no longer fits the list, the
				// list is reloaded instead. An entry with no cameraInfo is left as is.
				if (position >= 0 && mDeviceManager.getDeviceList().size() > position) {
					if (mDeviceManager.getDeviceList().get(position).cameraInfo != null) {
						mWaitDlg.show();
						// The chain continues in unBindCamera, then unBindGizwits, then
						// didUnbindDevice, and the wait dialog stays up until that chain ends.
						unBindCamera(mDeviceManager.getDeviceList().get(position).cameraInfo.getDeviceSerial(), mDeviceManager.getDeviceList().get(position).xpgWifiDevice.getDid(), mDeviceManager.getDeviceList().get(position).xpgWifiDevice.getPasscode());
					}
				} else {
					mWaitDlg.show();
					getCameraInfoList();
				}
			}

			@Override
			public void OnCancelClickListener() {
				alertDialog.dismiss();
			}
		});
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
		setContentView(R.layout.activity_equipment_list);
	}

	@Override
	public void initData() {
		setBackType(2);
		mDeviceManager.setDeviceTaskListener(this);
		deviceAdapter = new EquipmentListAdapter(this);
		listEquipment.setAdapter(deviceAdapter);

		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.show();
		getCameraInfoList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared device list when this screen is torn down.
		mDeviceManager.clearDevice();
	}

	// Builds the list header holding the add button, the filter buttons and the empty-state
	// banner. The header's fields must be assigned before initView wires btnAll, btnRuning and
	// btnFree.
	public View getHeaderView() {
		View topView = View.inflate(this, R.layout.view_list_top, null);
		topView.findViewById(R.id.btnAddEquipment).setOnClickListener(this);
		lineAbnormal = (LinearLayout) topView.findViewById(R.id.lineAbnormal);
		txtAbnormal = (TextView) topView.findViewById(R.id.txtAbnormal);
		imgAbnormal = (ImageView) topView.findViewById(R.id.imgAbnormal);
		btnAll = (Button) topView.findViewById(R.id.btnAll);
		btnRuning = (Button) topView.findViewById(R.id.btnRuning);
		btnFree = (Button) topView.findViewById(R.id.btnFree);
		return topView;
	}

	@Override
	public void initView() {
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
		btnPersonalCenter = (ImageView) findViewById(R.id.btnPersonalCenter);

		listEquipment = (PullToRefreshListView) findViewById(R.id.listEquipment);
		// Only pull-down is enabled, so onPullUpToRefresh is never used.
		listEquipment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The header must be added here, before the filter buttons get their listeners below,
		// because getHeaderView is what assigns those buttons.
		listEquipment.getRefreshableView().addHeaderView(getHeaderView());
		listEquipment.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_shuaxin_press));
		listEquipment.setOnRefreshListener(this);

		txtTitle.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		btnPersonalCenter.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.VISIBLE);
		imgLogo.setVisibility(View.VISIBLE);

		btnPersonalCenter.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		listEquipment.setOnItemClickListener(this);
		btnAll.setOnClickListener(this);
		btnRuning.setOnClickListener(this);
		btnFree.setOnClickListener(this);

		slideLeftMenu = new SlidingMenu(this);
		slideLeftMenu.setMode(0);
		slideLeftMenu.setTouchModeAbove(0);
		slideLeftMenu.setShadowDrawable(R.drawable.shadow);
		slideLeftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slideLeftMenu.setFadeDegree(0.2f);
		slideLeftMenu.attachToActivity(this, 1);
		slideLeftMenu.setMenu(R.layout.layout_user_center);
		slideLeftMenu.findViewById(R.id.txtEquipmentList).setOnClickListener(this);
		slideLeftMenu.findViewById(R.id.txtAppDownload).setOnClickListener(this);
		slideLeftMenu.findViewById(R.id.txtExitLogin).setOnClickListener(this);
		slideLeftMenu.findViewById(R.id.imgUserHead).setOnClickListener(this);
		slideLeftMenu.findViewById(R.id.txtScanQrCode).setOnClickListener(this);
		txtUserName = (TextView) slideLeftMenu.findViewById(R.id.txtUserName);
		txtMyRobotSum = (TextView) slideLeftMenu.findViewById(R.id.txtMyRobotSum);
		txtRunRobotSum = (TextView) slideLeftMenu.findViewById(R.id.txtRunRobotSum);

		txtUserName.setText(TXShareFileUtil.getInstance().getString("gizwits_user_phone", ""));
		// Update checks run only on Wi-Fi and show their own prompt. The listener adds a
		// load-timeout toast when the status is 3 and ignores every other status.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 3:
					TXToastUtil.getInstance().showMessage("加载超时，请重新刷新");
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	public void toggleLeftMenu() {
		slideLeftMenu.toggle();
	}

	@Override
	public void updateView() {
		if (!TXNetworkUtil.isNetworkConnected(this)) {
			TXToastUtil.getInstance().showMessage("网络故障，请检查网络");
		}
	}

	// Fills the adapter from the list that stateType selects. It shows the empty-state banner when
	// that list is empty. The side-menu totals always count the full list and the online list,
	// whatever the filter.
	private void reFreshUI() {
		switch (stateType) {
		case 0:// 全部
			deviceAdapter.updateListView(mDeviceManager.getDeviceList());
			if (deviceAdapter.getCount() == 0) {
				lineAbnormal.setVisibility(View.VISIBLE);
				SpannableString sp = new SpannableString("还没添加设备吧，快点击上面的“+”去添加设备吧");
				// Offsets 15 to 16 cover the single "+" character at index 15. That character is
				// drawn blue and at 1.5 times the normal size.
				sp.setSpan(new ForegroundColorSpan(Color.BLUE), 15, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(new RelativeSizeSpan(1.5f), 15, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				txtAbnormal.setText(sp);
				imgAbnormal.setBackground(getResources().getDrawable(R.drawable.comic_device_add_suc));
			} else {
				lineAbnormal.setVisibility(View.GONE);
			}
			break;
		case 1:// 在线
			deviceAdapter.updateListView(mDeviceManager.getOnlineDeviceList());
			if (deviceAdapter.getCount() == 0) {
				lineAbnormal.setVisibility(View.VISIBLE);
				SpannableString sp = new SpannableString("还没添加设备吧，快点击上面的“+”去添加设备吧");
				sp.setSpan(new ForegroundColorSpan(Color.BLUE), 15, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				// For the online and offline filters the banner shows plain text naming the empty
				// category.
				txtAbnormal.setText("无运行中的设备");
				imgAbnormal.setBackground(getResources().getDrawable(R.drawable.comic_device_add_suc));
			} else {
				lineAbnormal.setVisibility(View.GONE);
			}
			break;
		case 2:// 离线
			deviceAdapter.updateListView(mDeviceManager.getOfflineDeviceList());
			if (deviceAdapter.getCount() == 0) {
				lineAbnormal.setVisibility(View.VISIBLE);
				SpannableString sp = new SpannableString("还没添加设备吧，快点击上面的“+”去添加设备吧");
				sp.setSpan(new ForegroundColorSpan(Color.BLUE), 15, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				txtAbnormal.setText("无离线的设备");
				imgAbnormal.setBackground(getResources().getDrawable(R.drawable.comic_device_add_suc));
			} else {
				lineAbnormal.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		txtMyRobotSum.setText(String.valueOf(mDeviceManager.getDeviceList().size()));
		txtRunRobotSum.setText(String.valueOf(mDeviceManager.getOnlineDeviceList().size()));
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<EquipmentBean> deviceBeanList = mDeviceManager.getDeviceList();
		// Two list rows come before the first device, one of them the view from getHeaderView. The
		// row's device, shown under any filter, is then looked up in getDeviceList().
		int i = deviceBeanList.indexOf(parent.getItemAtPosition(position));
		if (i >= 0 && deviceBeanList.size() > i) {
			final EquipmentBean equipmentBean = deviceBeanList.get(i);
			// A LAN device is opened only when it is bound to the stored user id; otherwise the
			// click is only logged. A remote device must report online.
			if (equipmentBean.xpgWifiDevice.isLAN()) {
				if (equipmentBean.xpgWifiDevice.isBind(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""))) {
					TXDebug.o(TAG, "本地登陆设备:mac=" + equipmentBean.xpgWifiDevice.getMacAddress() + ";ip=" + equipmentBean.xpgWifiDevice.getIPAddress() + ";did=" + equipmentBean.xpgWifiDevice.getDid());
					mDeviceManager.setCurrentDevice(equipmentBean);
					checkNetwork();
				} else {
					TXDebug.o(TAG, "局域网设备，没有绑定和登陆");
				}
			} else {
				if (!equipmentBean.xpgWifiDevice.isOnline()) {
					TXToastUtil.getInstance().showMessage("设备不在线");
					TXDebug.o(TAG, "离线设备:mac=" + equipmentBean.xpgWifiDevice.getMacAddress() + ";ip=" + equipmentBean.xpgWifiDevice.getIPAddress() + ";did=" + equipmentBean.xpgWifiDevice.getDid());
				} else {
					TXDebug.o(TAG, "远程登陆设备:mac=" + equipmentBean.xpgWifiDevice.getMacAddress() + ";ip=" + equipmentBean.xpgWifiDevice.getIPAddress() + ";did=" + equipmentBean.xpgWifiDevice.getDid());
					mDeviceManager.setCurrentDevice(equipmentBean);
					checkNetwork();
				}
			}
		}
	}

	// Logs in straight away on Wi-Fi. On mobile data it asks for confirmation first. With neither
	// connection it only shows a toast.
	private void checkNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Debug.o(new Exception(), "mobile network : " + mobNetInfo);
		Debug.o(new Exception(), "wifi network : " + wifiNetInfo);
		if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			loginDevice();
		} else if (mobNetInfo != null && mobNetInfo.isConnected()) {
			showNetworkDialog();
		} else {
			TXToastUtil.getInstance().showMessage("网络异常，请检查网络");
		}
	}

	private void showNetworkDialog() {
		final BaseAlertDialog alertDialog = new BaseAlertDialog(this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage("当前网络为移动网络，是否继续操作？");
		alertDialog.setTitle("温馨提示");
		alertDialog.setAlertDialogListener("取消", "确定", new BaseAlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				alertDialog.dismiss();
				loginDevice();
			}

			@Override
			public void OnCancelClickListener() {
				alertDialog.dismiss();
			}
		});
	}

	// Posts the 30-second LOADING_TIMEOUT, starts the background camera fetch and empties the
	// device list right away. Later results are added to an empty list. Each call posts another
	// timeout message, and any handler that cancels LOADING_TIMEOUT removes all of them.
	private void getCameraInfoList () {
		if (!isFinishing()) {
			handler.sendEmptyMessageDelayed(handler_key.LOADING_TIMEOUT.ordinal(), 30000);
			new GetCameraInfoListTask().execute();
			mDeviceManager.clearDevice();
		}
	}

	// First step of deletion: it removes the camera by its serial. Only on success does it go on
	// to the bound-device unbind with the same did and passcode. On failure it dismisses the wait
	// dialog and shows a toast.
	private void unBindCamera (String deviceSerial, final String did, final String passCode) {
		new DelAdeviceTask(this, new DelAdeviceTask.TaskListener() {
			@Override
			public void onPreExecute() {
				TXDebug.o(TAG, "开始解除萤石绑定");
			}
			@Override
			public void onPostExecute(boolean result, int errorCode) {
				if (result) {
					unBindGizwits(did, passCode);
				}else {
					mWaitDlg.dismiss();
					TXToastUtil.getInstance().showMessage("解除绑定失败");
					TXDebug.o(TAG, "萤石绑定失败errorCode:" + errorCode);
				}
			}
		}, deviceSerial).execute();
	}

	// Sends the unbind request with the stored user id and token. The result comes back through
	// didUnbindDevice.
	private void unBindGizwits (String did, String passCode) {
		mCenter.cUnbindDevice(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""), did, passCode);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		return false;
	}

	@Override
	protected void didUnbindDevice(int error, String errorMessage, final String did) {
		super.didUnbindDevice(error, errorMessage, did);
		final int err = error;
		final String errMsg = errorMessage;
		// The result is applied on the main thread because it touches views and the dialog. On
		// error 0 the device is removed locally and the list redrawn. Any other error reloads the
		// full list, and that reload dismisses the wait dialog.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (err == 0) {
					TXDebug.o(TAG, "机智云解除绑定成功");
					mWaitDlg.dismiss();
					mDeviceManager.removeDevice(did);
					reFreshUI();
				}else {
					getCameraInfoList();
					TXToastUtil.getInstance().showMessage("解除绑定失败");
					TXDebug.o(TAG, "机智云绑定失败error:" + err + "\nerrorMessage:" + errMsg);
				}
			}
		});
	}

	// Opens the control screen for the device chosen through setCurrentDevice, using a left-push
	// animation.
	private void startControlPage() {
		Intent intent = new Intent(this, EquipmentControlActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void didLogin(XPGWifiDevice device, int result) {
		// The pending LOGIN_TIMEOUT is cancelled before the result is posted, so a late timeout
		// cannot dismiss the dialog after a login has finished.
		handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
		if (result == 0) {
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		}else {
			handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
		}
	}

	// Attaches deviceListener to the current device. If the device is already connected it posts
	// LOGIN_SUCCESS at once. Otherwise it schedules LOGIN_TIMEOUT, shows the wait dialog and logs
	// in with the stored user id and token.
	private void loginDevice() {
		if (mDeviceManager.getCurrentDevice() == null) {
			TXToastUtil.getInstance().showMessage("当前操作的设备不存在");
		}
		mDeviceManager.getCurrentDevice().xpgWifiDevice.setListener(deviceListener);
		if (mDeviceManager.getCurrentDevice().xpgWifiDevice.isConnected()) {
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		} else {
			handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), LoginDeviceTimeOut);
			mWaitDlg.show();
			mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
		}
	}

	// Runs on the main thread. msg.what is used as an index into handler_key.values(), so every
	// message sent to this handler must use an ordinal of that enum.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler_key key = handler_key.values()[msg.what];
			switch (key) {
			case LOGIN_SUCCESS:
				mWaitDlg.dismiss();
				startControlPage();
				break;
			case LOGIN_FAIL:
				mWaitDlg.dismiss();
				TXToastUtil.getInstance().showMessage("设备断开连接，正在重新登陆");
				break;
			case LOGIN_TIMEOUT:
				// 设备登陆超时
				mWaitDlg.dismiss();
				handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
				break;
			// The load took longer than 30 seconds. It stops the pull indicator and dialog and
			// draws whatever the device list holds now.
			case LOADING_TIMEOUT:
				TXToastUtil.getInstance().showMessage("加载超时，请重新刷新");
				listEquipment.onRefreshComplete();
				mWaitDlg.dismiss();
				reFreshUI();
				break;
			// Fires 4000 ms after an empty post-refresh discovery if no devices arrived in the
			// meantime. It ends the load the same way as a normal finish.
			case DELAY_REFRESH:
				handler.removeMessages(handler_key.LOADING_TIMEOUT.ordinal());
				handler.removeMessages(handler_key.DELAY_REFRESH.ordinal());
				listEquipment.onRefreshComplete();
				mWaitDlg.dismiss();
				reFreshUI();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void discoverDevicePre() {

	}

	@Override
	public void discoverDevicePost() {
		// A non-empty result, or an empty one outside a post-refresh reload, cancels both timers
		// and redraws right away.
		if (mDeviceManager.getDeviceList().size() > 0) {
			TXDebug.o(TAG, "搜索到设备数量为：" + mDeviceManager.getDeviceList().size());
			handler.removeMessages(handler_key.LOADING_TIMEOUT.ordinal());
			handler.removeMessages(handler_key.DELAY_REFRESH.ordinal());
			listEquipment.onRefreshComplete();
			mWaitDlg.dismiss();
			reFreshUI();
		}else {
			if (refreshAfterBound) {
				refreshAfterBound = false;
				TXDebug.o(TAG, "没有搜索到设备，延迟刷新界面，防止后续回调发现新设备");
				handler.removeMessages(handler_key.DELAY_REFRESH.ordinal());
				// An empty result after a refresh intent is held back for 4000 ms. If a later
				// callback finds devices, the branch above removes this DELAY_REFRESH before it
				// fires.
				handler.sendEmptyMessageDelayed(handler_key.DELAY_REFRESH.ordinal(), 4000);
			}else {
				handler.removeMessages(handler_key.LOADING_TIMEOUT.ordinal());
				handler.removeMessages(handler_key.DELAY_REFRESH.ordinal());
				listEquipment.onRefreshComplete();
				mWaitDlg.dismiss();
				reFreshUI();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Requests with action "refresh" reload the list. Resetting the retry counter after the
		// load starts still works, because the task's onPostExecute runs later on this same main
		// thread.
		if ("refresh".equals(intent.getStringExtra("action"))) {// 收到刷新请求，重新加载设备列表
			mWaitDlg.show();
			refreshAfterBound = true;
			getCameraInfoList();
			retryGetCameraInfoTimes = 0;
		}
	}

	private class GetCameraInfoListTask extends AsyncTask<Void, Void, List<EZCameraInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<EZCameraInfo> doInBackground(Void... params) {
			List<EZCameraInfo> list = null;
			if (isFinishing()) {
				return list;
			}
			try {
				GetCameraInfoList request = new GetCameraInfoList();
				request.setPageSize(10);
				request.setPageStart(0);
				List<CameraInfo> result = EzvizAPI.getInstance().getCameraInfoList(request);
				List<EZCameraInfo> result2 = EZOpenSDK.getInstance().getCameraList(0,10);
				TXDebug.o(new Exception(), "result = " + result + ", result2 = " + result2);
				list = result2;
			} catch (BaseException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<EZCameraInfo> result) {
			super.onPostExecute(result);
			// Once the retries run out, addCameraInfo(null) is called and the bound-device request
			// still goes out. Either way retryGetCameraInfoTimes is parked at MAX + 1.
			if (!isFinishing()) {
				TXDebug.o(TAG, "成功获取萤石列表, 数量为：" + (result != null ? result.size() : 0));
				if (result != null) {
					mDeviceManager.addCameraInfo(result);
					TXDebug.o(TAG, "开始获取机智云列表");
					mCenter.cGetBoundDevices(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
					retryGetCameraInfoTimes = RETRY_GET_CAMERA_INFO_MAX + 1;
				}else {
					if (retryGetCameraInfoTimes <= RETRY_GET_CAMERA_INFO_MAX) {
						// Each retry runs 4000 ms later on the main handler. It increments the
						// counter after calling getCameraInfoList, so the next onPostExecute sees
						// the new value.
						mMainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getCameraInfoList();
								retryGetCameraInfoTimes++;
								TXDebug.o(TAG, "尝试第" + retryGetCameraInfoTimes + "次查询荧石设备列表");
							}
						}, 4000);
					}else {// 查询达到最大次数仍失败，放弃重试
						mDeviceManager.addCameraInfo(null);
						TXDebug.o(TAG, "开始获取机智云列表");
						mCenter.cGetBoundDevices(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
						retryGetCameraInfoTimes = RETRY_GET_CAMERA_INFO_MAX + 1;
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses no more than 2000 ms apart. The first press shows a toast and is
		// consumed. The second press falls through to default with no break, so it reaches
		// super.onKeyDown. For example, presses at 1000 and 2500 exit, while presses at 1000 and
		// 4000 show the toast again.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long time = event.getEventTime();
			if (time - mLastTime > 2000) {
				mExitConfirm = false;
			}
			// Updated on every back press, so the 2000 ms window is measured from the most recent
			// press.
			mLastTime = time;
			if (!mExitConfirm) {
				Toast.makeText(this, "再按一下返回键可退出程序", Toast.LENGTH_SHORT).show();
				mExitConfirm = true;
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	// These remember whether the first back press was made and when it happened.
	private boolean mExitConfirm = false;
	private long mLastTime = 0;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getCameraInfoList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
