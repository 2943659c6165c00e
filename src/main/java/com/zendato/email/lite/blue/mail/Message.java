/*
 * Base class for a mail message. It holds the server uid, internal date, folder, a lazily created
 * flag set and a link to the local MessageRecord. Headers, addresses, body and dates are left to
 * subclasses. All flag access goes through flagSet, and setFlags calls the overridable setFlag, so
 * an override sees every change.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.Date;
import java.util.HashSet;

public abstract class Message implements BodySource, Part {

  /**
   * Protected, so subclasses may set it directly as well as through setUid.
   */
  protected String uid;

  protected Date internalDate;

  protected RemoteFolder folder;

  /**
   * Shared zero-length array, so an empty result needs no new allocation.
   */
  public static final Message[] EMPTY_ARRAY = new Message[0];

  /**
   * Created lazily by flagSet() and null until the first flag access.
   */
  private HashSet flags = null;

  /**
   * Link to the stored local record; it is null until setLocalMessage is called.
   */
  private MessageRecord localMessage = null;

  /**
   * Returns the server's uid of this message, which differs from the abstract getSubject().
   */
  public final String getUid() {
    return uid;
  }
  public final void setUid(String uid) {
    this.uid = uid;
  }

  public final Date getInternalDate() {
    return internalDate;
  }

  public final void setInternalDate(Date internalDate) {
    this.internalDate = internalDate;
  }

  /** 制定されたプリフィックスが見つかった場合　true.を返す */
  @Override
  public final boolean isMimeType(String idPrefix) {
    // Reads getContentType(), so a null from the subclass makes this throw
    // NullPointerException.
    return getContentType().startsWith(idPrefix);
  }

  public abstract String getSubject();

  public abstract Date getSentDate();

  public abstract void setSentDate(Date sentDate);

  public abstract EmailAddress[] getRecipients(RecipientType type) throws MailException;

  private HashSet flagSet() {
    if (flags == null) {
      // A HashSet, so adding the same Flag twice keeps one entry and removing an absent one does
      // nothing.
      flags = new HashSet();
    }
    return flags;
  }

  public final Flag[] getFlags() {
    // Returns a new array on every call. Its order follows HashSet iteration, not the enum order.
    return (Flag[]) flagSet().toArray(new Flag[] {});
  }

  public abstract String getDisplayName();

  public abstract Date getReceivedDate();

  /**
   * Each flag goes through setFlag, so a subclass override sees every flag. A null array throws
   * NullPointerException.
   */
  public final void setFlags(Flag[] someFlags, boolean value) throws MailException {
    for (Flag someFlag : someFlags) {
      // An empty array changes nothing. If a setFlag throws, the loop stops and the flags already
      // handled stay changed.
      setFlag(someFlag, value);
    }
  }

  public abstract boolean isExpunged();

  public abstract EmailAddress[] getFrom();

  public abstract EmailAddress[] getReplyTo();

  @Override
  public abstract BodySource getBody();

  public abstract boolean hasAttachments();

  public void setFlag(Flag flag, boolean set) throws MailException {
    if (set) {
      // For example, setFlag(f, true) twice and then setFlag(f, false) once leaves f unset.
      flagSet().add(flag);
    } else {
      flagSet().remove(flag);
    }
  }

  public final boolean isSet(Flag flag) {
    // The empty set is created on first use, so isSet before any setFlag returns false.
    return flagSet().contains(flag);
  }

  public final MessageRecord getLocalMessage() {
    return localMessage;
  }

  public final void setLocalMessage(MessageRecord localMessage) {
    this.localMessage = localMessage;
  }

  public abstract boolean isDeliveryReceiptRequested();

  public abstract boolean isReadReceiptRequested();

  @Override
  public String toString() {
    // Uses the uid field directly, so it prints "null" until a uid is set.
    return getClass().getSimpleName() + ':' + uid;
  }

  @Override
  public abstract void setBody(BodySource body);

  @Override
  public abstract void setHeader(String name, String value);

  @Override
  public abstract String getContentType();
}
