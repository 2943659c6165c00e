/*
 * Turns the account-setup callbacks into navigation for its activity. Cancelling goes back through
 * the activity. Choosing an account pushes the next setup fragment with a slide-left animation.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent.Account;

final class AccountSetupNavigator implements AccountSetupCallback2 {

	final MailAccountSetupAccountActivity activity;

	AccountSetupNavigator(MailAccountSetupAccountActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public final void onCancel() {
		MailAccountSetupAccountActivity.goBack(activity);
	}

	@Override
	public final void onAccountChosen(int accountType, Account account) {
		MailAccountSetupOptionAccountFragment accountFragment = null;
		MailAccountSetupAccountManualFragment manualFragment = null;
		// Only types 0 and 2 push a fragment, and any other type does nothing. Type 0 opens the
		// option-account fragment in mode 0, wired to the activity's setup callback. Type 2 opens
		// the manual fragment, wired to its manual listener. Both use the previous-action string
		// for the back label.
		switch (accountType) {
		case 0:
			accountFragment = MailAccountSetupOptionAccountFragment
					.newInstanceWithName(
							activity,
							activity.getString(R.string.previous_action),
							account, 0);

			accountFragment.setCallback(activity.setupCallback);
			activity.uiController.addFragment(accountFragment,
					R.anim.slide_to_left, R.anim.slide_from_right);

			break;
		case 2:
			manualFragment = MailAccountSetupAccountManualFragment
					.newInstanceWithPrevious(
							activity,
							activity.getString(R.string.previous_action),
							account);
			manualFragment.setListener(activity.manualListener);
			activity.uiController.addFragment(manualFragment,
					R.anim.slide_to_left, R.anim.slide_from_right);
			break;
		default:
			break;
		}
	}

}
