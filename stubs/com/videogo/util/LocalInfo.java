/* Replacement for the EZVIZ SDK's LocalInfo: the screen size, navigation bar height and sound switch the player screen keeps. */
package com.videogo.util;

public class LocalInfo {
    private static final LocalInfo sInstance = new LocalInfo();
    private int mScreenWidth;
    private int mScreenHeight;
    private int mNavigationBarHeight;
    private boolean mSoundOpen = true;

    public static LocalInfo getInstance() {
        return sInstance;
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        mSoundOpen = soundOpen;
    }
}
