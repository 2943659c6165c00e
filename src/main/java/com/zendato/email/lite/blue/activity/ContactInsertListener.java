/*
 * Dialog button handler. On the positive button it opens the contacts insert-or-edit screen
 * prefilled with the email address and, when given, a name. Every button dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.text.TextUtils;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ContactInsertListener
	implements OnDialogButtonListener {

	private final String name;
	private final String email;
	final MailCalendarEventViewActivity activity;
	
	ContactInsertListener(MailCalendarEventViewActivity p_activity,
		String p_name, String p_email) {
		activity = p_activity;
		name = p_name;
		email = p_email;
		return;
	}
	
	@Override
	public final void onClick(DialogInterface p_dialog, int p_which) {
		switch (p_which) {
			case DialogInterface.BUTTON_POSITIVE:   {
				final Intent _intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				_intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				// The name is passed only when it is non-empty and differs from the email, so a
				// name that is just the address is left out. email must be non-null, since equals
				// and trim are called on it.
				if (!TextUtils.isEmpty(name))
					if (!email.equals(name))
						_intent.putExtra(Intents.Insert.NAME, name);
				// Trimmed so that surrounding whitespace doesn't go into the contact.
				_intent.putExtra(Intents.Insert.EMAIL, email.trim());
				activity.startActivity(_intent);
				break;
			}
			case DialogInterface.BUTTON_NEUTRAL:   break;
			case DialogInterface.BUTTON_NEGATIVE:   break;
		} // Switch Button
		p_dialog.dismiss();
		return;
	} // method
	
} // class
