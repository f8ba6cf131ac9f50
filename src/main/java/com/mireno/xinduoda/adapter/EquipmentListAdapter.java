/*
 * Fills equipment rows from a list of EquipmentBean that updateListView replaces wholesale before
 * redrawing. Each row's icon follows the bean's is_online flag. The name is the Wi‑Fi device's
 * product name, plus the camera serial when both exist. The offline/running label follows the
 * Wi‑Fi device's own isOnline(). Delete-icon taps go to the hosting context, which must implement
 * View.OnClickListener, and the row position is stored in the icon's tag. The section-index
 * methods report no sections and map every position to 0.
 */
package com.mireno.xinduoda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mireno.xinduoda.R;
import com.mireno.xinduoda.model.EquipmentBean;

import java.util.List;

public class EquipmentListAdapter extends BaseAdapter implements SectionIndexer {

	private List<EquipmentBean> deviceList = null;
	private Context context;

	public EquipmentListAdapter(Context mContext) {
		this.context = mContext;
	}

	public int getCount() {
		// This returns 0 until a list is set, so getView is not asked for rows before
		// updateListView.
		return deviceList == null ? 0 : deviceList.size();
	}

	public Object getItem(int position) {
		return deviceList == null ? 0 : deviceList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void updateListView(List<EquipmentBean> list) {
		// The list is held by reference. Later changes the caller makes to it appear only after
		// another notify.
		this.deviceList = list;
		notifyDataSetChanged();
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;

		final EquipmentBean device = deviceList.get(position);
		if (view == null) {
			// 使用viewHolder的方式保存item中的组件对象，利于ViewHolder的快速加载
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_equipment, null);
			viewHolder.txtEquipmentName = (TextView) view.findViewById(R.id.txtEquipmentName);
			viewHolder.imgDelete  = (ImageView) view.findViewById(R.id.imgDelete);
			viewHolder.txtEquipmentState = (TextView) view.findViewById(R.id.txtEquipmentState);
			viewHolder.imgEquipment = (ImageView) view.findViewById(R.id.imgEquipment);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		// The icon uses is_online, while the status label below uses xpgWifiDevice.isOnline(), so
		// the two can disagree.
		if (device.is_online) {
			viewHolder.imgEquipment.setImageResource(R.drawable.robot_golden);
		}else {
			viewHolder.imgEquipment.setImageResource(R.drawable.robot_blue);
		}

		if (device.xpgWifiDevice != null) {
			viewHolder.txtEquipmentName.setText(device.xpgWifiDevice.getProductName());
			
			// With product name "X" and serial "Y", the row reads "X(Y)".
			if (device.cameraInfo != null) {
				viewHolder.txtEquipmentName.setText(device.xpgWifiDevice.getProductName()+"("+
							device.cameraInfo.getDeviceSerial()+")");
			}
		} else {
			// The name is cleared explicitly so a recycled row does not keep the previous device's
			// name.
			viewHolder.txtEquipmentName.setText("");
		}

		// A missing Wi‑Fi device counts as offline.
		if (device.xpgWifiDevice == null || !device.xpgWifiDevice.isOnline()) {
			viewHolder.txtEquipmentState.setText("离线");
			viewHolder.txtEquipmentState.setTextColor(context.getResources().getColor(R.color.color_f1a450));
			viewHolder.txtEquipmentState.setBackground(context.getResources().getDrawable(R.drawable.txt_free_bg));
		}else {
			viewHolder.txtEquipmentState.setText("运行中");
			viewHolder.txtEquipmentState.setTextColor(context.getResources().getColor(R.color.color_6cc21a));
			viewHolder.txtEquipmentState.setBackground(context.getResources().getDrawable(R.drawable.txt_run_bg));
		}
		
		// The position is rewritten on every bind because rows are recycled. It tells the shared
		// listener which row's delete icon was tapped.
		viewHolder.imgDelete.setTag(position);
		// This cast throws ClassCastException if the context does not implement
		// View.OnClickListener.
		viewHolder.imgDelete.setOnClickListener((View.OnClickListener)context);
		
		return view;
	}

	static final class ViewHolder {
		TextView txtEquipmentName;
		ImageView imgDelete;
		TextView txtEquipmentState;
		ImageView imgEquipment;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}
}
