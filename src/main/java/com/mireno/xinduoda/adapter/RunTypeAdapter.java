/*
 * Lists robot run-mode codes as labelled rows and highlights the mode currently in use.
 * setListData replaces the codes and the current mode, then redraws.
 */
package com.mireno.xinduoda.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.xinduoda.R;

public class RunTypeAdapter extends BaseAdapter {

	private int[] types; 
	private LayoutInflater inflater;
	/**
	 * This field is only meaningful inside the getView call that last assigned it.
	 */
	private ItemHolder itemHolder;
	private int runType;
	private Activity context;
	
	public RunTypeAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListData(int[] types,int runType) {
		this.types = types;
		this.runType = runType;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return types != null ? types.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return types != null ? types[position] : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			itemHolder = new ItemHolder();
			view = inflater.inflate(R.layout.item_run_type, null);
			itemHolder.txtMode = (TextView) view.findViewById(R.id.txtMode);
			itemHolder.imgPoint = (ImageView) view.findViewById(R.id.imgPoint);
			view.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) view.getTag();
		}
		int type = types[position];
		// Codes 1 to 7 map to auto, recharge-return, fixed-point, zigzag, edge-following, manual
		// and cruise labels. Any other code leaves a recycled row's previous label in place.
		if (type ==	1) {
			itemHolder.txtMode.setText("自动模式");
		}else if (type == 2) {
			itemHolder.txtMode.setText("回充模式");
		}else if (type == 3) {
			itemHolder.txtMode.setText("定点模式");
		}else if (type == 4) {
			itemHolder.txtMode.setText("弓字模式");
		}else if (type == 5) {
			itemHolder.txtMode.setText("沿边模式");
		}else if (type == 6) {
			itemHolder.txtMode.setText("手动模式");
		}else if (type == 7) {
			itemHolder.txtMode.setText("巡航模式");
		}
		// The active mode is drawn in the highlight colour; every other mode is drawn in white.
		if (type == runType) {
			itemHolder.txtMode.setTextColor(context.getResources().getColor(R.color.color_48a1dd));
		}else {
			itemHolder.txtMode.setTextColor(context.getResources().getColor(R.color.white));
		}
		return view;
	}
	
	public class ItemHolder {
		public TextView txtMode;
		public ImageView imgPoint;
	}
}
