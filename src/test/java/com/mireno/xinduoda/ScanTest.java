/*
 * Robolectric tests of the scan flow, driving CaptureActivity with preview frames that scan builds
 * from a QR code, given either as text or as a bitmap. scanCameraLabel checks that a camera label
 * opens ScanResultActivity, then probes that screen under four owner and online states set on
 * EzvizCloud. logInByQr takes the QR bitmap AuthorizeInfoActivity shows, clears the stored account
 * and logs back in through the "qrCodeLogin" action. manuals checks the two manual rows. Each next
 * call takes the next started activity from the shadow, so checks must follow the order of starts.
 */
package com.mireno.xinduoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.AuthorizeInfoActivity;
import com.mireno.xinduoda.activity.EquipmentDetailActivity;
import com.mireno.xinduoda.activity.EquipmentListActivity;
import com.mireno.xinduoda.activity.PdfReaderActivity;
import com.mireno.xinduoda.activity.ScanResultActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.scan.main.CaptureActivity;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	// a camera label opens ScanResultActivity; the probe sets the status and buttons
	@Test
	public void scanCameraLabel() throws Exception {
		AppFixture.useServer();
		AppFixture.logIn("scan-u1", "13900000061");
		CaptureActivity cap = capture(new Intent());
		// Four lines with an alphanumeric second line pass openScanResult's checks, so this label
		// is accepted.
		scan(cap, "www.ys7.com\nC12345678\nABCDEF\nCS-C6-21WPFR");
		Intent result = next(cap, ScanResultActivity.class);
		assertTrue(cap.isFinishing());
		assertEquals("ABCDEF", result.getStringExtra("com.videogo.EXTRA_DEVICE_CODE"));
		assertEquals("CS-C6-21WPFR", result.getStringExtra("com.videogo.EXTRA_DEVICE_TYPE"));
		// Unowned cameras show the network button; a camera owned by another phone hides it and
		// shows btnKnow instead.
		probe(result, null, true, "设备尚未被绑定", View.VISIBLE);
		probe(result, "13900000062", true, "该设备已被其他用户添加，请先从添加该设备的账户中移除该设备", View.GONE);
		probe(result, "13900000062", false, "设备不在线，已被别人添加", View.GONE);
		probe(result, null, false, "设备尚未被绑定", View.VISIBLE);
	}

	// the account's QR on AuthorizeInfoActivity logs a fresh app in by "qrCodeLogin"
	@Test
	public void logInByQr() throws Exception {
		AppFixture.useServer();
		String uid = "scan-u2", phone = "13900000063";
		AppFixture.logIn(uid, phone);
		EzvizCloud.putCamera("C23456789", "BCDEFG", phone, true);
		XPGWifiSDK.seedBoundDevice(uid, "C23456789");
		Activity list = Robolectric.buildActivity(EquipmentListActivity.class).setup().get();
		// The list shows one robot once the camera seeded for this uid has loaded.
		AppFixture.await(() -> "1".equals(((TextView) list.findViewById(R.id.txtMyRobotSum)).getText().toString()));
		list.findViewById(R.id.btnPersonalCenter).performClick();
		list.findViewById(R.id.txtScanQrCode).performClick();
		// This intent is kept to build AuthorizeInfoActivity below; the one started from the
		// detail screen is only checked.
		Intent auth = next(list, AuthorizeInfoActivity.class);
		Activity detail = Robolectric.buildActivity(EquipmentDetailActivity.class).setup().get();
		detail.findViewById(R.id.relaEquipmentInfo).performClick();
		next(detail, AuthorizeInfoActivity.class);
		Activity info = Robolectric.buildActivity(AuthorizeInfoActivity.class, auth).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
		// Emptying the stored account and the EZVIZ token means the later login can only come from
		// what the QR carries.
		for (String key : new String[] {Constants.USER_ID, Constants.USER_TOKEN, Constants.USER_PHONE}) {
			TXShareFileUtil.getInstance().putString(key, "");
		}
		EZOpenSDK.getInstance().setAccessToken("");

		CaptureActivity cap = capture(new Intent().putExtra("action", "qrCodeLogin"));
		// Under qrCodeLogin a camera label does not parse as JSON with xpg_uid, so qrLogin returns
		// false, the toast is shown and the activity keeps scanning.
		scan(cap, "www.ys7.com\nC23456789\nBCDEFG\nCS-C6");
		assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
		assertFalse(cap.isFinishing());
		scan(cap, qr);
		Intent open = next(cap, EquipmentListActivity.class);
		// The token matches the one logIn stored, so the QR carried xpg_token.
		assertEquals("token-" + uid, TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""));
		Activity mine = Robolectric.buildActivity(EquipmentListActivity.class, open).setup().get();
		TextView sum = mine.findViewById(R.id.txtMyRobotSum);
		AppFixture.await(() -> "1".equals(sum.getText().toString()));
		assertEquals(phone, ((TextView) mine.findViewById(R.id.txtUserName)).getText().toString());
		detail = Robolectric.buildActivity(EquipmentDetailActivity.class).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.relaEquipmentInfo).getVisibility());
	}

	// the two manuals open PdfReaderActivity with their titles and asset files
	@Test
	public void manuals() throws Exception {
		Activity info = Robolectric.buildActivity(AuthorizeInfoActivity.class).setup().get();
		int[] rows = {R.id.relaIntroduce, R.id.relaInstruction};
		// Each row's expected title and asset file name, in the same order as rows.
		String[][] expect = {{"扫地机介绍", "robot.pdf"}, {"使用说明书", "usege_introductions.pdf"}};
		for (int i = 0; i < 2; i++) {
			info.findViewById(rows[i]).performClick();
			Intent pdf = next(info, PdfReaderActivity.class);
			assertEquals(expect[i][0], pdf.getStringExtra("title"));
			assertEquals(expect[i][1], pdf.getStringExtra("name"));
			// PdfRenderer cannot open a file under Robolectric 4.18.1 (it fails inside ParcelFileDescriptor), so this stops at the title and the asset read
			Activity reader = Robolectric.buildActivity(PdfReaderActivity.class, pdf).setup().get();
			assertEquals(expect[i][0], ((TextView) reader.findViewById(R.id.txtTitle)).getText().toString());
			try (InputStream in = reader.getAssets().open(expect[i][1])) {
				// The asset's bytes equal a copy of the same name in the reader's cache directory.
				assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(new File(reader.getCacheDir(), expect[i][1]).toPath())));
			}
		}
	}

	private static void probe(Intent intent, String owner, boolean online, String status, int network) throws Exception {
		// Each probe sets the camera's owner and online state before building a fresh
		// ScanResultActivity.
		EzvizCloud.putCamera("C12345678", "ABCDEF", owner, online);
		Activity a = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
		TextView txt = a.findViewById(R.id.txtStatus);
		// The status text is filled in asynchronously, so the test waits until it is no longer
		// empty.
		AppFixture.await(() -> txt.getText().length() > 0);
		assertEquals("序列号：C12345678", ((TextView) a.findViewById(R.id.txtSerialNo)).getText().toString());
		assertEquals(status, txt.getText().toString());
		assertEquals(network, a.findViewById(R.id.btnNetwork).getVisibility());
		// Exactly one of btnNetwork and btnKnow is visible.
		assertEquals(network == View.GONE ? View.VISIBLE : View.GONE, a.findViewById(R.id.btnKnow).getVisibility());
	}

	private static CaptureActivity capture(Intent intent) {
		// Registering camera 0 lets Camera.open in onResume succeed; otherwise mCamera stays null
		// and scan has no camera to read.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}

	private static Intent next(Activity a, Class<?> target) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void scan(CaptureActivity a, Object qr) throws Exception {
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn as an s by s square at the frame's top-left corner.
		int w = size.width, h = size.height, s = Math.min(w, h);
		BitMatrix m = qr instanceof String ? new QRCodeWriter().encode((String) qr, BarcodeFormat.QR_CODE, s, s) : null;
		Bitmap b = m == null ? (Bitmap) qr : null;
		// An NV21 frame holds w*h luminance bytes plus w*h/2 chroma bytes; at 640 by 480 that is
		// 460800. The fill of 128 leaves chroma neutral, and the loop then overwrites only the
		// luminance.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean dark = x < s && y < s && (m != null ? m.get(x, y)
						: (b.getPixel(x * b.getWidth() / s, y * b.getHeight() / s) & 0xff) < 128);
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		// The preview callback runs onPreviewFrame directly; idle then runs what it posted to the
		// main looper.
		shadowOf(camera).invokePreviewCallback(frame);
		AppFixture.idle();
	}
}
