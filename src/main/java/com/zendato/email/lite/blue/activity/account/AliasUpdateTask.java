/*
 * Copies edits from an AliasEntry onto the stored alias in the background, then refreshes the
 * alias list and moves the fragment to step 0 on the UI thread. The entry itself, including its
 * decoded signature, is changed in place, so a list already holding it shows the new values on
 * notifyDataSetChanged.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.EmailAlias;
import com.zendato.email.lite.blue.util.HtmlText;

final class AliasUpdateTask extends AsyncTask {

	final MailAccountSetupOptionAliasFragment fragment;
	
	private AliasEntry entry;

	@Override
	protected final Object doInBackground(Object... params) {
		return saveAlias();
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		for (AliasEntry createdEntry : fragment.aliases) {
			if (createdEntry.aliasId == entry.aliasId) {
				createdEntry = entry;
				break;
			}
		}
		fragment.listAdapter.notifyDataSetChanged();
		MailAccountSetupOptionAliasFragment.moveToStep(fragment, 0);			
	}
	

	public AliasUpdateTask(MailAccountSetupOptionAliasFragment fragment, AliasEntry entry) {
		super();
		this.fragment = fragment;
		this.entry = entry;
	}
	
	private Void saveAlias() {		
		try {
			// The alias is reloaded by id, so stored fields not copied from the entry keep their
			// saved values; any exception in this block is caught and the list is refreshed
			// anyway.
			EmailAlias emailAlias = EmailContent.EmailAlias.restoreById(entry.aliasId);
			emailAlias.displayName = entry.name;
			emailAlias.emailAddress = entry.email;
			emailAlias.replyTo = entry.replyAddress;
			emailAlias.signature = entry.signature;
			if(!TextUtils.isEmpty(entry.signature)) { 
				entry.decodedSignature = HtmlText.toPlainText(entry.signature);
			}
			else {
				entry.decodedSignature = "";
			}
			emailAlias.update(fragment.activity, emailAlias.toContentValues());
		}
		catch(Exception ex) {}
		return null;
	}
	
}
