/*
 * Single click handler for the compose screen's title bar, recipient, attachment, option,
 * quoted-text and signature buttons. It reads and changes state kept on MailMessageCompose, such
 * as sendingMode, visibleRecipientFlags, quotedMessage and the signature fields. Scrolling, focus,
 * caret and chooser work is posted as small Runnables so it runs on a later turn of the UI thread.
 * A send press takes one of three paths: a confirmation dialog, a dialog chosen by
 * checkRecipients, or saveMessageToSend directly.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.util.HtmlText;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.view.ComposeOptionPopup;
import com.zendato.email.lite.blue.view.DialogFactory;

/**
 * Handles every button on the compose screen; clicks are ignored while compose.finishRequested is set.
 */
final class ComposeButtonClickListener implements View.OnClickListener{
	final MailMessageCompose compose;
	ComposeButtonClickListener(MailMessageCompose parentCompose) {
		compose = parentCompose;
	}

	@Override
	public final void onClick(View pView) {
		if(compose.finishRequested) {
			return;
		}
		switch(pView.getId()) {
		case R.id.btn_add_recipient: {
			// In sending mode the keyboard is hidden and the mode left; otherwise an open address
			// search list is closed first via changeLayoutState with -1.
			if (compose.sendingMode) {
				KeyboardUtils.hideKeyboard(compose, compose.bodyField);
				compose.setSendingMode(false);
			} else {
				if (compose.searchListView.isShown()) {
					MailMessageCompose.changeLayoutState(compose, -1);
				}
			}
			
			//Cc, Bcc 필드가 모두 숨겨져 있으면 둘 다 보이고, 아니면 둘 다 숨김.
			if(compose.visibleRecipientFlags == 0) {
				// Bit 0 tracks Cc and bit 1 Bcc, so one press from 0 sets the value to 3; any
				// non-zero value, even a single bit, makes the next press reset it to 0 and hide
				// both fields.
				compose.visibleRecipientFlags |= 1 << 0;
				MailMessageCompose.showCcField(compose, true);
				compose.visibleRecipientFlags |= 1 << 1;
				MailMessageCompose.showBccField(compose,true);
			}
			else {
				compose.visibleRecipientFlags = 0;
				MailMessageCompose.showCcField(compose, false);
				MailMessageCompose.showBccField(compose,false);
			}

			// Scrolling to the top and refocusing is posted rather than done inline, so it runs
			// after the visibility changes above.
			compose.scrollBar.post(new FocusAfterScrollRunnable(this));
			break;
		}
		case R.id.btn_add_attachment: { // 파일첨부 그림 클릭
			if (compose.sendingMode) { // 메시지 작성 중일 때
				KeyboardUtils.hideKeyboard(compose, compose.bodyField);
				compose.setSendingMode(false);
			} else {
				if (compose.searchListView.isShown()) {
					MailMessageCompose.changeLayoutState(compose, -1);
				}
				// Unlike the recipient button, this branch also hides the keyboard outside sending
				// mode before the chooser opens.
				MailMessageCompose.hideKeyboard(compose);
			}

			compose.scrollBar.post(new OpenAttachmentRunnable(this));

			break;
		}
		case R.id.btn_more_option:
		case R.id.btn_clone_option:
		{
			// A new popup is built on every press and kept in quoteView so PopupOptionsListener
			// can update its indicators; onDismissed clears the field again.
			compose.quoteView = new ComposeOptionPopup(compose);
			compose.quoteView.setListener(new PopupOptionsListener(this));
			
			// Indicator 0 is high priority and 1 is read receipt, the same item numbers
			// PopupOptionsListener toggles.
			compose.quoteView.setIndicatorVisible(0, compose.flagHighPriority);
			compose.quoteView.setIndicatorVisible(1, compose.flagReadReceipt);
			// The popup anchors to the title bar when it is shown, otherwise to the bottom bar.
			compose.quoteView.showFromBottom(pView, compose.titleBar.isShown() ? compose.titleBar : compose.bottomBar);
			
			AnalyticsTracker.trackEvent("MailMessageCompose", "PopupOptionCompose.Button - Send message with priority", null);
			
			break;
		}
		case R.id.layout_showhide: //모든 버튼을 제거한 메시지의 디자인영역 외의 부분을 누를 경우
			if (!compose.sendingMode) {
				// A synthetic ACTION_UP at (0,0) is passed to the body's touch listener so the
				// same handling as a real tap on the body runs.
				MotionEvent motionEvent = MotionEvent.obtain(0L, 0L,
						MotionEvent.ACTION_UP, 0f, 0f, 0f, 0f, 0, 0f, 0f, 0, 0);
				compose.bodyTouchListener.onTouch(compose.bodyField,
						motionEvent);
				KeyboardUtils
						.showKeyboard(compose, compose.bodyField); //본문에 키보드 커서를 위치시킴(메시지 입력시 본문에 바로 포커스가 보이도록)
			}
			break;
		case R.id.btn_title_right:{ //"보내기"버튼을 누를 경우 
			// While key handling is disabled, a send press is dropped before any keyboard or
			// analytics change.
			if(compose.keyHandlingDisabled) {
				return;
			}
			
			compose.setSendingMode(false);
			boolean confirmSendMessage = AppSettings.getInstance(compose).getConfirmSendMessage();
			if(confirmSendMessage) {
				DialogFactory.messageDialogFromResource(
						compose,
						R.string.message_compose_sending_message_question,
						0xFF0000FFL,
						new SendConfirmDialogListener(this)).show();
			}
			else {
				// Result 1 shows the invalid-email message, 2 the no-recipients warning, and any
				// other value sends at once; with confirmation on, the same check runs later in
				// SendConfirmDialogListener.
				int recipientValidity = MailMessageCompose.checkRecipients(compose);
				switch(recipientValidity) {
				case 1:
					DialogFactory.messageDialogFromResource (
						compose,
						R.string.message_compose_error_invalid_email,
						0xFF000000L,
						null).show();
					// Returning skips the keyboard hide and analytics event at the end of this
					// case.
					return;
				case 2:
					DialogFactory.messageDialogFromResource(
							compose,
							R.string.message_compose_error_no_recipients,
							0xFF0000FFL,
							new RecipientsWarningListener(this)).show();
					return;
				default:
					MailMessageCompose.saveMessageToSend(compose, true);  //최종적으로 메시지를 작성하여 보낸다.
					break;
				}
			}

			// Reached after a direct send or once the confirmation dialog has been shown.
			KeyboardUtils.hideKeyboard(compose, compose.bodyField);
			AnalyticsTracker.trackEvent("MailMessageCompose", "Title.Right.Button - Send message", null);
			break;
		}
		case R.id.title_view_right:
			compose.scrollBar.post(new ScrollToBottomRunnable3(this));
			break;
		case R.id.title_view_left:
			compose.scrollBar.post(new ScrollToTopRunnable3(this));
			break;
		case R.id.btn_title_left: //"취소((<)모양))"버튼을 누를 경우
			if(compose.sendingMode) {
				// In sending mode this press only leaves sending mode; the compose screen stays
				// open.
				compose.scrollBar.post(new ComposeResetRunnable(this));
			} else {
				MailMessageCompose.hideKeyboard(compose);
				// The activity is finished only when confirmSaveDraft returns true.
				boolean realMessage = compose.confirmSaveDraft();
				if(realMessage) {
					compose.finishCompose(); //작성모드 종료
				}
			}
			break;
		case R.id.text_quoted_delete: // 전달하기나, 답장하기를 클릭한 후에 보이는 내원문에서 삭제 botton
			compose.quotedContainer.setVisibility(View.GONE);
			compose.quotedWebView.setVisibility(View.GONE);

			// Dropping quotedMessage discards the quoted original once its views are hidden.
			compose.quotedMessage = null;
			break;
		case R.id.text_quoted_edit:{ //전달 or 답장하기에서 내원문을 본문에 추가할 때
			// The caret offset is saved before anything is appended and restored later by
			// CursorPositionRunnable.
			int currentPosition = compose.bodyField.getSelectionStart();
			// Replace the HTML version of the message with its corresponding plain text.
			
			if(!TextUtils.isEmpty(compose.signatureHtml)) {
				// The signature goes in as plain text ahead of the quote, with a newline on each
				// side.
				compose.bodyField.append("\n");
				compose.bodyField.append(HtmlText.toPlainText(compose.signatureHtml));
				compose.bodyField.append("\n");
			}
			// With no source message the quote is built from quotedMessage with a forward or reply
			// header; otherwise it comes from the stored record named by pendingSourceMessageKey,
			// where -1 means nothing is left to insert.
			if (compose.sourceMessage == null) {
				// When replying to a message, prefix the quoted text with a header indicating
				// the sender, and using a quote tag.
				String sender = EmailAddress.formatList(compose.quotedMessage.fromList);

				String addresses = EmailAddress.formatList(compose.quotedMessage.toList);

				if ("com.zendato.email.intent.action.FORWARD".equals(compose.action)) {
					String subject = compose.quotedMessage.subject;
					
					String newTo=addresses;
					
					String ccAddr = EmailAddress.formatList(compose.quotedMessage.ccList);
					String bccAddr = EmailAddress.formatList(compose.quotedMessage.bccList);
					// Missing Cc or Bcc lists become empty strings so the forward header format
					// gets no nulls.
					if(ccAddr == null)
						ccAddr = "";
					if(bccAddr == null)
						bccAddr = "";
					compose.bodyField.append(compose.getString(R.string.message_compose_fwd_header_fmt, subject, sender, newTo, ccAddr, bccAddr));
					compose.bodyField.append("\n");
				} else {
					compose.bodyField.append(compose.getString(R.string.message_compose_reply_header_fmt, sender, addresses));
					compose.bodyField.append("\n");
				}
				// HTML content is preferred when present and is converted to plain text; plain
				// text is used only when there is no HTML.
				if (!TextUtils.isEmpty(compose.quotedMessage.pendingHtmlContent)) {
					compose.bodyField.append(HtmlText.toPlainText(compose.quotedMessage.pendingHtmlContent));
				} else if (compose.quotedMessage.pendingTextContent != null) {
					compose.bodyField.append(compose.quotedMessage.pendingTextContent);
				}
				
			}else if(compose.sourceMessage.pendingSourceMessageKey != -1) {
				// The record's HTML and text bodies are loaded by its id before choosing which one
				// to append.
				MessageRecord messageRecord = MessageRecord.getById(compose.sourceMessage.pendingSourceMessageKey);
				messageRecord.pendingHtmlContent = Body.getHtmlContent(messageRecord.id);
				messageRecord.pendingTextContent = Body.getTextContent(messageRecord.id);
				
				if (!TextUtils.isEmpty(compose.sourceMessage.pendingIntroText)) {
					compose.bodyField.append(compose.sourceMessage.pendingIntroText);
					compose.bodyField.append("\n");
				}
				if (!TextUtils.isEmpty(messageRecord.pendingHtmlContent)) {
					compose.bodyField.append(HtmlText.toPlainText(messageRecord.pendingHtmlContent));
				} else if (messageRecord.pendingTextContent != null) {
					compose.bodyField.append(messageRecord.pendingTextContent);
				}
				
				
				
				// Clearing the key and pending fields means a later press appends nothing more
				// from the source message.
				compose.sourceMessage.pendingSourceMessageKey = -1;
				compose.sourceMessage.pendingHtmlContent = null;
				compose.sourceMessage.pendingTextContent = null;
				compose.sourceMessage.pendingIntroText = null;
			}
			
			
			//아래는 append된 원문 메시지와 서명메시지의 유저인터페이스를 모두 삭제하기 위한 유저인터페이스 작업임.
			compose.quotedContainer.setVisibility(View.GONE);
			compose.quotedWebView.setVisibility(View.GONE);

			// Once edited, we don't need it anymore.
			compose.quotedMessage = null;

			compose.signatureContainer.setVisibility(View.GONE);
			compose.signatureWebView.setVisibility(View.GONE);
			MailMessageCompose.clearSignatureHtml(compose);

			// bodyChanged marks the body as edited even though its new text came from the quote.
			compose.bodyChanged = true;
			
			// The caret is restored 200 ms later rather than immediately.
			compose.bodyField.postDelayed(new CursorPositionRunnable(this, currentPosition), 200);
			break;
		}
		
		case R.id.btn_signature_delete: {
			compose.signatureContainer.setVisibility(View.GONE);
			compose.signatureWebView.setVisibility(View.GONE);
			MailMessageCompose.clearSignatureHtml(compose);
			break;
		}
		}
	}

}
