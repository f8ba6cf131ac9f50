/*
 * Checks start-up and back-key behaviour. The welcome pager's enter button routes to login or to
 * the device list, depending on whether an EZVIZ access token is set. The base activities' back
 * types either finish at once, ask first, disconnect the robot, or need a second press within a
 * time window. Each screen is built with open(), which idles the main looper so posted work has
 * run before the assertions.
 */
package com.mireno.xinduoda;

import static com.mireno.xinduoda.AppFixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.*;
import com.mireno.xinduoda.manager.DaoManager;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.DeviceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.openapi.EZOpenSDK;
import com.xtremeprog.xpgconnect.XPGWifiDevice;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private static <T extends Activity> T open(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		idle();
		return a;
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void back(Dialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	// the app starts, the guide pages, enter
	@Test
	public void startAndGuide() {
		// The application object that Robolectric created has already set up the database session
		// and the image loader.
		assertNotNull(DaoManager.getInstance().getDaoSession().getClockRecordDao());
		assertTrue(ImageLoader.getInstance().isInited());
		// An empty token sends enter to LoginActivity; the non-empty token set later sends it to
		// EquipmentListActivity.
		EZOpenSDK.getInstance().setAccessToken("");
		WelcomeActivity a = open(WelcomeActivity.class);
		ViewPager pager = a.findViewById(R.id.image_pager);
		View enter = a.findViewById(R.id.enter);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, enter.getVisibility());
		// Enter shows on page 2 and hides again when the pager goes back to page 1.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		enter.performClick();
		// Entering stores false for the first-start flag; the default true passed here would be
		// returned if nothing had been stored.
		assertFalse(TXShareFileUtil.getInstance().getBoolean("is_first_start", true));
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		EZOpenSDK.getInstance().setAccessToken("tok-start");
		a = open(WelcomeActivity.class);
		((ViewPager) a.findViewById(R.id.image_pager)).setCurrentItem(2);
		a.findViewById(R.id.enter).performClick();
		assertEquals(EquipmentListActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	// backType 1, 3, 4 and the loading dialog's keys
	@Test
	public void backTypes() {
		FileActivity f = open(FileActivity.class);
		// While the loading dialog disables keys, the back key leaves it showing.
		f.showLoadingAndDisableKey();
		Dialog d = ShadowDialog.getLatestDialog();
		back(d);
		assertTrue(d.isShowing());
		f.hideLoading();
		f.findViewById(R.id.btnBack).performClick();
		assertTrue(f.isFinishing());

		f = open(FileActivity.class);
		// Type 3 asks in an AlertDialog first, so the activity finishes only after the positive
		// button.
		f.setBackType(3);
		f.findViewById(R.id.btnBack).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(f.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(f.isFinishing());

		// The control screen takes the current device from DeviceManager; logging the device in
		// first lets the test see the back button disconnect it.
		XPGWifiDevice dev = XPGWifiSDK.seedBoundDevice("u-back4", "SBACK4");
		dev.login("u-back4", "t");
		EquipmentBean bean = new EquipmentBean();
		bean.xpgWifiDevice = dev;
		DeviceManager.getInstance().setCurrentDevice(bean);
		EquipmentControlActivity c = open(EquipmentControlActivity.class);
		assertTrue(dev.isConnected());
		c.findViewById(R.id.btnBack).performClick();
		assertFalse(dev.isConnected());
		assertTrue(c.isFinishing());
	}

	// backType 2 through the loading dialog's back key (showLoading)
	@Test
	public void backTwiceExits() {
		AppFixture.useServer();
		AppFixture.logIn("u-back2", "13900000302");
		EquipmentListActivity a = open(EquipmentListActivity.class);
		String tip = a.getString(R.string.tip_exit);
		a.showLoading();
		Dialog d = ShadowDialog.getLatestDialog();
		back(d);
		assertFalse(d.isShowing());
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
		// Advancing 2.1 s lets the first press's exit window lapse, so the next press again only
		// shows the tip. The third press, with no time advanced, finishes the activity.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		ShadowToast.reset();
		a.showLoading();
		back(d);
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.showLoading();
		back(d);
		assertTrue(a.isFinishing());
	}
}
