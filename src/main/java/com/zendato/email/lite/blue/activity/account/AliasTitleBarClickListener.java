/*
 * Moves the alias screen between steps from the title bar buttons, using fragment.step as the
 * state.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class AliasTitleBarClickListener implements View.OnClickListener {

	AliasTitleBarClickListener(MailAccountSetupOptionAliasFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v){
		switch(v.getId()){

		case R.id.btn_title_left:
			// Left goes back to step 0 from any later step, and only cancels through the listener
			// when already at step 0.
			if(fragment.step != 0){
				MailAccountSetupOptionAliasFragment.moveToStep(fragment, 0);
			}else{
				if(fragment.listener != null){
					fragment.listener.onCancel();
				}
			}
			break;

		case R.id.btn_title_right:
			// Right moves step 0 to step 1, saves at step 1 and stores at any other step.
			if(fragment.step == 0){
				MailAccountSetupOptionAliasFragment.moveToStep(fragment, 1);
			}else if(fragment.step == 1){
				MailAccountSetupOptionAliasFragment.saveAlias(fragment);
			}else{
				MailAccountSetupOptionAliasFragment.storeAlias(fragment);
			}
			break;

		default:
			break;
		}
	}

	final MailAccountSetupOptionAliasFragment fragment;

}
