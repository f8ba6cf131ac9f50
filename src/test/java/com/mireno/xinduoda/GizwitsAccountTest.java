/*
 * Exercises the Gizwits account flows through the real activities: registration, password reset
 * and the login screen's own checks. The helpers chain the screens as a user would. regist() opens
 * RegistActivity and waits for the captcha. codes() fills phone, captcha answer and SMS code, then
 * builds the SetPasswordActivity that the next button started. passwords() submits the two
 * password fields and lets the reply run. Every test takes a fresh number from phone(), so
 * accounts made by earlier runs do not collide, and every test starts from AppFixture.useServer().
 */
package com.mireno.xinduoda;

import static com.mireno.xinduoda.AppFixture.await;
import static com.mireno.xinduoda.AppFixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.activity.LoginActivity;
import com.mireno.xinduoda.activity.RegistActivity;
import com.mireno.xinduoda.activity.SetPasswordActivity;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GizwitsAccountTest {

	@Before
	public void setUp() {
		AppFixture.useServer();
	}

	private static String phone() {
		// Keeps the nanosecond clock modulo 10^8, so the value is never negative, and pads it to
		// eight digits behind 139, giving eleven digits. For example, a clock of 5123456789012
		// gives 56789012, so the phone is 13956789012.
		return String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
	}

	private RegistActivity regist(String action) throws Exception {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class, new Intent().putExtra("action", action)).setup().get();
		// The captcha image arrives asynchronously, and codes() needs the captcha to be there, so
		// the helper returns only once the image is drawn.
		await(() -> a.btnImgCode.getDrawable() != null);
		return a;
	}

	private SetPasswordActivity codes(RegistActivity a, String phone) {
		a.editPhone.setText(phone);
		// captchaCode(capId) answers the captcha this screen received, so the SMS request is
		// accepted and a code is sent.
		a.editImgCode.setText(XPGWifiSDK.captchaCode(a.capId));
		a.btnGetCode.performClick();
		// The SMS request must finish before lastSmsCode is read, or the code field would get
		// nothing for this phone.
		idle();
		a.editVerCode.setText(XPGWifiSDK.lastSmsCode(phone));
		a.btnNext.performClick();
		// Builds the next screen from the exact intent RegistActivity started, so it carries the
		// phone, code and action that screen chose.
		return Robolectric.buildActivity(SetPasswordActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private void passwords(SetPasswordActivity s, String p1, String p2) {
		s.editPassword.setText(p1);
		s.editAgainInput.setText(p2);
		s.btnRegist.performClick();
		idle();
	}

	private void register(String phone, String password) throws Exception {
		SetPasswordActivity s = codes(regist("regist"), phone);
		passwords(s, password, password);
		await(() -> "注册成功".equals(getTextOfLatestToast()));
	}

	private LoginActivity login(String phone, String password) {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.editPhone.setText(phone);
		l.editPassword.setText(password);
		l.findViewById(R.id.btnLogin).performClick();
		idle();
		return l;
	}

	// register
	@Test
	public void register() throws Exception {
		String phone = phone();
		RegistActivity a = regist("regist");
		assertEquals("用户注册", a.txtTitle.getText().toString());
		// Each row holds phone, captcha answer and expected toast. The checks run in field order,
		// so each row fills one more field than the one before and expects the complaint about the
		// next empty field.
		String[][] steps = {{"", "", "手机号不正确"}, {phone, "", "图片验证码不能为空"}, {phone, "1234", "短信验证码不能为空"}};
		for (String[] s : steps) {
			a.editPhone.setText(s[0]);
			a.editImgCode.setText(s[1]);
			a.btnNext.performClick();
			assertEquals(s[2], getTextOfLatestToast());
		}
		// Appending a digit makes the captcha answer wrong. The button shows 60s at once, and
		// after the reply it is back to 获取 and enabled again.
		a.editImgCode.setText(XPGWifiSDK.captchaCode(a.capId) + "9");
		a.btnGetCode.performClick();
		assertEquals("60s", a.btnGetCode.getText().toString());
		idle();
		assertEquals("图片验证码不正确", getTextOfLatestToast());
		assertEquals("获取", a.btnGetCode.getText().toString());
		assertTrue(a.btnGetCode.isEnabled());

		SetPasswordActivity s = codes(a, phone);
		assertEquals("验证码已发送，请注意查收", getTextOfLatestToast());
		// One second of main-looper time moves the countdown from 60s to 59s once a send has
		// succeeded.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59s", a.btnGetCode.getText().toString());
		// Password rows in check order: both empty, two different values, and a five-character
		// pair that is one short of the minimum.
		String[][] pw = {{"", "", "密码不能为空"}, {"abcdef", "abcdeg", "两次输入的密码不一致"}, {"abc12", "abc12", "密码最少为6个字符"}};
		for (String[] p : pw) {
			passwords(s, p[0], p[1]);
			assertEquals(p[2], getTextOfLatestToast());
		}
		passwords(s, "abc123", "abc123");
		await(() -> "注册成功".equals(getTextOfLatestToast()));
		assertTrue(s.isFinishing());
		// opened without the action extra, the screens register as their labels say
		s = codes(regist(null), phone());
		passwords(s, "abc123", "abc123");
		await(() -> "注册成功".equals(getTextOfLatestToast()));
	}

	// forgot password
	@Test
	public void forgotPassword() throws Exception {
		String phone = phone();
		register(phone, "old123");
		RegistActivity a = regist("forge");
		assertEquals("找回密码", a.txtTitle.getText().toString());
		SetPasswordActivity s = codes(a, phone);
		passwords(s, "new123", "new123");
		// The reset toast is read without waiting, so it must already be shown by the idle()
		// inside passwords().
		assertEquals("修改成功", getTextOfLatestToast());
		assertTrue(s.isFinishing() && a.isFinishing());
		// The old password is now refused, which proves the reset changed the password on the
		// server and not only on the screen.
		login(phone, "old123");
		assertEquals("用户名或密码错误", getTextOfLatestToast());
		login(phone, "new123");
		assertFalse(TXShareFileUtil.getInstance().getString(Constants.USER_ID, "").isEmpty());
	}

	// log in, Gizwits half
	@Test
	public void logIn() throws Exception {
		String phone = phone();
		register(phone, "pass123");
		// USER_ID is emptied so each attempt below shows whether a login stored an id.
		TXShareFileUtil.getInstance().putString(Constants.USER_ID, "");
		String[][] steps = {{"1390000", "pass123", "手机号不正确"}, {phone, "", "密码不能为空"}, {phone, "wrong12", "用户名或密码错误"}};
		for (String[] s : steps) {
			login(s[0], s[1]);
			assertEquals(s[2], getTextOfLatestToast());
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the login must stop with the network-fault toast and store no
		// user id. The saved NetworkInfo is put back afterwards, so the last login can reach the
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(phone, "pass123");
		assertEquals("网络故障，请检查网络", getTextOfLatestToast());
		assertEquals("", TXShareFileUtil.getInstance().getString(Constants.USER_ID, ""));
		shadowOf(cm).setActiveNetworkInfo(net);
		LoginActivity l = login(phone, "pass123");
		assertFalse(TXShareFileUtil.getInstance().getString(Constants.USER_ID, "").isEmpty());
		assertFalse(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "").isEmpty());
		// The user id and token are stored by the time idle() returns, while the success toast is
		// polled for before checking that the screen finishes.
		await(() -> "登录成功".equals(getTextOfLatestToast()));
		assertTrue(l.isFinishing());
	}
}
