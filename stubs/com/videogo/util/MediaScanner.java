/* Replacement for the EZVIZ SDK's MediaScanner: adds a saved picture or video to the media store through MediaScannerConnection. */
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

public class MediaScanner {
    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context.getApplicationContext();
    }

    /** type is the file's extension ("jpg", "mp4"). */
    public void scanFile(String path, String type) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{mime}, null);
    }
}
