/*
 * Starts playback as soon as the MediaPlayer reports that it is prepared.
 */
package com.zendato.email.lite.blue.controller;

import android.media.MediaPlayer;

	final class PlayStartListener implements MediaPlayer.OnPreparedListener {
	final SendDoneNotifier owner;

	PlayStartListener(SendDoneNotifier owner) {
		this.owner = owner;
	}

	public final void onPrepared(MediaPlayer paramMediaPlayer) {
		paramMediaPlayer.start();
	}
}
