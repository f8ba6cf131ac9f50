/*
 * Lets the user pick an alarm time on two wheels and a weekday on seven toggle buttons, then
 * returns them to the caller as strings. initView binds the widgets. initData fills the wheels
 * with an 08:30 default and, when launched with action "edit", loads all stored ClockRecord rows
 * and preselects the time and days of the row at the given position. Saving builds zero-padded
 * hour and minute strings plus a "、"-joined day list, writes them back to that record in edit
 * mode, and returns them as result extras. Day state lives in the seven *Type fields.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.ClockRecord;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.manager.DaoManager;
import com.mireno.xinduoda.view.NumericWheelAdapter;
import com.mireno.xinduoda.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟时间设置
 * 
 */
public class AddClockActivity extends BaseActivity {
	/**
	 * Hour and minute wheels; their current item index is read and written as the hour or minute
	 * value itself.
	 */
	private WheelView viewHour;
	private WheelView viewMins;
	private TextView txtTitle;
	/**
	 * Day buttons whose text color shows selection: color_48a1dd when selected, color_666666 when
	 * not.
	 */
	private Button btnMonday;
	private Button btnTuesday;
	private Button btnWednesday;
	private Button btnThursday;
	private Button btnFriday;
	private Button btnSaturday;
	private Button btnSunday;

	// 0 = day selected, 1 = not selected
	private int mondayType = 1;
	private int tuesdayType = 1;
	private int wednesdayType = 1;
	private int thursdayType = 1;
	private int fridayType = 1;
	private int saturdayType = 1;
	private int sundayType = 1;

	/**
	 * Collects the labels of selected days during save, in Monday-to-Sunday order.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Index of the edited record in clockList; only set in edit mode.
	 */
	private int position;
	/**
	 * Empty in add mode; in edit mode holds every stored record, loaded in initData.
	 */
	private List<ClockRecord> clockList;

	@Override
	public void onClick(View v) {
		// The result intent and the three strings are only filled by the save branch; the other
		// buttons leave them unused.
		Intent intent = new Intent();
		String times = "";
		String hour = "";
		String mins = "";
		switch (v.getId()) {
		case R.id.btnMonday:
			// Each day button follows the same rule. Pressing a selected day deselects only that
			// day, while pressing an unselected one selects it and clears the other six, so clicks
			// alone leave at most one day selected. For example, with Monday selected, pressing
			// Tuesday sets mondayType to 1 and tuesdayType to 0 and recolors both.
			if (mondayType == 0) {
				mondayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 0;
				tuesdayType = 1;
				wednesdayType = 1;
				thursdayType = 1;
				fridayType = 1;
				saturdayType = 1;
				sundayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			}

			break;
		case R.id.btnTuesday:
			if (tuesdayType == 0) {
				tuesdayType = 1;
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 1;
				tuesdayType = 0;
				wednesdayType = 1;
				thursdayType = 1;
				fridayType = 1;
				saturdayType = 1;
				sundayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			}

			break;
		case R.id.btnWednesday:
			if (wednesdayType == 0) {
				wednesdayType = 1;
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 1;
				tuesdayType = 1;
				wednesdayType = 0;
				thursdayType = 1;
				fridayType = 1;
				saturdayType = 1;
				sundayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			}

			break;
		case R.id.btnThursday:
			if (thursdayType == 0) {
				thursdayType = 1;
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 1;
				tuesdayType = 1;
				wednesdayType = 1;
				thursdayType = 0;
				fridayType = 1;
				saturdayType = 1;
				sundayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			}

			break;
		case R.id.btnFriday:
			if (fridayType == 0) {
				fridayType = 1;
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 1;
				tuesdayType = 1;
				wednesdayType = 1;
				thursdayType = 1;
				fridayType = 0;
				saturdayType = 1;
				sundayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			}

			break;
		case R.id.btnSaturday:
			if (saturdayType == 0) {
				saturdayType = 1;
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 1;
				tuesdayType = 1;
				wednesdayType = 1;
				thursdayType = 1;
				fridayType = 1;
				saturdayType = 0;
				sundayType = 1;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			}

			break;
		case R.id.btnSunday:
			if (sundayType == 0) {
				sundayType = 1;
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				mondayType = 1;
				tuesdayType = 1;
				wednesdayType = 1;
				thursdayType = 1;
				fridayType = 1;
				saturdayType = 1;
				sundayType = 0;
				btnMonday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnTuesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnWednesday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnThursday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnFriday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSaturday.setTextColor(getResources().getColor(
						R.color.color_666666));
				btnSunday.setTextColor(getResources().getColor(
						R.color.color_48a1dd));
			}

			break;
		case R.id.btnSave:
			// Days are appended in week order, not click order, so the saved string runs Monday to
			// Sunday.
			if (mondayType == 0) {
				list.add("周一");
			}
			if (tuesdayType == 0) {
				list.add("周二");
			}
			if (wednesdayType == 0) {
				list.add("周三");
			}

			if (thursdayType == 0) {
				list.add("周四");
			}
			if (fridayType == 0) {
				list.add("周五");
			}
			if (saturdayType == 0) {
				list.add("周六");
			}
			if (sundayType == 0) {
				list.add("周日");
			}
			// Pads single digits to two characters: item 8 gives "08", item 14 gives "14".
			if (viewHour.getCurrentItem() < 10) {
				hour = "0" + viewHour.getCurrentItem();
			} else {
				hour = String.valueOf(viewHour.getCurrentItem());
			}
			if (viewMins.getCurrentItem() < 10) {
				mins = "0" + viewMins.getCurrentItem();
			} else {
				mins = String.valueOf(viewMins.getCurrentItem());
			}
			// With no day selected the record still gets a day, defaulting to 周一.
			if (list.size() == 0) {
				times = "周一";
			} else {
				// Joins the labels with "、", e.g. Monday and Wednesday give "周一、周三"; initData
				// splits on the same separator.
				for (int i = 0; i < list.size(); i++) {
					if (i == 0) {
						times = list.get(i);
					} else {
						times = times + "、" + list.get(i);
					}
				}
			}
			intent.putExtra("hour", hour);
			intent.putExtra("mins", mins);
			intent.putExtra("times", times);
			// In edit mode the record at position is updated and written through the DAO as well
			// as returned, and position is added to the result. In add mode this screen stores
			// nothing.
			if ("edit".equals(getIntent().getStringExtra("action"))) {
				intent.putExtra("position", position);
				// The full-width colon "：" must match the split in initData, e.g. "08：30"; with an
				// ASCII colon that split yields one piece and parseInt there throws.
				clockList.get(position).setClock(hour + "：" + mins);
				clockList.get(position).setTimes(times);
				DaoManager.getInstance().getDaoSession().getClockRecordDao()
						.update(clockList.get(position));

			}
			// RESULT_OK is set only on this path.
			setResult(RESULT_OK, intent);
			finish();

			break;
		case R.id.btnBack:
			// Back saves nothing and sets no result here.
			backPage();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_clock);
	}

	@Override
	public void initData() {
		// initTimePicker sets the 08:30 default first, so edit mode below can override it with the
		// stored time.
		txtTitle.setText("添加预约");
		initTimePicker();
		// Initialized empty so the field is not null in add mode.
		clockList = new ArrayList<ClockRecord>();

		// Edit mode is chosen only when the action extra is exactly "edit"; any other or absent
		// value means add.
		if ("edit".equals(getIntent().getStringExtra("action"))) {
			// A missing position extra falls back to 0, and the value must be a valid index into
			// the loaded list, or the get below throws.
			position = getIntent().getIntExtra("position", 0);
			clockList = DaoManager.getInstance().getDaoSession()
					.getClockRecordDao().loadAll();
			// Splits the stored "HH：MM" string and moves the wheels to those indices, e.g. "07：05"
			// selects items 7 and 5. A stored value without the full-width colon makes parseInt
			// throw.
			String[] clocks = clockList.get(position).getClock().split("：");
			viewHour.setCurrentItem(Integer.parseInt(clocks[0]));
			viewMins.setCurrentItem(Integer.parseInt(clocks[1]));
			// Unlike clicks, this loop can mark several days selected when the stored list holds
			// more than one; labels that match no day are ignored.
			String[] times = clockList.get(position).getTimes().split("、");
			for (int i = 0; i < times.length; i++) {
				if (times[i].equals("周一")) {
					btnMonday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					mondayType = 0;
				} else if (times[i].equals("周二")) {
					btnTuesday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					tuesdayType = 0;
				} else if (times[i].equals("周三")) {
					btnWednesday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					wednesdayType = 0;
				} else if (times[i].equals("周四")) {
					btnThursday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					thursdayType = 0;
				} else if (times[i].equals("周五")) {
					btnFriday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					fridayType = 0;
				} else if (times[i].equals("周六")) {
					btnSaturday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					saturdayType = 0;
				} else if (times[i].equals("周日")) {
					btnSunday.setTextColor(getResources().getColor(
							R.color.color_48a1dd));
					sundayType = 0;
				}
			}
		}
	}

	@Override
	public void initView() {
		// initData reads these fields, so they must be assigned before it runs.
		viewHour = (WheelView) findViewById(R.id.viewHour);
		viewMins = (WheelView) findViewById(R.id.viewMins);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnMonday = (Button) findViewById(R.id.btnMonday);
		btnTuesday = (Button) findViewById(R.id.btnTuesday);
		btnWednesday = (Button) findViewById(R.id.btnWednesday);
		btnThursday = (Button) findViewById(R.id.btnThursday);
		btnFriday = (Button) findViewById(R.id.btnFriday);
		btnSaturday = (Button) findViewById(R.id.btnSaturday);
		btnSunday = (Button) findViewById(R.id.btnSunday);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		btnMonday.setOnClickListener(this);
		btnTuesday.setOnClickListener(this);
		btnWednesday.setOnClickListener(this);
		btnThursday.setOnClickListener(this);
		btnFriday.setOnClickListener(this);
		btnSaturday.setOnClickListener(this);
		btnSunday.setOnClickListener(this);
	}

	private void initTimePicker() {
		// Both ranges start at 0, which is why the rest of the class treats an item index as the
		// hour or minute itself.
		viewHour
				.setAdapter(new NumericWheelAdapter(0, 23));

		viewHour.setLabel("时");
		viewHour.setCyclic(true);

		viewMins
				.setAdapter(new NumericWheelAdapter(0, 59));
		viewMins.setLabel("分");
		viewMins.setCyclic(true);

		// Default of 08:30, shown in add mode and overwritten in edit mode.
		viewHour.setCurrentItem(8);
		viewMins.setCurrentItem(30);

	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

}
