/*
 * Exercises EquipmentListActivity against the server that AppFixture starts. open() logs an
 * account in and waits for the first load. robot() registers a camera under the phone and a
 * Gizwits device under the uid, both with the same serial. rows() renders the adapter's data rows
 * as "name|state" strings. The tests cover the filters, refresh and pull-down, the side menu and
 * logout, the back-press exit window, deleting a robot, and row recycling.
 */
package com.mireno.xinduoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.EquipmentListActivity;
import com.mireno.xinduoda.activity.LoginActivity;
import com.mireno.xinduoda.adapter.EquipmentListAdapter;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.DeviceManager;
import com.videogo.openapi.EZOpenSDK;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	/**
	 * Set by open(); every helper except robot() and text() needs open() to have run first.
	 */
	private EquipmentListActivity a;
	private ListView list;

	// pairing, filters, empty text, refresh button and pull-down, side menu, 退出登录
	@Test
	public void listPairsFiltersAndReloads() throws Exception {
		String phone = "13705020001";
		XPGWifiDevice off = robot("u-list", phone, "L00002");
		robot("u-list", phone, "L00001");
		off.setOnline(false);
		// A bound robot with no camera does not appear in the rows, so a listed row needs both
		// records.
		XPGWifiSDK.seedBoundDevice("u-list", "L00009");
		open("u-list", phone);
		assertEquals("扫地机器人(L00002)|离线 扫地机器人(L00001)|运行中", rows());
		// The running filter keeps only the online robot.
		click(R.id.btnRuning);
		assertEquals("扫地机器人(L00001)|运行中", rows());
		// The position counts header views, so this clicks the first data row, which becomes the
		// current device.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("L00001", DeviceManager.getInstance().getCurrentDevice().xpgWifiDevice.getRemark());
		click(R.id.btnFree);
		assertEquals("扫地机器人(L00002)|离线", rows());
		off.setOnline(true);
		// The refresh keeps the offline filter, which is now empty and shows its empty text.
		click(R.id.btnRefresh);
		AppFixture.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", rows());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lineAbnormal).getVisibility());
		assertEquals("无离线的设备", text(a.getWindow().getDecorView(), R.id.txtAbnormal));
		click(R.id.btnAll);
		assertEquals(View.GONE, a.findViewById(R.id.lineAbnormal).getVisibility());
		// The third robot appears only after the pull-down reload.
		robot("u-list", phone, "L00003");
		pullDown();
		AppFixture.await(() -> rows().split(" ").length == 3);
		click(R.id.btnPersonalCenter);
		View menu = a.getWindow().getDecorView();
		// The menu shows the phone, the robots owned and the robots running; all three are online.
		assertEquals(phone + " 3 3", text(menu, R.id.txtUserName) + " " + text(menu, R.id.txtMyRobotSum) + " " + text(menu, R.id.txtRunRobotSum));
		click(R.id.txtExitLogin);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("", TXShareFileUtil.getInstance().getString(Constants.USER_ID, "x"));
		assertEquals("", EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	// an account without robots shows the empty text; a second back press within 2 s exits
	@Test
	public void emptyListAndBackPresses() throws Exception {
		open("u-empty", "13705020002");
		assertEquals("还没添加设备吧，快点击上面的“+”去添加设备吧", text(a.getWindow().getDecorView(), R.id.txtAbnormal));
		// Presses at 10 s, 13 s and 14 s. The second comes 3 s after the first, outside the 2 s
		// window, so it only shows the tip again; the third comes 1 s later and exits.
		back(10000);
		assertEquals("再按一下返回键可退出程序", ShadowToast.getTextOfLatestToast());
		back(13000);
		assertFalse(a.isFinishing());
		back(14000);
		assertTrue(a.isFinishing());
	}

	// delete (here in the 离线 filter) asks, unbinds camera then robot; a failed camera unbind keeps the row
	@Test
	public void deleteUnbindsCameraThenRobot() throws Exception {
		String phone = "13705020003";
		XPGWifiDevice r1 = robot("u-del", phone, "D00001");
		XPGWifiDevice r2 = robot("u-del", phone, "D00002");
		r2.setOnline(false);
		open("u-del", phone);
		click(R.id.btnFree);
		// In the 离线 filter the only row is D00002, so that is the robot deleted.
		Dialog ask = delete();
		assertEquals("确定要删除该设备吗？", text(ask.getWindow().getDecorView(), R.id.tv_message));
		ask.findViewById(R.id.btn_yes).performClick();
		AppFixture.await(() -> rows().isEmpty());
		assertFalse(r2.isBind("u-del"));
		// One camera, D00001's, remains bound to the account.
		assertEquals(1, EZOpenSDK.getInstance().getCameraList(0, 10).size());
		click(R.id.btnAll);
		// Moving D00001's camera to another phone makes the camera unbind fail, so the robot stays
		// bound and stays listed.
		EzvizCloud.putCamera("D00001", "ABCDEF", "13705020004", true);
		delete().findViewById(R.id.btn_yes).performClick();
		AppFixture.await(() -> "解除绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("扫地机器人(D00001)|运行中", rows());
		assertTrue(r1.isBind("u-del"));
	}

	// a recycled row of a robot without its Gizwits device shows no other robot's name
	@Test
	public void recycledRowName() throws Exception {
		open("u-rows", "13705020005");
		EquipmentBean named = new EquipmentBean(), bare = new EquipmentBean();
		named.xpgWifiDevice = robot("u-rows", "13705020005", "R00001");
		EquipmentListAdapter adapter = new EquipmentListAdapter(a);
		// bare has no Gizwits device, so rendering it into the row recycled from named must blank
		// the name rather than keep R00001.
		adapter.updateListView(Arrays.asList(named, bare));
		View row = adapter.getView(0, null, list);
		assertEquals("", text(adapter.getView(1, row, list), R.id.txtEquipmentName));
	}

	/**
	 * The camera's owner phone and the device's bound uid must both match the logged-in account
	 * for the row to be listed.
	 */
	private static XPGWifiDevice robot(String uid, String phone, String serial) {
		EzvizCloud.putCamera(serial, "ABCDEF", phone, true);
		return XPGWifiSDK.seedBoundDevice(uid, serial);
	}

	private void open(String uid, String phone) throws Exception {
		AppFixture.useServer();
		AppFixture.logIn(uid, phone);
		a = Robolectric.buildActivity(EquipmentListActivity.class).setup().get();
		list = ((PullToRefreshListView) a.findViewById(R.id.listEquipment)).getRefreshableView();
		// Waits for the loading dialog shown during the first load to close.
		AppFixture.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		AppFixture.idle();
	}

	private Dialog delete() {
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.imgDelete).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void pullDown() {
		View p = a.findViewById(R.id.listEquipment);
		// y goes from 0 to 600 in steps of 20: DOWN at 0, 29 MOVEs, then UP at 600, dragging the
		// list down far enough to start a refresh.
		for (int y = 0; y <= 600; y += 20) {
			int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
		}
		AppFixture.idle();
	}

	private void back(long time) {
		// The down and up events share the given time, so the exit window is measured with the
		// times the test passes in.
		a.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		a.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		AppFixture.idle();
	}

	private String rows() {
		StringBuilder b = new StringBuilder();
		// Skips header and footer views; with no data rows the trimmed result is "".
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			b.append(' ').append(text(v, R.id.txtEquipmentName)).append('|').append(text(v, R.id.txtEquipmentState));
		}
		return b.toString().trim();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
