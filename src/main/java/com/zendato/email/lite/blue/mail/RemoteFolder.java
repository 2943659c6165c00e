package com.zendato.email.lite.blue.mail;

/**
 * Server-side folder. Operations that talk to the server declare MailException. getName, isOpen,
 * isSubscribed, isConnected, findMessage, getMode and getPermanentFlags do not.
 */
public abstract class RemoteFolder {


  /**
   * Returns a string representation suitable for debugging.
   */
  @Override
  public String toString() {
    // Returns whatever getName() gives, so this prints null if a subclass returns null.
    return getName();
  }


  public abstract void open(FolderMode mode) throws MailException;

  /** Closes the folder; with expunge, messages flagged deleted are removed first. */
  public abstract void close(boolean expunge) throws MailException;

  /** Sets the flags on every message of the folder. */
  public abstract void setFlags(Flag[] flags) throws MailException;


  public abstract Message[] getAllMessages() throws MailException;

  /** The messages with sequence numbers start to end (from 1), with their uids. */
  public abstract Message[] getMessages(int start, int end)
      throws MailException;

  public abstract Message[] getMessages(String[] uids)
      throws MailException;

  public abstract void appendMessages(final Message[] messages) throws MailException;


  /**
   * LoadAttachmentTask puts a body part into the profile and writes the file from that part after
   * this returns. It therefore relies on fetch filling the listed part before returning.
   */
  public abstract void fetch(Message[] messages, FetchProfile fetchProfile, MessageFilterCallback listener)
      throws MailException;

  public abstract void setFlags(Message[] messages, Flag[] flags, boolean value) throws MailException;

  public abstract void copyMessages(Message[] messages, RemoteFolder folder, SyncListener syncListener)
      throws MailException;

  public abstract Message[] searchMessages(SearchParams searchParams, SearchField queryFlag)
      throws MailException;

  public abstract Message findMessage(String uid);

  public abstract Message getMessage(String uid) throws MailException;

  /** Of the given uids, those still on the server. */
  public abstract String[] getExistingUids(String[] uids) throws MailException;

  /** Returns the name of this folder. */
  public abstract String getName();

  public abstract boolean isOpen();

  /**
   * @return The access mode the folder is currently opened in.
   */
  public abstract FolderMode getMode();

  public abstract boolean exists() throws MailException;

  public abstract boolean isSubscribed() ;

  public abstract boolean hasChildren() throws MailException;

  public abstract boolean isConnected();


  public abstract int getMessageCount() throws MailException;

  public abstract int getUnreadCount() throws MailException;

  public abstract Flag[] getPermanentFlags();

  /** Removes the messages flagged deleted. */
  public abstract void expunge() throws MailException;

  /** Creates the folder (to hold messages) on the server; false when that failed. */
  public abstract boolean create() throws MailException;

  /** Whether create can work on this server. */
  public abstract boolean canCreate();

  /**
   * Deletes the folder on the server; true when it is gone. DeleteFolderOperation calls it once
   * the folder is known to exist, then drops the local rows.
   */
  public abstract boolean canDelete() throws MailException;

  /** Reads the folder's counts again from the server. */
  public abstract void refreshStatus() throws MailException;
}
