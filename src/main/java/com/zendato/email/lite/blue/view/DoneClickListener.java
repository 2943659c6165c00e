/*
 * Handles the time wheel's done button: it reports the chosen start and end times to the popup's
 * time listener, if one is set, then closes the popup 200 ms later through a posted runnable.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class DoneClickListener implements View.OnClickListener {

	final TimeWheelPopup timeWheel;

	DoneClickListener(TimeWheelPopup timewheelpopup) {
		timeWheel = timewheelpopup;
	}

	public final void onClick(View view) {
		// Clicks from views with any other id are ignored and leave the popup open.
		if (view.getId() == R.id.btn_slient_noti_time_done) {
			if (timeWheel.timeListener != null)
				timeWheel.timeListener.onTimeSelected(
						timeWheel.getStartAmPm(), timeWheel.getStartHour(),
						timeWheel.getStartMinute(), timeWheel.getEndAmPm(),
						timeWheel.getEndHour(), timeWheel.getEndMinute());
			view.postDelayed(new DismissTimeWheelRunnable(this), 200L);
		}
	}
}
