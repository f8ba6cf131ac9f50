/*
 * Base activity that the app's screens extend. On creation it registers with the application and
 * EventBus. It builds a main-thread handler that dispatches to the subclass's handleMessage, and a
 * worker handler on the application's work looper that forwards to handleAsynMsg. It then calls
 * setContentView, initView and initData in that order, and updateView on every resume. One shared
 * progress dialog serves every loading method, and backPage applies the exit policy chosen through
 * setBackType.
 */
package com.mireno.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mireno.android.R;
import com.mireno.android.TXAbsApplication;
import com.mireno.android.view.TXProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class TXAbsActivity extends FragmentActivity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Built with this activity as its callback, so its messages reach the subclass's handleMessage
	 * on the main thread.
	 */
	public Handler mMainHandler;
	/**
	 * Messages posted here run on the application's work looper thread, not the UI thread.
	 */
	public Handler mWorkHandler;

	private TXProgressDialog progressDialog;

	public TXAbsApplication mApplication;

	/**
	 * 1 finishes the activity, 2 needs a double press to exit, 3 asks for confirmation and 4 calls
	 * processBackPage; backPage ignores any other value.
	 */
	private int backType = 1;
	private int exitCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication = (TXAbsApplication) getApplication();

		mApplication.addActivity(this);
		// Paired with the unregister in onDestroy; the abstract onEventMainThread gives every
		// subclass a handler for EventBus to find.
		EventBus.getDefault().register(this);

		// 初始化主线程中使用的mHandler
		mMainHandler = new Handler(this);

		// 初始化工作线程中使用的mWorkHandler
		Looper myLooper = mApplication.getWorkLooper();
		mWorkHandler = new Handler(myLooper, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return handleAsynMsg(msg);
			}
		});

		// 初始化请求网络数据加载提示框
		progressDialog = TXProgressDialog.createDialog(this);
		// With this set, only a key listener or hideLoading can dismiss the dialog.
		progressDialog.setCanceledOnTouchOutside(false);

		// The layout is set before initView so views exist to look up, and initData runs after
		// both.
		setContentView();

		initView();
		initData();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Also runs on the first resume right after onCreate, so updateView sees the data that
		// initData set up.
		updateView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mApplication.removeActivity(this);
	}

	/**
	 * Sets no key listener, so whatever listener an earlier call left on the shared dialog still
	 * applies.
	 */
	public void showLoadingAndStay() {
		progressDialog.setMessage(getString(R.string.tip_loading));
		progressDialog.show();
	}

	public void showLoadingAndDisableKey() {
		progressDialog.setMessage(getString(R.string.tip_loading));
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes Back, Home, Menu and Search, so no key press can dismiss
				// the dialog.
				return keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		progressDialog.show();
	}

	public void showLoading() {
		progressDialog.setMessage(getString(R.string.tip_loading));
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog and then applies the back policy; with backType 1 the
				// activity also finishes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					backPage();
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
	}

	public void showLoadingAndStay(String content) {
		progressDialog.setMessage(content);
		progressDialog.show();
	}

	public void showLoadingAndDisableKey(String content) {
		progressDialog.setMessage(content);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK
						|| keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		progressDialog.show();
	}

	public void showLoading(String content) {
		progressDialog.setMessage(content);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					backPage();
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
	}

	public void hideLoading() {
		// Guards against calls when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void backPage() {
		if (backType == 1) {
			finish();
		} else if (backType == 2) {
			// First press: the count becomes 1, a toast shows and a 2000 ms timer starts. A second
			// press before it ends makes 2 and exits. If the timer ends first, the count returns
			// to 0.
			exitCount += 1;
			if (exitCount == 1) {
				Toast.makeText(TXAbsActivity.this, getString(R.string.tip_exit),
						Toast.LENGTH_SHORT).show();
				new CountDownTimer(2000, 500) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						exitCount = 0;
					}
				}.start();
			}
			if (exitCount == 2) {
				exitApp();
			}
		} else if (backType == 3) {
			showExitDialogBy();
		} else if (backType == 4) {
			processBackPage();
		}
	}

	/**
	 * The positive button exits the app; the negative button's empty handler only lets the dialog
	 * close.
	 */
	public void showExitDialogBy() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tip_exit);
		builder.setTitle(getString(R.string.dialog_title));

		builder.setPositiveButton(getString(R.string.btn_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				});

		builder.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.show();
	}

	public void exitApp() {
		mApplication.exitApp();
	}

	/**
	 * Empty hook that backType 4 calls; a subclass overrides it for its own back handling.
	 */
	public void processBackPage() {

	}

	public abstract void setContentView();

	public abstract void initView();

	/**
	 * Runs on the work looper thread; returning true marks the message handled.
	 */
	public abstract boolean handleAsynMsg(Message msg);

	public abstract void initData();

	public abstract void updateView();

	public abstract void onEventMainThread(Object event);

	public void setBackType(int type) {
		this.backType = type;
	}
}
