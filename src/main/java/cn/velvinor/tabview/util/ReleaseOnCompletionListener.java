/*
 * Releases a MediaPlayer when playback completes, so one-shot players clean up after themselves.
 */
package cn.velvinor.tabview.util;

import android.media.MediaPlayer;

class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

}
