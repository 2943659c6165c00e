/*
 * Creates a new alias from an AliasEntry off the UI thread. It then appends the same entry to the
 * alias fragment's list, refreshes the adapter and moves the fragment to step 0. The entry goes to
 * onPostExecute as the task result.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.EmailAlias;
import com.zendato.email.lite.blue.util.HtmlText;

final class AliasCreateTask extends AsyncTask {

	final MailAccountSetupOptionAliasFragment fragment;
	
	private AliasEntry entry;

	@Override
	protected final Object doInBackground(Object... params) {
		EmailAlias emailAlias = new EmailContent.EmailAlias();
		// The new alias takes the fragment's aliasId as its account key and is never marked
		// default.
		emailAlias.accountKey = fragment.aliasId;
		emailAlias.displayName = entry.name;
		emailAlias.emailAddress = entry.email;
		emailAlias.replyTo = entry.replyAddress;
		emailAlias.isDefault = false;
		emailAlias.signature = entry.signature;
		emailAlias.save(fragment.activity);
		// The row id exists only after save, so this must follow it; the update and delete tasks
		// later find list entries by this id.
		entry.aliasId = emailAlias.id;
				
		if(!TextUtils.isEmpty(entry.signature)) entry.decodedSignature = HtmlText.toPlainText(entry.signature);
		
		return entry;
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		AliasEntry created = (AliasEntry) obj;
		fragment.aliases.add(created);
		fragment.listAdapter.notifyDataSetChanged();
		MailAccountSetupOptionAliasFragment.moveToStep(fragment, 0);
	}
	

	public AliasCreateTask(MailAccountSetupOptionAliasFragment fragment, AliasEntry entry) {
		super();
		this.fragment = fragment;
		this.entry = entry;
	}
	
}
