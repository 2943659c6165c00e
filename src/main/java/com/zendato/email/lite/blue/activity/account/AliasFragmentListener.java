/*
 * Lets the alias fragment report a cancel or an edit with an action string.
 */
package com.zendato.email.lite.blue.activity.account;

public interface AliasFragmentListener {
	
	abstract void onCancel();
	abstract void onAliasEdited(MailAccountSetupOptionAliasFragment fragment, String action);
}
