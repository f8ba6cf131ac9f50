/*
 * Binds rows of a video media cursor to list items that show a thumbnail, a formatted duration and
 * a selection mark. Thumbnails load on a three-thread pool and are posted back only if the
 * ImageView's tag still holds the same video id, so reused rows don't show another video's image.
 * Selection is a list of id strings toggled by setCheckedPosition and read through getSelectedIds,
 * while setCheck shows or hides the marks on every row. release shuts the pool and closes the
 * cursor once the adapter is no longer used.
 */
package com.mireno.xinduoda.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoListAdapter extends CursorAdapter {

    /**
     * Selected video ids as decimal strings; an id appears at most once because setCheckedPosition
     * removes it when present and adds it otherwise.
     */
    private List<String> listIds = new ArrayList<String>();
    /**
     * Whether selection marks are visible; bindView reads it for every row it binds.
     */
    private boolean isCheck = false;
    private int checkedVideoId = -1;

    /**
     * Pool shared by all thumbnail loads, so at most three lookups run at once and the rest wait
     * in its queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    public VideoListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with no parent, so the item layout's root is not attached here and the list
        // adds it itself.
        return LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
    }

    /**
     * Refreshes so every visible row rebinds and picks up the new mark visibility.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and any change they
     * make reaches the adapter.
     */
    public List<String> getSelectedIds() {
        return listIds;
    }

    /**
     * Toggles one id: calling with 42 twice adds "42" and then removes it. The id is compared as a
     * string, the same form bindView looks up.
     */
    public void setCheckedPosition(int checkedVideoId) {
        if (listIds.contains(String.valueOf(checkedVideoId))) {
            listIds.remove(String.valueOf(checkedVideoId));
        } else {
            listIds.add(String.valueOf(checkedVideoId));
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder caches child views on the row's tag, so findViewById runs only the first time
        // a row view is bound.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            holder.imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
            holder.txtVideoTime = (TextView) view.findViewById(R.id.txtVideoTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
        // Duration is read as text; an empty value is treated as 0, which getTimeFromInt shows as
        // "0:00".
        String time = cursor.getString(cursor.getColumnIndex(Media.DURATION));
        cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
        cursor.getString(cursor.getColumnIndex(Media.DATA));
        cursor.getLong(cursor.getColumnIndex(Media.DATE_TAKEN));
        cursor.getLong(cursor.getColumnIndex(Media.SIZE));
        // The tag is set before the load starts so both the background task and the UI post can
        // check that the view still shows this id.
        holder.thumbnail.setTag(id);
        displayImage(context, holder.thumbnail, id);
        holder.txtVideoTime.setText(getTimeFromInt(TextUtils.isEmpty(time) ? 0 : Integer.parseInt(time)));

        if (isCheck) {
            holder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelect.setVisibility(View.GONE);
        }

        // Both branches set a background, so a reused view never keeps the previous row's selected
        // state.
        if (listIds.contains(String.valueOf(id))) {
            holder.imgSelect.setBackground(context.getResources().getDrawable(R.drawable.icon_select_press));
        } else {
            holder.imgSelect.setBackground(context.getResources().getDrawable(R.drawable.icon_select));
        }
    }

    /**
     * Formats milliseconds as minutes:seconds with two-digit seconds and no hour part. For 125000,
     * minute is 2 and second is 125 % 60 = 5, giving "2:05"; 3725000 gives "62:05"; zero or
     * negative gives "0:00".
     */
    public String getTimeFromInt(int time) {
        String string = "";
        if (time <= 0) {
            string = "0:00";
        } else {
            int minute = time / (1000 * 60);
            int second = (time / 1000) % 60;
            String minuteText = String.valueOf(minute);
            String secondText = null;
            if (second >= 10) {
                secondText = String.valueOf(second);
            } else {
                secondText = "0" + String.valueOf(second);
            }
            string = minuteText + ":" + secondText;
        }
        return string;
    }

    /**
     * Loads the mini thumbnail off the UI thread. The first tag check skips rows already rebound
     * to another video; the second, on the UI thread, drops a result that arrived after the view
     * was reused.
     */
    private void displayImage(final Context context, final ImageView imageview, final int id) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                int tag = (Integer) imageview.getTag();
                if (tag == id) {
                    long start_time = System.currentTimeMillis();
                    final Bitmap bitmap = MediaStore.Video.Thumbnails
                            .getThumbnail(context.getContentResolver(), id,
                                    MediaStore.Images.Thumbnails.MINI_KIND,
                                    null);
                    // Logs the id and the lookup time in milliseconds.
                    TXDebug.o(new Exception(), "res.id : " + id + ", thumbnail.duration : " + (System.currentTimeMillis() - start_time));
                    // post runs the update on the view's UI thread, where setImageBitmap must be
                    // called.
                    imageview.post(new Runnable() {

                        @Override
                        public void run() {
                            int tag = (Integer) imageview.getTag();
                            if (tag == id) {
                                imageview.setImageBitmap(bitmap);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * shutdown lets queued loads finish but refuses new ones, so a bindView after this would make
     * execute throw RejectedExecutionException.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
        }
        if (getCursor() != null) {
            getCursor().close();
        }
    }

    /**
     * Holds the three child views of one row.
     */
    public class ViewHolder {
        public ImageView thumbnail;
        public ImageView imgSelect;
        public TextView txtVideoTime;
    }
}
