/*
 * Mail exception carrying error code 5, which both constructors set.
 */
package com.zendato.email.lite.blue.mail;

public final class MailFailureException extends MailException {
	public MailFailureException(String s) {
		super(5, s);
	}

	public MailFailureException(String s, Throwable throwable) {
		super(s, throwable);
		this.errorCode = 5;
	}
}
