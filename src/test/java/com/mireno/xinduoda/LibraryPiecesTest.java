/*
 * Tests app components on their own. BindDeviceTask runs against CloudServer,
 * GetBindDeviceListHandler posts parsed device lists on the EventBus, and the two alert dialog
 * classes and AccountSwipeMenu are built per host. bindListHandler registers the test instance on
 * the EventBus, and onEvent gathers each HttpResponseEvent into got in posting order. bind() runs
 * a BindDeviceTask and waits until its listener has recorded three entries: the pre-execute
 * marker, then the success flag and the code.
 */
package com.mireno.xinduoda;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.mireno.xinduoda.activity.*;
import com.mireno.xinduoda.customer.AlertDialog;
import com.mireno.xinduoda.customer.BaseAlertDialog;
import com.mireno.xinduoda.event.HttpResponseEvent;
import com.mireno.xinduoda.handler.GetBindDeviceListHandler;
import com.mireno.xinduoda.model.EquipmentBean;
import com.mireno.xinduoda.util.BindDeviceTask;
import com.mireno.xinduoda.view.AccountSwipeMenu;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

	/**
	 * Filled only while bindListHandler has this instance registered; the other tests never
	 * register, so it stays empty there.
	 */
	private final List<Object> got = new ArrayList<>();

	/**
	 * Public and named onEvent so the de.greenrobot EventBus finds it by its name when this
	 * instance registers.
	 */
	public void onEvent(HttpResponseEvent e) {
		got.add(e);
	}

	private List<Object> bind(String did) throws Exception {
		List<Object> calls = new ArrayList<>();
		new BindDeviceTask(RuntimeEnvironment.getApplication(), new BindDeviceTask.TaskListener() {
			public void onPreExecute() {
				calls.add("pre");
			}

			public void onPostExecute(boolean ok, int code) {
				calls.add(ok);
				calls.add(code);
			}
		}, did, "pc-" + did).execute();
		// Three entries mean onPostExecute has run after onPreExecute; the task finishes off the
		// test thread, hence the wait.
		AppFixture.await(() -> calls.size() == 3);
		return calls;
	}

	// BindDeviceTask against the stand-in server, and with none listening
	@Test
	public void bindDeviceTask() throws Exception {
		AppFixture.useServer();
		assertEquals(List.of("pre", true, 0), bind("did-lib1"));
		List<CloudServer.Binding> all = CloudServer.bindings();
		// The last recorded binding is the request this bind just made; its body, application id
		// and user token are checked.
		CloudServer.Binding b = all.get(all.size() - 1);
		JSONObject dev = b.body.getJSONArray("devices").getJSONObject(0);
		assertEquals("did-lib1", dev.getString("did"));
		assertEquals("pc-did-lib1", dev.getString("passcode"));
		assertFalse(b.applicationId.isEmpty() || b.userToken.isEmpty());
		// Port 0 makes the OS pick a free port. Closing the socket right away leaves that port
		// with nothing listening, so the task reports failure with code 0.
		ServerSocket s = new ServerSocket(0);
		XinduodaApplication.GIZWITS_API_URL = "http://127.0.0.1:" + s.getLocalPort();
		s.close();
		assertEquals(List.of("pre", false, 0), bind("did-lib2"));
		// The /none path on a live CloudServer answers 404, and the task hands that status to the
		// listener as the code.
		XinduodaApplication.GIZWITS_API_URL = CloudServer.start() + "/none";
		assertEquals(List.of("pre", false, 404), bind("did-lib3"));
	}

	// GetBindDeviceListHandler posts the devices, null on a missing field, the failure
	@Test
	public void bindListHandler() throws Exception {
		EventBus.getDefault().register(this);
		// Template with %1$s placeholders, formatted with 1 and 2 to make two distinct devices.
		// The org.json parser accepts the single quotes.
		String dev = "{'is_disabled':false,'mac':'m%1$s','is_online':true,'host':'h','port':'80','remark':'r%1$s',"
				+ "'did':'d%1$s','wifi_soft_version':'w','product_key':'pk','is_sandbox':false,'passcode':'p%1$s','type':'t'}";
		// 7 is the request type the handler copies into every event it posts, checked on the first
		// event.
		GetBindDeviceListHandler h = new GetBindDeviceListHandler(7);
		h.sendResponse(200, null, "{'devices':[" + String.format(dev, 1) + "," + String.format(dev, 2) + "]}");
		// A device carrying only did gives an event whose result is null rather than a partial
		// list, checked at index 1.
		h.sendResponse(200, null, "{'devices':[{'did':'x'}]}");
		// A non-200 status keeps both status and body in the event, while the IOException failure
		// leaves the body null; each call posts exactly one event.
		h.sendResponse(503, null, "busy");
		h.onFailure(0, null, new IOException("no network"), null);
		// Unregistering before the checks keeps got fixed at the four events these calls posted.
		EventBus.getDefault().unregister(this);
		assertEquals(4, got.size());
		HttpResponseEvent ok = (HttpResponseEvent) got.get(0);
		List<?> beans = (List<?>) ok.result;
		assertEquals(7, ok.requestType);
		assertEquals(2, beans.size());
		EquipmentBean e = (EquipmentBean) beans.get(1);
		assertEquals("d2 m2 r2 p2 pk 80 true", e.did + " " + e.mac + " " + e.remark + " " + e.passcode + " "
				+ e.product_key + " " + e.port + " " + e.is_online);
		assertNull(((HttpResponseEvent) got.get(1)).result);
		HttpResponseEvent fail = (HttpResponseEvent) got.get(2);
		assertEquals(503 + "busy", fail.statusCode + fail.responseString);
		assertNull(((HttpResponseEvent) got.get(3)).responseString);
	}

	/**
	 * Checks the button row: the no button and its divider share one visibility, while yes stays
	 * visible in both modes.
	 */
	private static void buttons(Dialog d, int noVisibility) {
		assertEquals(noVisibility, d.findViewById(R.id.btn_no).getVisibility());
		assertEquals(noVisibility, d.findViewById(R.id.view_divider).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_yes).getVisibility());
	}

	// customer.AlertDialog and BaseAlertDialog, both modes and the clicks
	@Test
	public void alertDialogs() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<>();
		AlertDialog d = new AlertDialog(a);
		d.show();
		d.setAlertDialogListener("左", "右", new AlertDialog.DialogInterface() {
			public void OnOkClickListener() {
				calls.add("ok");
			}

			public void OnCancelClickListener() {
				calls.add("no");
			}
		});
		buttons(d, View.VISIBLE);
		// The first label goes to btn_no and the second to btn_yes, so 右 must show on yes.
		assertEquals("右", ((Button) d.findViewById(R.id.btn_yes)).getText().toString());
		assertEquals("左", ((Button) d.findViewById(R.id.btn_no)).getText().toString());
		d.findViewById(R.id.btn_yes).performClick();
		assertFalse(d.isShowing());
		BaseAlertDialog b = new BaseAlertDialog(a);
		b.show();
		b.setAlertDialogListener("左", "右", new BaseAlertDialog.DialogInterface() {
			public void OnOkClickListener() {
				calls.add("ok");
			}

			public void OnCancelClickListener() {
				calls.add("no");
			}
		});
		buttons(b, View.VISIBLE);
		assertEquals("右", ((Button) b.findViewById(R.id.btn_yes)).getText().toString());
		b.findViewById(R.id.btn_no).performClick();
		assertFalse(b.isShowing());
		// ok comes from AlertDialog's yes click and no from BaseAlertDialog's no click, in that
		// order, and each click also closes its dialog.
		assertEquals(List.of("ok", "no"), calls);
		d = new AlertDialog(a);
		// Here setMode comes before show(), and in one-button mode the no button and divider must
		// be GONE.
		d.setMode(AlertDialog.MODE_ONE_BUTTON);
		d.show();
		buttons(d, View.GONE);
		b = new BaseAlertDialog(a);
		b.setMode(BaseAlertDialog.MODE_ONE_BUTTON);
		b.show();
		buttons(b, View.GONE);
	}

	private static String titles(Class<? extends Activity> c) {
		// Each title is followed by ';', so item order is checked and a menu with no items yields
		// the empty string.
		SwipeMenu menu = new SwipeMenu(null);
		new AccountSwipeMenu(Robolectric.buildActivity(c).get()).create(menu);
		StringBuilder s = new StringBuilder();
		for (SwipeMenuItem i : menu.getMenuItems()) {
			s.append(i.getTitle()).append(';');
		}
		return s.toString();
	}

	// AccountSwipeMenu's items per context
	@Test
	public void swipeMenuItems() {
		assertEquals("禁用;删除;", titles(BindingAccountActivity.class));
		assertEquals("解除绑定;", titles(EquipmentListActivity.class));
		assertEquals("删除;", titles(SetClockActivity.class));
		// FileActivity as host gets no items at all.
		assertEquals("", titles(FileActivity.class));
	}
}
