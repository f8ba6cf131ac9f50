/*
 * Lists ClockRecord entries, each showing its clock text, days text and an on/off switch image.
 * Switch taps go to the hosting context, which must implement View.OnClickListener, and the row
 * position is stored in the switch's tag. setListData replaces the list and redraws.
 */
package com.mireno.xinduoda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mireno.xinduoda.ClockRecord;
import com.mireno.xinduoda.R;

import java.util.List;

public class SetClockListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClockRecord> clockList;
	private ClockRecord bean;
	/**
	 * This field holds the holder of the last row bound, so reading it outside getView reaches
	 * only that row.
	 */
	public ViewHolder holder;

	public SetClockListAdapter(Context context) {
		this.mContext = context;

	}

	@SuppressLint("UseSparseArrays")
	public void setListData(List<ClockRecord> clockList) {
		this.clockList = clockList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clockList != null ? clockList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return clockList != null ? clockList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		bean = clockList.get(position);
		if (view == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view to it.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_set_clock, parent , false);
			holder = new ViewHolder();
			holder.btnClockSwitch = (ImageButton) view.findViewById(R.id.btnClockSwitch);
			holder.txtClock = (TextView) view.findViewById(R.id.txtClock);
			holder.txtDays = (TextView) view.findViewById(R.id.txtDays);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.txtClock.setText(bean.getClock());
		holder.txtDays.setText(bean.getTimes());
		// switchType 0 shows switch_on and 1 shows switch_off. Any other value leaves a recycled
		// row's previous background.
		if (bean.getSwitchType() == 0) {
			holder.btnClockSwitch.setBackground(mContext.getResources().getDrawable(R.drawable.switch_on));
		}else if(bean.getSwitchType() == 1){
			holder.btnClockSwitch.setBackground(mContext.getResources().getDrawable(R.drawable.switch_off));
		}
		// The position is rewritten on every bind so the shared listener can tell which row's
		// switch was tapped.
		holder.btnClockSwitch.setTag(position);
		holder.btnClockSwitch.setOnClickListener((View.OnClickListener)mContext);
		return view;
	}

	public class ViewHolder {
		public ImageButton btnClockSwitch;
		public TextView txtClock;
		public TextView txtDays;
	}
}
