/*
 * Fills one alias list row with the alias's name, email address and decoded signature, reusing the
 * given row view and inflating the layout only when none is passed in.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;

final class AliasItemViewBinder implements ItemViewFactory {

	AliasItemViewBinder(MailAccountSetupOptionAliasFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final View createItemView(ListAdapter adapter, int position, View view) {
		if(view == null){
			view = fragment.inflater.inflate(R.layout.cell_account_option_alias_list_item, null);
		}

		// 名前
		TextView textDisplayName = (TextView)view.findViewById(R.id.display_name);
		// E-Mailアドレス
		TextView textEmailAddress = (TextView)view.findViewById(R.id.alias_email_address);
		// シグネチャ
		TextView signaturePrefix = (TextView)view.findViewById(R.id.signature_preview);

		AliasEntry alias = (AliasEntry)adapter.getItem(position);
		// A null item leaves the view as it is, so a reused view keeps the text from its previous
		// row.
		if(alias != null){
			textDisplayName.setText(alias.name);
			textEmailAddress.setText(alias.email);
			signaturePrefix.setText(alias.decodedSignature);
		}
		return view;
	}

	final MailAccountSetupOptionAliasFragment fragment;

}
