package com.mireno.xinduoda;

import static com.mireno.xinduoda.AppFixture.await;
import static com.mireno.xinduoda.AppFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.*;
import com.mireno.xinduoda.util.DeviceManager;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.scan.main.CaptureActivity;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static final String ID = "com.videogo.EXTRA_DEVICE_ID", CODE = "com.videogo.EXTRA_DEVICE_CODE", TYPE = "com.videogo.EXTRA_DEVICE_TYPE";
	private String n;
	private final List<String> posts = new ArrayList<>();

	public void onEvent(String event) {
		posts.add(event);
	}

	private XPGWifiDevice robot() {
		n = String.valueOf(10000000 + System.nanoTime() % 90000000);
		AppFixture.logIn("u" + n, "139" + n);
		EzvizCloud.putCamera("S" + n, "ABCDEF", "139" + n, false);
		return XPGWifiSDK.seedBoundDevice("u" + n, "S" + n);
	}

	private static <T extends Activity> T build(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	// the settings button opens the detail; its entries; authorization hidden after a QR login
	@Test
	public void deviceDetail() throws Exception {
		XPGWifiDevice robot = robot();
		DeviceManager dm = DeviceManager.getInstance();
		dm.clearDevice();
		dm.addCameraInfo(EZOpenSDK.getInstance().getCameraList(0, 20));
		dm.addDevice(Arrays.asList(robot));
		dm.setCurrentDevice(dm.getDeviceList().get(0));
		Activity ec = build(EquipmentControlActivity.class, null);
		ec.findViewById(R.id.btnSet).performClick();
		Intent detail = next(ec, EquipmentDetailActivity.class);
		Activity d = build(EquipmentDetailActivity.class, detail);
		int[] ids = {R.id.relaPicture, R.id.relaVideo, R.id.relaBindingAccount, R.id.relaNetworkMode, R.id.relaEnvironmentSet, R.id.relaEquipmentInfo};
		Class<?>[] to = {ImageListActivity.class, VideoListActivity.class, BindingAccountActivity.class, SetNetworkActivity.class,
				SetEnvironmentActivity.class, AuthorizeInfoActivity.class};
		for (int i = 0; i < ids.length; i++) {
			d.findViewById(ids[i]).performClick();
			next(d, to[i]);
		}
		TXShareFileUtil.getInstance().putLong(Constants.QR_LOGIN, System.currentTimeMillis());
		d = build(EquipmentDetailActivity.class, detail);
		assertEquals(View.GONE, d.findViewById(R.id.relaEquipmentInfo).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.lineEquipmentInfo).getVisibility());
	}

	// side menu 设备列表 (a row opens its robot's detail, or the empty text), head image, 下载APP, binding accounts
	@Test
	public void accountScreens() throws Exception {
		XPGWifiDevice robot = robot();
		DeviceManager dm = DeviceManager.getInstance();
		Activity el = build(EquipmentListActivity.class, null);
		await(() -> dm.getDeviceList().size() == 1);
		el.findViewById(R.id.btnPersonalCenter).performClick();
		assertEquals("设备列表", text(el, R.id.txtEquipmentList));
		el.findViewById(R.id.txtEquipmentList).performClick();
		Intent toList = next(el, UserDeviceListActivity.class);
		Activity u = build(UserDeviceListActivity.class, toList);
		ListView rows = ((PullToRefreshListView) u.findViewById(R.id.listDevice)).getRefreshableView();
		assertEquals("扫地机器人(S" + n + ")", text(rows.getChildAt(1), R.id.txtEquipmentName));
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity d = build(EquipmentDetailActivity.class, next(u, EquipmentDetailActivity.class));
		assertSame(robot, dm.getCurrentDevice().xpgWifiDevice);
		d.findViewById(R.id.relaEnvironmentSet).performClick();
		idle();
		next(d, SetEnvironmentActivity.class);
		assertTrue(robot.isConnected());
		dm.clearDevice();
		assertEquals("还未添加任何设备哦", text(build(UserDeviceListActivity.class, toList), R.id.txtAbnormal));

		el.findViewById(R.id.imgUserHead).performClick();
		assertEquals("139" + n, text(build(UserInfoActivity.class, next(el, UserInfoActivity.class)), R.id.txtPhone));
		el.findViewById(R.id.txtAppDownload).performClick();
		Activity app = build(DownloadAppActivity.class, next(el, DownloadAppActivity.class));
		assertEquals("APP下载", text(app, R.id.txtTitle));
		assertEquals("v" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, text(app, R.id.txtVersion));

		Activity b = build(BindingAccountActivity.class, null);
		ListView accounts = b.findViewById(R.id.listAccount);
		assertEquals("13000000000 正常", text(accounts.getChildAt(0), R.id.txtPhone) + " " + text(accounts.getChildAt(0), R.id.txtState));
		accounts.getChildAt(0).findViewById(R.id.btnMore).performClick();
		idle();
		assertTrue(accounts.getChildAt(0).findViewById(R.id.btnMore).isSelected());
		assertFalse(accounts.getChildAt(1).findViewById(R.id.btnMore).isSelected());
		accounts.getChildAt(0).findViewById(R.id.btnMore).performClick();
		idle();
		assertFalse(accounts.getChildAt(0).findViewById(R.id.btnMore).isSelected());
	}

	// the network help screens started by intent, their buttons and the posted events
	@Test
	public void networkHelp() {
		Activity a = build(ActiveNetworkActivity.class, null);
		a.findViewById(R.id.btnYes).performClick();
		next(a, CaptureActivity.class);
		assertTrue(a.isFinishing());
		a = build(ClearNetworkActivity.class, null);
		a.findViewById(R.id.btnClearNetwork).performClick();
		next(a, CaptureActivity.class);
		assertTrue(a.isFinishing());

		Intent dev = new Intent().putExtra(ID, "S1").putExtra(CODE, "ABCDEF").putExtra(TYPE, "CS-C6");
		Activity dc = build(DeviceConnectActivity.class, dev);
		dc.findViewById(R.id.btnFirstSet).performClick();
		Intent set = next(dc, SetNetworkActivity.class);
		assertEquals("S1 ABCDEF CS-C6", set.getStringExtra(ID) + " " + set.getStringExtra(CODE) + " " + set.getStringExtra(TYPE));
		dc.findViewById(R.id.btnAlreadySet).performClick();
		Activity r = build(RestartDeviceActivity.class, next(dc, RestartDeviceActivity.class));
		r.findViewById(R.id.btnRestart).performClick();
		Intent set2 = next(r, SetNetworkActivity.class);
		assertEquals("S1 ABCDEF CS-C6", set2.getStringExtra(ID) + " " + set2.getStringExtra(CODE) + " " + set2.getStringExtra(TYPE));
		assertTrue(r.isFinishing());

		EventBus.getDefault().register(this);
		Activity ds = build(DeviceStatusActivity.class, null);
		ds.findViewById(R.id.btnLedFlash).performClick();
		assertEquals(Arrays.asList("restart"), posts);
		assertTrue(ds.isFinishing());
		ds = build(DeviceStatusActivity.class, null);
		ds.findViewById(R.id.btnLedLight).performClick();
		Intent fail = next(ds, RestartDeviceActivity.class);
		assertEquals("link_fail", fail.getStringExtra("action"));
		r = build(RestartDeviceActivity.class, fail);
		r.findViewById(R.id.btnRestart).performClick();
		EventBus.getDefault().unregister(this);
		assertEquals(Arrays.asList("restart", "restart", "finsh_device_status"), posts);
		assertTrue(ds.isFinishing() && r.isFinishing());

		Activity sr = build(ScanResultActivity.class, dev), sn = build(SetNetworkActivity.class, set);
		EventBus.getDefault().post("finsh");
		assertTrue(dc.isFinishing() && sr.isFinishing() && sn.isFinishing());
	}
}
