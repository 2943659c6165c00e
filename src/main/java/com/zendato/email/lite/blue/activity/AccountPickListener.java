/*
 * Switches the compose screen's sender when an account or alias is picked from the sender list. It
 * restores the picked account by id and, if the item carries an alias, overlays the alias fields
 * onto it. It then applies the account to the compose screen and rewrites the From text. The
 * account's own address is moved in the BCC field according to flag 0x80, and the new signature is
 * shown.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.view.AliasItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class AccountPickListener
    implements OnItemSelectedListener {
	
	final AccountPickerClickListener outer;
	
    AccountPickListener(AccountPickerClickListener p_parent) {
    	outer = p_parent;
    	return;
    }

	@Override
	@SuppressWarnings("static-access")
	public final void onItemSelected(DialogInterface p_dialog, ListItem p_item) {
		// Both values are captured before applyAccount runs, so the BCC removal below uses the
		// address in effect when the item was picked.
		final boolean _hasAllMail	= (0 != (outer.compose.account.flags & 0x80));
		final String _beforeAddress	= outer.compose.account.emailAddress;
		AliasItem _item				= (AliasItem)p_item;
		Account _account			= Account.restoreAccountWithId(_item.id);
        // If the account can't be restored, nothing is changed and the current sender stays in
        // use.
        if (null == _account) {
        	/** <=== 비정상인 경우, 아직 기존 계정을 그대로 사용한다. 문제가 되나? */
        } // null
        else {
        	// The alias overrides reply-to, address and signature on the restored Account object.
        	// An empty alias display name falls back to the alias address, and the sender name
        	// always follows the display name.
        	if (null != _item.alias) { // Alias
	        	_account.replyTo		= _item.alias.replyTo;
	        	_account.emailAddress	= _item.alias.emailAddress;
	        	_account.displayName	= TextUtils.isEmpty(_item.alias.displayName) ?
	        			_item.alias.emailAddress : _item.alias.displayName;
	        	_account.senderName		= _account.displayName;
	        	_account.signature		= _item.alias.signature;
        	} // Alias
        	MailMessageCompose.applyAccount(outer.compose, _account);
            outer.compose.fromText.setText(MailMessageCompose.buildFromText(outer.compose, _account.emailAddress));
            // The old address leaves BCC only if the previous account had flag 0x80, and the new
            // one is added only if the new account has it. For example, going from a flagged
            // account to an unflagged one just removes.
            if (_hasAllMail) {
            	outer.compose.bccAddressField.removeAddress(_beforeAddress);
            }
            if (0 != (_account.flags & 0x80)) {
            	outer.compose.bccAddressField.addAddress(_account.emailAddress, null);
            }
            // The field is marked changed even when no address was added or removed.
            outer.compose.bccAddressField.setChanged(true);
            MailMessageCompose.showSignature(outer.compose, _account.signature);
        } // not null
        return;
    }

} // class
