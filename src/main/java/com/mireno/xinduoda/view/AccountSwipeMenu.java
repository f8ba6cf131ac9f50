/*
 * Builds the swipe-to-reveal buttons for list rows, choosing them by which activity the context
 * is. A binding-account screen gets a disable button and then a delete button. The equipment list
 * gets an unbind button, and the clock screen gets only delete. Each call to create adds the items
 * to the given menu, and the last disable or unbind item made is kept in a public field.
 */
package com.mireno.xinduoda.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.activity.BindingAccountActivity;
import com.mireno.xinduoda.activity.EquipmentListActivity;
import com.mireno.xinduoda.activity.SetClockActivity;

public class AccountSwipeMenu implements SwipeMenuCreator {

	private Context context = null;
	/**
	 * Replaced on every create call that adds a disable or unbind item. It is null until such a
	 * call, and the clock screen leaves it unchanged.
	 */
	public SwipeMenuItem disableItem;

	public AccountSwipeMenu(Context context) {
		this.context = context;
	}

	@Override
	public void create(SwipeMenu menu) {
		if(context instanceof BindingAccountActivity){
			SwipeMenuItem disableItem = new SwipeMenuItem(context);
			this.disableItem = disableItem;
			disableItem.setBackground(context.getResources().getDrawable(R.drawable.btn_disable_selector));
			disableItem.setWidth(dp2px(75));
			disableItem.setTitle("禁用");
			disableItem.setTitleSize(16);
			disableItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(disableItem);
		}
		if(context instanceof EquipmentListActivity){
			SwipeMenuItem disableItem = new SwipeMenuItem(context);
			this.disableItem = disableItem;
			disableItem.setBackground(context.getResources().getDrawable(R.drawable.btn_delete_selector));
			disableItem.setWidth(dp2px(75));
			disableItem.setTitle("解除绑定");
			disableItem.setTitleSize(16);
			disableItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(disableItem);
		}
		// This is not an else-if: a binding-account context already got the disable item above and
		// also gets delete here, so its rows show two buttons.
		if(context instanceof BindingAccountActivity
				|| context instanceof SetClockActivity){
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			deleteItem.setBackground(context.getResources().getDrawable(R.drawable.delete_clock_selector));
			deleteItem.setWidth(dp2px(75));
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(16);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen; for example, 75 dp at
	 * density 2.0 gives 150, and the int cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
}
