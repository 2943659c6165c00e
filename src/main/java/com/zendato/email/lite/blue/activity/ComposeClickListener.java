/*
 * Sends every click on its view to MailMessageCompose.changeLayoutState with state -1, passing
 * along the compose screen it was built with.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class ComposeClickListener implements View.OnClickListener {
	final MailMessageCompose compose;
	
	ComposeClickListener(MailMessageCompose compose){
		this.compose = compose;
	}
	
	@Override
    public final void onClick(View v) {
        MailMessageCompose.changeLayoutState(compose, -1);
    }
}
