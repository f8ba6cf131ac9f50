/*
 * Lists the media-store photos whose file path contains a folder named after the current device's
 * camera serial, newest first, in a grid backed by a cursor adapter. initData attaches an empty
 * adapter and posts queryData to mWorkHandler. queryData runs the content query there and hands
 * the cursor to the adapter through runOnUiThread. A check mode, toggled by btnCheck and
 * btnCancel, swaps the header and footer views and makes item taps mark rows in the adapter
 * instead of opening them. btnDelete deletes the marked rows and re-runs the query.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.ImageListAdapter;

import java.io.File;
import java.util.List;

public class ImageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView txtTitle;
    private FrameLayout btnCheck;
    private ImageView btnBack;
    private FrameLayout btnCancel;
    private GridView imgGridView;
    private RelativeLayout relaDelete;
    private RelativeLayout relaPitureSum;
    private ImageListAdapter adapter;
    private TextView txtPictureSum;
    /**
     * True while in check mode; onItemClick reads it to choose between marking a row and opening
     * it, and each toggle passes it on to the adapter.
     */
    private boolean isCheck = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_image_list);
    }

    @Override
    public void initData() {
        txtTitle.setText("照片");
        // Starts with a null cursor, so the grid stays empty until queryData swaps in the real
        // one; FLAG_REGISTER_CONTENT_OBSERVER asks the adapter to observe changes to its cursor's
        // content.
        adapter = new ImageListAdapter(this, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        imgGridView.setAdapter(adapter);
        // The loading indicator stays visible until the posted query has finished and hideLoading
        // runs inside the runOnUiThread block.
        showLoading();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                queryData();
            }
        });
    }

    private void queryData() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        // LIKE with % on both sides matches any DATA path that contains the folder; for example, a
        // serial ABC gives %<IMAGE_DIR>ABC/%. The trailing slash keeps serial AB from matching
        // files in ABC/. This step requires mDeviceManager to have a current device with camera
        // info.
        String selection = MediaStore.Images.Media.DATA + " like ?";
        String path = Constants.IMAGE_DIR + mDeviceManager.getCurrentDevice().cameraInfo.getDeviceSerial() + "/";
        String[] selectionArgs = {"%" + path + "%"};
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " desc";
        // The start time feeds two debug lines: one logs how long the query took, the other how
        // long until the adapter held the new cursor.
        long now = System.currentTimeMillis();
        final Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        TXDebug.o(new Exception(), "query.duration : " + (System.currentTimeMillis() - now));
        // The adapter and views are touched only inside this runnable, which runs on the UI
        // thread; changeCursor also closes the cursor it replaces.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                adapter.changeCursor(cursor);
                // The count is read from the adapter after the swap, so it shows the rows matched
                // by this query; for example, 12 rows gives "12" followed by the unit suffix.
                txtPictureSum.setText(adapter.getCount() + "张");
                TXDebug.o(new Exception(), "draw.duration : " + (System.currentTimeMillis() - now));
            }
        });
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtPictureSum = (TextView) findViewById(R.id.txtPictureSum);
        btnCheck = (FrameLayout) findViewById(R.id.btnCheck);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnCancel = (FrameLayout) findViewById(R.id.btnCancel);
        imgGridView = (GridView) findViewById(R.id.imgGridView);
        relaDelete = (RelativeLayout) findViewById(R.id.relaDelete);
        relaPitureSum = (RelativeLayout) findViewById(R.id.relaPitureSum);

        btnCancel.setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        btnCheck.setVisibility(View.VISIBLE);

        imgGridView.setOnItemClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnDelete:
                // Deletion and the reload run one after the other on mWorkHandler, so the new
                // query already misses the removed rows. Each selected id is appended to the
                // images content URI to delete exactly one row. An empty selection deletes nothing
                // and only re-queries.
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<String> selectedIds = adapter.getSelectedIds();
                        for (String id : selectedIds) {
                            getContentResolver().delete(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
                        }
                        queryData();
                    }
                });
                break;
            case R.id.btnCheck:
                // Entering check mode hides back, check and the picture count and shows cancel and
                // the delete bar; the btnCancel case reverses each of these.
                isCheck = true;
                txtTitle.setText("选择项目");
                btnCancel.setVisibility(View.VISIBLE);
                btnCheck.setVisibility(View.GONE);
                relaDelete.setVisibility(View.VISIBLE);
                relaPitureSum.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                adapter.setCheck(isCheck);
                break;
            case R.id.btnCancel:
                isCheck = false;
                txtTitle.setText("照片");
                btnCancel.setVisibility(View.GONE);
                btnCheck.setVisibility(View.VISIBLE);
                relaDelete.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
                relaPitureSum.setVisibility(View.VISIBLE);
                adapter.setCheck(isCheck);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // For a cursor adapter, getItem returns the cursor moved to this position, so the column
        // reads below belong to the tapped row.
        Cursor cursor = (Cursor) adapter.getItem(position);
        if (isCheck) {
            // Passes the row's media-store _ID to the adapter rather than its grid position.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            adapter.setCheckedPosition(id);
        } else {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Uri uri = Uri.fromFile(new File(path));
            // Hands the file to any app that handles image viewing. If starting it throws, the
            // exception is caught and only printed, so the tap has no visible effect.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's own release step runs after the base class teardown.
        adapter.release();
    }
}
