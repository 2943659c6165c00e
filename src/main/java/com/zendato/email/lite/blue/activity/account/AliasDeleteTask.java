/*
 * Deletes one alias row through the content resolver in the background. Then, on the UI thread, it
 * drops the matching entry from the alias fragment's list and refreshes the adapter.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.ContentUris;
import android.os.AsyncTask;

import com.zendato.email.lite.blue.provider.EmailContent.EmailAlias;

final class AliasDeleteTask extends AsyncTask {

	final MailAccountSetupOptionAliasFragment fragment;
	private long aliasId;

	@Override
	protected final Object doInBackground(Object... params) {
		return deleteAlias();
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		// Removes at most the first entry with this id; the break right after remove stops the
		// for-each from advancing over the changed list.
		for(AliasEntry entry : fragment.aliases) {
			if(entry.aliasId == aliasId) {
				fragment.aliases.remove(entry);
				break;
			}
		}
		fragment.listAdapter.notifyDataSetChanged();
		MailAccountSetupOptionAliasFragment.moveToStep(fragment, 0);			
	}
	

	public AliasDeleteTask(MailAccountSetupOptionAliasFragment fragment, long aliasId) {
		super();
		this.fragment = fragment;
		this.aliasId = aliasId;
	}
	
	private Void deleteAlias() {		
		try {
			fragment.activity.getContentResolver().delete(ContentUris.withAppendedId(EmailAlias.CONTENT_URI, aliasId), null, null);						
		}
		catch(Exception ex) {}
		return null;		
	}
	
}
