/*
 * The toast and the finish call always run. The ringtone plays only when the sent-ringtone setting
 * is on, the ringer is in normal mode and a non-empty uri is stored.
 */
package com.zendato.email.lite.blue.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;

	/**
	 * Runs on the handler after a send: shows a toast, may play the sent ringtone, then announces
	 * the finished send.
	 */
	final class SendDoneNotifier implements Runnable {
	final ResultListenerProxy owner;

	SendDoneNotifier(ResultListenerProxy owner) {
		this.owner = owner;
	}

	public final void run() {
		Toast.makeText(this.owner.controller.context, this.owner.controller.context.getString(R.string.message_compose_sending_message_done), 
				Toast.LENGTH_LONG).show();
		
		// Any failure while playing the ringtone is only logged, so notifySendFinished below still
		// runs.
		try {
			if (AppSettings.getInstance(this.owner.controller.context).getNotifyRingtoneSent()) {
				AudioManager localAudioManager = (AudioManager) this.owner.controller.context.getSystemService(Context.AUDIO_SERVICE);
				
				if (localAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					String str = AppSettings.getInstance(this.owner.controller.context).getNotifyRingtoneUriSent();
					// An empty setting gives no uri, so nothing plays.
					Uri localUri = (str.length() > 0) ? Uri.parse(str) : null;

					if (localUri != null) {
						// MediaPlayer.create returns null when the uri cannot be opened; the
						// exception from the next line is then caught and logged below.
						MediaPlayer localMediaPlayer = MediaPlayer.create(this.owner.controller.context, localUri);
						localMediaPlayer.setOnPreparedListener(new PlayStartListener(this));
						// The completion listener stops and releases the player, which no other
						// code here keeps a reference to.
						localMediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));
						localMediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
					}
				}
			}
		} catch (Exception ex) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailingController", "onSendMessageFinish - Exception=[" + ex.getMessage() + "]", ex);
			}
		}
		
		// Called after the toast and any ringtone start, whether or not the ringtone code threw.
		MailingController.notifySendFinished();
	}
}
