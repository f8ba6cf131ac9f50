/*
 * Serves as a menu screen: taps on its two entries open the image list or the video list, and its
 * back button calls the base class's backPage. initView must run before initData, because initData
 * writes the title into the view that initView looks up.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.xinduoda.R;

public class FileActivity extends BaseActivity {

    private TextView txtTitle;


    @Override
    public void onClick(View view) {
        // One Intent is built up front and reused by whichever case sets its target class; the
        // back case leaves it unused.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.btnBack:
                backPage();
                break;
            case R.id.relaPicture:
                intent.setClass(this, ImageListActivity.class);
                startActivity(intent);
                break;
            case R.id.relaVideo:
                intent.setClass(this, VideoListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_file);
    }

    @Override
    public void initData() {
        txtTitle.setText("文件夹");
    }

    @Override
    public void initView() {
        // Each button and entry registers this activity as its click listener, so every tap goes
        // through onClick above and is routed by view id.
        txtTitle = (TextView) findViewById( R.id.txtTitle );
        findViewById(R.id.btnBack).setOnClickListener( this );
        findViewById(R.id.relaPicture).setOnClickListener( this );
        findViewById(R.id.relaVideo).setOnClickListener( this );
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }
}
