package com.mireno.xinduoda;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireno.xinduoda.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.CloudServer;

/**
 * The start: Robolectric plays the host. It starts the app from its manifest (XinduodaApplication,
 * then the launcher WelcomeActivity) with the clouds' stand-in server on this machine, prints the texts the screen shows and writes a PNG of it.
 * Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WelcomeStart {

	@Test
	public void start() throws Exception {
		XinduodaApplication.API_URL = XinduodaApplication.GIZWITS_API_URL = CloudServer.start();
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/welcome.png");
	}

	private static void printTexts(View view) {
		boolean seen = view.isShown() && view.getGlobalVisibleRect(new Rect());
		if (seen && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (seen && view.getContentDescription() != null) {
			System.out.println("  " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(WelcomeStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.out.println(result.wasSuccessful() ? "Start: ok" : "Start: failed");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
