/*
 * Tests the appointment screens. SetClockActivity lists ClockRecord rows stored through
 * DaoManager, and AddClockActivity edits one and returns it as an activity result, which save()
 * delivers by hand. robot() logs in a fresh account and makes a paired camera and robot the
 * current device, which both screens read from DeviceManager. The tests cover adding, editing and
 * swipe-deleting rows, the switch that sends a clock to the robot, the offline text, and that
 * destroying the screen stops its retries.
 */
package com.mireno.xinduoda;

import static com.mireno.xinduoda.AppFixture.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.AddClockActivity;
import com.mireno.xinduoda.activity.EquipmentControlActivity;
import com.mireno.xinduoda.activity.SetClockActivity;
import com.mireno.xinduoda.manager.DaoManager;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.DeviceManager;
import com.mireno.xinduoda.view.WheelView;
import com.videogo.openapi.EZOpenSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

	/**
	 * For a non-negative clock value, n runs from 10000000 to 99999999, so the phone is "139" plus
	 * eight digits: n 12345678 gives 13912345678.
	 */
	private static EquipmentBean robot() throws Exception {
		String n = String.valueOf(10000000 + System.nanoTime() % 90000000);
		AppFixture.logIn("u" + n, "139" + n);
		EzvizCloud.putCamera("S" + n, "ABCDEF", "139" + n, false);
		DeviceManager dm = DeviceManager.getInstance();
		// DeviceManager is a singleton, so devices from earlier tests are cleared first. The
		// camera list and the bound robot with the same serial are then added, and the first
		// resulting entry becomes current.
		dm.clearDevice();
		dm.addCameraInfo(EZOpenSDK.getInstance().getCameraList(0, 20));
		dm.addDevice(Arrays.asList(XPGWifiSDK.seedBoundDevice("u" + n, "S" + n)));
		dm.setCurrentDevice(dm.getDeviceList().get(0));
		return dm.getCurrentDevice();
	}

	/**
	 * Reads the i-th child view, so it works only for rows that are already laid out.
	 */
	private static String row(ListView list, int i) {
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.txtClock)).getText() + " " + ((TextView) v.findViewById(R.id.txtDays)).getText();
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * Peeks at the started intent instead of taking it, so save() can still take it when it
	 * delivers the result.
	 */
	private static AddClockActivity open(Activity act) {
		return Robolectric.buildActivity(AddClockActivity.class, shadowOf(act).peekNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * A negative hour keeps the wheels' current values; the day buttons are clicked in the given
	 * order before saving.
	 */
	private static void save(ActivityController<SetClockActivity> sc, AddClockActivity add, int hour, int min, int... days) {
		if (hour >= 0) {
			((WheelView) add.findViewById(R.id.viewHour)).setCurrentItem(hour);
			((WheelView) add.findViewById(R.id.viewMins)).setCurrentItem(min);
		}
		for (int d : days) {
			add.findViewById(d).performClick();
		}
		add.findViewById(R.id.btnSave).performClick();
		// Pausing, delivering the editor's result and resuming act out a return from
		// AddClockActivity, after which the list shows the saved row.
		sc.pause();
		shadowOf(sc.get()).receiveResult(shadowOf(sc.get()).getNextStartedActivityForResult().intent,
				shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		sc.resume();
		idle();
	}

	private static int[] shown(AddClockActivity add) {
		return new int[]{((WheelView) add.findViewById(R.id.viewHour)).getCurrentItem(),
				((WheelView) add.findViewById(R.id.viewMins)).getCurrentItem(),
				((TextView) add.findViewById(R.id.btnMonday)).getCurrentTextColor(),
				((TextView) add.findViewById(R.id.btnWednesday)).getCurrentTextColor()};
	}

	// 预约 opens the list; add (days like radio buttons, none gives 周一), edit a row, swipe and 删除
	@Test
	public void appointments() throws Exception {
		robot();
		Activity ec = Robolectric.buildActivity(EquipmentControlActivity.class).setup().get();
		ec.findViewById(R.id.btnClock).performClick();
		ActivityController<SetClockActivity> sc = Robolectric.buildActivity(SetClockActivity.class,
				shadowOf(ec).getNextStartedActivity()).setup();
		idle();
		SetClockActivity act = sc.get();
		ListView list = act.findViewById(R.id.clockListView);
		assertEquals(View.VISIBLE, act.findViewById(R.id.relaAbnormal).getVisibility());
		assertEquals("添加好预约，我就会按小主设定的时间开始工作了哦~", ((TextView) act.findViewById(R.id.txtAbnormal)).getText().toString());

		act.findViewById(R.id.btnAddClock).performClick();
		assertEquals("add", shadowOf(act).peekNextStartedActivityForResult().intent.getStringExtra("action"));
		AddClockActivity add = open(act);
		int blue = add.getColor(R.color.color_48a1dd), grey = add.getColor(R.color.color_666666);
		// A new clock starts at 8:30 with no day highlighted.
		assertArrayEquals(new int[]{8, 30, grey, grey}, shown(add));
		// Clicking Wednesday, Monday, Wednesday leaves only Wednesday highlighted: each day click
		// replaces the previous choice rather than toggling it.
		save(sc, add, 7, 5, R.id.btnWednesday, R.id.btnMonday, R.id.btnWednesday);
		assertArrayEquals(new int[]{7, 5, grey, blue}, shown(add));
		act.findViewById(R.id.btnAddClock).performClick();
		// Saved without picking a day, so this row later shows 周一.
		save(sc, open(act), -1, 0);
		assertEquals(View.GONE, act.findViewById(R.id.relaAbnormal).getVisibility());
		assertEquals(2, list.getChildCount());
		assertEquals("07：05 周三", row(list, 0));
		assertEquals("08：30 周一", row(list, 1));

		// Clicking a row reopens the editor filled with that row's stored hour, minutes and day.
		list.performItemClick(list.getChildAt(0), 0, 0);
		add = open(act);
		assertArrayEquals(new int[]{7, 5, grey, blue}, shown(add));
		save(sc, add, 9, 15, R.id.btnFriday);
		assertEquals("09：15 周五", row(list, 0));

		ViewGroup second = (ViewGroup) list.getChildAt(1);
		float y = second.getTop() + 10;
		// A 100-pixel drag to the left, from x 250 to 150, leaves the row scrolled open to show
		// its second child, the delete button.
		touch(list, MotionEvent.ACTION_DOWN, 250, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 150, y);
		touch(list, MotionEvent.ACTION_UP, 150, y);
		TextView delete = (TextView) second.getChildAt(1);
		assertEquals(75, second.getScrollX());
		assertEquals("删除", delete.getText());
		delete.performClick();
		idle();
		assertEquals(1, list.getChildCount());
		// Clearing the session cache makes loadAll read from the database rather than return
		// cached entities.
		DaoManager.getInstance().getDaoSession().clear();
		List<ClockRecord> stored = DaoManager.getInstance().getDaoSession().getClockRecordDao().loadAll();
		assertEquals(1, stored.size());
		assertEquals("09：15 周五", stored.get(0).getClock() + " " + stored.get(0).getTimes());
	}

	// one switch on turns the others off and sends its time and days to the robot; offline text;
	// leaving the screen ends the login retries to an unreachable robot
	@Test
	public void switchSendsClock() throws Exception {
		EquipmentBean bean = robot();
		// Logs the robot in with the stored uid so that the clock sent to it reaches its state.
		bean.xpgWifiDevice.login(TXShareFileUtil.getInstance().getString(Constants.USER_ID, ""), "");
		ClockRecordDao dao = DaoManager.getInstance().getDaoSession().getClockRecordDao();
		// Two stored clocks: the first switched on (1), the second off (0).
		dao.insert(new ClockRecord(null, "07：05", "周一、周三", 1));
		dao.insert(new ClockRecord(null, "08：30", "周日", 0));
		ActivityController<SetClockActivity> sc = Robolectric.buildActivity(SetClockActivity.class).setup();
		idle();
		ListView list = sc.get().findViewById(R.id.clockListView);
		list.getChildAt(0).findViewById(R.id.btnClockSwitch).performClick();
		idle();
		DaoManager.getInstance().getDaoSession().clear();
		List<ClockRecord> stored = dao.loadAll();
		assertEquals(0, stored.get(0).getSwitchType());
		assertEquals(1, stored.get(1).getSwitchType());
		JSONObject state = bean.xpgWifiDevice.entity0();
		// 425 is 7×60+5, the 07：05 clock expressed in minutes.
		assertEquals(425, state.getInt("timeOnClear"));
		assertEquals(5, state.getInt("weekRepeat"));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, resuming replaces the list with the network-fault text.
		shadowOf(cm).setActiveNetworkInfo(null);
		sc.pause().resume();
		assertEquals("网络故障，请检查网络", ((TextView) sc.get().findViewById(R.id.txtAbnormal)).getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		// Makes a new account's robot current and sets it offline; its screen is then destroyed at
		// once, so a minute of looper time must produce no toast from further login attempts.
		robot().xpgWifiDevice.setOnline(false);
		Robolectric.buildActivity(SetClockActivity.class).setup().pause().stop().destroy();
		ShadowToast.reset();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
