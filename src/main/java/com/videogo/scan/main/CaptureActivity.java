package com.videogo.scan.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.activity.EquipmentListActivity;
import com.mireno.xinduoda.activity.ScanResultActivity;
import com.videogo.openapi.EZOpenSDK;

/**
 * Scan screen. It decodes QR codes from the camera's preview frames (NV21) with zxing. A camera
 * label (lines: host, serial, verify code, device type) opens ScanResultActivity; with the extra
 * action "qrCodeLogin" the account JSON that AuthorizeInfoActivity shows logs the user in. Any
 * other code is reported and scanning goes on.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final QRCodeReader mReader = new QRCodeReader();
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mQrLogin;
    private String mLastUnknown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mQrLogin = "qrCodeLogin".equals(getIntent().getStringExtra("action"));
        mHolder = ((SurfaceView) findViewById(R.id.previewView)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            TXToastUtil.getInstance().showMessage(getString(R.string.scan_no_camera));
            return;
        }
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Until the surface exists the preview may fail to start; surfaceCreated starts it again. */
    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            // waits for surfaceCreated
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int w = mPreviewSize.width, h = mPreviewSize.height;
        if (isFinishing()) {
            return;
        }
        String text;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            mReader.reset();
        }
        if (!(mQrLogin ? qrLogin(text) : openScanResult(text)) && !text.equals(mLastUnknown)) {
            // each unknown code is reported once while it stays in view
            mLastUnknown = text;
            TXToastUtil.getInstance().showMessage(getString(R.string.scan_unknown));
        }
    }

    /** A camera label: a host, the serial, the verify code and the device type, one per line. */
    private boolean openScanResult(String text) {
        String[] lines = text.trim().split("\\s*[\\r\\n]+\\s*");
        if (lines.length < 4 || !lines[1].matches("[A-Za-z0-9]+")) {
            return false;
        }
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", lines[1]);
        intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", lines[2]);
        intent.putExtra("com.videogo.EXTRA_DEVICE_TYPE", lines[3]);
        startActivity(intent);
        finish();
        return true;
    }

    /** The JSON of AuthorizeInfoActivity: xpg_uid, xpg_token, phone, ez_token. */
    private boolean qrLogin(String text) {
        JSONObject json;
        try {
            json = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return false;
        }
        if (json == null || TextUtils.isEmpty(json.getString("xpg_uid")) || TextUtils.isEmpty(json.getString("xpg_token"))) {
            return false;
        }
        TXShareFileUtil share = TXShareFileUtil.getInstance();
        share.putString(Constants.USER_ID, json.getString("xpg_uid"));
        share.putString(Constants.USER_TOKEN, json.getString("xpg_token"));
        share.putString(Constants.USER_PHONE, json.getString("phone"));
        share.putLong(Constants.QR_LOGIN, System.currentTimeMillis());
        EZOpenSDK.getInstance().setAccessToken(json.getString("ez_token"));
        TXToastUtil.getInstance().showMessage(getString(R.string.scan_login_ok));
        // the sign-in screen below is closed as LoginActivity closes itself after its own login
        startActivity(new Intent(this, EquipmentListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        return true;
    }
}
