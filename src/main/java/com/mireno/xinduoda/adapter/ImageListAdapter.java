/*
 * Binds MediaStore image cursor rows to thumbnail cells, loading thumbnails on a three-thread
 * pool. It also tracks selected image IDs as strings. Each bind tags the thumbnail view with the
 * row's media ID. The loader checks that tag before decoding and again on the UI thread before
 * setting the bitmap, so a recycled cell now showing another image skips the stale result.
 * setCheck controls whether the select marker is visible, while listIds picks its drawable.
 * release shuts down the pool and closes the cursor, so it should be the last call.
 */
package com.mireno.xinduoda.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageListAdapter extends CursorAdapter {

    // 已选中的item List
    private List<String> listIds = new ArrayList<>();
    /**
     * IDs are stored as String.valueOf(id), and callers comparing against getSelectedIds must use
     * the same form. getSelectedIds returns this live list, not a copy.
     */
    private boolean isCheck = false;
    private ExecutorService executor;

    public ImageListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        // Three threads limit concurrent thumbnail queries; further tasks wait in the pool's
        // queue.
        executor = Executors.newFixedThreadPool(3);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        return listIds;
    }

    // 切换item的ID在已选集合中的状态
    public void setCheckedPosition(int checkedPictureId) {
        // This is a toggle: ID 42, if absent, is added, and a second call removes it. This method
        // alone never creates duplicates.
        if (listIds.contains(String.valueOf(checkedPictureId))){
            listIds.remove(String.valueOf(checkedPictureId));
        }else{
            listIds.add(String.valueOf(checkedPictureId));
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The holder is cached in the view's tag on the first bind of a newly inflated view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            holder.imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // media中文件的id
        final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        // 文件名
        String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        // 文件路径
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        // 文件生成日期
        long date_taken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        // 文件大小
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

        // The tag must be set before displayImage, because the loader compares it with id to
        // detect that the view was recycled.
        holder.thumbnail.setTag(id);
        displayImage(context,holder.thumbnail,id);

        if (isCheck){
            holder.imgSelect.setVisibility(View.VISIBLE);
        }else{
            holder.imgSelect.setVisibility(View.GONE);
        }

        // The drawable reflects selection even outside selection mode; visibility alone hides the
        // marker then.
        if (listIds.contains(String.valueOf(id))){
            holder.imgSelect.setBackground(context.getResources().getDrawable(R.drawable.icon_select_press));
        }else{
            holder.imgSelect.setBackground(context.getResources().getDrawable(R.drawable.icon_select));
        }
    }

    private void displayImage(final Context context,final ImageView imageview,final int id){

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // If the view was rebound to a different ID while this task waited in the queue,
                // decoding is skipped.
                final int tag = (int)imageview.getTag();
                if (tag == id){
                    long startTime = System.currentTimeMillis();
                    // This is a blocking content query for the small (MINI_KIND) thumbnail, run
                    // here off the UI thread.
                    final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    TXDebug.o(new Exception(),"res.id : "+id+", thumbnail.duration : "+(System.currentTimeMillis()-startTime));

                    // post runs on the UI thread. The tag is checked again because the view may
                    // have been rebound during decoding.
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            int tag1 = (int)imageview.getTag();
                            if (tag1 == id){
                                imageview.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * shutdown lets queued tasks finish but rejects new ones, so bindView must not run after
     * release.
     */
    public void release(){
        if (executor != null){
            executor.shutdown();
        }
        if (getCursor() != null){
            getCursor().close();
        }
    }

    public class ViewHolder{
        public ImageView thumbnail;
        public ImageView imgSelect;
    }
}
