/*
 * When an ad has been received, gives the fragment's progress view a bottom margin taken from the
 * ad margin dimension resource.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.RelativeLayout;

import com.zendato.email.lite.blue.AdReceiveListener;
import com.zendato.email.lite.blue.R;

final class AdMarginListener implements AdReceiveListener {

	final MailMessageViewFragment fragment;

	AdMarginListener(MailMessageViewFragment mailmessageviewfragment) {
		fragment = mailmessageviewfragment;
	}

	@Override
	public final void onAdReceived() {
		// The cast assumes the progress view sits in a RelativeLayout. getDimension returns pixels
		// as a float, which is truncated to int here, and setLayoutParams must be called again for
		// the new margin to take effect.
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) fragment.processProgress.getLayoutParams();
		layoutparams.bottomMargin = (int) fragment.getResources().getDimension(R.dimen.admob_margin_height);
		fragment.processProgress.setLayoutParams(layoutparams);
	}
}
