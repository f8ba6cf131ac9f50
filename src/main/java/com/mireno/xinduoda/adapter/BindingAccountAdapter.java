package com.mireno.xinduoda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireno.xinduoda.R;
import com.mireno.xinduoda.model.BindingAccountBean;

import java.util.List;

/**
 * Bound account rows: the phone, its state, and a more button whose clicks go to the hosting
 * context with the row position in the tag. The button shows selected while the row's isSelect is
 * true.
 */
public class BindingAccountAdapter extends BaseAdapter {

	private Context context;
	private List<BindingAccountBean> list;

	public BindingAccountAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference.
	 */
	public void setListData(List<BindingAccountBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_binding_account, parent, false);
			holder = new ViewHolder();
			holder.txtPhone = (TextView) view.findViewById(R.id.txtPhone);
			holder.txtState = (TextView) view.findViewById(R.id.txtState);
			holder.btnMore = view.findViewById(R.id.btnMore);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		BindingAccountBean bean = list.get(position);
		holder.txtPhone.setText(bean.phone);
		// state 0 is an account in use; any other value is a disabled one
		holder.txtState.setText(bean.state == 0 ? "正常" : "已禁用");
		holder.btnMore.setSelected(bean.isSelect);
		// The context must implement View.OnClickListener, or the cast throws.
		holder.btnMore.setTag(position);
		holder.btnMore.setOnClickListener((View.OnClickListener) context);
		return view;
	}

	static final class ViewHolder {
		TextView txtPhone;
		TextView txtState;
		View btnMore;
	}
}
