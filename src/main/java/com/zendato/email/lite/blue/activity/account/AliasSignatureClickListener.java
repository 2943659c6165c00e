/*
 * Handles the alias screen's delete and signature buttons: delete starts an AliasDeleteTask for
 * the current alias's id, and either signature button passes the current alias's signature to the
 * fragment's listener.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class AliasSignatureClickListener implements View.OnClickListener {

	AliasSignatureClickListener(MailAccountSetupOptionAliasFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alias_delete:
			// 削除
			if (fragment.currentAlias != null) {
				new AliasDeleteTask(fragment, fragment.currentAlias.aliasId).execute(new Void[0]);
			}
			break;

		case R.id.btn_signature:
		case R.id.btn_signature_editor:
			// シグネチャ
			if (fragment.listener != null) {
				// Nothing happens unless there is both a listener and a current alias.
				if (fragment.currentAlias != null) {
					fragment.listener.onAliasEdited(fragment, fragment.currentAlias.signature);
				}
			}
			break;

		default:
			break;
		}
	}

	final MailAccountSetupOptionAliasFragment fragment;
}
