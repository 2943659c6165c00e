/*
 * Stops and releases the MediaPlayer once playback completes, so the player must not be used after
 * this.
 */
package com.zendato.email.lite.blue.controller;

import android.media.MediaPlayer;

	final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final SendDoneNotifier owner;

	PlayCompletionListener(SendDoneNotifier owner) {
		this.owner = owner;
	}

	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		paramMediaPlayer.stop();
		paramMediaPlayer.release();
	}
}
