/*
 * Lists bound accounts in a ListView through BindingAccountAdapter and toggles a row's selection
 * when that row's more button is pressed. initData fills the list with fifteen placeholder entries
 * that share one phone number and state 0. The same list object is handed to the adapter, so
 * changing a bean's isSelect and then calling notifyDataSetChanged redraws that row. Only btnBack
 * is registered here. The btnMore case reads the view's tag as a row index, so whoever wires that
 * button must store the position as an Integer tag.
 */
package com.mireno.xinduoda.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.BindingAccountAdapter;
import com.mireno.xinduoda.model.BindingAccountBean;

import java.util.ArrayList;

/**
 * 绑定账号
 */
public class BindingAccountActivity extends BaseActivity {

    private TextView txtTitle;

    /**
     * This list is shared with the adapter through setListData, and the click handler changes
     * these beans in place.
     */
    private ArrayList<BindingAccountBean> list;
    private BindingAccountAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnMore:
                // The tag must be an Integer row index inside the list's bounds; a tag of another
                // type fails the cast.
                int clickPosition = (Integer) v.getTag();
                // Flips the flag: false becomes true and true becomes false.
                if (list.get(clickPosition).isSelect == false) {
                    list.get(clickPosition).isSelect = true;
                } else if (list.get(clickPosition).isSelect == true) {
                    list.get(clickPosition).isSelect = false;
                }
                // Needed because only the bean changed; without it the list keeps showing the old
                // selection state.
                adapter.notifyDataSetChanged();
                break;
            default:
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
        setContentView(R.layout.activity_binding_account);
    }

    @Override
    public void initData() {
        txtTitle.setText("绑定账号");
        list = new ArrayList<BindingAccountBean>();
        for (int i = 0; i < 15; i++) {
            BindingAccountBean bean = new BindingAccountBean();
            bean.phone = "13000000000";
            bean.state = 0;
            bean.isSelect = false;
            list.add(bean);
        }
        adapter = new BindingAccountAdapter(this);
        adapter.setListData(list);
        ((ListView) findViewById(R.id.listAccount)).setAdapter(adapter);

    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
