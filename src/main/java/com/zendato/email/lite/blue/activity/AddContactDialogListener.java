/*
 * Turns a confirmed "add contact" answer into a system contacts insert-or-edit request for an
 * address that no contact holds yet. It is built by AddressFieldListener.onAddressSelected and
 * reaches the activity through that listener's compose field. The dialog is dismissed whichever
 * button was pressed.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class AddContactDialogListener implements OnDialogButtonListener {
	final AddressFieldListener parent;
	private final String name;
	private final String email;

	AddContactDialogListener(
			AddressFieldListener pParent,
			String pName,
			String pEmail) {
		parent = pParent;
		name = pName;
		email = pEmail;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			if(TextUtils.isEmpty(name) == false) {
				if(email.equals(name)==false) {
					intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
				}
			}
			// email must be non-null here; trimming keeps surrounding spaces out of the contacts
			// form.
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email.trim());
			parent.compose.startActivity(intent);
		}
		pDialog.dismiss();
	}
}
