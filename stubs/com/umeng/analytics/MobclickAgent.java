/* Stand-in for the Umeng analytics service's MobclickAgent: there is no analytics server here, so nothing is reported. */
package com.umeng.analytics;

public class MobclickAgent {

	public static void onProfileSignIn(String id) {
	}

	public static void onProfileSignOff() {
	}
}
