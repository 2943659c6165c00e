package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.Date;
import java.util.HashSet;

public abstract class Message2 implements BodySource, MimeMessage {

  protected String subject;

  protected Date sentDate;

  protected RemoteFolder folder;

  /**
   * Shared zero-length array, so an empty result needs no new allocation.
   */
  public static final Message2[] EMPTY_ARRAY = new Message2[0];

  /**
   * Created lazily by flagSet() and null until the first flag access.
   */
  private HashSet flags = null;

  private MessageRecord mailbox = null;

  /**
   * Returns the stored field, which can differ from the abstract getSubject().
   */
  public final String getSubject2() {
    return subject;
  }
  public final void setSubject(String subject) {
    this.subject = subject;
  }

  public final Date getSentDate() {
    return sentDate;
  }

  public final void setSentDate(Date sentDate) {
    this.sentDate = sentDate;
  }

  /** 制定されたプリフィックスが見つかった場合　true.を返す */
  @Override
  public final boolean hasHeader(String idPrefix) {
    // Reads getSubject(), not the field, so a null from the subclass makes this throw
    // NullPointerException.
    return getSubject().startsWith(idPrefix);
  }

  public abstract String getSummary();

  public abstract EmailAddress[] getRecipients(RecipientType type) throws MailException;

  private HashSet flagSet() {
    if (flags == null) {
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
      setFlag(someFlag, value);
    }
  }

  public abstract boolean isExpunged();

  public abstract EmailAddress[] getFrom2() ;

  public abstract EmailAddress[] getReplyTo();

  @Override
  public abstract BodySource getBody();

  public abstract boolean hasAttachments();

  public void setFlag(Flag flag, boolean set) throws MailException {
    if (set) {
      flagSet().add(flag);
    } else {
      flagSet().remove(flag);
    }
  }

  public final boolean hasFlag(Flag flag) {
    return flagSet().contains(flag);
  }

  public final MessageRecord getMailbox() {
    return mailbox;
  }

  public final void setMailbox(MessageRecord mailbox) {
    this.mailbox = mailbox;
  }

  @Override
  public String toString() {
    // Uses the subject field directly, so it prints "null" until a subject is set.
    return getClass().getSimpleName() + ':' + subject;
  }

  @Override
  public abstract void setBody(BodySource body);

  @Override
  public abstract void setHeader(String name, String value);

  @Override
  public abstract String getSubject();
}
