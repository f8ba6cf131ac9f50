/*
 * Drives the robot-adding flow end to end under Robolectric. Each screen is built from the intent
 * its predecessor started, then clicked, and the main looper is idled; AppFixture.await polls
 * until background HTTP work against the started server has updated the views. setUp gives every
 * test a fresh account and camera serial derived from System.nanoTime, an active Wi-Fi network and
 * the SSID "home". addRobot walks from the list's add button to the list showing the new robot.
 * failures covers a camera owned by another account, missing scan extras, and a binding that fails
 * without network and is then retried.
 */
package com.mireno.xinduoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.xinduoda.activity.ActiveNetworkStepOneActivity;
import com.mireno.xinduoda.activity.AirLinkConnectingActivity;
import com.mireno.xinduoda.activity.EquipmentListActivity;
import com.mireno.xinduoda.activity.ScanResultActivity;
import com.mireno.xinduoda.activity.SetNetworkActivity;
import com.videogo.scan.main.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class AddRobotTest {
	/**
	 * Digits of the nanosecond clock make the account and serial differ between runs, so records
	 * that other tests leave in EzvizCloud do not collide with this test's.
	 */
	private final String id = "" + System.nanoTime();
	/**
	 * Keeps the last nine digits: id "123456789012345" gives serial "A789012345".
	 */
	private final String serial = "A" + id.substring(id.length() - 9);
	private ConnectivityManager cm;

	@Before
	public void setUp() {
		AppFixture.useServer();
		// The phone is "138" plus the last eight digits, 11 characters in all; failures() builds a
		// "137" phone from the same digits to act as another owner.
		AppFixture.logIn("u" + id, "138" + id.substring(id.length() - 8));
		Context app = RuntimeEnvironment.getApplication();
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// SetNetworkActivity later prefills the network name "home" from the connection info set
		// below, which addRobot checks.
		wifi(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	// "+" → steps → scan result → Wi-Fi → probe, Wi-Fi, both bindings → the list shows the robot
	@Test
	public void addRobot() throws Exception {
		// No owner phone is given, so the scan result reports the camera as not yet bound and
		// offers the network button.
		EzvizCloud.putCamera(serial, "ABCDEF", null, false);
		ActivityController<EquipmentListActivity> lc = Robolectric.buildActivity(EquipmentListActivity.class).setup();
		EquipmentListActivity list = lc.get();
		// The empty-state line appears once the initial load has finished, so adding starts from a
		// loaded list.
		AppFixture.await(() -> list.findViewById(R.id.lineAbnormal).getVisibility() == View.VISIBLE);
		click(list, R.id.btnAddEquipment);
		// Stops the list the way starting another screen would; lc is kept so that the same
		// instance can receive the finish intent at the end.
		lc.pause().stop();
		ActiveNetworkStepOneActivity one = next(list);
		click(one, R.id.btnNext);
		// Declining the dialog must start nothing; only the second try, confirmed with btn_yes,
		// moves on to step two.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
		assertNull(shadowOf(one).getNextStartedActivity());
		click(one, R.id.btnNext);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		Activity two = next(one);
		click(two, R.id.btnNext);
		assertEquals("是否己清除网络？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		// The scanner itself is not run; ScanResultActivity is built with the extras from scan()
		// in its place.
		assertEquals(CaptureActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, scan(serial)).setup().get();
		AppFixture.await(() -> text(result.findViewById(R.id.txtStatus)).equals("设备尚未被绑定"));
		click(result, R.id.btnNetwork);
		SetNetworkActivity set = next(result);
		assertEquals("home", text(set.findViewById(R.id.editNetworkName)));
		((EditText) set.findViewById(R.id.editNetworkPw)).setText("pw123456");
		click(set, R.id.btnConfirm);
		AirLinkConnectingActivity air = next(set);
		AppFixture.await(() -> air.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
		assertEquals("添加设备成功", text(air.findViewById(R.id.tvStatus)));
		click(air, R.id.btnFinish);
		// Because the list is singleTop, the finish intent reaches the existing list through
		// newIntent rather than a new instance, and the next line relies on this.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, list.getPackageManager().getActivityInfo(list.getComponentName(), 0).launchMode);
		lc.newIntent(shadowOf(air).getNextStartedActivity()).restart().resume();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listEquipment)).getRefreshableView();
		// Waits for the reload triggered by the new intent; the robot's row is then read at
		// adapter position 2.
		AppFixture.await(() -> lv.getAdapter().getCount() == 4);
		assertEquals("扫地机器人(" + serial + ")", text(lv.getAdapter().getView(2, null, lv).findViewById(R.id.txtEquipmentName)));
	}

	// another account's camera stops with its message; no serial; a failed EZVIZ binding retries only that step
	@Test
	public void failures() throws Exception {
		// The owner phone starts with "137", unlike the logged-in "138" account, so the camera
		// belongs to another user.
		EzvizCloud.putCamera(serial, "ABCDEF", "137" + id.substring(id.length() - 8), true);
		ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, scan(serial)).setup().get();
		AppFixture.await(() -> result.findViewById(R.id.btnKnow).getVisibility() == View.VISIBLE);
		assertEquals("该设备已被其他用户添加，请先从添加该设备的账户中移除该设备", text(result.findViewById(R.id.txtStatus)));
		assertEquals(View.GONE, result.findViewById(R.id.btnNetwork).getVisibility());
		// The same camera is fed straight to AirLinkConnectingActivity, which must stop with its
		// own message and offer no retry.
		AirLinkConnectingActivity taken = Robolectric.buildActivity(AirLinkConnectingActivity.class, scan(serial)).setup().get();
		AppFixture.await(() -> text(taken.findViewById(R.id.tvStatus)).equals("设备在线，已经被别的用户添加"));
		assertEquals(View.GONE, taken.findViewById(R.id.btnRetry).getVisibility());

		// Built without scan extras, so confirming cannot go on and only a toast is shown.
		click(Robolectric.buildActivity(SetNetworkActivity.class).setup().get(), R.id.btnConfirm);
		assertEquals("扫描信息不正确", ShadowToast.getTextOfLatestToast());

		// A fresh serial with no owner, so the other account's camera above does not affect the
		// binding step.
		EzvizCloud.putCamera(serial + "R", "ABCDEF", null, false);
		// With no active network the binding fails, which shows a toast, the failed status and the
		// retry button.
		wifi(false);
		AirLinkConnectingActivity air = Robolectric.buildActivity(AirLinkConnectingActivity.class, scan(serial + "R")
				.putExtra("com.videogo.EXTRA_WIFI_SSID", "home").putExtra("com.videogo.EXTRA_WIFI_PASSWORD", "pw")).setup().get();
		View retry = air.findViewById(R.id.btnRetry);
		AppFixture.await(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("添加设备失败，网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals("添加设备失败", text(air.findViewById(R.id.tvStatus)));
		wifi(true);
		// Retry resumes at the EZVIZ binding step, whose status is set at once, before any
		// background work completes.
		retry.performClick();
		assertEquals("正在绑定萤石云", text(air.findViewById(R.id.tvStatus)));
		AppFixture.await(() -> air.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
	}

	private void wifi(boolean on) {
		// Off means no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Extras read by ScanResultActivity and AirLinkConnectingActivity: the serial, a verification
	 * code matching the one given to putCamera, and a device type.
	 */
	private static Intent scan(String serial) {
		return new Intent().putExtra("com.videogo.EXTRA_DEVICE_ID", serial)
				.putExtra("com.videogo.EXTRA_DEVICE_CODE", "ABCDEF").putExtra("com.videogo.EXTRA_DEVICE_TYPE", "CS-C6");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/**
	 * Idling after the click runs posted work, so dialogs and started activities are visible to
	 * the next assertion.
	 */
	private static void click(View v) {
		v.performClick();
		AppFixture.idle();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
