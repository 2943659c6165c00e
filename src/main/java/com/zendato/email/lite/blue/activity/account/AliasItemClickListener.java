/*
 * Opens the alias editor for the tapped row, looking the alias up by position in the fragment's
 * list adapter; a null item is ignored.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.AdapterView;

final class AliasItemClickListener implements AdapterView.OnItemClickListener {

	AliasItemClickListener(MailAccountSetupOptionAliasFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AliasEntry alias = (AliasEntry)fragment.listAdapter.getItem(position);
		if(alias != null){
			MailAccountSetupOptionAliasFragment.editAlias(fragment, alias);
		}
	}

	final MailAccountSetupOptionAliasFragment fragment;
}
