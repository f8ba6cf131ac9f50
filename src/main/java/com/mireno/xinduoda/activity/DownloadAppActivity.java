/*
 * Shows the app version and one of two titles, chosen by the launch intent's "action" extra. The
 * value "download" gives the download title, and any other value gives the scan title.
 */
package com.mireno.xinduoda.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXManifestInfoUtils;
import com.mireno.xinduoda.R;

/**
 * app下载
 */
public class DownloadAppActivity extends BaseActivity {

    private TextView txtTitle;
    private TextView txtVersion;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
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
        setContentView(R.layout.activity_download_app);
    }

    @Override
    public void initData() {
        String action = getIntent().getStringExtra("action");
        // The "action" extra is compared with equals, so the caller has to supply it on every
        // launch.
        if (action.equals("download")) {
            txtTitle.setText("APP下载");
        } else {
            txtTitle.setText("扫描二维码");
        }
        // The version name is read through a helper built on this activity's context and shown
        // with a leading "v".
        TXManifestInfoUtils um = new TXManifestInfoUtils(this);
        String version_name = um.getVersionName();
        txtVersion.setText("v" + version_name);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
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
