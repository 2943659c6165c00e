package com.zendato.email.lite.blue.mail;

public enum SearchField {

  /** Search on the sender. */
  FROM,

  /** Search on the recipient who the message was addressed to. */
  TO,

  /** Search on the recipient who the message was carbon copied to. */
  CC,

  /** Search on the subject of the message. */
  SUBJECT,

  ALL,

  ;
}
