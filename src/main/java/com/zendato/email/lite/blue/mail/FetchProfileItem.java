package com.zendato.email.lite.blue.mail;

/**
 * Constants implement MimeEntity so they can be added to a FetchProfile alongside message parts.
 */
public enum FetchProfileItem implements MimeEntity {

  /**
   * The set of flags on a message.
   */
  FLAGS,

  /**
   * The fetch profile which fetches the message envelope.
   */
  ENVELOPE,

  /**
   * The fetch profile which fetches the message structure.
   */
  STRUCTURE,

  BODY_SANE,

  BODY,

  ;
}
