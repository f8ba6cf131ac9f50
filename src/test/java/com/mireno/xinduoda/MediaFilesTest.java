/*
 * Checks the picture and video lists for the current camera. Both lists are backed by Media, a
 * ContentProvider under the media authority that keeps image and video rows in an in-memory SQLite
 * database. The test seeds rows in the camera's folder, one in a sibling folder whose name only
 * starts with the serial, and one video with no duration. It opens FileActivity to capture the
 * intents for both list screens. Each list is checked for count, newest-first order, opening with
 * the right MIME type, and deleting one selected item from the provider.
 */
package com.mireno.xinduoda;

import static com.mireno.xinduoda.AppFixture.await;
import static com.mireno.xinduoda.AppFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mireno.xinduoda.activity.FileActivity;
import com.mireno.xinduoda.activity.ImageListActivity;
import com.mireno.xinduoda.activity.VideoListActivity;
import com.mireno.xinduoda.util.DeviceManager;
import com.videogo.openapi.EZOpenSDK;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.EzvizCloud;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

	public static class Media extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so the rows exist only as long as this
			// provider instance.
			db = SQLiteDatabase.create(null);
			for (String t : new String[]{"images", "video"}) {
				// The columns have no declared types, so any value fits, including the null
				// duration of an unscanned video.
				db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _display_name, datetaken, _data, _size, duration)");
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
			return db.query(uri.getPathSegments().get(1), p, s, a, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Returns the table URI with the new row id appended, the form that delete reads its
			// id from.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, v));
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			// Deletes only the row whose _id is the URI's last segment, e.g. .../images/media/2
			// removes _id 2; the selection arguments are not used.
			return db.delete(uri.getPathSegments().get(1), "_id=?", new String[]{uri.getLastPathSegment()});
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * ms may be null to model a video without a duration, and the display name is the text after
	 * the last slash of path.
	 */
	private static Uri file(Media m, Uri table, String path, long taken, Long ms) {
		ContentValues v = new ContentValues();
		v.put("_data", path);
		v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
		v.put("datetaken", taken);
		v.put("_size", 1000);
		v.put("duration", ms);
		return m.insert(table, v);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String time(GridView g, int i) {
		return ((TextView) g.getChildAt(i).findViewById(R.id.txtVideoTime)).getText().toString();
	}

	// the current camera's pictures and videos, newest first, counts, select, delete, open
	@Test
	public void picturesAndVideos() throws Exception {
		// For a non-negative clock, n falls in 10000000 to 99999999 and is always eight digits,
		// e.g. 123456789 mod 90000000 is 33456789, plus 10^7 gives 43456789.
		String n = String.valueOf(10000000 + System.nanoTime() % 90000000), s = "S" + n;
		AppFixture.logIn("u" + n, "139" + n);
		EzvizCloud.putCamera(s, "ABCDEF", "139" + n, false);
		DeviceManager dm = DeviceManager.getInstance();
		// Clearing first makes the seeded robot index 0 of the device list, the one made current
		// below.
		dm.clearDevice();
		dm.addCameraInfo(EZOpenSDK.getInstance().getCameraList(0, 20));
		dm.addDevice(Arrays.asList(XPGWifiSDK.seedBoundDevice("u" + n, s)));
		dm.setCurrentDevice(dm.getDeviceList().get(0));
		// Registering under the media authority makes the MediaStore URIs below resolve to this
		// provider.
		Media m = Robolectric.setupContentProvider(Media.class, "media");
		Uri img = MediaStore.Images.Media.EXTERNAL_CONTENT_URI, vid = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		file(m, img, Constants.IMAGE_DIR + s + "/old.jpg", 1000, 0L);
		file(m, img, Constants.IMAGE_DIR + s + "/new.jpg", 2000, 0L);
		// other.jpg sits in a folder named after the serial plus X, so a count of 2 shows the list
		// matches the folder itself, not just a path prefix.
		file(m, img, Constants.IMAGE_DIR + s + "X/other.jpg", 3000, 0L);
		file(m, vid, Constants.VIDEO_DIR + s + "/old.mp4", 1000, 3725000L);
		file(m, vid, Constants.VIDEO_DIR + s + "/new.mp4", 2000, 125000L);
		file(m, vid, Constants.VIDEO_DIR + s + "/unscanned.mp4", 500, null);

		Activity files = Robolectric.buildActivity(FileActivity.class).setup().get();
		files.findViewById(R.id.relaPicture).performClick();
		Intent toImages = shadowOf(files).getNextStartedActivity();
		files.findViewById(R.id.relaVideo).performClick();
		Intent toVideos = shadowOf(files).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), toImages.getComponent().getClassName());

		Activity a = Robolectric.buildActivity(ImageListActivity.class, toImages).setup().get();
		await(() -> text(a, R.id.txtPictureSum).equals("2张"));
		assertEquals("照片", text(a, R.id.txtTitle));
		GridView grid = a.findViewById(R.id.imgGridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Constants.IMAGE_DIR + s + "/new.jpg", view.getData().getPath());
		assertEquals("image/*", view.getType());
		a.findViewById(R.id.btnCheck).performClick();
		assertEquals("选择项目", text(a, R.id.txtTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.relaDelete).getVisibility());
		// In select mode the same click marks new.jpg instead of opening it, so the delete removes
		// that file.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		a.findViewById(R.id.btnDelete).performClick();
		await(() -> text(a, R.id.txtPictureSum).equals("1张"));
		Cursor left = m.query(img, null, null, null, "_id");
		// The provider still has two image rows, old.jpg and other.jpg, and ordering by _id puts
		// old.jpg (id 1) first.
		assertEquals(2, left.getCount());
		left.moveToFirst();
		assertEquals(Constants.IMAGE_DIR + s + "/old.jpg", left.getString(left.getColumnIndex("_data")));

		Activity v = Robolectric.buildActivity(VideoListActivity.class, toVideos).setup().get();
		await(() -> text(v, R.id.txtVideoSum).equals("3个"));
		assertEquals("视频", text(v, R.id.txtTitle));
		grid = v.findViewById(R.id.videoGridView);
		// Videos sort by datetaken descending: 2000, 1000, 500. Durations show as minutes:seconds
		// with no hour field, so 125000 ms is 2:05, 3725000 ms is 62:05 and a null duration is
		// 0:00.
		assertEquals("2:05", time(grid, 0));
		assertEquals("62:05", time(grid, 1));
		assertEquals("0:00", time(grid, 2));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		view = shadowOf(v).getNextStartedActivity();
		assertEquals(Constants.VIDEO_DIR + s + "/old.mp4", view.getData().getPath());
		assertEquals("video/*", view.getType());
		v.findViewById(R.id.btnCheck).performClick();
		assertEquals("选择项目", text(v, R.id.txtTitle));
		// Selecting position 1, old.mp4, and deleting leaves two videos, and after the refresh
		// new.mp4 is still first.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		v.findViewById(R.id.btnDelete).performClick();
		await(() -> text(v, R.id.txtVideoSum).equals("2个"));
		idle();
		assertEquals("2:05", time(grid, 0));
	}
}
