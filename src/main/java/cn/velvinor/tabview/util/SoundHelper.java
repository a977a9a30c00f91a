package cn.velvinor.tabview.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.velvinor.user.UserSession;

public class SoundHelper {
	 

	/**
	 * Plays the notification sound when the sound setting is on.
	 */
	public static void playNotificationSound(Context context) {
		if (UserSession.isSoundSetOpen()) {
			// raw notification sound resource
			MediaPlayer mediaPlayer = MediaPlayer.create(context, 2131099649);
			// The listener releases the player when playback ends; no reference to it is kept
			// here.
			mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
			mediaPlayer.start();
		}
	}

	// true only in normal ringer mode
	public static boolean isSilentMode(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT: //静音
			return false;
		case AudioManager.RINGER_MODE_VIBRATE: //震动
			return false;
		case AudioManager.RINGER_MODE_NORMAL: //声音
			return true;
		// Any other ringer mode also returns false.
		default:
			break;
		}

		return false;
	}

}
