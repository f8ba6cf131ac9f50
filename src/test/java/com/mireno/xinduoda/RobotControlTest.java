/*
 * Checks the robot control screens against XPGWifiSDK devices seeded per test. robot() logs in a
 * fresh user and seeds a bound device with a matching camera. It makes that device the only and
 * current DeviceManager entry and, when asked, logs it in. set() sends device state to the app as
 * a cmd 1 write whose entity0 holds the given fields. Tests read the screen after await or idle,
 * and read commands the app sent through entity0(). loginRetries advances the main looper clock to
 * step through timeout, reconnect and disconnect handling.
 */
package com.mireno.xinduoda;

import static com.mireno.xinduoda.AppFixture.await;
import static com.mireno.xinduoda.AppFixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.mireno.android.TXAbsApplication;
import com.mireno.xinduoda.activity.EquipmentControlActivity;
import com.mireno.xinduoda.activity.EquipmentDetailActivity;
import com.mireno.xinduoda.activity.FileActivity;
import com.mireno.xinduoda.activity.SetEnvironmentActivity;
import com.mireno.xinduoda.util.DeviceManager;
import com.videogo.openapi.EZOpenSDK;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class RobotControlTest {

	/**
	 * The uid from the last robot() call, used by loginRetries to log the device in by hand.
	 */
	private String uid;

	private XPGWifiDevice robot(boolean connect) throws Exception {
		// One non-negative eight-digit value feeds the uid, the 138 phone and the S serial, e.g.
		// 1234 gives u1234, 13800001234 and S1234.
		long n = Math.floorMod(System.nanoTime(), 100000000L);
		uid = "u" + n;
		String phone = String.format("138%08d", n);
		AppFixture.logIn(uid, phone);
		XPGWifiDevice d = XPGWifiSDK.seedBoundDevice(uid, "S" + n);
		EzvizCloud.putCamera("S" + n, "ABCDEF", phone, false);
		DeviceManager m = DeviceManager.getInstance();
		m.clearDevice();
		m.addCameraInfo(EZOpenSDK.getInstance().getCameraList(0, 20));
		m.addDevice(Collections.singletonList(d));
		m.setCurrentDevice(m.getDeviceList().get(0));
		if (connect) {
			d.login(uid, "");
			idle();
		}
		return d;
	}

	private static void set(XPGWifiDevice d, String entity0) {
		// Builds the device report JSON by hand, so entity0 must be comma-separated key:value
		// pairs without the outer braces.
		d.write("{\"cmd\":1,\"entity0\":{" + entity0 + "}}");
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity a, int id, int drawable) {
		// Compares ConstantState rather than drawable objects, since each getDrawable call returns
		// a new instance that shares the state of its resource.
		return a.findViewById(id).getBackground().getConstantState().equals(a.getDrawable(drawable).getConstantState());
	}

	private static boolean chosen(Activity a, int id) {
		// A selected option is the one drawn in white text.
		return ((TextView) a.findViewById(id)).getCurrentTextColor() == a.getColor(R.color.white);
	}

	private static void pickMode(Activity a, int position) {
		click(a, R.id.btnMode);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modeList);
		// The list comes from the latest popup window, which is the one btnMode just opened.
		list.performItemClick(null, position, position);
		idle();
	}

	// robot control from EquipmentControlActivity
	@Test
	public void control() throws Exception {
		XPGWifiDevice d = robot(true);
		ActivityController<EquipmentControlActivity> c = Robolectric.buildActivity(EquipmentControlActivity.class).setup();
		EquipmentControlActivity a = c.get();
		idle();
		assertEquals("登录成功", getTextOfLatestToast());
		// Waiting for 100% makes sure the device's first report has reached the screen before
		// set() changes the values.
		await(() -> "100%".equals(text(a, R.id.txtBatteryPower)));
		set(d, "\"electricity\":87,\"workTime\":125,\"dayOrNight\":true,\"functionChange\":4,\"breakdown\":2");
		// workTime 125 shows as 02:05, split by 60, functionChange 4 as 弓字模式, and breakdown 2
		// gives the right-wheel fault toast while other codes such as 11 give the generic text
		// with the code.
		await(() -> "87%".equals(text(a, R.id.txtBatteryPower)));
		assertEquals("02:05", text(a, R.id.txtTime));
		assertEquals("弓字模式", text(a, R.id.btnMode));
		assertTrue(shows(a, R.id.btnDayorNight, R.drawable.day));
		click(a, R.id.btnError);
		assertEquals("右轮故障", getTextOfLatestToast());
		set(d, "\"electricity\":86,\"breakdown\":11");
		await(() -> "86%".equals(text(a, R.id.txtBatteryPower)));
		click(a, R.id.btnError);
		assertEquals("设备故障，故障编码:11", getTextOfLatestToast());

		// Each row is a button, the entity0 key its click must write, and the value written.
		Object[][] cmds = {{R.id.btnTop, "manualControl", 0}, {R.id.btnBottom, "manualControl", 1},
				{R.id.btnLeft, "manualControl", 2}, {R.id.btnRight, "manualControl", 3},
				{R.id.imgVideoDown, "lensAngle", 1}, {R.id.imgVideoUp, "lensAngle", 0}, {R.id.btnSwitch, "workOn", true}};
		for (Object[] cmd : cmds) {
			click(a, (Integer) cmd[0]);
			assertEquals(cmd[2], d.entity0().get((String) cmd[1]));
		}
		click(a, R.id.btnDayorNight);
		assertFalse(d.entity0().getBoolean("dayOrNight"));
		await(() -> shows(a, R.id.btnDayorNight, R.drawable.night));
		click(a, R.id.btnDayorNight);
		assertTrue(d.entity0().getBoolean("dayOrNight"));
		await(() -> shows(a, R.id.btnDayorNight, R.drawable.day));

		// With the listener removed the device keeps functionChange 1 even after position 3 is
		// picked. After pause and resume the screen reads that 1 back as 自动模式.
		d.setListener(null);
		set(d, "\"functionChange\":1");
		pickMode(a, 3);
		assertEquals(1, d.entity0().getInt("functionChange"));
		c.pause().resume();
		await(() -> "自动模式".equals(text(a, R.id.btnMode)));
		String[] names = {"自动模式", "回充模式", "定点模式", "弓字模式", "沿边模式", "手动模式", "巡航模式"};
		// i runs 1 to 7, so p = i % 7 visits positions 1 to 6 and then 0, each writing p + 1. 自动模式
		// is thus picked last, after a different mode.
		for (int i = 1; i <= 7; i++) {
			int p = i % 7;
			pickMode(a, p);
			assertEquals(p + 1, d.entity0().getInt("functionChange"));
			await(() -> names[p].equals(text(a, R.id.btnMode)));
		}
	}

	// a robot answer parsed after the control screen was left keeps the work thread alive
	@Test
	public void answerAfterLeaving() throws Exception {
		XPGWifiDevice d = robot(true);
		// The control screen is fully destroyed before the device's report arrives.
		Robolectric.buildActivity(EquipmentControlActivity.class).setup().pause().stop().destroy();
		set(d, "\"electricity\":80");
		idle();
		CountDownLatch parsed = new CountDownLatch(1);
		// A task posted to the work looper must run within 5 seconds, which shows that looper
		// still handles messages after parsing the late report.
		new Handler(((TXAbsApplication) RuntimeEnvironment.getApplication()).getWorkLooper()).post(parsed::countDown);
		assertTrue(parsed.await(5, TimeUnit.SECONDS));
		Robolectric.buildActivity(FileActivity.class).setup();
	}

	// environment settings
	@Test
	public void environment() throws Exception {
		XPGWifiDevice d = robot(true);
		set(d, "\"floorOrCarpet\":true,\"floorColor\":1,\"skirtingLine\":1,\"indoorArea\":2");
		// The device is disconnected first, so opening environment settings has to log it in
		// again, checked by isConnected.
		d.disconnect();
		idle();
		EquipmentDetailActivity det = Robolectric.buildActivity(EquipmentDetailActivity.class,
				new Intent().putExtra("action", "user_device").putExtra("position", 0)).setup().get();
		click(det, R.id.relaEnvironmentSet);
		assertTrue(d.isConnected());
		Intent next = shadowOf(det).getNextStartedActivity();
		SetEnvironmentActivity a = Robolectric.buildActivity(SetEnvironmentActivity.class, next).setup().get();
		// Once the values reported before the disconnect load, the screen marks the matching
		// options chosen.
		await(() -> chosen(a, R.id.btnRight));
		assertTrue(chosen(a, R.id.btnLightColor) && chosen(a, R.id.btnFootLightColor));
		assertTrue(shows(a, R.id.imgRightTop, R.drawable.icon_select_press));
		for (int id : new int[]{R.id.relaLeft, R.id.btnDeepColor, R.id.btnFootDeepColor, R.id.btnCenter}) {
			click(a, id);
		}
		click(a, R.id.btnFinish);
		await(() -> "修改成功".equals(getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// put with null removes electricity, leaving only the four environment fields, each
		// changed by the clicks above.
		assertEquals("{\"floorOrCarpet\":false,\"floorColor\":0,\"skirtingLine\":0,\"indoorArea\":1}",
				d.entity0().put("electricity", null).toString());

		// An offline device makes the finish button refuse with the offline toast and keeps the
		// screen open.
		d.setOnline(false);
		SetEnvironmentActivity off = Robolectric.buildActivity(SetEnvironmentActivity.class, next).setup().get();
		click(off, R.id.btnFinish);
		assertEquals("设备不在线", getTextOfLatestToast());
		assertFalse(off.isFinishing());
	}

	// login retry paths of the device screens
	@Test
	public void loginRetries() throws Exception {
		// The screen opens on a connected device. robot(false) then makes an offline, logged-out
		// device current, and the pause and resume switch the screen to it.
		XPGWifiDevice other = robot(true);
		ActivityController<EquipmentControlActivity> c = Robolectric.buildActivity(EquipmentControlActivity.class).setup();
		XPGWifiDevice d = robot(false);
		d.setOnline(false);
		c.pause().resume();
		idle();
		ShadowToast.reset();
		// Nothing appears for 59 seconds; the first timeout toast comes at 60 seconds and then
		// again after each further 60.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertNull(getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			ShadowLooper.idleMainLooper(i == 0 ? 1 : 60, TimeUnit.SECONDS);
			assertEquals("连接超时", getTextOfLatestToast());
			ShadowToast.reset();
		}
		// Disconnecting the device that is no longer current must produce no toast.
		other.disconnect();
		idle();
		assertNull(getTextOfLatestToast());
		d.setOnline(true);
		// Once the device is back online, the next 60-second retry connects it and shows the login
		// success toast.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(d.isConnected());
		assertEquals("登录成功", getTextOfLatestToast());
		// Losing the connection on the control screen shows the reconnect toast rather than
		// closing anything.
		d.disconnect();
		idle();
		assertEquals("设备断开连接，正在重新登陆", getTextOfLatestToast());
		SetEnvironmentActivity env = Robolectric.buildActivity(SetEnvironmentActivity.class).setup().get();
		d.login(uid, "");
		idle();
		// With SetEnvironmentActivity open, a fresh login followed by a disconnect makes it report
		// 连接失败 and finish.
		d.disconnect();
		idle();
		assertEquals("连接失败", getTextOfLatestToast());
		assertTrue(env.isFinishing());
	}
}
