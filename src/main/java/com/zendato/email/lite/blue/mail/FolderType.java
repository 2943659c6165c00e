package com.zendato.email.lite.blue.mail;

/**
 * The different types of folders.
 */
public enum FolderType {

  /**
   * Folders that can hold other folders.
   */
  HOLDS_FOLDERS,

  /**
   * Folders that can hold messages.
   */
  HOLDS_MESSAGES,

  ;
}
