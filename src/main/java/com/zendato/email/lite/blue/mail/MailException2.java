/*
 * Mail error with code 0 and no message or cause.
 */
package com.zendato.email.lite.blue.mail;

public final class MailException2 extends MailException {

  protected MailException2() {
    super(0);
  }

}
