/*
 * Click handler shared by the lock pattern screen's back button and menu button, which are told
 * apart by view id; any other view id does nothing.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.Intent;
import android.view.View;

import com.zendato.email.lite.blue.R;

/**
 * Title-bar and menu buttons of the lock pattern screen: back leaves without a result, the menu
 * button picks a background image (its result arrives as request 2 in onActivityResult).
 */
final class LockButtonClickListener implements View.OnClickListener {

	final MailSettingsLockPatternFragment fragment;

	LockButtonClickListener(final MailSettingsLockPatternFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Without a listener, the back button does nothing.
			if (fragment.lockListener != null) {
				fragment.lockListener.onCancel();
			}
			break;
		case R.id.btn_menu_button:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// The content picker accepts any image type.
			intent.setType("image/*");
			fragment.startActivityForResult(intent, 2);
			break;
		}
	}
}
