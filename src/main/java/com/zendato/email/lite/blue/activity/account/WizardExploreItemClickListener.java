/*
 * Handles a tap on an account provider row in the setup wizard. A fixed import provider id opens
 * the file import explorer. Any other id launches account setup for that provider with its label.
 * Both paths slide the new screen up from the bottom while the current one holds.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFileAttachExplore;
import com.zendato.email.lite.blue.provider.AccountInfo;

final class WizardExploreItemClickListener implements
		AdapterView.OnItemClickListener {

	final MailAccountSetupWizardFragment fragment;

	WizardExploreItemClickListener(MailAccountSetupWizardFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void onItemClick(AdapterView adapter, View view,
			int position, long itemId) {
		AccountInfo info = (AccountInfo) adapter.getItemAtPosition(position);
		if (info == null)
			return;

		// providerId must be non-null here, since equals is called on it.
		if (info.providerId.equals("com.zendato.eggmail.Import")) {
			MailFileAttachExplore.startImportExplorer(fragment.activity);
			fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		} else {
			MailAccountSetupAccountActivity.launchWithProvider(
					fragment.activity, info.label, info.providerId);
			fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		}

	}

}
