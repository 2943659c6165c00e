/*
 * Mail error with code 11, carrying a message and cause.
 */
package com.zendato.email.lite.blue.mail;

public final class ConnectionException extends MailException {

  public ConnectionException(String s, Throwable e) {
    super(11, s, e);
  }

}
