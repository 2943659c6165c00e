package com.zendato.email.lite.blue.mail;

/**
 * Flags that can be applied to Messages.
 */
public enum Flag {

  /**
   * This flag indicates that this Message has been deleted.
   */
  DELETED,

  /**
   * This flag indicates that this Message has been read.
   */
  SEEN,

  /**
   * This flag indicates that this Message has been answered.
   */
  ANSWERED,

  /**
   * This flag is used by the client to mark interesting messages.
   */
  FLAGGED,

  /**
   * This flag is used to designate an unfinished draft.
   */
  DRAFT,

  /**
   * This flag indicates that the client (not necessarily the current client)
   * knows about the message.
   */
  RECENT,

  /**
   * DELETED through RECENT match the six IMAP system flags. The X_ values from here on have no
   * IMAP counterpart.
   */
  X_DESTROYED,

  /**
   * A flag indicating that a message failed to be sent.
   */
  X_SEND_FAILED,

  /**
   * A flag indicating that a message is currently being sent.
   */
  X_SEND_IN_PROGRESS,

  /**
   * A flag indicating that the message has been completely downloaded.
   */
  X_DOWNLOADED_FULL,

  /**
   * A flag indicating that the message has been partially downloaded.
   */
  X_DOWNLOADED_PARTIAL,

  X_STORE_1,

  X_STORE_2,

  ;
}
