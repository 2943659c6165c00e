/*
 * Mail exception for a failed IMAP response, keeping an extra detail string next to its message.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.MailException;

final class ImapResponseException extends MailException {
	String detail;

	public ImapResponseException(String message, String detail) {
		super(12, message);
		this.detail = detail;
	}

	public ImapResponseException(String message, String detail, byte flag) {
		super(message);
		this.detail = detail;
	}
}
