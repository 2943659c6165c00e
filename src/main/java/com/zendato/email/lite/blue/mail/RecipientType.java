package com.zendato.email.lite.blue.mail;

/**
 * The different types of recipients that we may have in our messages.
 */
public enum RecipientType {

  /**
   * Recipients specified by the TO header.
   */
  TO,

  /**
   * Recipients specified by the CC header.
   */
  CC,

  /**
   * Recipients specified by the BCC header.
   */
  BCC,

  ;
}
