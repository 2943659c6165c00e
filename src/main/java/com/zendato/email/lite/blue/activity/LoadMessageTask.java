/*
 * Loads the message that a draft edit, reply or forward starts from, and hands it to the compose
 * screen. doInBackground reads the message, its account and its body parts, builds the quoted
 * reply text and sets compose fields according to the action. It returns the message and account
 * as a two-element array. onPostExecute then runs on the main thread: it shows an error and closes
 * if neither was loaded. Otherwise it hides a disabled signature, adds attachments, sets up the
 * fields once and marks the source as loaded.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.view.DialogFactory;

final class LoadMessageTask 
	extends AsyncTask {

	final MailMessageCompose outer;
	
	LoadMessageTask(MailMessageCompose p_parent) { 
		outer= p_parent; 
		return;
	}
	
	@Override
	protected Object[] doInBackground(Object... params) {
		// params[0] must be the message id as a Long.
		return loadMessage((Long) params[0]);
	}
	
   private Object[] loadMessage(Long... msgId) {
		try {
			final MessageRecord _message = 
				MessageRecord.getById(msgId[0]);
			// An unknown id yields two nulls, which onPostExecute shows as a load error.
			if (null == _message) {
				return new Object[2];
			}
			
			// The account may come back null; it is still returned alongside the message.
			final Account _account = 
				Account.restoreAccountWithId(_message.accountKey);
			
			// Load the message body
			_message.pendingTextContent = Body.getTextContent(_message.id);
			_message.pendingHtmlContent = Body.getHtmlContent(_message.id);
			
			if ("com.zendato.email.intent.action.EDIT_DRAFT".equals(outer.action) ||
				"com.zendato.email.intent.action.FORWARD".equals(outer.action) ||
				"com.zendato.email.intent.action.REPLY".equals(outer.action) ||
				"com.zendato.email.intent.action.REPLY_ALL".equals(outer.action)) {
				if (DebugLog.logToFileEnabled) {
					new StringBuilder("LoadMessageTask.doInBackground - [").append(outer.action)
						.append("] restore Mail Fields, messageId=[").append(msgId[0]).append("]");
					DebugLog.getPendingLogCount();
				}
				_message.pendingHtmlReply		= Body.getHtmlReply(_message.id);
				_message.pendingTextReply		= Body.getTextReply(_message.id);
				_message.pendingIntroText	= Body.getIntroText(_message.id);
				_message.pendingSourceMessageKey	= Body.getSourceMessageKey(_message.id);
				// For a draft the base text is empty; for a reply or forward it is the source body
				// rendered by buildHtmlBody.
				String _defaultText = "com.zendato.email.intent.action.EDIT_DRAFT".equals(outer.action) ? "" :
					MailMessageCompose.buildHtmlBody(outer, _message.pendingTextContent, _message.pendingHtmlContent);
				// If we already have drafts, use them...
				if (_message.pendingTextReply != null || _message.pendingHtmlReply != null) {
					String _currentMailText = MailMessageCompose.buildHtmlBody(outer,
						_message.pendingTextReply, _message.pendingHtmlReply);
					if (!TextUtils.isEmpty(_currentMailText)) {
						String _replyQuotedHeader = _message.pendingIntroText;
						if (!TextUtils.isEmpty(_replyQuotedHeader)) {
							_replyQuotedHeader = TextUtils.htmlEncode(_replyQuotedHeader);
							Matcher _matcher = MailMessageCompose.lineBreakPattern.matcher(_replyQuotedHeader);
							_replyQuotedHeader = _matcher.replaceAll("<br>");
						}
						else
							_replyQuotedHeader = "<br>";
						_defaultText = new StringBuffer().append(_defaultText).
							append(_replyQuotedHeader).append(_currentMailText).toString();
					} // message text
				} // current message 
				// Written on the background thread and passed to setupFromMessage in
				// onPostExecute.
				outer.replyHeaderText = _defaultText;
			} // RE
			else {
				if (DebugLog.logToFileEnabled) {
					new StringBuilder("LoadMessageTask.doInBackground - [").append(outer.action)
						.append("] Mail Fields Is NULL, messageId=[").append(msgId[0]).append("]");
					DebugLog.getPendingLogCount();
				}
				// For any other action, the reply pieces are cleared so that nothing stale is
				// quoted.
				_message.pendingHtmlReply = null;
				_message.pendingTextReply = null;
				_message.pendingIntroText = null;
			} // New
	
			if ("com.zendato.email.intent.action.EDIT_DRAFT".equals(outer.action) ||
					"com.zendato.email.intent.action.FORWARD".equals(outer.action)) {
				// A draft becomes the source message and restores its settings from flag bits:
				// 0x800000 smart send, 0x100000 signature disabled, 0x200000 high priority and
				// 0x400000 read receipt.
				if ("com.zendato.email.intent.action.EDIT_DRAFT".equals(outer.action)) {
					outer.sourceMessage 		= _message;
					outer.hasAttachments 		= _message.flagAttachment;
					outer.smartSend 			= (_message.flags & 0x800000) != 0;  
					outer.signatureDisabled 			= (_message.flags & 0x100000) != 0;
					outer.flagHighPriority 			= (_message.flags & 0x200000) != 0;
					outer.flagReadReceipt 			= (_message.flags & 0x400000) != 0;
				} // draft
				else if ("com.zendato.email.intent.action.FORWARD".equals(outer.action)) {
					// A forward quotes the message and loads its attachments only when
					// includeAttachments is set.
					outer.quotedMessage 		= _message;
					outer.hasAttachments 		= outer.includeAttachments;
				}
			} // draft or forward
			else if ("com.zendato.email.intent.action.REPLY".equals(outer.action) || 
					"com.zendato.email.intent.action.REPLY_ALL".equals(outer.action)) {
				outer.quotedMessage			= _message;
			} // reply
			else {
				if (DebugLog.logToFileEnabled) DebugLog.warn("MailMessageCompose",
					"LoadMessageTask.doInBackground" +
					" - UnExpected" +
					" EXTRA_MESSAGE_ID");
			} // Unexpected
				
			return new Object[] { _message, _account };
		} // Try
		catch (RuntimeException _Ex) {
			if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
				"LoadMessageTask.doInBackground" +
				" - Exception=[" + _Ex.getMessage() + "]", _Ex);
		}
		return new Object[2];
    } // loadMessage
	
   @Override
   protected void onPostExecute(Object result) {
   	final Object[] objects = (Object[])result;
   	if (null != objects) {
           final MessageRecord _message = (MessageRecord)objects[0];
           final Account _account = (Account)objects[1];
           // The error path needs both values null, so a message without a restorable account
           // still proceeds.
           if (_message == null && _account == null) {
				DialogFactory.messageDialogFromResource(outer, 
					R.string.error_loading_message_body, 
					4278190080L, new LoadErrorListener(this)).show();
           }
           else {
           	if (outer.signatureDisabled) {
               	outer.signatureContainer.setVisibility(View.GONE);
           		outer.signatureWebView.setVisibility(View.GONE);
               	MailMessageCompose.clearSignatureHtml(outer);
           	}
           	
           	// Load attachments
           	if (outer.hasAttachments) {
           		// A draft loads its own attachments; a forward asked with attachments loads the
           		// source's.
           		final Attachment[] _attachments = Attachment.restoreWithMessageId(_message.id);
           		if (_attachments != null) {
           			for (Attachment _attachment: _attachments) {
           				// Attachments with flag 2 are added with true. Others that have a content
           				// URI and an image MIME type get flag 2 set and are added the same way.
           				// The rest are added with false.
           				if ((_attachment.flags & 2) != 0) {
           					MailMessageCompose.addAttachment(outer, _attachment, true);
           				}
           				else if (_attachment.contentUri != null && MimeUtility.
           						mimeTypeMatches(_attachment.mimeType, InoMail.imageMimeTypes)) {
           					_attachment.flags |= 2;
           					MailMessageCompose.addAttachment(outer, _attachment, true);
           				}
           				else
           					MailMessageCompose.addAttachment(outer, _attachment, false);
           			} // each attachment
           		} // attachments
           	} // Has Attachments
           	// The sourceMessageProced check keeps setupFromMessage from running again once the
           	// source has been marked as processed.
           	if (!outer.sourceMessageProced) {
           		MailMessageCompose.setupFromMessage(outer, _message, _account, outer.replyHeaderText);
   		    	MailMessageCompose.setSourceMessageProced(outer);
           	}
           	// Called on every successful load, whether or not setup ran this time.
           	MailMessageCompose.setSourceMessageLoaded(outer);
           } // not null
       } // not null
   	return;
   }
   
} // class
