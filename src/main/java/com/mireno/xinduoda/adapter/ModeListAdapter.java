/*
 * Lists video quality levels given as SDK video-level ints, labelling each HD, standard or smooth
 * and highlighting the level currently in use. setListData replaces both values without notifying.
 * The caller must therefore call notifyDataSetChanged, or set the data before the adapter is
 * attached.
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
import com.videogo.openapi.EZConstants;

public class ModeListAdapter extends BaseAdapter {

	private int[] modes; 
	private LayoutInflater inflater;
	/**
	 * This field is only meaningful inside the getView call that last assigned it.
	 */
	private ItemHolder itemHolder;
	private int videoLevel;
	private Activity context;
	
	public ModeListAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListData(int[] modes,int videoLevel) {
		this.modes = modes;
		this.videoLevel = videoLevel;
	}
	
	@Override
	public int getCount() {
		return modes != null ? modes.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return modes != null ? modes[position] : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			itemHolder = new ItemHolder();
			view = inflater.inflate(R.layout.item_mode, null);
			itemHolder.txtMode = (TextView) view.findViewById(R.id.txtMode);
			itemHolder.imgPoint = (ImageView) view.findViewById(R.id.imgPoint);
			view.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) view.getTag();
		}
		int level = modes[position];
		// A level matching none of the three keeps whatever label a recycled row had before.
		if (level ==EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
			itemHolder.txtMode.setText("高清");
		}else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
			itemHolder.txtMode.setText("标清");
		}else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
			itemHolder.txtMode.setText("流畅");
		}
		// The active level is drawn in the highlight colour; every other level is drawn in white.
		if (level == videoLevel) {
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
