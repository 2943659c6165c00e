/*
 * The constructor runs on the UI thread: it shows a progress dialog and takes snapshots of the
 * attachments, the HTML body and the raw body text. saveComposeToSend then works on those
 * snapshots in the background. It either updates an already saved draft in place or builds a new
 * message filed into the drafts mailbox, then rewrites the attachment rows, and finally sends or
 * uploads the draft. compose.sourceMessage and compose.progressDialog are shared with the activity
 * and with the dismiss listener.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.util.HtmlText;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

/**
 * Saves the compose screen as a draft or sends it, off the UI thread. The result's mode picks the
 * follow-up: 1 (sent) and 2 (draft saved, the default) finish after a short delay, 0 offers the
 * error report, and any other value only dismisses the progress dialog.
 */
final class SaveMessageTask extends AsyncTask<Object, Object, ComposeOptions> {
	/**
	 * This is the activity whose fields are read on the UI thread and also read and written from
	 * doInBackground.
	 */
	final MailMessageCompose compose;
	private boolean sending = false;
	/**
	 * Despite its name, this field receives the body rendered as HTML, from the rich-text editor
	 * or from the converted plain text.
	 */
	private String headerText = null;
	/**
	 * Raw text of bodyField, captured on the UI thread so that the background step never reads the
	 * view.
	 */
	private String bodyText = null;
	private EmailContent.Attachment[] attachments = null;

	@Override
	protected final ComposeOptions doInBackground(final Object... params) {
		// All saving happens in saveComposeToSend, and its ComposeOptions goes straight to
		// onPostExecute.
		return saveComposeToSend();
	}

	@Override
	protected final void onPostExecute(final ComposeOptions value) {
		if (value.mode == 1) {
			// Both the send and draft outcomes wait 250 ms before their completion runnables run
			// on the UI handler.
			compose.uiHandler.postDelayed(new SendDoneRunnable(this), 250);
		} else if (value.mode == 2) {
			compose.uiHandler.postDelayed(new DraftSaveDoneRunnable(this), 250);
		} else {
			// A failed save or send (mode 0) ends here.
			if (compose.progressDialog != null)
				compose.progressDialog.dismiss();
			if (value.mode == 0) {
				DialogFactory.messageDialog(compose, null,
						"During send message, Exception is occurred. Do you want to send error message to developer.",
						0xff0000ffL, new SendErrorDialogListener(this, value)).show();
			}
		}
	}

	/**
	 * This must be constructed on the UI thread, since it builds and shows a dialog and reads
	 * editor views.
	 */
	public SaveMessageTask(final MailMessageCompose activity, final boolean toSend) {
		super();
		this.compose = activity;
		if (toSend) {
			this.compose.progressDialog = DialogFactory.progressDialogWithMessage(this.compose,
					R.string.status_sending_messages);
		} else {
			this.compose.progressDialog = DialogFactory.progressDialogWithMessage(this.compose,
					R.string.message_saved_toast);
		}
		// The dismiss listener nulls compose.progressDialog, which is why the failure branch
		// null-checks it before dismissing.
		this.compose.progressDialog.setOnDismissListener(new SaveTaskDismissListener(this));
		this.compose.progressDialog.show();
		this.sending = toSend;
		// Attachments are captured here, before execute, so the background save uses the list as
		// it was when the user acted.
		this.attachments = MailMessageCompose.getAllAttachments(this.compose);
		try {
			if (this.compose.richTextEnabled) {
				this.headerText = MailMessageCompose.getBodyHtml(this.compose);
			} else {
				this.headerText = MailMessageCompose.getBodyTextAsHtml(this.compose);
			}
		} catch (final Exception exception) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMessageCompose", "Exception=[" + exception.getMessage() + "]", exception);
			}
			// If building the HTML fails, headerText stays null, but the finally block still fills
			// bodyText and the task can still be executed.
			return;
		} finally {
			this.bodyText = this.compose.bodyField.getText().toString();
		}
	}

	private ComposeOptions saveComposeToSend() {
		final ComposeOptions result = new ComposeOptions();
		try {
			// An existing saved draft is updated in place. In every other case, including when no
			// message exists yet, a new message is built from the snapshots.
			final boolean shouldUpdateDraft = null != this.compose.sourceMessage && this.compose.sourceMessage.isSavedDraft();
			if (DebugLog.logToFileEnabled) {
				final StringBuilder sb = new StringBuilder();
				sb.append("saveComposeToSend - Save And Send Message, isSavedDraft=[" + shouldUpdateDraft + "], mIsAttachment=["
						+ this.compose.hasAttachments + "], attachmentCount=[" + this.attachments.length + "]");
				DebugLog.getPendingLogCount();
			}
			if (!shouldUpdateDraft) {
				this.compose.sourceMessage = this.compose.createMessage(this.compose.account, this.headerText, this.bodyText,
						this.attachments.length > 0);
			}
			// Locks the message object for the whole write-and-send sequence, against any code
			// that synchronizes on the same instance.
			synchronized (this.compose.sourceMessage) {
				if (shouldUpdateDraft) {
					final ContentResolver resolver = this.compose.getContentResolver();
					MailMessageCompose.updateMessage(this.compose, this.compose.sourceMessage, this.compose.account,
							this.headerText, this.bodyText, this.attachments.length > 0);
					final Uri draftUri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, this.compose.sourceMessage.id);
					if (this.sending) {
						// Sending writes the full content values, while saving a draft writes only
						// the update set.
						resolver.update(draftUri, MailMessageCompose.toContentValues(this.compose.sourceMessage), null, null);
					} else {
						resolver.update(draftUri, MailMessageCompose.toUpdateContentValues(this.compose.sourceMessage), null, null);
					}
					final ContentValues bodyValues = new ContentValues();
					bodyValues.put("textContent", this.compose.sourceMessage.pendingTextContent);
					bodyValues.put("htmlContent", this.compose.sourceMessage.pendingHtmlContent);
					bodyValues.put("textReply", this.compose.sourceMessage.pendingTextReply);
					bodyValues.put("htmlReply", this.compose.sourceMessage.pendingHtmlReply);
					bodyValues.put("introText", this.compose.sourceMessage.pendingIntroText);
					bodyValues.put("sourceMessageKey", Long.valueOf(this.compose.sourceMessage.pendingSourceMessageKey));
					Body.save(this.compose, this.compose.sourceMessage.id, bodyValues);
					// Every stored attachment row for this message is deleted here, and the loop
					// below re-inserts the snapshot. This way, attachments the user removed
					// disappear and the kept ones are not stored twice.
					resolver.delete(EmailContent.Attachment.CONTENT_URI, "messageKey=?",
							new String[] { Long.toString(this.compose.sourceMessage.id) });
				} else if (null != this.compose.sourceMessage) {
					final long accountId = this.compose.account.id;
					// mailbox type 3 is the drafts folder
					long draftMailboxKey = Mailbox.findMailboxIdByType(accountId, 3);
					if (draftMailboxKey == -1L) {
						if (DebugLog.logToFileEnabled) {
							DebugLog.warn("MailMessageCompose", "saveComposeToSend - Not Exist DRAFT Mailbox");
						}
						draftMailboxKey = this.compose.messageStore.createMailbox(accountId, 3);
						MailingController.notifyMailboxesChanged(accountId);
					}
					this.compose.sourceMessage.mailboxKey = draftMailboxKey;
					this.compose.sourceMessage.save(this.compose);
				}
				for (final EmailContent.Attachment attachment : this.attachments) {
					// Each attachment gets id -1 and the current message id before it is saved,
					// matching the delete above for the draft path.
					attachment.id = -1L;
					attachment.messageKey = this.compose.sourceMessage.id;
					attachment.save(this.compose);
				}
				if (this.sending) {
					// The signature is appended only when sending. It goes onto the HTML body when
					// there is one, and otherwise onto the text body as plain text. Example: text
					// "Hi" becomes "Hi", two newlines, the plain signature, and a final newline.
					if (!TextUtils.isEmpty(this.compose.sourceMessage.pendingHtmlContent)) {
						if (!TextUtils.isEmpty(this.compose.signatureHtml)) {
							final StringBuffer signatureBuffer = new StringBuffer(this.compose.sourceMessage.pendingHtmlContent).append("<br><br>")
									.append(this.compose.signatureHtml).append("<br>");
							this.compose.sourceMessage.pendingHtmlContent = signatureBuffer.toString();
							final ContentValues bodyValues = new ContentValues();
							bodyValues.put("htmlContent", this.compose.sourceMessage.pendingHtmlContent);
							Body.save(this.compose, this.compose.sourceMessage.id, bodyValues);
						}
					} else {
						if (!TextUtils.isEmpty(this.compose.signatureHtml)) {
							StringBuffer signatureBuffer;
							if (!TextUtils.isEmpty(this.compose.sourceMessage.pendingTextContent)) {
								signatureBuffer = new StringBuffer(this.compose.sourceMessage.pendingTextContent);
							} else {
								signatureBuffer = new StringBuffer();
							}
							signatureBuffer.append("\n\n").append(HtmlText.toPlainText(this.compose.signatureHtml)).append("\n");
							this.compose.sourceMessage.pendingTextContent = signatureBuffer.toString();
							final ContentValues bodyValues = new ContentValues();
							bodyValues.put("textContent", this.compose.sourceMessage.pendingTextContent);
							Body.save(this.compose, this.compose.sourceMessage.id, bodyValues);
						}
						// A missing text body is sent as an empty string rather than null.
						if (this.compose.sourceMessage.pendingTextContent == null) {
							this.compose.sourceMessage.pendingTextContent = "";
						}
					}
					this.compose.messageStore.sendMessage(this.compose.sourceMessage, this.compose.sourceMessage.accountKey);
					result.mode = 1;
				} else {
					try {
						// Draft upload is skipped for push accounts, and upload errors are only
						// logged, so the result keeps its default mode.
						if (!this.compose.account.isPushAccount()) {
							this.compose.messageStore.uploadMessageDraft(this.compose.sourceMessage);
						}
					} catch (Exception exception) {
						DebugLog.error("MailMessageCompose", "SaveComposeToSendTask - Upload Draft message Exception=" + exception.getMessage(), exception);
					}
				}
			}
		} catch (Exception exception) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMessageCompose", "saveMessageToSend - mSaveMessageTask.doInBackground, Exception=[" + exception.getMessage() + "]", exception);
			}
			// The report text is built from the exception message, one stack frame per line, the
			// device model, the app version and the SDK level. SendErrorDialogListener passes it
			// on from result.text.
			final StackTraceElement[] elements = exception.getStackTrace();
			final StringBuffer textBuilder = new StringBuffer(!TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : "");
			for (final StackTraceElement element : elements) {
				textBuilder.append("\n");
				textBuilder.append(!TextUtils.isEmpty(element.toString()) ? element.toString() : "");
			}
			textBuilder.append("\n").append("Model : " + Build.MODEL).append("\n").append("AppVersion : InApp_14195")
					.append("\n").append("SDK Version : " + Build.VERSION.SDK_INT);
			result.mode = 0;
			result.text = textBuilder.toString();
			return result;
		}
		return result;
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before the background save starts, hiding the keyboard and
		// disabling key handling.
		MailMessageCompose.hideKeyboard(this.compose);
		MailMessageCompose.disableKeyHandling(this.compose);
	}
}
