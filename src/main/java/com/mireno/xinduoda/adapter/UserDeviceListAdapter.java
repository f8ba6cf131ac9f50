/*
 * Fills device rows from a list of EquipmentBean that updateListView replaces wholesale before
 * redrawing. Each row has an icon chosen by is_online, and a name built from the Wi‑Fi device's
 * product name plus the camera serial when both exist. Taps on the forward icon go to the hosting
 * context, which must implement View.OnClickListener, and the row position is stored in the icon's
 * tag.
 */
package com.mireno.xinduoda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.xinduoda.R;
import com.mireno.xinduoda.model.EquipmentBean;

import java.util.List;

public class UserDeviceListAdapter extends BaseAdapter{

	private List<EquipmentBean> deviceList = null;
	private Context context;

	public UserDeviceListAdapter(Context mContext) {
		this.context = mContext;
	}

	public int getCount() {
		return deviceList == null ? 0 : deviceList.size();
	}

	public Object getItem(int position) {
		return deviceList == null ? 0 : deviceList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void updateListView(List<EquipmentBean> list) {
		this.deviceList = list;
		notifyDataSetChanged();
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// getCount is 0 until a list is set, so this index only runs once updateListView has
		// supplied one.
		final EquipmentBean device = deviceList.get(position);
		if (view == null) {
			// 使用viewHolder的方式保存item中的组件对象，利于ViewHolder的快速加载
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_device, null);
			viewHolder.txtEquipmentName = (TextView) view.findViewById(R.id.txtEquipmentName);
			viewHolder.imgNext  = (ImageView) view.findViewById(R.id.imgNext);
			viewHolder.imgEquipment = (ImageView) view.findViewById(R.id.imgEquipment);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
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

		// The position is rewritten on every bind because rows are recycled. A context that is not
		// an OnClickListener makes the cast below throw ClassCastException.
		viewHolder.imgNext.setTag(position);
		viewHolder.imgNext.setOnClickListener((View.OnClickListener)context);
		
		return view;
	}

	static final class ViewHolder {
		TextView txtEquipmentName;
		ImageView imgNext;
		ImageView imgEquipment;
	}
}
