package com.zendato.email.lite.blue.mail;

/**
 * Specifies the access mode the folder is opened in.
 */
public enum FolderMode {

  /**
   * All messages in this folder are allowed to be read and written.
   */
  READ_WRITE,

  /**
   * All messages in this folder must not be written.
   */
  READ_ONLY,

  ;
}
