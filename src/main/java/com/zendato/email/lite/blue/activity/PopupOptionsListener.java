/*
 * Receives choices from the compose option popup: toggling the high-priority and read-receipt
 * flags on the activity, sending, and dismissal. Item 0 maps to flagHighPriority and item 1 to
 * flagReadReceipt, the indices ComposeButtonClickListener uses when it first draws the indicators.
 * Sending follows the same confirm-or-check sequence as the title-bar send button but with
 * popup-specific dialog listeners and no analytics event.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.view.ComposeOptionListener;
import com.zendato.email.lite.blue.view.DialogFactory;

final class PopupOptionsListener implements ComposeOptionListener{
	final ComposeButtonClickListener parent;
	PopupOptionsListener(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}

	@Override
	public final void onOptionSelected(int pSelectedItem) { //팝업에서 중요도옵션을 선택한 경우 호출됨.
		switch(pSelectedItem) {
		case 0:
		{
			// Each selection flips the flag and redraws its indicator from the new value; any
			// other item number is ignored.
			parent.compose.flagHighPriority = !parent.compose.flagHighPriority;
			parent.compose.quoteView.setIndicatorVisible(pSelectedItem, parent.compose.flagHighPriority);
			break;
		}
		case 1:
		{
			parent.compose.flagReadReceipt = !parent.compose.flagReadReceipt;
			parent.compose.quoteView.setIndicatorVisible(pSelectedItem, parent.compose.flagReadReceipt);
			break;
		}
		}
		
	}
	
	@Override
	public final void onSendClicked() { //메시지 보내기가 선택된 경우 호출됨.
		if(parent.compose.keyHandlingDisabled) {
			return;
		}
		parent.compose.setSendingMode(false);
		boolean confirmSendMessage = AppSettings.getInstance(parent.compose).getConfirmSendMessage(); //보내기 전에 확인창 표시 여부
		// With confirmation on, the recipient check is deferred to PopupSendConfirmDialogListener.
		if(confirmSendMessage) {
			DialogFactory.messageDialogFromResource(
					parent.compose,
					R.string.message_compose_sending_message_question,
					0xFF0000FFL,
					new PopupSendConfirmDialogListener(this)).show();
			}
		else {
			int recipientValidity = MailMessageCompose.checkRecipients(parent.compose);
			switch(recipientValidity) {
			case 1:
				DialogFactory.messageDialogFromResource(
					parent.compose,
					R.string.message_compose_error_invalid_email,
					0xFF000000L,
					null).show();
				// Returning skips the keyboard hide below while the error dialog is up.
				return;
			case 2:
				DialogFactory.messageDialogFromResource(
						parent.compose,
						R.string.message_compose_error_no_recipients,
						0xFF0000FFL,
						new PopupRecipientsWarningListener(this)).show();
				return;
			default:
				MailMessageCompose.saveMessageToSend(parent.compose, true); //최종적으로 메시지를 보내는 핵심 부분
				break;
			}
		}
		KeyboardUtils.hideKeyboard(parent.compose, parent.compose.bodyField);
	}
	
	@Override
	public final void onDismissed() {
		// Drops the activity's reference to the closed popup; the next options press builds a
		// fresh one.
		parent.compose.quoteView = null;
	}
}
