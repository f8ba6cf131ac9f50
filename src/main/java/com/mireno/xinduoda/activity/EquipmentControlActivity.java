/*
 * Shows a live camera stream from the EZ SDK and sends control commands to the current robot
 * device through mCenter and its XPGWifiDevice. The flow runs in order: initView binds the views,
 * initData reads the current device's camera and restores its saved quality, and onResume logs
 * into the device and calls startRealPlay. startRealPlay builds an EZPlayer on a worker thread and
 * passes it mMainHandler, so player events come back as numbered messages to handleMessage. Device
 * reports arrive in didReceiveData, are parsed on mWorkHandler, and are stored in receiveData on
 * the main thread, where click handlers read them. The shared field mStatus decides whether start
 * and stop calls act.
 */
package com.mireno.xinduoda.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hik.streamconvert.StreamConvertCB;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.ModeListAdapter;
import com.mireno.xinduoda.adapter.RunTypeAdapter;
import com.mireno.xinduoda.bean.ReceiveDataBean;
import com.mireno.xinduoda.customer.BaseAlertDialog;
import com.mireno.xinduoda.handler.ReceiveDataHandler;
import com.mireno.xinduoda.util.AndroidUtil;
import com.mireno.xinduoda.util.AudioPlayUtil;
import com.mireno.xinduoda.util.Debug;
import com.mireno.xinduoda.util.DeviceManager;
import com.mireno.xinduoda.util.EZUtils;
import com.mireno.xinduoda.util.OpenYSService;
import com.mireno.xinduoda.util.SecureValidate;
import com.mireno.xinduoda.util.WaitDialog;
import com.mireno.xinduoda.view.LoadingTextView;
import com.videogo.constant.Config;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description:设备控制页面
 */
@SuppressLint({"NewApi", "HandlerLeak", "InflateParams", "DefaultLocale"})
public class EquipmentControlActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback,
		SecureValidate.SecureValidateListener, OpenYSService.OpenYSServiceListener{

	private final String TAG = "EquipmentControlActivity";

	/**
	 * 大屏显示播放画面比例
	 */
	public static final float BIG_SCREEN_RATIO = (16.00f / 10.00f);
	/**
	 * 播放器视频画质模式数组
	 */
	private int[] modes = {EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel(), EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel(),
			EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()};

	/**
	 * 实时预览播放SurfaceView
	 */
	private SurfaceView realPlay;
	/**
	 * 底部按钮布局
	 */
	private RelativeLayout relaMode;
	/**
	 * 顶部布局
	 */
	private RelativeLayout relatToplayout;
	/**
	 * 实时预览surfaceView holder
	 */
	private SurfaceHolder mRealPlaySh = null;
	/**
	 * 根视图
	 */
	public View parentView;
	/**
	 * 高清、标清、流畅 POP控件
	 */
	private PopupWindow popupWindow;
	// Created on first use in initModePopupWindow and reused for every later opening.
	private PopupWindow modePopupWindow;
	// Root view of the quality popup, inflated once in initPopupWindow.
	private View contentView;
	private ListView popupWindowsList;
	private ListView popupWindowsModeList;
	/**
	 * 运行时间
	 */
	private TextView txtTime;
	private TextView txtTitle;
	/**
	 * 电池电量
	 */
	private TextView txtBatteryPower;
	/**
	 * 实时预览状态提示
	 */
	private LinearLayout lineStatus;
	/**
	 * 设置按钮
	 */
	private ImageView btnSet;
	/**
	 * 视频清晰度
	 */
	private TextView txtHD;
	/**
	 * 声音按钮
	 */
	private ImageButton btnSound;
	/**
	 * 晴天按钮
	 */
	private ImageButton btnSun;
	/**
	 * 晚上按钮
	 */
	private ImageButton btnNight;

	/**
	 * 出错时的loading界面
	 */
	private RelativeLayout mRealPlayLoadingRl;
	private TextView mRealPlayTipTv;
	private LoadingTextView mRealPlayPlayLoading;
	private ImageView mRealPlayPlayIv;
	private LinearLayout mRealPlayPlayPrivacyLy;

	/**
	 * 抓拍UI
	 */
	private RelativeLayout mRealPlayCaptureRl;
	private ImageView mRealPlayCaptureIv;
	private ImageView mRealPlayCaptureWatermarkIv;
	/**
	 * 录制UI
	 */
	private LinearLayout mRealPlayRecordLy;
	private ImageView mRealPlayRecordIv;
	private TextView mRealPlayRecordTv;

	// Filled in initData from cameraInfo; it stays null when the device has no camera.
	private String deviceSerial;

	/**
	 * 视频画质设置
	 */
	private EZConstants.EZVideoLevel mCurrentQualityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;

	/**
	 * 播放器对象
	 */
	private EZPlayer mEZPlayer = null;

	/**
	 * 设备对象
	 */
	private EZDeviceInfo mDeviceInfo = null;

	/**
	 * 声音控制
	 */
	private AudioPlayUtil mAudioPlayUtil = null;

	// Shared holder for screen size, navigation bar height and the sound on/off flag that
	// setRealPlaySound reads.
	private LocalInfo mLocalInfo = null;

	/**
	 * 锁屏监听
	 */
	private ScreenBroadcastReceiver mScreenBroadcastReceiver = null;

	/**
	 * 网络监听广播
	 */
	private ConnectionChangeReceiver connectionChangeReceiver = null;

	/**
	 * 活动播放的竖屏横屏模式
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	// Stays null when the current device has no camera, and many paths check it before they touch
	// the player.
	private EZCameraInfo cameraInfo = null;

	public ImageButton btnSwitch;

	/**
	 * 播放器播放状态 0-初始状态 1-播放中 2-播放停止 3-播放成功 4-锁屏或后台停止
	 */
	private int mStatus = 0;

	/**
	 * 长宽比例
	 */
	private float mRealRatio = 9.00f / 16.00f;
	

	/**
	 * 消息枚举
	 */
	public static final int MSG_PLAY_UI_UPDATE = 200;
	// These codes continue from MSG_PLAY_UI_UPDATE as 202 to 207, which keeps them apart from the
	// plain codes 100 to 127 in handleMessage.
	public static final int MSG_AUTO_START_PLAY = MSG_PLAY_UI_UPDATE + 2;
	public static final int MSG_CLOSE_PTZ_PROMPT = MSG_PLAY_UI_UPDATE + 3;
	public static final int MSG_HIDE_PTZ_DIRECTION = MSG_PLAY_UI_UPDATE + 4;
	public static final int MSG_HIDE_PAGE_ANIM = MSG_PLAY_UI_UPDATE + 5;
	public static final int MSG_PLAY_UI_REFRESH = MSG_PLAY_UI_UPDATE + 6;
	public static final int MSG_PREVIEW_START_PLAY = MSG_PLAY_UI_UPDATE + 7;

	/**
	 * 抓拍、录像时显示成功高亮截止时间
	 */
	private int mCaptureDisplaySec = 0;
	/**
	 * 录制文件路径
	 */
	private String mRecordFilePath = null;
	// Set together with mRecordFilePath with a .jpg ending, and cleared with it in
	// stopRealPlayRecord.
	private String mThumbnailFilePath = null;
	/**
	 * 录制时间
	 */
	private String mRecordTime = null;
	/**
	 * 录制时间累计
	 */
	private int mRecordSecond = 0;
	// One-second ticker created by startUpdateTimer and cancelled by stopUpdateTimer; the task
	// runs on the Timer thread.
	private Timer mUpdateTimer = null;
	private TimerTask mUpdateTimerTask = null;
	/**
	 * 预览开始播放时间
	 */
	private long mStartTime = 0;
	private long mStopTime = 0;
	/**
	 * 播放控制UI显示的截止时间,若干秒后UI将自动隐藏
	 */
	private int mControlDisplaySec = 0;
	// Shown while setQualityMode works; the 105 and 106 handlers close it.
	private WaitDialog mWaitDialog = null;

	private ImageView mPageAnimIv;

	/**
	 * 网络切换广播标志用来判断进入播放器时的广播是注册还是网络改变引起的（一进入就会发送广播）
	 */
	private boolean skipFirstNetworkBroadcast;

	// This value is a message what; the same number 12345 is also used as the arg1 of a 108
	// message for record write failures, so the two never compete.
	public static final int MSG_NETWORK_STATE_CHANGE = 12345;
	// Flipped by showCoverLayout and hideCoverLayout; a tap on the video toggles it.
	private boolean isCoverVisible = true;
	// Cleared when the user picks a quality by hand from the popup.
	private boolean isAutoSet = true;
	// Delay in milliseconds before LOGIN_TIMEOUT fires, both on first login and on each retry.
	private int LoginDeviceTimeOut = 60_000;
	private int modeType = 0;
	// Flips between 0 and 1 on each video click, before the offline check, so a refused click
	// still flips it.
	public int videoType = 0;
	// Last parsed device report, or null until the first one arrives; click handlers fall back to
	// defaults while it is null.
	private ReceiveDataBean receiveData;
	public ImageView imgLogo;
	public TextView txtVideo,txtCamera;

	private boolean workOn = false;
	private boolean isAuto = false;
	private boolean isCharge = false;
	private boolean isGong = false;
	private boolean isPosition = false;
	private boolean isBorder = false;
	private boolean isManual = false;
	// Run mode codes offered in the mode popup: position i maps to i + 1, so code 0 (standby) is
	// never a choice.
	private int[] types = {1,2,3,4,5,6,7};
	// Run mode highlighted in the mode popup; it is refreshed from receiveData each time the popup
	// opens.
	private int runType = 0;
	private ModeListAdapter modeListAdapter;
	private RunTypeAdapter runTypeAdapter;
	private LinearLayout linVideoPosition;
	private Button btnMode;
	private ImageButton btnDayOrNight;
	// Stored only through setControlBtnListener.
	private ControlBtnListener controlBtnListener;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches every click by view id; the device commands go through mCenter to the current
		// XPGWifiDevice.
		switch (v.getId()) {
		case R.id.realPlay:
			// A tap on the video shows or hides the overlay controls.
			if (isCoverVisible) {
				hideCoverLayout();
			}else{
				showCoverLayout();
			}
			break;
			case R.id.imgVideoUp:
				// The up button sends angle 0 and the down button sends 1.
				mCenter.cSetLensAngle(mDeviceManager.getCurrentDevice().xpgWifiDevice,0);
				break;
			case R.id.imgVideoDown:
				mCenter.cSetLensAngle(mDeviceManager.getCurrentDevice().xpgWifiDevice,1);
				break;
			case R.id.relaMode:
				initPopupWindow();
				break;
			case R.id.btnSound:
				onSoundBtnClick();
				break;
			case R.id.btnSun:
				// When the last report says dayOrNight is true this sends day mode, otherwise
				// night mode; with no report yet it sends night.
				if (receiveData!=null){
					if (receiveData.dayOrNight){
						setDayMode();
					}else {
						setNightMode();
					}
				}else {
					setNightMode();
				}
				break;
			case R.id.btnNight:
				if (receiveData!=null){
					if (receiveData.dayOrNight){
						setDayMode();
					}else {
						setNightMode();
					}
				}else {
					setNightMode();
				}
				break;
			case R.id.btnDayorNight:
				TXDebug.o(new Exception());
				if (receiveData!=null){
					if (receiveData.dayOrNight){
						setDayMode();
					}else {
						setNightMode();
					}
				}else {
					setNightMode();
				}
				break;
			case R.id.txtFile:
				Intent intent = new Intent(EquipmentControlActivity.this, FileActivity.class);
				startActivity(intent);
				break;
			case R.id.txtCamera:
				// Capture is refused while the camera is known to be offline, meaning any online
				// status other than 1.
				if (cameraInfo != null && cameraInfo.getOnlineStatus() != 1) {
					TXToastUtil.getInstance().showMessage("视频正在处理，请稍候操作！");
					return;
				}
				onCapturePicBtnClick();
				break;
			case R.id.txtVideo:
				if (videoType == 0){
					videoType = 1;
				}else {
					videoType = 0;
				}
				if (cameraInfo != null && cameraInfo.getOnlineStatus() != 1) {
					TXToastUtil.getInstance().showMessage("视频正在处理，请稍候操作！");
					return;
				}
				onRecordBtnClick();
				break;
			case R.id.btnSwitch:
				// Sends the opposite of the reported work state, or true when no report has
				// arrived yet.
				if (receiveData!=null){
					setWorkOn(!receiveData.workOn);
				}else {
					setWorkOn(true);
				}
				break;
			case R.id.btnTop:
				// Manual direction codes: top 0, bottom 1, left 2, right 3.
				mCenter.cSetManualControl(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice,0);
				break;
			case R.id.btnLeft:
				mCenter.cSetManualControl(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice,2);
				break;
			case R.id.btnRight:
				mCenter.cSetManualControl(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice,3);
				break;
			case R.id.btnBottom:
				mCenter.cSetManualControl(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice,1);
				break;
			case R.id.btnClock:
				startActivity(new Intent(EquipmentControlActivity.this,SetClockActivity.class));
				break;
			case R.id.btnMode:
				initModePopupWindow();
				break;
			case R.id.btnError:
				// The code is the one didReceiveData last saved; it indexes the string array, and
				// an index out of range throws, so the catch shows the raw code instead. For
				// example, code 9 with a five-entry array shows the fallback text with 9.
				int breakDown = TXShareFileUtil.getInstance().getInt("break_down", 0);
				String[] breakdownInfos = getResources().getStringArray(R.array.break_down_infos);
				try {
					TXToastUtil.getInstance().showMessage(breakdownInfos[breakDown]);
				}catch (Exception e){
					e.printStackTrace();
					TXToastUtil.getInstance().showMessage("设备故障，故障编码:"+breakDown);
				}
				break;
			case R.id.btnBack:
				backPage();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;

		case R.id.realplay_play_iv:
			// The play icon stops a stream in any state other than 2, and starts one from state 2.
			if (mStatus != 2) {
				stopRealPlay();
				setRealPlayStopUI();
			} else {
				startRealPlay();
			}
			break;
			case R.id.btnSet:
				startActivity(new Intent(EquipmentControlActivity.this,EquipmentDetailActivity.class));

			default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive after finish has begun are dropped, so no UI work runs on a closing
		// screen.
		if (isFinishing()) {
			return false;
		}

		// Codes 100 to 127 are player events, because startRealPlay passes mMainHandler to the
		// EZPlayer.
		switch (msg.what) {

		case MSG_PLAY_UI_UPDATE:
			updateRealPlayUI();
			break;
		case MSG_AUTO_START_PLAY:
			startRealPlay();
			break;


		// Each loading stage moves the progress label forward: 20 here, then 40, 60 and 80 for
		// codes 125 to 127.
		case 100:
			// 获取到摄像头信息
			updateLoadingProgress(20);
			handleGetCameraInfoSuccess();
			break;
		case 102:
			// 播放成功，更新UI
			handlePlaySuccess(msg);
			break;
		case 103:
			// 播放失败，提示错误
			handlePlayFail(msg.arg1, msg.arg2);
			break;
		case 105: {
			// 设置清晰度成功
			handleSetVideoModeSuccess();
		}
			break;
		case 106: {
			// 设置清晰度失败
			handleSetVideoModeFail(msg.arg1);
		}
			break;
		case 107:
			// 录像成功
			handleRecordSuccess((String) msg.obj);
			break;
		case 108:
			// 录像失败
			handleRecordFail(msg.arg1);
			break;
		case 109:
			// 截屏成功
			handleCapturePictureSuccess((String) msg.obj);
			break;
		case 110:
			// 截屏失败
			Utils.showToast(EquipmentControlActivity.this, R.string.remoteplayback_capture_fail);
			break;
		// For codes 111 and 112, a camera shared to this user (share status 1) gets the
		// shared-password message, and an owned camera gets the title and messages for its own
		// code.
		case 111:
			if (cameraInfo != null && cameraInfo.getShareStatus() == 1) {
				showSharePasswordError();
			} else {
				handlePasswordError(R.string.realplay_password_error_title,
						R.string.realplay_password_error_message3,
						R.string.realplay_password_error_message1);
			}
			break;
		case 112:
			if (cameraInfo != null && cameraInfo.getShareStatus() == 1) {
				showSharePasswordError();
			} else {
				handlePasswordError(R.string.realplay_encrypt_password_error_title,
						R.string.realplay_encrypt_password_error_message,
						0);
			}
			break;
		case 125:
			updateLoadingProgress(40);
			break;
		case 126:
			updateLoadingProgress(60);
			break;
		case 127:
			updateLoadingProgress(80);
			break;
		case MSG_HIDE_PAGE_ANIM:
			if (cameraInfo != null && cameraInfo.getOnlineStatus() != 1) {
				if (mStatus != 2)
					stopRealPlay();
				setRealPlayFailUI(null);
			}
			break;

		case MSG_NETWORK_STATE_CHANGE://网络状态改变

			// Pending duplicates are removed first; the network details are only logged, and the
			// dialog is shown whatever they say.
			mMainHandler.removeMessages(MSG_NETWORK_STATE_CHANGE);
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			Debug.o(new Exception(), "mobile network : " + mobNetInfo);
			Debug.o(new Exception(), "wifi network : " + wifiNetInfo);

			showNoNetworkDialog();

			break;

		}
		// Returns false for every message, so the Handler's own handleMessage still runs
		// afterwards.
		return false;
	}

	private void showNoNetworkDialog() {
		// The dialog cannot be cancelled, and both of its buttons close the activity.
		final BaseAlertDialog alertDialog = new BaseAlertDialog(this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_ONE_BUTTON);
		alertDialog.show();
		alertDialog.setMessage("网络状态发生变化，请退出重试");
		alertDialog.setTitle("温馨提示");
		alertDialog.setCancelable(false);
		alertDialog.setAlertDialogListener("取消", "确定", new BaseAlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				alertDialog.dismiss();
				finish();
			}

			@Override
			public void OnCancelClickListener() {
				alertDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 提示是否继续使用移动网络播放
	 */
	private void showNetworkDialog() {
		// OK switches to fluent quality if another level is set; if fluent is already set and a
		// stream is playing (status 3), it restarts the stream. Cancel closes the activity.
		final BaseAlertDialog alertDialog = new BaseAlertDialog(this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage("网络切换为移动网络，是否继续播放？");
		alertDialog.setTitle("温馨提示");
		alertDialog.setAlertDialogListener("取消", "确定", new BaseAlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				alertDialog.dismiss();
				// setQualityMode runs asynchronously; its success message later restarts playback.
				if (mCurrentQualityMode != EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {//设置为流畅
					txtHD.setText("流畅");
					mCurrentQualityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
					setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
				} else {
					if (mStatus == 3) {
						stopRealPlay();
						// This sleep blocks the main thread for 500 ms between stop and start.
						SystemClock.sleep(500);
						startRealPlay();
					}
				}
			}

			@Override
			public void OnCancelClickListener() {
				alertDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 截图弹出分享dialog
	 */
	private void showShareDialog(final String path) {
		// Offers to share the captured picture; OK sends an ACTION_SEND chooser with a file Uri to
		// the image.
		final BaseAlertDialog alertDialog = new BaseAlertDialog(this, R.style.alert_dialog);
		alertDialog.setMode(BaseAlertDialog.MODE_TWO_BUTTON);
		alertDialog.show();
		alertDialog.setMessage("拍照成功，是否分享？");
		alertDialog.setTitle("温馨提示");
		alertDialog.setCancelable(true);
		alertDialog.setAlertDialogListener("取消", "确定", new BaseAlertDialog.DialogInterface() {
			@Override
			public void OnOkClickListener() {
				alertDialog.dismiss();
				Uri imageUri = Uri.fromFile(new File(path));
				Debug.o("share","uri:"+imageUri);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setType("image/*");
				startActivity(Intent.createChooser(shareIntent, "分享到"));
			}

			@Override
			public void OnCancelClickListener() {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {

	}

	@Override
	public void setContentView() {
		// The layout is inflated a second time into parentView, a separate tree that both popups
		// use as their showAtLocation anchor.
		setContentView(R.layout.activity_equipment_control);
		// 设置播放界面常亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_equipment_control,null);
	}

	@SuppressLint("NewApi")
	public static boolean checkDeviceHasNavigationBar(Context activity){
		//通过判断设备是否有菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
		boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
		return !hasMenuKey;
	}

	@Override
	public void initData() {

		// 当前无可操作设备
		if (mDeviceManager.getCurrentDevice() == null) {
			TXToastUtil.getInstance().showMessage("当前无可操作设备");
			backPage();
			return;
		}
		setBackType(4);
		if (mDeviceManager.getCurrentDevice().cameraInfo == null) {
			return;
		}

		// This must be set before the connectivity receiver is registered, so that the receiver
		// swallows the broadcast that registration delivers.
		skipFirstNetworkBroadcast = true;
		cameraInfo = mDeviceManager.getCurrentDevice().cameraInfo;
		deviceSerial = cameraInfo.getDeviceSerial();

		mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
		mLocalInfo = LocalInfo.getInstance();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
		// The navigation bar height is fixed at 25 dp; at density 3.0 that is ceil(75.0) = 75
		// pixels.
		mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
		// The level was stored per device serial by setQualityMode as getVideoLevel(); here 0
		// means fluent, 1 means balanced and any other value means HD.
		int videoLevel = TXShareFileUtil.getInstance().getInt(cameraInfo.getDeviceSerial(), 0);
		mCurrentQualityMode = videoLevel == 0 ? EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET
				: (videoLevel == 1 ? EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED
				: EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
		Log.d(TAG, "currentVideoLevel : " + mCurrentQualityMode.getVideoLevel());

		mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenBroadcastReceiver, filter);

		connectionChangeReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		Intent intent = new Intent();
		intent.setAction("action");
		sendBroadcast(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		loginDevice();
		if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
			// Hides the soft keyboard 200 ms later, after the window has settled.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (realPlay != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(realPlay.getWindowToken(), 0);
					}
				}
			}, 200L);
			// onStop hid the surface, so showing it again lets surfaceCreated hand the holder back
			// to the player.
			realPlay.setVisibility(View.VISIBLE);
			TXDebug.o(TAG,"onResume real play status:"+mStatus);
			// An offline camera shows the failure text; states 0, 4 and 5 restart playback, while
			// state 2 (stopped by the user) stays stopped.
			if (cameraInfo != null && cameraInfo.getOnlineStatus() != 1) {
				if (mStatus != 2)
					stopRealPlay();
				setRealPlayFailUI("设备不在线");
			} else if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
				startRealPlay();
			}
		}
	}

	@Override
	public void initView() {
		// The video area is 283 dp high when no navigation bar is assumed and 238 dp when one is.
		RelativeLayout relaVideo = (RelativeLayout) findViewById(R.id.relaVideo);
		LinearLayout.LayoutParams linearParams = ( LinearLayout.LayoutParams) relaVideo.getLayoutParams(); //取控件relaVideo当前的布局参数
		if (!checkDeviceHasNavigationBar(this)){
			linearParams.height = AndroidUtil.dip2px(this,283);// 无navigation bar时的视频区域高度
			relaVideo.setLayoutParams(linearParams); //使设置好的布局参数应用到控件relaVideo上
		}else {
			linearParams.height = AndroidUtil.dip2px(this,238);// 有navigation bar时的视频区域高度
			relaVideo.setLayoutParams(linearParams); //使设置好的布局参数应用到控件relaVideo上
		}

		// The loading views must be bound before any play call, because setStartloading and its
		// sibling methods use them.
		initLoadingUI();
		txtLoading = (TextView) findViewById(R.id.txtLoading);
		mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);

		lineStatus = (LinearLayout) findViewById(R.id.lineStatus);

		mRealPlayCaptureRl = (RelativeLayout) findViewById(R.id.realplay_capture_rl);
		mRealPlayCaptureIv = (ImageView) findViewById(R.id.realplay_capture_iv);
		mRealPlayCaptureWatermarkIv = (ImageView) findViewById(R.id.realplay_capture_watermark_iv);
		mRealPlayRecordLy = (LinearLayout) findViewById(R.id.realplay_record_ly);
		mRealPlayRecordIv = (ImageView) findViewById(R.id.realplay_record_iv);
		mRealPlayRecordTv = (TextView) findViewById(R.id.realplay_record_tv);

		btnSwitch = (ImageButton) findViewById(R.id.btnSwitch);
		txtCamera = (TextView) findViewById(R.id.txtCamera);
		txtVideo = (TextView) findViewById(R.id.txtVideo);
        btnMode = (Button) findViewById(R.id.btnMode);
		btnSun = (ImageButton) findViewById(R.id.btnSun);
		btnNight = (ImageButton) findViewById(R.id.btnNight);
		btnDayOrNight = (ImageButton) findViewById(R.id.btnDayorNight);
		realPlay = (SurfaceView) findViewById(R.id.realPlay);
		// Registers this activity for surface events, so mRealPlaySh follows the surface's life.
		realPlay.getHolder().addCallback(this);
		realPlay.setOnClickListener(this);
		// Sets the surface pixel format to PixelFormat.TRANSPARENT.
		realPlay.getHolder().setFormat(PixelFormat.TRANSPARENT);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnSet = (ImageView) findViewById(R.id.btnSet);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		relatToplayout = (RelativeLayout) findViewById(R.id.relatToplayout);
		txtHD = (TextView) findViewById(R.id.txtHD);
		btnSound = (ImageButton) findViewById(R.id.btnSound);
		relaMode = (RelativeLayout) findViewById(R.id.relaMode);
		txtBatteryPower = (TextView) findViewById(R.id.txtBatteryPower);
		txtTime = (TextView) findViewById(R.id.txtTime);
		linVideoPosition = (LinearLayout) findViewById(R.id.linVideoPosition);

		findViewById(R.id.btnTop).setOnClickListener(this);
		findViewById(R.id.btnBottom).setOnClickListener(this);
		findViewById(R.id.btnClock).setOnClickListener(this);
		findViewById(R.id.btnError).setOnClickListener(this);
		findViewById(R.id.btnLeft).setOnClickListener(this);
		findViewById(R.id.btnRight).setOnClickListener(this);
		findViewById(R.id.txtFile).setOnClickListener(this);
		findViewById(R.id.imgVideoUp).setOnClickListener(this);
		findViewById(R.id.imgVideoDown).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnSwitch.setOnClickListener(this);
		txtCamera.setOnClickListener(this);
        btnMode.setOnClickListener(this);
		txtVideo.setOnClickListener(this);
		btnSet.setOnClickListener(this);
		btnDayOrNight.setOnClickListener(this);
		btnSound.setOnClickListener(this);
		relaMode.setOnClickListener(this);

		imgLogo.setVisibility(View.VISIBLE);
		btnSet.setVisibility(View.VISIBLE);
		txtTitle.setVisibility(View.GONE);
		relaMode.setVisibility(View.VISIBLE);
	}

	private void initPopupWindow() {
		// The popup is built once. Its adapter starts on the quality current at that time, and
		// after that the highlighted row changes only through row clicks.
		if (popupWindow == null) {
			contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
			popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			popupWindowsList = (ListView) contentView.findViewById(R.id.modeList);
			TextView txtTitle = (TextView) contentView.findViewById(R.id.txtTitle);
			txtTitle.setText("视频模式");

			modeListAdapter = new ModeListAdapter(EquipmentControlActivity.this);
			modeListAdapter.setListData(modes,mCurrentQualityMode.getVideoLevel());
			popupWindowsList.setAdapter(modeListAdapter);

			// Any touch on the popup's content view dismisses the popup.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return false;
				}
			});

			popupWindowsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isAutoSet = false;
					modeListAdapter.setListData(modes,modes[position]);
					modeListAdapter.notifyDataSetChanged();

					// The picked row's level value selects both the label and the level passed to
					// setQualityMode.
					if (modes[position] == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
						txtHD.setText("高清");
						setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
					} else if (modes[position] == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
						txtHD.setText("标清");
						setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
					} else if (modes[position] == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
						txtHD.setText("流畅");
						setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
					}
					popupWindow.dismiss();
				}
			});
		}

		// Background, outside touch and focus are set again on every opening; the window dims to
		// 0.9 until the dismiss listener restores 1.
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.color_09000000));
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		setBackgroundAlpha(0.9f);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	// Changes the alpha of the whole activity window; the popups use it to dim the screen behind
	// them.
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void updateView() {
		// 根据画质信息设置按钮显示
		setVideoLevel();
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	/**
	 * description:观察者模式之中的观察者，观察手机屏幕的开关来进行视频的暂停和开始
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) { // 屏幕灭屏
				// Only screen off is acted on, even though ACTION_USER_PRESENT is also registered.
				// Status 4 is set after stopRealPlay's 2, so onResume will restart playback.
				if (mStatus != 2) {
					stopRealPlay();
					mStatus = 4;
					setRealPlayStopUI();
				}
			}
		}
	}
	/**
	 * description:观察者模式之中的观察者，观察网络状态的变化，来进行不同网络下的视频播放
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Debug.o(new Exception(), "intent.action = " + intent.getAction());

			// Registering for CONNECTIVITY_ACTION delivers the current state at once. initData
			// sets skipFirstNetworkBroadcast just before registering, so this first delivery is
			// swallowed and only later changes count.
			if (skipFirstNetworkBroadcast) {//忽略注册广播时收到的第一条广播
				skipFirstNetworkBroadcast = false;
				return;
			}
			// Debounce: each change cancels the pending message and schedules a new one, so a
			// burst of changes gives one dialog 3 seconds after the last change.
			mMainHandler.removeMessages(MSG_NETWORK_STATE_CHANGE);
			mMainHandler.sendEmptyMessageDelayed(MSG_NETWORK_STATE_CHANGE,
					3000);
		}
	}

	/**
	 * 播放开始
	 */
	private void startRealPlay() {
		// States 1 (starting) and 3 (playing) return at once, which stops repeated calls from
		// building a second player.
		TXDebug.o(TAG, "startRealPlay");
		if (mStatus == 1 || mStatus == 3) {
			return;
		}
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			setRealPlayFailUI("视频播放失败，请检查您的网络");
			return;
		}
		// The state is set before the worker thread starts, so a second call made during setup
		// returns early.
		mStatus = 1;
		setStartloading();
		realPlay.setVisibility(View.INVISIBLE);
		realPlay.setVisibility(View.VISIBLE);

		if (cameraInfo != null) {
			// The player is created and started on a worker thread, and its progress comes back as
			// handler messages.
			final String cameraId = Utils.getCameraId(cameraInfo.getCameraId());
			Runnable run = new Runnable() {

				@Override
				public void run() {

					// Any previous player is released before a new one replaces it.
					if (mEZPlayer != null) {
						EZOpenSDK.getInstance().releasePlayer(mEZPlayer);
					}
					mEZPlayer = EZOpenSDK.getInstance().createPlayer(EquipmentControlActivity.this, cameraId);
					// Device info is fetched once and cached. If the fetch fails, the thread
					// returns before the player is started, and mStatus stays 1.
					if (mDeviceInfo == null) {
						try {
							mDeviceInfo = EZOpenSDK.getInstance().getDeviceInfoBySerial(cameraInfo.getDeviceSerial());
						} catch (BaseException e) {
							e.printStackTrace();
							return;
						}
					}
					if (mEZPlayer != null) {
						mEZPlayer.setHandler(mMainHandler);
						mEZPlayer.setSurfaceHold(mRealPlaySh);
						mEZPlayer.startRealPlay();
					}
				}
			};
			Thread thr = new Thread(run);
			thr.start();
		}
		// The progress label restarts at 0%, even when there is no camera.
		updateLoadingProgress(0);
	}

	/**
	 * 播放停止
	 */
	private void stopRealPlay() {
		TXDebug.o(TAG, "stopRealPlay");
		// The state becomes 2 first, and any recording is finished before the stream stops, so the
		// file is closed while data has stopped flowing.
		mStatus = 2;
		stopUpdateTimer();
		if (mEZPlayer != null) {

			stopRealPlayRecord();

			mEZPlayer.stopRealPlay();
		}
	}

	/**
	 * 停止计时器计时和重置UI
	 */
	private void stopUpdateTimer() {
		// Setting the counter to 4 makes updateCaptureUI call initCaptureUI, which hides the
		// capture views and resets the counter to 0.
		mCaptureDisplaySec = 4;
		updateCaptureUI();
		mMainHandler.removeMessages(MSG_PLAY_UI_UPDATE);
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
	}
	/**
	 * 更新抓拍界面UI
	 */
	private void updateCaptureUI() {
		// The timer task counts up to 4 while the capture view is visible; at 4 the view is
		// cleared.
		if (mCaptureDisplaySec >= 4) {
			initCaptureUI();
		}
	}

	/**
	 * 初始化抓拍图片UI方位
	 */
	private void initCaptureUI() {
		mCaptureDisplaySec = 0;
		mRealPlayCaptureRl.setVisibility(View.GONE);
		mRealPlayCaptureIv.setImageURI(null);
		mRealPlayCaptureWatermarkIv.setTag(null);
		mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player that already exists gets the new surface, and the holder is kept so players
		// created later can use it.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
		TXDebug.o(TAG, "surfaceCreated");
	}

	/**
	 * 停止录像
	 */
	private void stopRealPlayRecord() {
		// Recording is active exactly while mRecordFilePath is non-null. Clearing it and mOs at
		// the end marks recording as over, and the next record click starts a new file. Only a
		// file that was opened is reported as saved.
		if (mEZPlayer != null && mRecordFilePath != null) {
			if (mOs != null) {
				Toast.makeText(this, getResources().getString(R.string.already_saved_to_volume), Toast.LENGTH_SHORT).show();
			}

			mRealPlayRecordLy.setVisibility(View.GONE);
			mRealPlayCaptureRl.setVisibility(View.GONE);
			mCaptureDisplaySec = 0;
			try {
				// The recording thumbnail is loaded into the capture image; a very large image can
				// raise OutOfMemoryError, which is caught.
				mRealPlayCaptureIv.setImageURI(Uri.fromFile(new File(mThumbnailFilePath)));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

			// Local recording stops before the media scan, so the scanner indexes the finished
			// mp4.
			mEZPlayer.stopLocalRecord();

			MediaScanner mediaScanner = new MediaScanner(this);
			mediaScanner.scanFile(mRecordFilePath, "mp4");

			// The finished file's path is kept on the watermark view as its tag.
			mRealPlayCaptureWatermarkIv.setTag(mRecordFilePath);

			mRecordFilePath = null;
			mThumbnailFilePath = null;
			if (mOs != null) {
				try {
					mOs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mOs = null;
			updateCaptureUI();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		TXDebug.o(TAG, "surfaceDestroyed");
		// The player is detached from the dying surface, and the holder is cleared so no later
		// start uses it.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	/**
	 * 播放失败
	 */
	private void setRealPlayFailUI(String errorStr) {
		// Marks the stop time, shows the error text, and stops the one-second timer.
		mStopTime = System.currentTimeMillis();
		showType();

		setLoadingFail(errorStr);

		stopUpdateTimer();
	}

	private void showType() {
		if (Config.LOGGING) {

		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// A pending auto-start is cancelled so playback does not begin while the screen is in the
		// background.
		mMainHandler.removeMessages(MSG_AUTO_START_PLAY);

		if (cameraInfo != null) {
			// A running stream is stopped and marked 4 so onResume restarts it; a stream the user
			// stopped just shows the play icon.
			if (mStatus != 2) {
				stopRealPlay();
				mStatus = 4;
				setRealPlayStopUI();
			} else {
				setStopLoading();
			}
			realPlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mMainHandler.removeMessages(MSG_AUTO_START_PLAY);
		mMainHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
		mMainHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
		mMainHandler.removeMessages(MSG_HIDE_PAGE_ANIM);

		// Messages are removed before the handler reference is cleared. The timer task and the
		// parsing of robot answers in didReceiveData check mMainHandler for null before posting.
		mMainHandler = null;
		// The receivers exist only if initData got past its early returns.
		if (mScreenBroadcastReceiver != null) {
			unregisterReceiver(mScreenBroadcastReceiver);
		}
		if (connectionChangeReceiver != null) {
			unregisterReceiver(connectionChangeReceiver);
		}

		// The player is released last, after the receivers are gone.
		if (mEZPlayer != null) {
			EZOpenSDK.getInstance().releasePlayer(mEZPlayer);
		}
		mEZPlayer = null;
	}

	/**
	 * 抓拍
	 */
	private void onCapturePicBtnClick() {
		// Resets the control display counter that the timer counts up.
		mControlDisplaySec = 0;
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(EquipmentControlActivity.this, "存储卡不可用");
			return;
		}

		// Capture needs at least 10485760 bytes (10 MiB) of free card space.
		if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			Utils.showToast(EquipmentControlActivity.this, "抓图失败,存储空间已满");
			return;
		}

		if (mEZPlayer != null) {
			// Any earlier capture preview is cleared before the new one.
			mCaptureDisplaySec = 4;
			updateCaptureUI();
			Thread thr = new Thread() {
				@Override
				public void run() {
					// The frame is grabbed and saved on a worker thread.
					Bitmap bmp = mEZPlayer.capturePicture();
					if (bmp != null) {
						try {
							mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
							String path = EZUtils.generateCaptureFilePath(Constants.IMAGE_DIR + cameraInfo.getDeviceSerial(), cameraInfo.getCameraId(),
									 cameraInfo.getDeviceSerial());
							String thumbnailPath = EZUtils.generateThumbnailFilePath(path);
							// Generation of either path can return empty, and then nothing is
							// saved.
							if (TextUtils.isEmpty(path) || TextUtils.isEmpty(thumbnailPath)) {
								return;
							}
							path += ".jpg";
							thumbnailPath += ".jpg";

							// Only the full-size picture is saved; the thumbnail argument is null.
							EZUtils.saveCapturePicture(path,null, bmp);
							TXDebug.o(TAG, "capture.image.path = " + path);

							MediaScanner mediaScanner = new MediaScanner(EquipmentControlActivity.this);
							mediaScanner.scanFile(path, "jpg");
							final String imagePath = path;
							// The share dialog needs the UI thread, so it is posted there with the
							// saved path.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showShareDialog(imagePath);//分享截图
								}
							});
						} catch (InnerException e) {
							e.printStackTrace();
						}
						finally {
							// The bitmap is recycled whether or not the save succeeded.
							if (bmp != null) {
								bmp.recycle();
								bmp = null;
							}
						}
					}
					super.run();
				}
			};
			thr.start();
		}
	}

	/**
	 * 声音开关
	 */
	private void onSoundBtnClick() {

		// The sound flag lives in LocalInfo, and the button icon follows it; setRealPlaySound then
		// applies it to the player.
		if (mLocalInfo.isSoundOpen()) {
			mLocalInfo.setSoundOpen(false);
			btnSound.setBackground(getResources().getDrawable(R.drawable.icon_voice_off));
		} else {
			mLocalInfo.setSoundOpen(true);
			btnSound.setBackground(getResources().getDrawable(R.drawable.icon_voice_on));
		}
		setRealPlaySound();

	}

	/**
	 * 声音开关设置
	 */
	private void setRealPlaySound() {
		// With no player only the flag changes; setRealPlaySuccessUI applies it when playback
		// starts.
		if (mEZPlayer != null) {
			if (mLocalInfo.isSoundOpen()) {
				mEZPlayer.openSound();
			} else {
				mEZPlayer.closeSound();
			}
		}

	}

	/**
	 * 设置视频画质
	 */
	private void setQualityMode(final EZConstants.EZVideoLevel mode) {
		// No network or no player means no change is attempted.
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			TXToastUtil.getInstance().showMessage("设置失败，请检查您的网络");
			return;
		}

		if (mEZPlayer == null) {
			return;
		}

		// The wait dialog blocks input until the 105 or 106 handler closes it.
		mWaitDialog.setWaitText(getString(R.string.setting_video_level));
		mWaitDialog.show();

		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The level is saved per device serial only after the player accepts it, and
					// message 105 then restarts playback.
					mEZPlayer.setVideoLevel(mode);
					mCurrentQualityMode = mode;
					TXShareFileUtil.getInstance().putInt(cameraInfo.getDeviceSerial(), mCurrentQualityMode.getVideoLevel());
					Message msg = Message.obtain();
					msg.what = 105;
					mMainHandler.sendMessage(msg);
					LogUtil.i(TAG, mCurrentQualityMode + "");
					LogUtil.i(TAG, "setQualityMode success");
				} catch (BaseException e) {
					// On failure the level in memory falls back to fluent but is not saved, and
					// message 106 refreshes the label.
					mCurrentQualityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 106;
					mMainHandler.sendMessage(msg);
					LogUtil.i(TAG, "setQualityMode fail");
				}
			}

		});
		thr.start();
	}

	/**
	 * 根据画质信息设置按钮显示
	 */
	private void setVideoLevel() {
		// Needs both a camera and a player; the label is enabled only while the camera is online
		// (status 1).
		if (cameraInfo == null) {
			return;
		}

		if (mEZPlayer == null) {
			return;
		}

		if (cameraInfo.getOnlineStatus() == 1) {
			txtHD.setEnabled(true);
		} else {
			txtHD.setEnabled(false);
		}

		if (mCurrentQualityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
			txtHD.setText(R.string.quality_flunet);
		} else if (mCurrentQualityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
			txtHD.setText(R.string.quality_balanced);
		} else if (mCurrentQualityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
			txtHD.setText(R.string.quality_hd);
		}
	}

	/**
	 * 加载动画
	 */

	private TextView txtLoading;

	private void initLoadingUI() {
		// Binds the loading overlay views and makes the play icon clickable.
		mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
		mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
		mRealPlayPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
		mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
		mRealPlayPlayPrivacyLy = (LinearLayout) findViewById(R.id.realplay_privacy_ly);

		mRealPlayPlayIv.setOnClickListener(this);
	}

	/**
	 * 更新播放加载进度
	 */
	private void updateLoadingProgress(final int progress) {
		// The tag records the stage. After 500 ms, if no later stage has changed the tag, a random
		// 0 to 19 is added; for example, stage 40 may show 40% to 59%.
		mRealPlayPlayLoading.setTag(progress);
		mRealPlayPlayLoading.setText(progress + "%");
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRealPlayPlayLoading != null) {
					Integer tag = (Integer) mRealPlayPlayLoading.getTag();
					if (tag != null && tag == progress) {
						Random r = new Random();
						mRealPlayPlayLoading.setText((progress + r.nextInt(20)) + "%");
					}
				}
			}
		}, 500);
	}

	/**
	 * 开始loading播放动画
	 */
	private void setStartloading() {
		// Loading state: the spinner text shows, while the tip and play icon are hidden.
		mRealPlayLoadingRl.setVisibility(android.view.View.VISIBLE);
		mRealPlayTipTv.setVisibility(android.view.View.GONE);
		mRealPlayPlayLoading.setVisibility(android.view.View.VISIBLE);
		mRealPlayPlayIv.setVisibility(android.view.View.GONE);
		mRealPlayPlayPrivacyLy.setVisibility(android.view.View.GONE);
	}

	/**
	 * 停止loading播放动画
	 */
	public void setStopLoading() {
		// Stopped state: the overlay stays, with the play icon that restarts playback.
		mRealPlayLoadingRl.setVisibility(android.view.View.VISIBLE);
		mRealPlayTipTv.setVisibility(android.view.View.GONE);
		mRealPlayPlayLoading.setVisibility(android.view.View.GONE);
		mRealPlayPlayIv.setVisibility(android.view.View.VISIBLE);
		mRealPlayPlayPrivacyLy.setVisibility(android.view.View.GONE);
	}

	/**
	 * 播放失败，提示“error_msg”
	 */
	public void setLoadingFail(String errorStr) {
		// Failed state: the tip text shows errorStr, and a null value leaves it empty.
		mRealPlayLoadingRl.setVisibility(android.view.View.VISIBLE);
		mRealPlayTipTv.setVisibility(android.view.View.VISIBLE);
		mRealPlayTipTv.setText(errorStr);
		mRealPlayPlayLoading.setVisibility(android.view.View.GONE);
		mRealPlayPlayIv.setVisibility(android.view.View.GONE);
		mRealPlayPlayPrivacyLy.setVisibility(android.view.View.GONE);
	}

	/**
	 * 播放成功，隐藏loading界面
	 */
	private void setLoadingSuccess() {
		// INVISIBLE rather than GONE keeps the overlay's layout space.
		mRealPlayLoadingRl.setVisibility(android.view.View.INVISIBLE);
		mRealPlayTipTv.setVisibility(android.view.View.GONE);
		mRealPlayPlayLoading.setVisibility(android.view.View.GONE);
		mRealPlayPlayIv.setVisibility(android.view.View.GONE);
	}

	private void handleGetCameraInfoSuccess() {
		TXDebug.o(TAG, "handleGetCameraInfoSuccess");
		// If the camera is known to be offline, playback is stopped and the failure view shown
		// with no text.
		if (cameraInfo != null && cameraInfo.getOnlineStatus() != 1) {
			if (mStatus != 2) {
				stopRealPlay();
			}
			setRealPlayFailUI(null);
			return;
		}

	}

	private void handlePlaySuccess(Message msg) {
		// State 3 marks playback running, which startRealPlay and the dialogs check.
		mStatus = 3;

		// The ratio is arg2 / arg1: arg1 1280 and arg2 720 give 0.5625, the same as the 9/16 used
		// when arg1 is 0, which avoids dividing by zero.
		if (msg.arg1 != 0) {
			mRealRatio = msg.arg2 / (float) (msg.arg1);
		} else {
			mRealRatio = 9 / (float) 16;
		}
		// The surface is resized before the overlay is shown and the timer started.
		setRealPlaySvLayout();

		showCoverLayout();
		setRealPlaySuccessUI();
	}

	// Opened by the record callback on its first data and closed in stopRealPlayRecord.
	FileOutputStream mOs;

	private void handlePlayFail(int errorCode, int retryCount) {

		LogUtil.debugLog(TAG, "handlePlayFail:" + errorCode);

		// Stops the player and turns the error code into a message or an action.
		stopRealPlay();
		updateRealPlayFailUI(errorCode);
	}

	private void updateRealPlayFailUI(int errorCode) {
		String txt = null;
		// Codes are grouped by the response each group needs; some groups open other screens or
		// dialogs and return before the shared failure view.
		switch (errorCode) {
		case 2003:
		// These codes also mark the camera offline, so later offline checks refuse capture and
		// play.
		case 340404:
		case 380121:
		case 400003:
			if (cameraInfo != null) {
				cameraInfo.setOnlineStatus(0);
			}
			txt = getString(R.string.realplay_fail_device_not_exist);
			break;
		case 2009:
			txt = getString(R.string.realplay_fail_connect_device);
			break;
		// These codes open LoginActivity and close this screen.
		case 10002:
		case 10003:
		case 20004:
		case 340412:
		case 380128:
		case 380253:
			Intent intent = new Intent();
			intent.setClass(EquipmentControlActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		// Opens the service dialog; its result 0 restarts playback through onOpenYSService.
		case 10011:
			TXToastUtil.getInstance().showMessage("ERROR_WEB_CODE_ERROR");
			OpenYSService.openYSServiceDialog(this,this);
			txt = Utils.getErrorTip(
					EquipmentControlActivity.this,
					R.string.check_feature_code_fail,
					errorCode);
			break;
		case 20005:
			// Opens the secure-validate dialog; its result 0 restarts playback through
			// onSecureValidate.
			SecureValidate.secureValidateDialog(this,this);
			txt = Utils.getErrorTip(
					EquipmentControlActivity.this,
					R.string.check_feature_code_fail,
					errorCode);
			break;
		case 330001:
		case 330002:
			// Password errors are handled by their own routines and return here.
			if (cameraInfo != null
					&& cameraInfo.getShareStatus() == 1) {
				showSharePasswordError();
				return;
			} else {
				handlePasswordError(
						R.string.realplay_password_error_title,
						R.string.realplay_password_error_message3,
						R.string.realplay_password_error_message1);
				return;
			}
		case 330005:
		case 330426:
		case 340005:
		case 340410:
		case 380045:
			txt = getString(R.string.remoteplayback_over_link);
			break;
		case 330409:
		case 340409:
			txt = getString(R.string.realplay_set_fail_status);
			break;
		case 340411:
			if (cameraInfo != null
					&& cameraInfo.getShareStatus() == 1) {
				txt = getString(R.string.realplay_share_no_permission);
			} else {
				txt = getString(R.string.realplay_no_permission);
			}
			break;
		case 340454:
			txt = getString(R.string.realplay_share_time_over);
			break;
		case 340544:
			txt = getString(R.string.realplay_play_no_video_source);
			break;
		case 400011:
			txt = null;
			break;
		case 400028:
			txt = getString(R.string.device_password_is_null);
			break;

		default:
			txt = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
			break;

		}
// Logs the text mapped from the code.
TXDebug.o(TAG,txt);
		txt = "网络错误，请重新加载";
		if (!TextUtils.isEmpty(txt)) {
			setRealPlayFailUI(txt);
		} else {
			setRealPlayStopUI();
		}
	}

	// The shared-camera case of handlePasswordError.
	private void showSharePasswordError() {
		handlePasswordError(R.string.realplay_encrypt_password_error_title,
				R.string.realplay_password_error_message4, 0);
	}

	// Stops and resets the stop UI. Because stopRealPlay leaves state 2, the guards pass, and the
	// existing player is restarted instead of a new one being built.
	private void handlePasswordError(int title_resid, int msg1_resid, int msg2_resid) {

		stopRealPlay();
		setRealPlayStopUI();

		TXDebug.o(TAG, "startRealPlay");

		if (cameraInfo == null) {
			return;
		}

		if (mStatus == 1 || mStatus == 3) {
			return;
		}

		if (!ConnectionDetector.isNetworkAvailable(this)) {
			setRealPlayFailUI(getString(R.string.realplay_play_fail_becauseof_network));
			return;
		}
		mStatus = 1;
		setStartloading();

		mEZPlayer.setHandler(mMainHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySh);
		mEZPlayer.startRealPlay();
		updateLoadingProgress(0);
	}

	private void handleSetVideoModeSuccess() {
		// On success the label is refreshed and the dialog closed; a playing stream is restarted
		// so the new level takes effect.
		setVideoLevel();
		try {
			mWaitDialog.setWaitText(null);
			mWaitDialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}

		if (mStatus == 3) {
			stopRealPlay();
			// This sleep blocks the main thread for 500 ms between stop and start.
			SystemClock.sleep(500);
			startRealPlay();
		}
	}

	private void handleSetVideoModeFail(int errorCode) {

		// The label now shows the fluent fallback set by setQualityMode.
		setVideoLevel();
		try {
			mWaitDialog.setWaitText(null);
			mWaitDialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
		Utils.showToast(this, R.string.realplay_set_vediomode_fail, errorCode);
	}

	private void handleCapturePictureSuccess(String filePath) {
		// Handles message 109: an empty path is ignored, otherwise the shutter sound plays and the
		// image is loaded.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
		mRealPlayCaptureRl.setVisibility(View.GONE);
		mCaptureDisplaySec = 0;
		TXDebug.o(TAG,"filePath:"+filePath);
		try {
			mRealPlayCaptureIv.setImageURI(Uri.parse(filePath));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		updateCaptureUI();
	}

	private void onRecordBtnClick() {
		mControlDisplaySec = 0;
		// A non-null mRecordFilePath means recording is active, so the same button stops it.
		if (mRecordFilePath != null) {
			stopRealPlayRecord();
		} else {
			if (!SDCardUtil.isSDCardUseable()) {
				Utils.showToast(EquipmentControlActivity.this, R.string.remoteplayback_SDCard_disable_use);
				return;
			}

			if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
				Utils.showToast(EquipmentControlActivity.this, R.string.remoteplayback_record_fail_for_memory);
				return;
			}

			if (mEZPlayer != null) {
				// Any earlier capture preview is cleared before recording starts.
				mCaptureDisplaySec = 4;
				updateCaptureUI();
				Thread thr = new Thread() {
					@Override
					public void run() {
						super.run();
						// A frame from the player becomes the thumbnail saved beside the video
						// under VIDEO_DIR.
						Bitmap bmp = mEZPlayer.capturePicture();
						if (bmp != null) {
							try {

								mRecordFilePath = EZUtils.generateCaptureFilePath(Constants.VIDEO_DIR + cameraInfo.getDeviceSerial(),
										cameraInfo.getCameraId(), cameraInfo.getDeviceSerial());
								mThumbnailFilePath = EZUtils.generateThumbnailFilePath(mRecordFilePath);
								if (TextUtils.isEmpty(mRecordFilePath) || TextUtils.isEmpty(mThumbnailFilePath)) {
									return;
								}
								mRecordFilePath += ".mp4";
								mThumbnailFilePath += ".jpg";
								// The recording starts once the paths are set, so its first data
								// has a file to go to.
								mEZPlayer.startLocalRecord(mLocalRecordCb);
								EZUtils.saveCapturePicture(null, mThumbnailFilePath, bmp);
								TXDebug.o(TAG, "mRecordFilePath = " + mRecordFilePath);
							} catch (InnerException e) {
								e.printStackTrace();
							} finally {
								if (bmp != null) {
									bmp.recycle();
									bmp = null;
								}
							}
						}
					}
				};
				thr.start();

				// The record sound plays on the UI thread as soon as the worker thread starts.
				mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
			}

		}
	}

	// Receives the recorded stream in chunks and writes each one to mRecordFilePath.
	private StreamConvertCB.OutputDataCB mLocalRecordCb = new StreamConvertCB.OutputDataCB() {

		@Override
		public void onOutputData(byte[] data, int dataLen, int dataType, byte[] extra) {
			// The file is opened on the first chunk; if opening fails, mOs stays null and the
			// write below fails.
			if (mOs == null) {
				File f = new File(mRecordFilePath);
				TXDebug.o(TAG, "mRecordFilePath = " + mRecordFilePath + ", isExist : " + f.exists());
				try {
					mOs = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}

			try {
				// A failed write posts 108 with arg1 12345; handleRecordFail shows the
				// write-failure text and finishes the recording.
				mOs.write(data, 0, dataLen);
			} catch (IOException e) {
				e.printStackTrace();
				mMainHandler.obtainMessage(108, 12345, 0).sendToTarget();
			}
			catch (Exception e){
				e.printStackTrace();
				mMainHandler.obtainMessage(108, 12345, 0).sendToTarget();
			}
		}
	};
	
	private void startUpdateTimer() {
		// Any existing timer is stopped first, so only one ticker runs.
		stopUpdateTimer();
		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {

				// The control counter stops at 5; updateRealPlayUI resets it to 0 when it reaches
				// 5.
				if (mControlDisplaySec < 5) {
					mControlDisplaySec++;
				}

				if (mRealPlayCaptureRl != null && mRealPlayCaptureRl.getVisibility() == View.VISIBLE) {
					if (mCaptureDisplaySec < 4) {
						mCaptureDisplaySec++;
					}
				}

				if (mEZPlayer != null) {
					// A record second is counted only when the OSD time string changes, so ticks
					// without a new frame time add nothing.
					if (mRecordFilePath != null) {
						Calendar OSDTime = mEZPlayer.getOSDTime();
						if (OSDTime != null) {
							String playtime = Utils.OSD2Time(OSDTime);
							if (!TextUtils.equals(playtime, mRecordTime)) {
								mRecordSecond++;
								mRecordTime = playtime;
							}
						}
					}

				}

				// mMainHandler is null after onDestroy, and then the tick posts nothing.
				if (mMainHandler != null) {
					mMainHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
				}
			}
		};
		// Starts at once and repeats every 1000 ms.
		mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
	}

	private void updateRealPlayUI() {
		// Resets the control counter at 5 and refreshes the capture and record views on each tick.
		if (mControlDisplaySec == 5) {
			mControlDisplaySec = 0;
		}
		updateCaptureUI();
		if (mRecordFilePath != null) {
			updateRecordTime();
		}
	}

	/**
	 * 录制界面时间显示更新
	 */
	private void updateRecordTime() {
		// The record icon blinks by flipping visibility each second.
		if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
			mRealPlayRecordIv.setVisibility(View.INVISIBLE);
		} else {
			mRealPlayRecordIv.setVisibility(View.VISIBLE);
		}
		// Hours are dropped: 3725 seconds leaves 125, which shows as 02:05.
		int leftSecond = mRecordSecond % 3600;
		int minute = leftSecond / 60;
		int second = leftSecond % 60;
		String recordTime = String.format("%02d:%02d", minute, second);
		mRealPlayRecordTv.setText(recordTime);
	}

	private void handleRecordSuccess(String recordFilePath) {
		// Shows the record bar from 00:00 and resets the second counter.
		if (cameraInfo != null) {
			TXDebug.o(TAG, "recordFilePath = " + recordFilePath);
			mRealPlayRecordLy.setVisibility(View.VISIBLE);
			mRealPlayRecordTv.setText("00:00");
			mRecordSecond = 0;
		}

	}

	private void handleRecordFail(int errorCode) {
		// 12345 is this screen's write-failure code from mLocalRecordCb; other codes come from the
		// player.
		if (errorCode == 12345) {
			TXToastUtil.getInstance().showMessage("录相失败，无法写文件");
		} else {
			Utils.showToast(EquipmentControlActivity.this, R.string.remoteplayback_record_fail, errorCode);
		}

		if (mRecordFilePath != null) {
			stopRealPlayRecord();
		}
	}

	private void setRealPlaySuccessUI() {
		// Order: hide the loading view, apply sound, start the ticker, refresh the label.
		mStopTime = System.currentTimeMillis();
		showType();
		setLoadingSuccess();
		setRealPlaySound();
		startUpdateTimer();
		setVideoLevel();
	}

	/**
	 * 调整实时预览界面适应屏幕宽度，竖屏时减去NavigationBar的高度
	 */
	private void setRealPlaySvLayout() {
		// In portrait the navigation bar height is subtracted from the available height.
		int screenWidth = mLocalInfo.getScreenWidth();
		int playHeight = mOrientation == Configuration.ORIENTATION_PORTRAIT ? mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight() : mLocalInfo
				.getScreenHeight();
		// The default play height is width × 9 / 16; a 1080-pixel width gives 607.
		RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo
				.getScreenWidth() * 9 / 16f), screenWidth, playHeight);
		RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
		// The surface is centered within its parent.
		svLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		realPlay.setLayoutParams(svLp);
	}

	/**
	 * 显示设备运行时间
	 */
	private void showDeviceRunTime(int time){
		// The input is in minutes; 125 shows 02:05, and 100 hours or more shows three hour digits.
		int hour = time / 60;
		int minute = time % 60;
		String showHour = hour+"";
		String showMinute = minute+"";
		if (minute < 10){
			showMinute = "0"+minute;
		}
		if (hour < 10){
			showHour = "0" + hour;
		}
		txtTime.setText(showHour+":"+showMinute);
	}

	private void showCoverLayout() {
		// Each call queues its own hide 4 seconds later, and none of these are removed.
		isCoverVisible = true;
		linVideoPosition.setVisibility(View.VISIBLE);
		lineStatus.setVisibility(View.VISIBLE);
		relaMode.setVisibility(View.VISIBLE);
		// 4秒后自动隐藏
		mMainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideCoverLayout();
			}

		}, 4000);
	}

	private void hideCoverLayout() {
		// relaMode stays visible; only the status and position bars hide, and the capture preview
		// clears.
		isCoverVisible = false;
		lineStatus.setVisibility(View.GONE);
		linVideoPosition.setVisibility(View.GONE);
		initCaptureUI();
	}

	@Override
	public void onSecureValidate(int resultID) {
		// Result 0 restarts playback; any other result does nothing.
		if (resultID == 0){
			startRealPlay();
		}
	}

	@Override
	public void onOpenYSService(int resultID) {
		// Result 0 restarts playback; any other result does nothing.
		if (resultID == 0){
			startRealPlay();
		}
	}

	private void setRealPlayStopUI() {
		setStopLoading();
	}

	private void loginDevice() {
		// The listener is set first so login callbacks reach this screen; the credentials default
		// to empty strings.
		mDeviceManager.getCurrentDevice().xpgWifiDevice.setListener(deviceListener);

		if(mDeviceManager.getCurrentDevice().xpgWifiDevice.isConnected()){

			TXDebug.o(TAG, "xpgWifiDevice.isConnected：ok");

			// A device that is already connected counts as logged in right away.
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		}else{
			handler.sendEmptyMessageDelayed(handler_key.LOGIN_TIMEOUT.ordinal(), LoginDeviceTimeOut);
			mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
		}
	}

	// Handles login state apart from mMainHandler; msg.what is a handler_key ordinal, and a value
	// outside it would throw.
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (EquipmentControlActivity.this.isFinishing()) {
				return;
			}

			handler_key key=handler_key.values()[msg.what];
			switch (key) {

				//Notify the LOGIN_SUCCESS
				case LOGIN_SUCCESS:
					TXToastUtil.getInstance().showMessage("登录成功");

					// 发送读取硬件状态指令
					mCenter.cGetStatus(mDeviceManager.getCurrentDevice().xpgWifiDevice);

					break;

				//Notify the LOGIN_FAIL
				case LOGIN_FAIL:
					TXToastUtil.getInstance().showMessage("设备断开连接，正在重新登陆");
					break;

				//Notify the LOGIN_TIMEOUT
				case LOGIN_TIMEOUT:
					TXToastUtil.getInstance().showMessage("连接超时");

					// The timeout re-arms itself and logs in again every 60 seconds, until
					// didLogin removes it.
					EquipmentControlActivity.this.handler.removeMessages(
							handler_key.LOGIN_TIMEOUT.ordinal());

					EquipmentControlActivity.this.handler.sendEmptyMessageDelayed(
							handler_key.LOGIN_TIMEOUT.ordinal(), LoginDeviceTimeOut);

					/**
					 * 登录设备
					 * userId - 用户的ID
					 * userToken - 用户的Token
					 */
					mDeviceManager.getCurrentDevice().xpgWifiDevice.login(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));

					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void didLogin(XPGWifiDevice device, int result) {

		// Any answer cancels the pending timeout; result 0 means success.
		handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());

		TXDebug.o(TAG, "didLogin：" + result);

		if (result==0) {
			handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
		}else {
			handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
		}
	}

	@Override
	protected void didDisconnected(XPGWifiDevice device) {
		TXDebug.o(TAG, "didDisconnected");
		// Only a disconnect of the current device, matched by did, triggers the re-login notice.
		if (mDeviceManager.getCurrentDevice().xpgWifiDevice.getDid().equals(device.getDid())) {
			handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
			TXDebug.o(TAG, "didDisconnected:"+device.getDid());
		}
	}

	@Override
	protected void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {

		TXDebug.o(TAG, "isOnline:"+isOnline);

		// Posts DEVICE_UNLINE for the current device; isOnline is only logged.
		if (mDeviceManager.getCurrentDevice().xpgWifiDevice.getDid().equals(device.getDid())) {

			handler.sendEmptyMessage(handler_key.DEVICE_UNLINE.ordinal());
		}
	}

	@Override
	protected void didReceiveData(XPGWifiDevice device, final ConcurrentHashMap<String, Object> dataMap, int result) {

		//Determine whether the current device
		if(!device.getMacAddress().equals(mDeviceManager.getCurrentDevice().xpgWifiDevice.getMacAddress())){
			return;
		}

		// Only result 0 is parsed, on mWorkHandler, away from the main thread.
		if(result==0){
			TXDebug.o(TAG, "result:"+result+", device.info : "+device.toString());

			//本地变量必须用final 修饰符
			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {
					final ReceiveDataBean receiveDataBean = new ReceiveDataHandler().parseReceiveData(dataMap);
					// A null parse result or a destroyed screen (mMainHandler null) skips the
					// update.
					if (receiveDataBean!=null && mMainHandler != null){
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								receiveData = receiveDataBean;
								txtBatteryPower.setText(receiveData.electricity+"%");
								showDeviceRunTime(receiveData.workTime);
								// The fault code is saved so btnError can look it up later.
								TXShareFileUtil.getInstance().putInt("break_down",receiveData.breakdown);
								if (receiveData.dayOrNight){
									initDayMode();
								}else {
									initNightMode();
								}
								setRunModeUI(receiveData.functionChange);
							}
						});
					}
				}

			});
		}
	}

	@Override
	public void processBackPage() {
		// A connected device is disconnected and its login timeout cancelled before the screen
		// closes.
		if(mDeviceManager.getCurrentDevice().xpgWifiDevice!=null&&mDeviceManager.getCurrentDevice().xpgWifiDevice.isConnected()){
			TXDebug.o(TAG, "连接返回时断开了");
			handler.removeMessages(handler_key.LOGIN_TIMEOUT.ordinal());
			mDeviceManager.getCurrentDevice().xpgWifiDevice.disconnect();
		}

		finish();
	}

	/**
	 * 设置扫地机工作状态
	 */
	private void setRunModeUI(int function){
		// Mode 0 shows the start icon and modes 1 to 7 show the stop icon; other values leave the
		// UI as it is.
		switch (function){
			case 0:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_start));
				btnMode.setText("待机模式");
				break;
			case 1:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("自动模式");
				break;
			case 2:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("回充模式");
				break;
			case 3:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("定点模式");
				break;
			case 4:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("弓字模式");
				break;
			case 5:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("沿边模式");
				break;
			case 6:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("手动模式");
				break;
			case 7:
				btnSwitch.setBackground(getResources().getDrawable(R.drawable.btn_direct_stop));
				btnMode.setText("巡航模式");
				break;

			default:
				break;
		}
	}

	/**
	 * 设置扫地机的工作状态
	 * // 0:待机，1：自动，2：回充，3：定点，4：弓字，5：沿边，6：手动，7：巡航
	 */
	private void setRunMode(int function){
		// Sends a run mode code to the current device; the screen updates when the device reports
		// back.
		mCenter.cSetFunctionChange(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice, function);
	}

	/**
	 * 开启停止扫地机工作
	 */
	private void setWorkOn(boolean workOn){
		// Sends the work on/off command; the button icon changes only through setRunModeUI.
		mCenter.cSetWorkOn(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice, workOn);
	}

	/**
	 * 初始化扫地机工作状态选择框
	 */
	private void initModePopupWindow() {
		// Built once and reused; rows map to types through their position.
		if (modePopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
			modePopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			popupWindowsModeList = (ListView) contentView.findViewById(R.id.modeList);
			TextView txtTitle = (TextView) contentView.findViewById(R.id.txtTitle);
			runTypeAdapter = new RunTypeAdapter(EquipmentControlActivity.this);

			popupWindowsModeList.setAdapter(runTypeAdapter);
			txtTitle.setText("扫地机模式");
			contentView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (modePopupWindow != null && modePopupWindow.isShowing()) {
						modePopupWindow.dismiss();
					}
					return false;
				}
			});

			popupWindowsModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A mode is sent only when it differs from the one highlighted.
					if (runType != types[position]){
						runType = types[position];
						setRunMode(runType);
						runTypeAdapter.setListData(types, runType);
					}
					modePopupWindow.dismiss();
				}
			});
		}
		// Each opening starts from the last reported mode, when there is one.
		if (receiveData!=null){
			runType = receiveData.functionChange;
		}

		runTypeAdapter.setListData(types,runType);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.color_09000000));
		modePopupWindow.setBackgroundDrawable(cd);
		modePopupWindow.setOutsideTouchable(true);
		modePopupWindow.setFocusable(true);
		modePopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		modePopupWindow.showAsDropDown(imgLogo);
		setBackgroundAlpha(0.9f);
		modePopupWindow.update();
		modePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	/**
	 * 设置白天
	 */
	private void setDayMode() {
		TXDebug.o("ReceiveDataHandler","模式:白天");
		// Day is sent as false and night as true; the icon changes at once, and later device
		// reports can change it back.
		mCenter.cSetDayOrNight(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice,false);
		initDayMode();
	}

	/**
	 * 设置晚上
	 */
	private void setNightMode() {
		TXDebug.o("ReceiveDataHandler","模式:夜晚");
		mCenter.cSetDayOrNight(DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice,true);
		initNightMode();
	}

	/**
	 * 初始化白天模式
	 */
	private void initDayMode(){
		// Changes only the icon and sends nothing to the device.
		btnDayOrNight.setBackgroundResource(R.drawable.day);
	}

	/**
	 * 初始化夜晚模式
	 */
	private void initNightMode(){
		btnDayOrNight.setBackgroundResource(R.drawable.night);
	}

	// Stores the listener; nothing shown here calls it.
	public void setControlBtnListener(ControlBtnListener controlBtnListener) {
		this.controlBtnListener = controlBtnListener;
	}

	public interface ControlBtnListener {
		void clickImage();

		void clickVideo();
	}

}
