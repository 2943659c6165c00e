/*
 * MediaPlayer video size listener whose empty body ignores every size change it receives.
 */
package com.zendato.email.lite.blue.controller;

import android.media.MediaPlayer;

	final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final SendDoneNotifier owner;

	VideoSizeListener(SendDoneNotifier owner) {
		this.owner = owner;
	}

	public final void onVideoSizeChanged(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {}
}
