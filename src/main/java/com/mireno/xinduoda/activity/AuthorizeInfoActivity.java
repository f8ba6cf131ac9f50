/*
 * Shows a QR code holding the signed-in user's stored id, token and phone plus the EzvizAPI access
 * token as one JSON string, and links to two bundled PDF documents. initData writes into views
 * that initView looks up, so the base class must call setContentView, then initView, then
 * initData. Each document row opens PdfReaderActivity with a title and a file name. The back
 * button closes the screen.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.util.CreateQRImage;
import com.videogo.openapi.EzvizAPI;

/**
 * 授权信息
 */
public class AuthorizeInfoActivity extends BaseActivity {

    private ImageView imgQrCode;
    private TextView txtTitle;

    @Override
    public void onClick(View v) {
        // One Intent is built before the switch and filled in per case; only the two document rows
        // use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.relaIntroduce:
                intent.setClass(this, PdfReaderActivity.class);
                intent.putExtra("title", "扫地机介绍");
                // PdfReaderActivity gets "title" for its header and "name" as the PDF file to
                // open.
                intent.putExtra("name", "robot.pdf");
                startActivity(intent);
                break;
            case R.id.relaInstruction:
                intent.setClass(this, PdfReaderActivity.class);
                intent.putExtra("title", "使用说明书");
                intent.putExtra("name", "usege_introductions.pdf");
                startActivity(intent);
                break;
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
        setContentView(R.layout.activity_authorize_info);
    }

    @Override
    public void initData() {
        txtTitle.setText("授权使用说明");
        CreateQRImage createQRImage = new CreateQRImage();
        JSONObject json = new JSONObject();
        // Each stored value falls back to an empty string when the preference is missing, so the
        // three user keys are still written before login.
        json.put("xpg_uid", TXShareFileUtil.getInstance().getString("gizwits_user_id", ""));
        json.put("xpg_token", TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""));
        json.put("phone", TXShareFileUtil.getInstance().getString("gizwits_user_phone", ""));
        json.put("ez_token", EzvizAPI.getInstance().getAccessToken());
        String content = json.toJSONString();

        DisplayMetrics metric = new DisplayMetrics();
        // The display height in pixels is used as both width and height, so the QR image is a
        // square sized to the screen height; on a 1080x1920 display it is 1920x1920.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenHeight = metric.heightPixels;
        createQRImage.createQRImage(content, imgQrCode, screenHeight, screenHeight);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgQrCode = (ImageView) findViewById(R.id.imgQrCode);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.relaIntroduce).setOnClickListener(this);
        findViewById(R.id.relaInstruction).setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
