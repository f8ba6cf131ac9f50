/*
 * Runs the camera side of EquipmentControlActivity with native graphics, so snapshots and
 * recordings become real JPEG and MP4 files. open() logs in a fresh user and registers a camera
 * with EzvizCloud. It makes that camera the current DeviceManager device, forces a connected Wi-Fi
 * network and mounted storage, then builds the activity. liveView steps through quality, sound,
 * snapshot and share, recording and a connectivity broadcast, each step waiting for the UI state
 * the one before leaves. offlineCamera covers an offline camera and a robot without one.
 */
package com.mireno.xinduoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.EquipmentControlActivity;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.DeviceManager;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LocalInfo;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {
	/**
	 * id comes from the nanosecond clock, so each run uses unused accounts and serials. serial is
	 * L plus the last nine digits, e.g. id 1234567890123 gives L567890123.
	 */
	private final String id = "" + System.nanoTime();
	private final String serial = "L" + id.substring(id.length() - 9);

	// play on resume, quality remembered per serial, sound, capture and share, record and clock, network change
	@Test
	public void liveView() throws Exception {
		EquipmentControlActivity a = open(true);
		View loading = a.findViewById(R.id.realplay_loading_rl);
		// The loading overlay turning INVISIBLE marks the end of the initial start-up, after which
		// the default quality label is 流畅.
		AppFixture.await(() -> loading.getVisibility() == View.INVISIBLE);
		assertEquals("流畅", text(a, R.id.txtHD));

		a.findViewById(R.id.relaMode).performClick();
		ListView modes = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modeList);
		// The first list item selects 高清, and the choice is stored under the camera's serial as
		// the int 2.
		modes.performItemClick(null, 0, 0);
		assertEquals("高清", text(a, R.id.txtHD));
		// Changing quality shows a wait dialog while the stream restarts, so the stored value is
		// read only after the dialog closes and loading hides.
		Dialog wait = ShadowDialog.getLatestDialog();
		AppFixture.await(() -> !wait.isShowing() && loading.getVisibility() == View.INVISIBLE);
		assertEquals(2, TXShareFileUtil.getInstance().getInt(serial, 0));

		// The expected icon depends on the starting sound state, which is read first instead of
		// assumed.
		boolean sound = LocalInfo.getInstance().isSoundOpen();
		a.findViewById(R.id.btnSound).performClick();
		assertEquals(sound ? R.drawable.icon_voice_off : R.drawable.icon_voice_on,
				shadowOf(a.findViewById(R.id.btnSound).getBackground()).getCreatedFromResId());

		a.findViewById(R.id.txtCamera).performClick();
		AppFixture.await(() -> dialogText().equals("拍照成功，是否分享？"));
		// Snapshots land under IMAGE_DIR plus the serial. The first two bytes, read big-endian,
		// must be 0xFFD8, the JPEG start-of-image marker.
		File[] jpg = new File(Constants.IMAGE_DIR + serial).listFiles((d, n) -> n.endsWith(".jpg"));
		byte[] bytes = Files.readAllBytes(jpg[0].toPath());
		assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// Sharing goes through a chooser, so the real share intent is the EXTRA_INTENT inside the
		// started one, and its stream must point at the saved file.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(jpg[0].getPath(), share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());

		a.findViewById(R.id.txtVideo).performClick();
		AppFixture.await(() -> a.findViewById(R.id.realplay_record_ly).getVisibility() == View.VISIBLE);
		AppFixture.await(() -> !text(a, R.id.realplay_record_tv).equals("00:00"));
		// the clock may tick before the first recorded data opens the file
		AppFixture.await(() -> new File(Constants.VIDEO_DIR + serial).listFiles((d, n) -> n.endsWith(".mp4")).length > 0);
		// A second click stops the recording; after idle the record bar is gone and the
		// saved-to-album toast is shown.
		a.findViewById(R.id.txtVideo).performClick();
		AppFixture.idle();
		assertEquals(View.GONE, a.findViewById(R.id.realplay_record_ly).getVisibility());
		assertEquals("录像已保存到相册", ShadowToast.getTextOfLatestToast());
		File[] mp4 = new File(Constants.VIDEO_DIR + serial).listFiles((d, n) -> n.endsWith(".mp4"));
		// Bytes 4 to 7 of an MP4 file hold the ftyp box type, so this proves a real container was
		// written.
		assertEquals("ftyp", new String(Files.readAllBytes(mp4[0].toPath()), 4, 4, "US-ASCII"));

		// After a connectivity broadcast nothing shows within two seconds, and the network-changed
		// dialog appears by the third second.
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("", dialogText());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("网络状态发生变化，请退出重试", dialogText());

		// A new activity without extras reopens the current device and must come back at 高清, the
		// quality stored for this serial.
		EquipmentControlActivity again = Robolectric.buildActivity(EquipmentControlActivity.class).setup().get();
		AppFixture.await(() -> again.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);
		assertEquals("高清", text(again, R.id.txtHD));
	}

	// an offline camera shows its failure text and does not play; a robot without a camera opens the quality list
	@Test
	public void offlineCamera() throws Exception {
		EquipmentControlActivity a = open(false);
		AppFixture.idle();
		// An offline camera shows the failure text, and the loading spinner is hidden rather than
		// left spinning.
		assertEquals("设备不在线", text(a, R.id.realplay_tip_tv));
		assertEquals(View.GONE, a.findViewById(R.id.realplay_loading).getVisibility());
		a.findViewById(R.id.txtCamera).performClick();
		// While nothing plays, a snapshot is refused with the please-wait toast.
		assertEquals("视频正在处理，请稍候操作！", ShadowToast.getTextOfLatestToast());
		// Removing cameraInfo leaves a robot without a camera, and its mode button must still open
		// the popup list.
		DeviceManager.getInstance().getCurrentDevice().cameraInfo = null;
		EquipmentControlActivity none = Robolectric.buildActivity(EquipmentControlActivity.class).setup().get();
		none.findViewById(R.id.relaMode).performClick();
		assertTrue(shadowOf(none.getApplication()).getLatestPopupWindow().isShowing());
	}

	private EquipmentControlActivity open(boolean online) throws Exception {
		// The phone is 136 plus the last eight digits of id, so it differs per run and matches the
		// camera owner given to EzvizCloud.
		String phone = "136" + id.substring(id.length() - 8);
		AppFixture.logIn("u" + id, phone);
		EzvizCloud.putCamera(serial, "ABCDEF", phone, online);
		EquipmentBean bean = new EquipmentBean();
		bean.xpgWifiDevice = XPGWifiSDK.seedBoundDevice("u" + id, serial);
		bean.cameraInfo = EZOpenSDK.getInstance().getCameraList(0, 10).get(0);
		DeviceManager.getInstance().setCurrentDevice(bean);
		Context app = RuntimeEnvironment.getApplication();
		// A connected Wi-Fi network plus a sticky connectivity broadcast means any receiver the
		// activity registers at start-up gets the connected state at once.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		return Robolectric.buildActivity(EquipmentControlActivity.class).setup().get();
	}

	/**
	 * Returns the empty string when no dialog exists or the latest one is hidden, so waits can
	 * compare text without null checks.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_message)).getText().toString() : "";
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
