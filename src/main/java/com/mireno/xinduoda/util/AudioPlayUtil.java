/*
 * Keeps one instance holding the AudioManager of the first Application passed; later arguments are
 * ignored. playAudioFile checks the ringer mode on each call, so a switch to silent or vibrate
 * takes effect at once.
 */
package com.mireno.xinduoda.util;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;

/**
 * Capture and record sounds through the platform's MediaActionSound, played only while the ringer
 * is in normal mode.
 */
public class AudioPlayUtil {

	public static final int CAPTURE_SOUND = 0;
	public static final int RECORD_SOUND = 1;

	private static AudioPlayUtil instance;

	private final AudioManager audioManager;
	private final MediaActionSound sound = new MediaActionSound();

	private AudioPlayUtil(Application application) {
		audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized AudioPlayUtil getInstance(Application application) {
		if (instance == null) {
			instance = new AudioPlayUtil(application);
		}
		return instance;
	}

	public void playAudioFile(int type) {
		// Silent and vibrate both return here without a sound.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		// Any type other than CAPTURE_SOUND, not only RECORD_SOUND, plays the start-recording
		// sound.
		sound.play(type == CAPTURE_SOUND ? MediaActionSound.SHUTTER_CLICK : MediaActionSound.START_VIDEO_RECORDING);
	}
}
