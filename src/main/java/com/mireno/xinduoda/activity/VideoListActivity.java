/*
 * Lists the videos in the device media store whose file path contains the current device's folder
 * under Constants.VIDEO_DIR, in a cursor-backed grid. initData shows a loading state and runs
 * queryData on mWorkHandler. queryData queries on that thread and hands the cursor to the adapter
 * on the UI thread. btnCheck and btnCancel switch isCheck and the toolbar between browse and
 * select modes. Delete removes each selected id from the media store on the work thread and then
 * queries again.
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
import com.mireno.xinduoda.adapter.VideoListAdapter;

import java.io.File;
import java.util.List;

public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private TextView txtTitle,txtVideoSum;
	private ImageView btnBack;
	private GridView videoGridView;
	private RelativeLayout relaDelete,relaVideoSum;
	private FrameLayout btnCheck,btnCancel;
	private VideoListAdapter adapter;
	private boolean isCheck = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnDelete:
			mWorkHandler.post(new Runnable() {
				public void run() {
					// Each id is appended to the content URI, so id "42" becomes
					// EXTERNAL_CONTENT_URI/42. The re-query afterwards refreshes the grid and the
					// count, but isCheck and the toolbar stay in select mode.
					List<String> ids = adapter.getSelectedIds();
					for (String id : ids) {
						Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,id);
						getContentResolver().delete(uri, null, null);
					}
					queryData();
				}
			});
			break;
		case R.id.btnCheck:
			// Select mode hides back, check and the count bar, and shows cancel and the delete
			// bar. The adapter is told so that taps mark items instead of playing them.
			isCheck = true;
			txtTitle.setText("选择项目");
			btnCancel.setVisibility(View.VISIBLE);
			btnCheck.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			relaVideoSum.setVisibility(View.GONE);
			relaDelete.setVisibility(View.VISIBLE);
			adapter.setCheck(isCheck);
			break;
		case R.id.btnCancel:
			isCheck = false;
			txtTitle.setText("视频");
			btnCancel.setVisibility(View.GONE);
			btnCheck.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			relaVideoSum.setVisibility(View.VISIBLE);
			relaDelete.setVisibility(View.GONE);
			adapter.setCheck(isCheck);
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
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {
		
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_video_list);
	}

	@Override
	public void initData() {
		txtTitle.setText("视频");
		// Starts with a null cursor, so the grid stays empty until queryData supplies one. The
		// flag makes the adapter watch the cursor for content changes.
		adapter = new VideoListAdapter(this, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		videoGridView.setAdapter(adapter);
		showLoading();
		mWorkHandler.post(new Runnable() {
			
			@Override
			public void run() {
				queryData();
				
			}
		});
	}
	

	private void queryData(){
		
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { 
		        MediaStore.Video.Media._ID,
		        MediaStore.Video.Media.DISPLAY_NAME,
		        MediaStore.Video.Media.DATE_TAKEN,
		        MediaStore.Video.Media.DATA,
		        MediaStore.Video.Media.SIZE,
		        MediaStore.Video.Media.DURATION
		};        //查询的列
		String selection = MediaStore.Video.Media.DATA+" like ?";    //条件
		// Needs a current device with cameraInfo set. With a serial such as "ABC123", the argument
		// becomes "%" + VIDEO_DIR + "ABC123/%", which matches that folder anywhere in the stored
		// path.
		String videoPath = Constants.VIDEO_DIR+mDeviceManager.getCurrentDevice().cameraInfo.getDeviceSerial()+"/";
		String[] selectionArgs = { "%"+videoPath+"%" };    //条件值
		String sortOrder = MediaStore.Video.Media.DATE_TAKEN+" desc";      //排序(按拍摄时间倒序)
		// The start time is kept for two logs: how long the query took, and how long until the
		// cursor was drawn.
		final long startTime = System.currentTimeMillis();
		final Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		long ts = System.currentTimeMillis()-startTime;
		TXDebug.o(new Exception(),"duration : "+ts);
		// The adapter and views are touched only on the UI thread. changeCursor also closes the
		// cursor it replaces, and the count text is taken from the new cursor.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				hideLoading();
				adapter.changeCursor(cursor);
				txtVideoSum.setText(adapter.getCount()+"个");
				long ts = System.currentTimeMillis()-startTime;
				TXDebug.o(new Exception(),"draw.duration : "+ts);
			}
		});
	}
	
	@Override
	public void initView() {
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		videoGridView = (GridView)findViewById(R.id.videoGridView);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		btnCheck = (FrameLayout)findViewById(R.id.btnCheck);
		btnCancel = (FrameLayout)findViewById(R.id.btnCancel);
		relaDelete = (RelativeLayout)findViewById(R.id.relaDelete);
		relaVideoSum = (RelativeLayout)findViewById(R.id.relaVideoSum);
		txtVideoSum = (TextView)findViewById(R.id.txtVideoSum);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.btnDelete).setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		btnCheck.setVisibility(View.VISIBLE);
		videoGridView.setOnItemClickListener(this);
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = (Cursor)adapter.getItem(position);
		if (isCheck) {
			// Images.Media._ID and DATA name the same "_id" and "_data" columns as the Video
			// projection. In select mode the media id, not the grid position, is handed to
			// setCheckedPosition.
			int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			adapter.setCheckedPosition(videoId);
		}else {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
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
		// The adapter is released after the base class has finished its own teardown.
		adapter.release();
	}
}
