/*
 * When a tutorial page is selected, pops the wizard activity's top fragment, sliding the screens
 * to the right.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.TutorialPageCallback;

final class WizardTransitionListener implements TutorialPageCallback {

	final MailAccountSetupWizardActivity activity;

	WizardTransitionListener(MailAccountSetupWizardActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public final void onPageSelected() {
		activity.layoutController.popFragment(R.anim.slide_from_left,
				R.anim.slide_to_right);
	}
}
