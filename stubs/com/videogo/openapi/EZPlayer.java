/* Stand-in for the EZVIZ SDK's EZPlayer: plays a camera of the EZVIZ cloud stand-in. startRealPlay sends the
 * handler 100 (camera info), 125, 126, 127 (connecting) and 102 with the frame size in arg1/arg2, or 103
 * with an error code in arg1 (2003 offline, 340411 not the account's camera, 10002 no token); frames are a
 * plain bitmap of that size; startLocalRecord sends 107 and, from the next key frame on, feeds stream bytes to
 * the callback from its own thread until stopped. */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;

import java.util.Arrays;
import java.util.Calendar;

import standin.EzvizCloud;

public class EZPlayer {
    private static final byte[] STREAM_HEADER = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
    /** The recording starts at the stream's next key frame, this long after startLocalRecord (ms). */
    private static final long KEY_FRAME_WAIT = 500;
    private final String mCameraId;
    private Handler mHandler;
    private volatile boolean mPlaying;
    private volatile Thread mRecorder;
    private int mWidth;
    private int mHeight;

    EZPlayer(String cameraId) {
        mCameraId = cameraId;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** The stand-in draws no picture on the surface. */
    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public boolean startRealPlay() {
        int error = EzvizCloud.playError(EzvizAPI.getInstance().getAccessToken(), mCameraId);
        if (error != 0) {
            send(103, error, 0);
            return false;
        }
        int level = EzvizCloud.videoLevel(mCameraId);
        mWidth = level == 2 ? 1280 : level == 1 ? 960 : 640;
        mHeight = mWidth * 9 / 16;
        mPlaying = true;
        send(100, 0, 0);
        send(125, 0, 0);
        send(126, 0, 0);
        send(127, 0, 0);
        send(102, mWidth, mHeight);
        return true;
    }

    public boolean stopRealPlay() {
        stopLocalRecord();
        mPlaying = false;
        return true;
    }

    public Bitmap capturePicture() {
        if (!mPlaying) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF2E3A46);
        return frame;
    }

    /** The stand-in stream carries no audio: sound is on or off with nothing to hear. */
    public boolean openSound() {
        return mPlaying;
    }

    public boolean closeSound() {
        return mPlaying;
    }

    /** The camera's clock as its picture shows it, or null when not playing. */
    public Calendar getOSDTime() {
        return mPlaying ? Calendar.getInstance() : null;
    }

    public void setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
        EzvizCloud.setVideoLevel(EzvizAPI.getInstance().getAccessToken(), mCameraId, level.getVideoLevel());
    }

    public boolean startLocalRecord(final StreamConvertCB.OutputDataCB callback) {
        if (!mPlaying || mRecorder != null) {
            return false;
        }
        final byte[] frame = new byte[mWidth * mHeight / 100];
        Thread recorder = new Thread("EZPlayer-record") {
            @Override
            public void run() {
                try {
                    Thread.sleep(KEY_FRAME_WAIT);
                } catch (InterruptedException e) {
                    return;
                }
                callback.onOutputData(STREAM_HEADER, STREAM_HEADER.length, 1, null);
                for (int n = 0; mRecorder == this; n++) {
                    Arrays.fill(frame, (byte) n);
                    callback.onOutputData(frame, frame.length, 2, null);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        mRecorder = recorder;
        recorder.start();
        send(107, 0, 0);
        return true;
    }

    /** Returns once the recording thread has delivered its last bytes. */
    public boolean stopLocalRecord() {
        Thread recorder = mRecorder;
        mRecorder = null;
        if (recorder == null) {
            return false;
        }
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private void send(int what, int arg1, int arg2) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
        }
    }
}
