/*
 * Drives LoginActivity, RegistActivity and SetPasswordActivity under Robolectric to check that the
 * phone login and registration also reach the EZVIZ side. Each test seeds its phone through
 * XPGWifiSDK, with sms() running the captcha and SMS-code exchange. It then clicks through
 * click(), which waits until the latest toast has the expected text. The login test uses one
 * activity for three attempts in a fixed order: no EZVIZ service, an unreachable API, then a
 * reachable server. Only the last attempt may store the phone and open EquipmentListActivity.
 */
package com.mireno.xinduoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.EquipmentListActivity;
import com.mireno.xinduoda.activity.LoginActivity;
import com.mireno.xinduoda.activity.RegistActivity;
import com.mireno.xinduoda.activity.SetPasswordActivity;
import com.videogo.openapi.EZOpenSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class EzvizLoginTest {

	// after the Gizwits login the EZVIZ token; no service: the server's msg; no server: 登录失败
	@Test
	public void logInGetsEzvizToken() throws Exception {
		AppFixture.useServer();
		String phone = "13705010001";
		XPGWifiSDK.sharedInstance().registerUserByPhoneAndCode(phone, "secret1", sms(phone));
		// Clearing the access token first means a camera list available at the end can only rest
		// on a token set by this login.
		EZOpenSDK.getInstance().setAccessToken("");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.editPhone)).setText(phone);
		((EditText) a.findViewById(R.id.editPassword)).setText("secret1");
		// The phone has an account but no EZVIZ service yet, so this first attempt has to stop
		// with that message and not move on.
		click(a, R.id.btnLogin, "该手机号未开通萤石服务");
		// Port 1 on loopback normally has no listener, so the EZVIZ call made after the Gizwits
		// login fails while the Gizwits half still succeeds.
		XinduodaApplication.API_URL = "http://127.0.0.1:1";
		EzvizCloud.openService(phone);
		click(a, R.id.btnLogin, "登录失败");
		assertFalse(a.isFinishing());
		// A failed EZVIZ step must leave the stored phone untouched and keep the screen open, even
		// though the Gizwits login itself went through.
		assertNotEquals(phone, TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""));
		AppFixture.useServer();
		click(a, R.id.btnLogin, "登录成功");
		assertEquals(phone, TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""));
		assertNotNull(EZOpenSDK.getInstance().getCameraList(0, 10));
		// getNextStartedActivity returns the intent this activity started, so this proves the
		// success path opens the equipment list before finishing.
		assertEquals(EquipmentListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	// registering opens the EZVIZ service (200: 注册成功, screens close; 10012: already registered)
	@Test
	public void registerOpensEzvizService() throws Exception {
		AppFixture.useServer();
		String phone = "13705010002";
		String code = sms(phone);
		// The RegistActivity is kept only so the test can check that a successful registration
		// finishes it along with the password screen.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, new Intent().putExtra("action", "regist")).setup().get();
		SetPasswordActivity a = setPassword(phone, code);
		click(a, R.id.btnRegist, "注册成功");
		assertNotNull(EzvizCloud.userId(phone));
		assertTrue(a.isFinishing());
		assertTrue(reg.isFinishing());
		// A fresh password screen with the same phone and SMS code exercises the branch where the
		// server reports the phone as already registered.
		click(setPassword(phone, code), R.id.btnRegist, "该手机号已经注册过了可以直接登录");
	}

	/**
	 * Opens the password screen with the phone, SMS code and action extras it expects from the
	 * previous step. It fills both fields with the same seven-character value, so the empty,
	 * mismatch and length checks all pass.
	 */
	private static SetPasswordActivity setPassword(String phone, String code) {
		SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class, new Intent()
				.putExtra("phone", phone).putExtra("smsCode", code).putExtra("action", "regist")).setup().get();
		((EditText) a.findViewById(R.id.editPassword)).setText("secret2");
		((EditText) a.findViewById(R.id.editAgainInput)).setText("secret2");
		return a;
	}

	/**
	 * Polls through AppFixture.await until the newest toast equals the expected text, so replies
	 * that arrive off the main thread have time to land.
	 */
	private static void click(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		AppFixture.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Repeats the captcha-then-SMS exchange of the registration screen and returns the code last
	 * sent to this phone. The listener writes the captcha token and id into c. They are filled
	 * only after the idle() that follows getCaptchaCode, and requestSendPhoneSMSCode needs them.
	 * captchaCode(id) gives the right answer for that captcha id.
	 */
	private static String sms(String phone) {
		String[] c = new String[2];
		XPGWifiSDK sdk = XPGWifiSDK.sharedInstance();
		sdk.setListener(new XPGWifiSDKListener() {
			@Override
			public void didGetCaptchaCode(int r, String m, String token, String id, String url) {
				c[0] = token;
				c[1] = id;
			}
		});
		sdk.getCaptchaCode("");
		AppFixture.idle();
		sdk.requestSendPhoneSMSCode(c[0], c[1], XPGWifiSDK.captchaCode(c[1]), phone);
		AppFixture.idle();
		return XPGWifiSDK.lastSmsCode(phone);
	}
}
