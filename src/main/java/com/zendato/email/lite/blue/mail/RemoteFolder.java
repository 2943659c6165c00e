package com.zendato.email.lite.blue.mail;

/**
 * Server-side folder. Operations that talk to the server declare MailException. getName, isOpen,
 * isSubscribed, isConnected, findMessage, getMode and getPermittedFlags do not.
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

  public abstract void expunge(boolean del) throws MailException;

  public abstract void setFlags(Flag[] flags) throws MailException;


  public abstract Message2[] getAllMessages() throws MailException;

  public abstract Message2[] getMessages(int arg0, int arg1)
      throws MailException;

  public abstract Message2[] getMessagesByUid(String[] uids)
      throws MailException;

  public abstract void appendMessages(final Message2[] messages) throws MailException;


  /**
   * LoadAttachmentTask puts a body part into the profile and writes the file from that part after
   * this returns. It therefore relies on fetch filling the listed part before returning.
   */
  public abstract void fetch(Message2[] messages, FetchProfile fetchProfile, MessageFilterCallback listener)
      throws MailException;

  public abstract void setMessageFlags(Message2[] messages, Flag[] flags, boolean value) throws MailException;

  public abstract void copyMessages(Message2[] messages, RemoteFolder folder, SyncListener syncListener)
      throws MailException;

  public abstract Message2[] search(SearchParams searchParams, SearchField queryFlag)
      throws MailException;

  public abstract Message2 findMessage(String uid);

  public abstract Message2 getMessage(String uid) throws MailException;

  public abstract String[] getUids(String[] messageIds) throws MailException;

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

  public abstract Flag[] getPermittedFlags();
}
