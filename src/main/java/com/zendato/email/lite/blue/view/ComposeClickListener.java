/*
 * Shared click handler for the compose options popup, which dispatches on the clicked view's id.
 * The two option buttons report indexes 0 and 1 and leave the popup open. Send notifies the
 * listener and then dismisses, and either cancel button only dismisses. Every callback is skipped
 * when no listener is set.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class ComposeClickListener implements View.OnClickListener {
	final ComposeOptionPopup popup;

	ComposeClickListener(ComposeOptionPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.message_priority_button:
			if (popup.listener != null) {
				popup.listener.onOptionSelected(0);
			}
			break;
		case R.id.message_read_recipient_button:
			if (popup.listener != null) {
				popup.listener.onOptionSelected(1);
			}
			break;

		case R.id.btn_send_button:
			if (popup.listener != null) {
				popup.listener.onSendClicked();
			}
			popup.dismiss();
			break;
		case R.id.btn_cancel_fill_button:
		case R.id.btn_cancel_wrap_button:
			popup.dismiss();
			break;
		}
	}
}
