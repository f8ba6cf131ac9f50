package com.mireno.xinduoda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mireno.android.util.TXShareFileUtil;
import com.videogo.openapi.EZOpenSDK;

import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.EzvizCloud;

/** Shared steps of the Robolectric tests: the stand-in server, a logged-in account, the looper. */
public final class AppFixture {

	private AppFixture() {
	}

	/** Starts the clouds' stand-in server on this machine and points both address settings at it. */
	public static void useServer() {
		XinduodaApplication.API_URL = XinduodaApplication.GIZWITS_API_URL = CloudServer.start();
	}

	/** Stores a logged-in account as LoginActivity does: Gizwits uid and token, phone, EZVIZ token. */
	public static void logIn(String uid, String phone) {
		EzvizCloud.openService(phone);
		TXShareFileUtil.getInstance().putString(Constants.USER_ID, uid);
		TXShareFileUtil.getInstance().putString(Constants.USER_TOKEN, "token-" + uid);
		TXShareFileUtil.getInstance().putString(Constants.USER_PHONE, phone);
		EZOpenSDK.getInstance().setAccessToken(EzvizCloud.issueToken(phone));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until work on other threads (HTTP, AsyncTask) has made the condition true. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("condition not reached");
	}
}
