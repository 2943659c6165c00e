/*
 * Click handler for the setup wizard fragment's title bar. Only the left title button reacts: it
 * tells the fragment's listener the step is done, if a listener is set.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class WizardBackClickListener implements View.OnClickListener {

	final MailAccountSetupWizardFragment fragment;

	WizardBackClickListener(MailAccountSetupWizardFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			if (fragment.listener != null)
				fragment.listener.onStepDone();
			break;
		}
	}

}
