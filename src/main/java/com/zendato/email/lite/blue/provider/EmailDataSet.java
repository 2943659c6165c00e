/*
 * Provides the app's read-side queries over accounts, mailboxes, messages, bodies, attachments and
 * aliases, plus static routines that scan and rewrite a raw SQLite database. One shared instance
 * holds the application context and sends every instance query through its ContentResolver. Each
 * query passes a complete SELECT statement in the selection slot, a null projection, and
 * positional ? arguments as strings. Methods that return scalars, arrays, lists, maps or model
 * objects close their cursor in a finally block and fall back to 0, -1, noId, null or an empty
 * container when the cursor is null or has no rows. Methods that return a Cursor leave it open for
 * the caller to close. Most message queries accept only the complete and partial flagLoaded values
 * and join Mailbox to filter by mailbox type.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.provider.EmailContent.EmailAlias;
import com.zendato.email.lite.blue.provider.EmailContent.HostAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Final class with a private constructor, so the one instance kept in the static field is reached
 * only through getInstance; the static maintenance methods need no instance and work on the
 * SQLiteDatabase they are given.
 */
public final class EmailDataSet 
{
	/**
	 * ContentResolver.query takes its arguments as a String array, so the mailbox type and
	 * flagLoaded values used as arguments are converted to strings once here. typeInboxString and
	 * typeInbox hold the same value and the methods below use them interchangeably.
	 */
	private static final String typeInboxString 		= Integer.toString(0);
	/**
	 * flagLoadedComplete and flagLoadedPartial are the two load states that nearly every message
	 * query accepts through "flagLoaded IN (?, ?)". Rows in any other load state drop out of
	 * counts, thread lists and searches.
	 */
	private static final String flagLoadedComplete 		= Integer.toString(2);
	private static final String flagLoadedPartial 		= Integer.toString(1);
	/**
	 * flagLoadedDeleted is bound only by getMessageIdsCursor, which excludes that one state
	 * instead of requiring the complete or partial value.
	 */
	private static final String flagLoadedDeleted 		= Integer.toString(3);
	/**
	 * typeInbox, typeSent and typeTrash are bound together as the three types in the favorite,
	 * unread and thread-list queries. Any change to that set has to be made in each of those
	 * statements.
	 */
	private static final String typeInbox 				= Integer.toString(0);
	private static final String typeSent 				= Integer.toString(7);
	private static final String typeTrash 				= Integer.toString(6);
	/**
	 * typeTwo is bound only by countMessagesInAccountInbox, as the mailbox type of its sub-select.
	 */
	private static final String typeTwo 				= Integer.toString(2);
	/**
	 * typeDrafts is bound by getDraftMailboxes and getTypeOneMailboxesCursor.
	 */
	private static final String typeDrafts 				= Integer.toString(1);
	private static final String typeOutbox 				= Integer.toString(4);
	private static final String typeThree 				= Integer.toString(3);
	
	/**
	 * Set on the first getInstance call and never cleared, so every caller shares one instance and
	 * one context.
	 */
	private static EmailDataSet instance				= null;
	
	/**
	 * Sentinel returned by several id lookups when no row matches. hasMessageWithServerId compares
	 * against it, so getMessageIdByServerId has to return this same value on every not-found path.
	 */
	private long noId 									= -1;
	
	/**
	 * Assigned once in the constructor and used by every instance query. The static attachment
	 * lookups take their own Context instead.
	 */
	private Context context								= null;

	/**
	 * Reads InoMail.instance, so that object must exist before the first getInstance call or this
	 * throws a NullPointerException.
	 */
	private EmailDataSet() 
	{
		this.context = InoMail.instance.getApplicationContext();
	}
	
    /**
     * Lazy creation: the first call builds the instance and later calls return the same object.
     * The check and the assignment are not guarded by any lock.
     */
    public static EmailDataSet getInstance()
    {
    	if (instance  == null)
    		instance = new EmailDataSet();
    	return instance;
    }
    
	/**
	 * Joins the ids into a comma-separated list for an SQL IN clause. For example, {4, 9, 12}
	 * gives "4, 9, 12". Because the elements are longs, the text spliced into a statement holds
	 * only digits, minus signs and separators. An empty array gives an empty string.
	 */
	private static String joinIds(long[] ids)
	{
		StringBuffer sb 	= new StringBuffer();
		// len is the last index; the separator is written after every element except the one at
		// that index, so the text never ends with ", ".
		int len 			= ids.length - 1;
		for (int i=0; i < ids.length; i++)
		{
			sb.append(Long.toString(ids[i]));
			if (!(i == len)) 
				sb.append(", ");	
		}
		
		return sb.toString();
	}
	
	/**
	 * Same output as joinIds, but for a raw List whose elements must be Long. Any other element
	 * type throws ClassCastException at the cast, and a null element throws NullPointerException
	 * when unboxed.
	 */
	private static String joinIdList(List list)
	{
		StringBuffer sb 	= new StringBuffer();
		int len 			= list.size() - 1;
		for (int i=0; i < list.size(); i++)
		{
			// The cast is required because the List is raw; the Long is then unboxed into a
			// primitive.
			long id = (Long)list.get(i);
			sb.append(Long.toString(id));
			if (!(i == len)) 
				sb.append(", ");	
		}
		
		return sb.toString();
	}
	
	/**
	 * COUNT always yields exactly one row, so the two 0 returns cover only a null cursor or a
	 * cursor that cannot move to its first row.
	 */
	public final int getAccountCount() 
	{
    	Cursor c = null;
        try {
            // The Account URI is paired with a full statement in the selection argument; the
            // projection and sort order are null because the statement already names its columns.
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT COUNT(_id) FROM Account", null, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }

	/**
	 * Builds light summaries of every account from three columns, read by position: id at 0,
	 * display name at 1, new-message count at 2. The statement has no ORDER BY, so the array
	 * follows the order the cursor returns.
	 */
	public final AccountSummary[] getAccountSummaries() 
	{
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id, displayName, newMessageCount FROM Account", null, null);
            // Both a null cursor and an empty table give a zero-length array, never null, so
            // callers can iterate without a null check.
            if (c == null || !c.moveToFirst())
                return new AccountSummary[0];
            // Sized from getCount before the loop, so each row fills exactly one slot. The
            // do-while reads the row moveToFirst already reached before advancing.
            AccountSummary[] accounts = new AccountSummary[c.getCount()];
            int i = 0;
            do {
                long id = c.getLong(0);
                String displayName = c.getString(1);
                int newMessages = c.getInt(2);
                accounts[i++] = new AccountSummary(id, displayName, newMessages);
            } while (c.moveToNext());
            return accounts;
        } finally {
            if (c != null) c.close();
        }
    }
	
    /**
     * Loads full Account objects ordered by ascending _id. EmailContent.getContent converts the
     * row at the cursor's current position. The column list is the same one getAccountByName and
     * getAccount use, so the three statements should change together.
     */
    public final Account[] getAllAccounts() 
    {
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id, displayName, emailAddress, syncKey, syncLookback, syncInterval, fetchMessageSize, hostAuthKeyRecv, hostAuthKeySend, flags, isDefault, compatibilityUuid, senderName, ringtoneUri, protocolVersion, newMessageCount, chipColor, securityFlags, securitySyncKey, signature FROM Account ORDER BY _id ASC", null, null);
            if (c == null || !c.moveToFirst())
                return new Account[0];
            Account[] accounts = new Account[c.getCount()];
            int i = 0;
            do {
                Account account = EmailContent.getContent(c, Account.class);
                accounts[i++] = account;
            } while (c.moveToNext());
            return accounts;
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Collects the ids of accounts whose syncInterval equals -2. The value is bound as the string
     * "-2", like every other argument here.
     */
    public final long[] getSyncAccountIds() 
    {
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id FROM Account WHERE syncInterval=?", new String[] {"-2"}, null);
            if (c == null || !c.moveToFirst())
                return new long[0];
            long[] ids = new long[c.getCount()];
            int i = 0;
            do {
                long id = c.getLong(0);
                ids[i++] = id;
            } while (c.moveToNext());
            return ids;
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Returns the _id of the first account row with isDefault=1, or noId when none has it. If
     * several rows carry the flag, whichever the cursor returns first wins.
     */
    public final long getDefaultAccountId() 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id FROM Account WHERE isDefault=1", null, null);
            if (c == null || !c.moveToFirst())
                return noId;
            return c.getLong(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * No ORDER BY, so "first" is simply the first row the cursor returns. It is noId when there
     * are no accounts.
     */
    public final long getFirstAccountId() {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI, null,
                    "SELECT _id FROM Account", null, null);
            if (c == null || !c.moveToFirst())
                return noId;
            return c.getLong(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Exact match on displayName. It returns null both for a null cursor and for no match. If
     * several accounts share the name, the first row returned is used.
     */
    public final Account getAccountByName(String account)
    {
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id, displayName, emailAddress, syncKey, syncLookback, syncInterval, fetchMessageSize, hostAuthKeyRecv, hostAuthKeySend, flags, isDefault, compatibilityUuid, senderName, ringtoneUri, protocolVersion, newMessageCount, chipColor, securityFlags, securitySyncKey, signature FROM Account WHERE displayName=?",
                    new String[] { account }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return EmailContent.getContent(c, Account.class);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Primary-key lookup that returns null when the id does not exist. hasAccount depends on that
     * null.
     */
    public final Account getAccount(long accountKey)
    {
        Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id, displayName, emailAddress, syncKey, syncLookback, syncInterval, fetchMessageSize, hostAuthKeyRecv, hostAuthKeySend, flags, isDefault, compatibilityUuid, senderName, ringtoneUri, protocolVersion, newMessageCount, chipColor, securityFlags, securitySyncKey, signature FROM Account WHERE _id=?",
                    new String[] { Long.toString(accountKey) }, null);
            if (c == null || !c.moveToFirst())
                return null;
            return EmailContent.getContent(c, Account.class);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * True as soon as any account has a syncInterval greater than 1. Only the first row is
     * checked, so no count is taken.
     */
    public final boolean hasSyncingAccounts() 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
                    null, "SELECT _id FROM Account WHERE syncInterval > ?",
                    new String[] { Long.toString(1L) }, null);
            if (c == null)
            	return false;
            // Returning inside the try still runs the finally block, so the cursor is closed on
            // both the true path and the fallthrough path.
            if (c.moveToFirst()) return true;
        } finally {
            if (c != null) c.close();
        }
        return false;
    }
    
    /**
     * The latest timeStamp among messages of one mailbox and account. MAX returns a single row
     * even when no message matches, so the 0 returns cover only a null or unpositionable cursor.
     * Arguments are bound mailboxId first and senderId second, matching the order of the
     * placeholders.
     */
    public final long getLastMessageTime(long senderId, long mailboxId)
    {
        Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, 
            		null,  
            		"SELECT MAX(timeStamp) FROM Message WHERE mailboxKey=? AND accountKey=?", 
            		new String[] { Long.toString(mailboxId), Long.toString(senderId) }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getLong(0);
        } finally {
            if (c != null) c.close();
        }	
    }

    /**
     * Returns -1 rather than 0 when the cursor is null or the account is missing, so callers can
     * tell "no account" apart from "no new messages".
     */
    public final int getAccountNewMessageCount(long accountId)
    {
        Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(Account.CONTENT_URI,
            		null,
                    "SELECT newMessageCount FROM Account WHERE _id=?",
                    new String[] { Long.toString(accountId) }, null);
            if (c == null)
            	return -1;
            if (!c.moveToFirst())
            	return -1;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
      
    /**
     * Loads one HostAuth by its _id; the eleven columns are read by EmailContent.getContent in
     * this order. Returns null when the row is missing.
     */
    public final HostAuth getHostAuth(long id) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(HostAuth.CONTENT_URI, null,
                    "SELECT _id, protocol, address, port, flags, login, password, auth, domain, accountKey, certAlias FROM HostAuth WHERE _id=?",
                    new String[] { Long.toString(id)}, null);
            if (c == null || !c.moveToFirst())
                return null;
            return EmailContent.getContent(c, HostAuth.class);
        } finally {
            if (c != null) c.close();
        } 
    }
    
    /**
     * Returns the raw serverCert blob. Null comes back when no row has that id; the column itself
     * may also hold null.
     */
    public final byte[] getServerCert(long hostAuthId) 
    {
        Cursor hostAuthCursor  = null;
        try {
        	hostAuthCursor = this.context.getContentResolver().query(
        			EmailContent.HostAuth.CONTENT_URI,
                    null,
                    "SELECT serverCert FROM HostAuth WHERE _id=?",
                    new String[] { Long.toString(hostAuthId) }, null);
            if (hostAuthCursor == null || !hostAuthCursor.moveToFirst())
            	return null;
            return hostAuthCursor.getBlob(0);           
        } finally {
            if (hostAuthCursor != null) hostAuthCursor.close();
        }
    }
    
	/**
	 * Counts favorite messages across all accounts. Only messages in inbox, sent or trash
	 * mailboxes are counted, and only in the complete or partial load state. The join on
	 * mailboxKey supplies the mailbox type.
	 */
	public final int countFavoriteMessages() 
	{
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    Mailbox.CONTENT_URI,
                    null,
                    "SELECT COUNT(M._id) FROM Message M JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE flagFavorite=1 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?)",
                    new String[] { typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Same filters as countFavoriteMessages, but counts flagRead=0 instead of favorites. Sent and
	 * trash mailboxes are included, unlike countUnreadInboxMessages.
	 */
	public final int countUnreadMessages() 
	{
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    Mailbox.CONTENT_URI,
                    null, 
                    "SELECT COUNT(M._id) FROM Message M JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE flagRead=0 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?)",
                    new String[] { typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Per-account form of countFavoriteMessages. The account filter uses the message's accountKey,
	 * not the mailbox's. The accountId argument is bound first, ahead of the three types and two
	 * load states.
	 */
	public final int countFavoriteMessagesForAccount(long accountId) 
	{
    	Cursor c = null;
        try {
            c = this.context.getContentResolver()
            		.query(Mailbox.CONTENT_URI, null,
                    "SELECT COUNT(M._id) FROM Message M JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE M.accountKey=? AND flagFavorite=1 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?)",
                    new String[] {Long.toString(accountId), typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Per-account form of countUnreadMessages, with the same six arguments in the same order as
	 * countFavoriteMessagesForAccount.
	 */
	public final int countUnreadMessagesForAccount(long accountId) 
	{
    	Cursor c = null;
        try {
            c = this.context.getContentResolver()
            		.query(Mailbox.CONTENT_URI, null, 
                    "SELECT COUNT(M._id) FROM Message M JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE M.accountKey=? AND flagRead=0 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?)",
                    new String[] {Long.toString(accountId), typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Maps each account id to its count of unread, loaded messages in inbox-type mailboxes. It
	 * groups by the mailbox's accountKey. Accounts with no unread inbox messages get no entry, so
	 * callers must treat a missing key as zero. A null cursor gives an empty map.
	 */
	public final HashMap getUnreadCountsByAccount() 
	{
		HashMap result = new HashMap();
    	Cursor c = null;
        try {
            c = this.context.getContentResolver()
            		.query(Mailbox.CONTENT_URI, 
            				null, 
                            "SELECT B.accountKey, COUNT(M._id) FROM Message M JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE B.type=? AND M.flagRead=0 AND M.flagLoaded IN (?, ?) GROUP BY B.accountKey",
                            new String[] { typeInboxString, flagLoadedComplete, flagLoadedPartial }, null);
            if (c != null && c.moveToFirst())
            {
                do 
                {
                    long accountId 	= c.getLong(0);
                    int count 		= c.getInt(1);
                    // The key is autoboxed to Long and the value to Integer. A lookup with an
                    // Integer key will not find an entry.
                    result.put(accountId, count);
                } 
                while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return result;
    }
	
	/**
	 * Total across all accounts, limited to inbox-type mailboxes. countUnreadMessages also
	 * includes sent and trash.
	 */
	public final int countUnreadInboxMessages() 
	{
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    Mailbox.CONTENT_URI,
                    null,
                    "SELECT COUNT(M._id) FROM Message M JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE M.flagRead=0 AND B.type=? AND M.flagLoaded IN (?, ?)",
                    new String[] { typeInboxString, flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Unread count of one thread, meaning messages with the same threadGroup string in one account
	 * and mailbox. groupKey is bound as mailboxKey. retval stays 0 for a null or empty cursor.
	 */
	public final int countUnreadInThread(long accountKey, long groupKey, String threadGroup) 
	{
		int retval = 0;
  	Cursor c = null;
      try {
          c = this.context.getContentResolver().query(
                  Mailbox.CONTENT_URI, null, 
                  "SELECT COUNT(_id) AS unreadCount FROM Message WHERE accountKey=? AND mailboxKey=? AND threadGroup=? AND flagRead=0 AND flagLoaded IN (?, ?)",
                  new String[] { Long.toString(accountKey), Long.toString(groupKey), threadGroup, flagLoadedComplete, flagLoadedPartial }, null);
          if (c == null)
          	return retval;
      	  if (!c.moveToFirst()) return retval;
      	  retval = c.getInt(0);
      } finally {
          if (c != null) c.close();
      }
      return retval;
  }
	
    /**
     * Counts only messages in the complete or partial load state. countMessagesInMailboxById
     * counts every row of the mailbox.
     */
    public final int countMessagesInMailbox(long mailboxId) 
    {
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
            		MessageRecord.CONTENT_URI, null,
                    "SELECT COUNT(_id) FROM Message WHERE mailboxKey=? AND flagLoaded IN (?, ?)",
                    new String[] { Long.toString(mailboxId), flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Computed from Message rows at query time. getUnreadCountsByMailbox and sumUnreadInMailboxes
     * read the stored Mailbox.unreadCount column instead, so the figures come from different
     * sources.
     */
    public final int countUnreadInMailbox(long mailboxkey) 
    {
  	  Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    Mailbox.CONTENT_URI, null, 
                    "SELECT COUNT(_id) AS unreadCount FROM Message WHERE mailboxKey=? AND flagRead=0 AND flagLoaded IN (?, ?)",
                    new String[] { Long.toString(mailboxkey), flagLoadedComplete, flagLoadedPartial }, null);
            if (c == null)
            	return 0;
        	if (!c.moveToFirst())
                return 0;
        	return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
	/**
	 * Reads the stored unreadCount of every mailbox of the account. Unlike
	 * getUnreadCountsByAccount, mailboxes with a zero count still get an entry. Keys are Long and
	 * values Integer.
	 */
	public final HashMap getUnreadCountsByMailbox(long accountKey) 
	{
		HashMap result = new HashMap();
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    Mailbox.CONTENT_URI, 
                    null, "SELECT _id, unreadCount FROM Mailbox WHERE accountKey=?",
                    new String[] { Long.toString(accountKey) }, null);
            if (c != null && c.moveToFirst())
            {
                do 
                {
                    long mailboxId 	= c.getLong(0);
                    int count 		= c.getInt(1);
                    result.put(mailboxId, count);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

	/**
	 * Sums the stored unreadCount over the given mailbox ids. For ids {3, 5} the statement reads
	 * "SELECT SUM(unreadCount) FROM Mailbox WHERE _id IN( 3, 5 )". The ids are spliced in by
	 * joinIds rather than bound, so no arguments are passed.
	 */
	public final int sumUnreadInMailboxes(long[] ids) 
	{
    	String selection = String.format("SELECT SUM(unreadCount) FROM Mailbox WHERE _id IN( %s )", joinIds(ids));
    	Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    Mailbox.CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst()) 
            	return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Loads one alias by _id from EMAIL_ALIAS. It returns null both for a null cursor and for a
     * missing row; the return after the finally block handles both.
     */
    public EmailAlias getEmailAlias(long emailAliasKey) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
                    EmailAlias.CONTENT_URI,
                    null,
                    "SELECT _id, displayName, emailAddress, replyTo, isDefault, signature, accountKey FROM EMAIL_ALIAS WHERE _id=?",
                    new String[] { Long.toString(emailAliasKey) },
                    null);
            if (c != null && c.moveToFirst())
                return EmailContent.getContent(c, EmailAlias.class);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * Returns an open cursor over every alias, with the same seven columns as getEmailAlias. The
     * caller must close it and must allow for null.
     */
    public final Cursor getEmailAliasCursor() 
    {
        return this.context.getContentResolver().query(
                EmailAlias.CONTENT_URI,
                null,
                "SELECT _id, displayName, emailAddress, replyTo, isDefault, signature, accountKey FROM EMAIL_ALIAS",
                null, null);
    }

    /**
     * Same columns as getEmailAliasCursor, limited to one account; the caller closes the cursor.
     */
    public final Cursor getEmailAliasCursorForAccount(long accountKey) 
    {
        return this.context.getContentResolver().query(
                EmailAlias.CONTENT_URI,
                null,
                "SELECT _id, displayName, emailAddress, replyTo, isDefault, signature, accountKey FROM EMAIL_ALIAS WHERE accountKey=?",
                new String[] { Long.toString(accountKey) }, null);
    }
    
    /**
     * True as soon as the account has one mailbox row; nothing is counted.
     */
    public final boolean hasMailboxes(long accountId) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                    "SELECT _id FROM Mailbox WHERE accountKey=?",
                    new String[] { Long.toString(accountId)}, null);
            if (c == null)
                return false;
            if (c.moveToFirst()) return true;
        } finally {
            if (c != null) c.close();
        }
        return false;
    }
    
    /**
     * Loads inbox-type mailboxes of all accounts, built by EmailContent.getContent from the
     * sixteen-column Mailbox list that getDraftMailboxes, getMailboxesByIds and getMailbox also
     * use.
     */
    public final Mailbox[] getInboxMailboxes()
    {
    	Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI,
                    null, "SELECT _id, displayName, serverId, parentServerId, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus FROM Mailbox WHERE type=?",
                    new String[] {typeInbox }, null);
            if (c == null || !c.moveToFirst())
                return new Mailbox[0];
            int count 		= c.getCount();
            Mailbox[] data 	= new Mailbox[count];
            int n = 0;
            do {
                Mailbox mailbox = EmailContent.getContent(c, Mailbox.class);
                data[n++] = mailbox;
                // Returns once the array is full, so the loop never advances past the row count
                // getCount reported. The return after the loop is reached only if the cursor runs
                // out first.
                if (n >= count) return data;
            } 
            while (c.moveToNext());
            return data;
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Identical to getInboxMailboxes except that it binds typeDrafts, so it returns the mailboxes
     * of that type across all accounts.
     */
    public final Mailbox[] getDraftMailboxes()
    {
    	Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI,
                    null, "SELECT _id, displayName, serverId, parentServerId, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus FROM Mailbox WHERE type=?",
                    new String[] {typeDrafts }, null);
            if (c == null || !c.moveToFirst())
                return new Mailbox[0];
            int count 		= c.getCount();
            Mailbox[] data 	= new Mailbox[count];
            int n = 0;
            do {
                Mailbox mailbox = EmailContent.getContent(c, Mailbox.class);
                data[n++] = mailbox;
                if (n >= count) return data;
            } 
            while (c.moveToNext());
            return data;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Loads the mailboxes whose ids appear in keys, using joinIds to fill the IN list. The result
     * follows the cursor's order, not the order of keys. Ids with no row are simply absent, so the
     * array can be shorter than keys.
     */
    public final Mailbox[] getMailboxesByIds(long[] keys) 
    {
    	String selection = String.format("SELECT _id, displayName, serverId, parentServerId, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus " +
    			"FROM Mailbox WHERE _id IN (%s)",  joinIds(keys));  
    	Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                    selection, null, null);
            if (c == null || !c.moveToFirst())
                return new Mailbox[0];
            int count 		= c.getCount();
            Mailbox[] data 	= new Mailbox[count];
            int i = 0;
            do {
                Mailbox mailbox = EmailContent.getContent(c, Mailbox.class);
                data[i++] = mailbox;
                if (i >= count) return data;
            } 
            while (c.moveToNext());
            return data;
        } finally {
            if (c != null) c.close();
        }
    }
    
	/**
	 * Primary-key lookup; String.valueOf on a long gives the same text as Long.toString. Returns
	 * null when the mailbox is missing.
	 */
	public Mailbox getMailbox(long mailboxId) 
	{
		Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                    "SELECT _id, displayName, serverId, parentServerId, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus FROM Mailbox WHERE _id=?",
                    new String[] { String.valueOf(mailboxId) }, null);
            if (c == null || !c.moveToFirst())
                return null;
            return EmailContent.getContent(c, Mailbox.class);
        } 
        finally 
        {
            if (c != null) c.close();
        }
    }
	
    /**
     * Returns the ids, as Long, of every mailbox of the account with the given type. A fresh
     * cursor sits before its first row, so the while loop with moveToNext visits each row, and an
     * empty result gives an empty list.
     */
    public ArrayList getMailboxIdsByType(long accountKey, int type)
    {
        ArrayList mailboxIds = new ArrayList();
        Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null, 
            		"SELECT _id FROM Mailbox WHERE accountKey=? AND type=?", 
            		new String[] { String.valueOf(accountKey), String.valueOf(type) }, null);
            while (c.moveToNext()) 
            {
                long mailboxKey = c.getLong(0);
                mailboxIds.add(mailboxKey);
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return mailboxIds;
    }    
    	
    /**
     * Counts the account's mailboxes whose syncInterval is -5, leaving out the types 8, 68, 65, 66
     * and 0. There are seven placeholders, and the arguments follow them in that order.
     * getPollingMailboxesCursor selects on the same syncInterval value but also returns type 0
     * mailboxes.
     */
    public int countSyncableMailboxes(long senderKey) 
    {
    	Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, 
            		null,
                    "SELECT COUNT(_id) FROM Mailbox WHERE accountKey=? AND syncInterval=? AND type NOT IN ( ?, ?, ?, ?, ? )",
                    new String[] { Long.toString(senderKey), Integer.toString(-5), Integer.toString(8),
                    		Integer.toString(68), Integer.toString(65), Integer.toString(66), Integer.toString(0) }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Counts the account's mailboxes whose syncInterval is -3 or -2, leaving out the same five
     * types as countSyncableMailboxes. The eight arguments match the eight placeholders in order.
     * getSyncMailboxesCursor selects on the same two values.
     */
    public int countPollingMailboxes(long senderKey) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(
            		Mailbox.CONTENT_URI, 
            		null,
                    "SELECT COUNT(_id) FROM Mailbox WHERE accountKey=? AND syncInterval IN ( ?, ? ) AND type NOT IN ( ?, ?, ?, ?, ? )",
                    new String[] { Long.toString(senderKey), 
                    		Integer.toString(-3), 
                    		Integer.toString(-2),
                    		Integer.toString(8),
                    		Integer.toString(68), 
                    		Integer.toString(65), 
                    		Integer.toString(66),
                    		Integer.toString(0) }, null);
            if (c == null)
            	return 0;
            if (!c.moveToFirst())
                return 0;
            return c.getInt(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Open cursor over the account's mailboxes with syncInterval -3 or -2, plus every type 0
     * mailbox whatever its interval. Rows are ordered by type. The caller closes it.
     */
    public final Cursor getSyncMailboxesCursor(long accountKey) 
    {
        return this.context.getContentResolver().
        		query(Mailbox.CONTENT_URI, null,
                "SELECT _id, displayName, serverId, parentServerId, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus FROM Mailbox WHERE accountKey=? AND (syncInterval IN ( ?, ? ) OR type=?) order by type",
                new String[] { Long.toString(accountKey), Integer.toString(-3), Integer.toString(-2), Integer.toString(0) }, null);
    }
    
    /**
     * Open cursor over the account's mailboxes with syncInterval -5, plus every type 0 mailbox,
     * ordered by type. The caller closes it.
     */
    public final Cursor getPollingMailboxesCursor(long accountKey) 
    {
        return this.context.getContentResolver().
        		query(Mailbox.CONTENT_URI, null,
                "SELECT _id, displayName, serverId, parentServerId, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus FROM Mailbox WHERE accountKey=? AND (syncInterval=? OR type=?) order by type",
                new String[] { Long.toString(accountKey), Integer.toString(-5), Integer.toString(0) }, null);
    }

    /**
     * Open cursor of _id only, for the account's mailboxes whose type equals typeDrafts.
     */
    public final Cursor getTypeOneMailboxesCursor(long senderKey)
    {
        return this.context.getContentResolver().
        		query(Mailbox.CONTENT_URI, null,
                "SELECT _id FROM Mailbox WHERE accountKey=? AND type=?",
                new String[] { Long.toString(senderKey), typeDrafts }, null);
    }

    /**
     * Matches serverId case-insensitively through COLLATE NOCASE, which in SQLite folds only ASCII
     * letters. For example, "inbox" matches a stored "INBOX".
     */
    public boolean hasMailboxWithServerId(long accountId, String serverId) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                    "SELECT _id FROM Mailbox WHERE accountKey=? AND (serverId=? COLLATE NOCASE)",
                    new String[] { Long.toString(accountId), serverId }, null);
            if (c == null)
                return false;
            if (c.moveToFirst()) return true;
        } finally {
            if (c != null) c.close();
        }
        return false;
    }

    /**
     * Returns -1 when the account has no mailbox of that type. With one match it returns that id.
     * With several, it falls back to the first row when none has the flag bit. For example, rows
     * (4, flags 0) and (9, flags 0x10) give 9, while rows (4, 0) and (9, 0) give 4.
     */
    public final long findMailboxIdByType(long accountKey, int type) 
    {
        long mailboxId = -1;
        Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null, 
            		"SELECT _id, flags FROM Mailbox WHERE accountKey=? AND type=?", 
            		new String[] { Long.toString(accountKey), Integer.toString(type) }, null);
            if (c != null && c.moveToFirst()) 
            {
                mailboxId = c.getLong(0);
                // The scan runs only when there are several rows. The do-while starts again at the
                // first row already read, so that row is checked for the flag too.
                if (c.getCount() > 1) 
                {
                    // several candidates: prefer the one flagged with 0x10
                    do 
                    {
                        int mailboxFlags = c.getInt(1);
                        if ((mailboxFlags & 0x10) != 0) 
                        {
                            mailboxId = c.getLong(0);
                            break;
                        }
                    } 
                    while (c.moveToNext());
                }
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return mailboxId;
    }

    /**
     * Maps each account id to the _id of an inbox-type mailbox. If an account has several, each
     * put replaces the previous value, so the last row wins. An exception is logged only when file
     * logging is on, and the map collected so far is still returned.
     */
    public HashMap getInboxIdsByAccount()
    {
        HashMap inboxIds = new HashMap();
        Cursor c = null;
    	try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT accountKey, _id FROM Mailbox WHERE type=?", 
            		new String[] { typeInboxString }, null);
            while (c.moveToNext()) 
            {
                long senderId = c.getLong(0);
                long inboxId  = c.getLong(1);
                inboxIds.put(senderId, inboxId);
            }
        } 
    	catch (Exception ex)
    	{
    		if (DebugLog.logToFileEnabled)
    			DebugLog.error("EmailDataSet", "getMailboxInboxIds - Exception=[" + ex.getMessage() + "]", ex);
    	}
        finally 
        {
            if (c != null) 
                c.close();
        }
        return inboxIds;
    }
    
	/**
	 * Finds the account's mailbox with the given serverId and type 8. It returns -1 for a null
	 * cursor or no match, and the first row's _id if several match.
	 */
	public long findSpecialMailboxId(long senderId, String mailboxServerId) 
	{
		long mailboxId 		= -1;
		Cursor c = null;
        try {
        	c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
        			"SELECT _id FROM Mailbox WHERE serverId=? AND type=? AND accountKey=?",
        			new String[] { mailboxServerId, Integer.toString(8), Long.toString(senderId) }, null);
            if (c == null)
            	return mailboxId;
        	if (c.moveToFirst()) mailboxId = c.getLong(0);
        } 
        finally 
        {
        	if (c != null) 
        		c.close();
        }
        return mailboxId;
    }
	
	/**
	 * Returns the message's mailboxKey, or -1 when the cursor is null or the message is missing.
	 */
	public long getMailboxIdOfMessage(long messageId) 
	{
		Cursor c 			= null;
		long mailboxId 		= -1;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, 
            		null, 
            		"SELECT mailboxKey FROM Message WHERE _id=?",
                    new String[] { Long.toString(messageId) },
                    null);
            if (c != null && c.moveToFirst()) 
                mailboxId = c.getLong(0);
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return mailboxId;
    }
	
    /**
     * Returns -1 when the mailbox is missing. Real types include 0, so -1 is the only not-found
     * value.
     */
    public int getMailboxType(long mailboxId) 
    {
        int type = -1;
        Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null, 
            		"SELECT type FROM Mailbox WHERE _id=?",
                    new String[] { Long.toString(mailboxId) }, null);
            if (c != null && c.moveToFirst()) 
                type = c.getInt(0);
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return type;
    }
    
	/**
	 * Counts every Message row of the mailbox, whatever its flagLoaded state.
	 * countMessagesInMailbox counts only the complete and partial states.
	 */
	public int countMessagesInMailboxById(long mailboxId) 
	{
		int count 			= 0;
		Cursor c 			= null;
        try 
        {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null, 
            		"SELECT COUNT(_id) FROM Message WHERE mailboxKey=?",
            		new String[] { String.valueOf(mailboxId) }, null);
            if (c != null)
            {
            	// An empty cursor returns the initial 0, and the finally block still closes the
            	// cursor.
            	if(!c.moveToFirst()) return count;
            	count = c.getInt(0);
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return count;        
    }
	
    /**
     * Counts messages of every account whose mailbox has the given type, through an IN sub-select
     * over Mailbox. No flagLoaded filter is applied.
     */
    public int countMessagesOfMailboxType(int mailboxType) 
    {
    	int count 			= 0;
    	Cursor c 			= null;
        try 
        {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null, 
            		"SELECT COUNT(_id) FROM Message WHERE mailboxKey IN (SELECT _id FROM Mailbox WHERE type=?)",
            		new String[] { String.valueOf(mailboxType) }, null);
            if (c != null)
            {
            	if(!c.moveToFirst()) return count;
            	count = c.getInt(0);
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return count;        
    }
    
    /**
     * The sub-select finds the account's mailbox whose type equals typeTwo. With "=" SQLite uses
     * only the first row of that sub-select. If there is no such mailbox, the comparison is with
     * NULL and the count is 0.
     */
    public int countMessagesInAccountInbox(long senderId) 
    {
    	int count 			= 0;
    	Cursor c 			= null;
        try 
        {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null, 
            		"SELECT COUNT(_id) FROM Message WHERE mailboxKey=(SELECT _id FROM Mailbox WHERE accountKey=? AND type=?)",
            		new String[] { String.valueOf(senderId), typeTwo }, null);
            if (c != null)
            {
            	if(!c.moveToFirst()) return count;
            	count = c.getInt(0);
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return count;        
    }
    
    /**
     * Builds a map from serverId to MailboxInfo for one account. Rows with a null or empty
     * serverId are skipped. Among rows sharing a serverId the last one read wins. The map is
     * created before the query, so the result is never null.
     */
    public HashMap getMailboxMapByServerId(long accountKey) 
    {
        HashMap result 	= null;
        Cursor c 		= null; 
        try 
        {
        	result = new HashMap();
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                    "SELECT _id, displayName, accountKey, type, flags, delimiter, parentServerId, serverId FROM Mailbox WHERE accountKey=?",
                    new String[] { Long.toString(accountKey) }, null);
            
            if (c != null && c.moveToFirst()) 
            {
                do 
                {
                	MailboxInfo mb 	= new MailboxInfo();
                	mb.id 			= c.getLong(0);
                	mb.name 		= c.getString(1);
                	mb.accountId 	= c.getLong(2);
                	mb.type 		= c.getInt(3);
                	mb.flags		= c.getInt(4);
                	// Reads the delimiter column but does not store the value.
                	c.getInt(5);
                	mb.parentServerId = c.getString(6);
                	mb.serverId = c.getString(7);
                	
                	if (!TextUtils.isEmpty(mb.serverId))
                		result.put(mb.serverId, mb);
                } 
                while (c.moveToNext());
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return result;
    }
    
    /**
     * Counts every message in one account and mailbox pair, with no flagLoaded filter.
     */
    public final int countMessagesInAccountMailbox(long accountKey, long mailboxKey) 
    {
    	int count 			= 0;
    	Cursor c 			= null;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT COUNT(_id) FROM Message WHERE accountKey=? AND mailboxKey=?", 
            		new String[] { Long.toString(accountKey), Long.toString(mailboxKey) }, null);
            if (c != null)
            {
            	if(!c.moveToFirst()) return count;
            	count = c.getInt(0);
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return count;        
    }

    /**
     * The newest syncTime among inbox-type mailboxes of all accounts: the query sorts descending
     * and only the first row is read. Returns -1 when the cursor is null or no such mailbox
     * exists.
     */
    public final long getLatestSyncTime() 
    {
        long retval 	= -1;
        Cursor c 		= null;
        try {
            c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
                    "SELECT syncTime FROM Mailbox WHERE type=? ORDER BY syncTime DESC",
                    new String[] { typeInboxString }, null);
            if (c == null)
            	return -1;
            if (!c.moveToFirst()) 
            	return -1;
            retval = c.getLong(0);
        } 
        finally 
        {
            if (c != null) 
            	c.close();
        }
        
        return retval;
    }
    
	/**
	 * Returns -1 for a null cursor or a missing mailbox. querySyncTime passes in the result of
	 * findMailboxIdByType, which can itself be -1.
	 */
	public long getMailboxSyncTime(long mailboxId) 
	{
		long retval 	= -1;
	    Cursor c = null;
		try {
			c = this.context.getContentResolver().query(Mailbox.CONTENT_URI, null,
	                "SELECT syncTime FROM Mailbox WHERE _id=?", new String[] {Long.toString(mailboxId)}, null);
			
			if (c == null || !c.moveToFirst()) return -1;
	        retval = c.getLong(0);
		} 
		finally 
		{
			if (c != null) 
				c.close();
		}
		return retval;
    }
	
    /**
     * Returns the message's accountKey, or -1 when the cursor is null or the message is missing.
     */
    public long getMessageAccountId(long messageId) 
    {
    	Cursor c  = null;
        try {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                    "SELECT accountKey FROM Message WHERE _id=?",
                    new String[] { String.valueOf(messageId) }, null);
            if (c == null || !c.moveToFirst())
                return -1;
            return c.getLong(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Loads one message with the twenty-four-column list that getMessageByServerId,
     * getMessagesByIds, getPendingUpdateMessages and getPendingDeleteMessages also use.
     * EmailContent.getContent reads the columns in this order.
     */
    public final MessageRecord getMessage(long messageId) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                    "SELECT _id, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, size, syncServerId, clientId, messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, syncServerTimeStamp, meetingInfo, threadGroup, sumupText FROM Message WHERE _id=?",
                    new String[] { String.valueOf(messageId) }, null);
            if (c == null || !c.moveToFirst())
                return null;
            return EmailContent.getContent(c, MessageRecord.class);
        } finally {
            if (c != null) c.close();
        }
    }
    
	/**
	 * Looks up a message by its syncServerId within one account. The remoteInboxKey parameter is
	 * bound as mailboxKey. The arguments follow the statement's order: serverId, then mailbox,
	 * then account.
	 */
	public MessageRecord getMessageByServerId(long accountKey, long remoteInboxKey, String serverId) 
	{
		Cursor c = null;
        try 
        {	
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, 
            		null, 
            		"SELECT _id, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, size, syncServerId, clientId, messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, syncServerTimeStamp, meetingInfo, threadGroup, sumupText FROM Message WHERE syncServerId=? AND mailboxKey=? AND accountKey=?",
            		new String[] { serverId, Long.toString(remoteInboxKey), Long.toString(accountKey) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return EmailContent.getContent(c, MessageRecord.class);
        } 
        finally 
        {
            if (c != null)
            	c.close();
        }
    }
	
	/**
	 * Returns up to 10 messages from the given ids, newest first, skipping any whose flagDeleted
	 * field is set. For example, if 15 ids are given and 2 of the newest 12 are deleted, the first
	 * 12 rows yield 10 messages and the loop stops.
	 */
	public ArrayList getMessagesByIds(long[] messageIds) 
	{
		String selection 			= String.format( "SELECT _id, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, size, syncServerId, clientId, " +
				"messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, syncServerTimeStamp, meetingInfo, threadGroup, sumupText " +
				"FROM Message WHERE _id IN( %s ) ORDER BY timeStamp DESC", joinIds(messageIds));
		
		ArrayList messages		= new ArrayList();
		
		Cursor c = null;
	    try {
			c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, 
					null, selection, 
					null, null);

	        if (c == null || !c.moveToFirst())
				return messages;
			do 
			{
				MessageRecord message =  EmailContent.getContent(c, MessageRecord.class);
				// In a do-while, continue jumps to the loop condition, so the cursor still
				// advances past the deleted row and the limit check still runs.
				if (message.flagDeleted)
					continue;
				
				messages.add(message);
			}
	        while (c.moveToNext() && messages.size() < 10);			
	    } finally {
	        if (c != null) c.close();
	    }
		return messages;
    }
	
	/**
	 * Open cursor over the account's mailboxes, excluding types 8, 65, 66 and 68 but keeping type
	 * 0. Rows are sorted by type, then by display name ignoring case. The caller closes it.
	 */
	public final Cursor getMailboxesForAccount(long accountKey) 
	{
	    Cursor c = this.context.getContentResolver().query(
	    		MessageRecord.CONTENT_URI, null, 
	    		"SELECT _id, displayName, unreadCount, type, serverId, parentServerId, delimiter, flags FROM Mailbox WHERE accountKey=? AND type NOT IN ( ?, ?, ?, ?) ORDER BY type, displayName COLLATE NOCASE ASC",
	            new String[] { Long.toString(accountKey), 
						 Integer.toString(8), 
						 Integer.toString(65),
						 Integer.toString(66), 
						 Integer.toString(68) }, null);
	    
	    return c;
    }
	
	/**
	 * Returns the _id of the Body row linked to the message, or -1 when there is none.
	 */
	public long getBodyId(long messageKey) 
	{
		Cursor c = null;
        try {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, 
            		null, 
                    "SELECT _id FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageKey) }, null);
            if (c == null || !c.moveToFirst())
                return -1;
            return c.getLong(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
    /**
     * The lookup key is the message id, matched against Body.messageKey, not the body's own _id.
     * If several bodies share that messageKey, the first row returned is used.
     */
    public final Body getBody(long messageId) 
    {
        Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT _id, messageKey, htmlContent, textContent, htmlReply, textReply, sourceMessageKey, introText FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null || !c.moveToFirst())
                return null;
            return EmailContent.getContent(c, Body.class);
        } 
        finally 
        {
            if (c != null) c.close();
        }
    }
    
	/**
	 * Reads only textContent. Null comes back both when no Body row exists and when the column is
	 * null. The four getters below differ from this one only in the column they read.
	 */
	public final String getBodyText(long messageId)
	{
		Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(Body.CONTENT_URI, null, 
                    "SELECT textContent FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
	            return c.getString(0);
        } 
        finally 
        {
            if (c != null) c.close();
        }
    }
    /**
     * Same pattern as getBodyText, for htmlContent.
     */
    public final String getBodyHtml(long messageId) 
    {
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Body.CONTENT_URI, null, 
                    "SELECT htmlContent FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return c.getString(0);
        } finally {
            if (c != null) c.close();
        }
    }
    
	/**
	 * Same pattern as getBodyText, for textReply.
	 */
	public final String getBodyTextReply(long messageId)
	{
		Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(Body.CONTENT_URI, null, 
                    "SELECT textReply FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return c.getString(0);
        } 
        finally 
        {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Same pattern as getBodyText, for htmlReply.
	 */
	public final String getBodyHtmlReply(long messageId) 
	{
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Body.CONTENT_URI, null, 
                    "SELECT htmlReply FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return c.getString(0);
        } finally {
            if (c != null) c.close();
        }
    }
	
	/**
	 * Same pattern as getBodyText, for introText.
	 */
	public final String getBodyIntroText(long messageId) 
	{
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(Body.CONTENT_URI, null, 
                    "SELECT introText FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return c.getString(0);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns the body's sourceMessageKey. retval stays noId when the cursor is null or no Body
     * row matches.
     */
    public long getSourceMessageId(long messageKey)
    {
		long retval 	= noId;
        Cursor c 		= null;
        try {
            c = this.context.getContentResolver().query(Body.CONTENT_URI,
                    null,
                    "SELECT sourceMessageKey FROM Body WHERE messageKey=?",
                    new String[] { Long.toString(messageKey) }, null);
            if (c != null && c.moveToFirst())
                return c.getLong(0);
        } finally {
            if (c != null) c.close();
        }
        return retval;
    }    
   
	/**
	 * Open cursor of message ids in one mailbox and account, newest first. It excludes only the
	 * flagLoadedDeleted state, so rows in any other load state are returned. The caller closes it.
	 */
	public final Cursor getMessageIdsCursor(long accountKey, long mailboxKey)
	{
		 Cursor c = this.context.getContentResolver().query(
		  		MessageRecord.CONTENT_URI,
	                null,
	                "SELECT _id FROM Message WHERE mailboxKey=? AND accountKey=? AND flagLoaded!=? ORDER BY timeStamp DESC",
	                new String[] { Long.toString(mailboxKey), Long.toString(accountKey), flagLoadedDeleted }, null);
		 return c;
	}
	
	/**
	 * Open cursor of loaded messages whose sumupText is still null, in mailboxes of the given
	 * type, newest first. Each row has five columns: message id, body id, htmlContent, textContent
	 * and sumupText. That shape is shared by every unsummarized-body query below.
	 */
	public Cursor getUnsummarizedBodiesByType(int mailboxType)
	{
		Cursor c = this.context.getContentResolver().query(
		  		Body.CONTENT_URI,
	                null,
	                "SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey) WHERE M.mailboxKey=O._id AND type=? AND flagLoaded IN( ?, ? ) AND sumupText IS NULL ORDER BY timeStamp DESC",
	                new String[] { Integer.toString(mailboxType), flagLoadedPartial, flagLoadedComplete }, null);

		 return c;
	}	
	
	/**
	 * Same five-column rows as getUnsummarizedBodiesByType, limited to one account and mailbox.
	 * Mailbox is not joined because no mailbox type is filtered.
	 */
	public Cursor getUnsummarizedBodiesForAccountMailbox(long accountKey, long mailboxKey)
	{
		Cursor c = this.context.getContentResolver().query(
		  		Body.CONTENT_URI, null,
	                "SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Body B ON(M._id=B.messageKey) WHERE M.accountKey=? AND M.mailboxKey=? AND M.flagLoaded IN ( ?, ? ) AND sumupText IS NULL ORDER BY timeStamp DESC",
	                new String[] { Long.toString(accountKey), Long.toString(mailboxKey), flagLoadedPartial, flagLoadedComplete }, null);
				
		 return c;
	}
	
	/**
	 * Returns null without querying when the list is empty, so callers must check for null.
	 * Otherwise the ids and both load-state values are formatted into the statement text, and no
	 * arguments are bound.
	 */
	public Cursor getUnsummarizedBodiesForMailboxes(List mailboxIds)
	{
		Cursor c = null;
		if (mailboxIds.isEmpty()) return c;
		String selection = String.format("SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O  ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey)  WHERE M.mailboxKey=O._id AND M.mailboxKey IN ( %s ) AND flagLoaded IN( %s, %s ) AND sumupText IS NULL ORDER BY timeStamp DESC", 
				joinIdList(mailboxIds), flagLoadedPartial, flagLoadedComplete);
		c = this.context.getContentResolver().query(Body.CONTENT_URI, null, selection, null, null);
		
		 return c;
	}	
	
	/**
	 * Same as getUnsummarizedBodiesForMailboxes but takes a long array. A null or empty array
	 * returns null without querying.
	 */
	public Cursor getUnsummarizedBodiesForMailboxIds(long[] ids)
	{
		Cursor c = null;
		if ((ids == null) || (ids.length == 0)) return c;
		String selection = String.format("SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O  ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey)  WHERE M.mailboxKey=O._id AND M.mailboxKey IN ( %s ) AND flagLoaded IN( %s, %s ) AND sumupText IS NULL ORDER BY timeStamp DESC", 
				joinIds(ids), flagLoadedPartial, flagLoadedComplete);
		c = this.context.getContentResolver().query(Body.CONTENT_URI, null, selection, null, null);
		
		 return c;
	}
	
	/**
	 * Unsummarized bodies of favorite, loaded messages of one account in inbox, sent or trash
	 * mailboxes, in the five-column shape.
	 */
	public Cursor getFavoriteUnsummarizedBodies(long accountId)
	{

		Cursor c = this.context.getContentResolver().query(
		  		Body.CONTENT_URI, null,
	                "SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey) WHERE M.mailboxKey=O._id AND flagFavorite=1 AND M.accountKey=? AND type IN( ?, ?, ? ) AND flagLoaded IN( ?, ? ) AND sumupText IS NULL ORDER BY timeStamp DESC",
	                new String[] { Long.toString(accountId), typeInbox, typeSent, typeTrash, flagLoadedPartial, flagLoadedComplete }, null);
		
		return c;
	}
	
	/**
	 * Account-wide form of getFavoriteUnsummarizedBodies: the same filters without the accountKey
	 * test.
	 */
	public Cursor getFavoriteUnsummarizedBodiesAll()
	{

		Cursor c = this.context.getContentResolver().query(
		  		Body.CONTENT_URI, null,
	                "SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey) WHERE M.mailboxKey=O._id AND flagFavorite=1 AND type IN( ?, ?, ? ) AND flagLoaded IN( ?, ? ) AND sumupText IS NULL ORDER BY timeStamp DESC",
	                new String[] { typeInbox, typeSent, typeTrash, flagLoadedPartial, flagLoadedComplete }, null);
		
		return c;
	}
	
	/**
	 * Unsummarized bodies of unread, loaded messages of one account in inbox, sent or trash
	 * mailboxes.
	 */
	public Cursor getUnreadUnsummarizedBodies(long accountId)
	{

		Cursor c = this.context.getContentResolver().query(
		  		Body.CONTENT_URI, null,
	                "SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey) WHERE M.mailboxKey=O._id AND flagRead=0 AND M.accountKey=? AND type IN( ?, ?, ? ) AND flagLoaded IN( ?, ? ) AND sumupText IS NULL ORDER BY timeStamp DESC",
	                new String[] { Long.toString(accountId), typeInbox, typeSent, typeTrash, flagLoadedPartial, flagLoadedComplete }, null);
		
		return c;
	}
	
	/**
	 * Form of getUnreadUnsummarizedBodies without the account filter.
	 */
	public Cursor getUnreadUnsummarizedBodiesAll()
	{

		Cursor c = this.context.getContentResolver().query(
		  		Body.CONTENT_URI, null,
	                "SELECT M._id, B._Id, htmlContent, textContent, sumupText FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Body B ON(M._id=B.messageKey) WHERE M.mailboxKey=O._id AND flagRead=0 AND type IN( ?, ?, ? ) AND flagLoaded IN( ?, ? ) AND sumupText IS NULL ORDER BY timeStamp DESC",
	                new String[] { typeInbox, typeSent, typeTrash, flagLoadedPartial, flagLoadedComplete }, null);
		
		return c;
	}
	
	/**
	 * Open cursor of thread-list rows: nineteen columns including the account's chipColor and
	 * emailAddress from the Account join. threadCount is a constant 1, so each favorite message is
	 * its own row. The other thread-list queries return the same column shape.
	 */
	public Cursor getFavoriteThreadsForAccount(long accountKey) 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	            "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON (M.accountKey=A._ID) JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE M.accountKey=? AND flagFavorite=1 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	                new String[] { Long.toString(accountKey), typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial },
	                null);
		return c;
	}
	
	/**
	 * Same rows as getFavoriteThreadsForAccount for all accounts; its five arguments omit the
	 * account id.
	 */
	public Cursor getFavoriteThreads() 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	   			"SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON (M.accountKey=A._ID) JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE flagFavorite=1 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	    				new String[] { typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial },
	    				null);
		return c;
	}
	
	/**
	 * Thread-list rows of unread, loaded messages of one account in inbox, sent or trash
	 * mailboxes, one row per message.
	 */
	public Cursor getUnreadThreadsForAccount(long accountKey) 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	            "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON (M.accountKey=A._ID) JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE M.accountKey=? AND flagRead=0 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	                new String[] { Long.toString(accountKey), typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial },
	                null);
		return c;
	}
	
	/**
	 * Account-wide form of getUnreadThreadsForAccount.
	 */
	public Cursor getUnreadThreads() 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	   			"SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON (M.accountKey=A._ID) JOIN Mailbox B ON(M.mailboxKey=B._id) WHERE flagRead=0 AND B.type IN( ?, ?, ? ) AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	    				new String[] { typeInbox, typeSent, typeTrash, flagLoadedComplete, flagLoadedPartial },
	    				null);
		return c;
	}
	
	/**
	 * Builds thread-list rows for one account and mailbox. When isGroupingThreads is true,
	 * messages are grouped by threadGroup and threadCount is the size of the group. The
	 * non-aggregated columns of each group come from one of its rows, as SQLite chooses. When
	 * false, every message is its own row with threadCount 1. Both statements bind the same four
	 * arguments in the same order.
	 */
	public Cursor getThreadCursor(boolean isGroupingThreads, long accountKey, long mailboxKey) 
	{
		String selection = null;
		if (isGroupingThreads)
			selection = "SELECT M._id _id, mailboxKey, accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, count(threadGroup) AS threadCount, threadGroup FROM (SELECT _id, mailboxKey, accountKey, syncServerId, displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, flags, toList, ccList, sumupText, threadGroup FROM Message ORDER BY timeStamp ASC) M JOIN Account A ON(M.accountKey=A._ID) WHERE accountKey=? AND mailboxKey=? AND M.flagLoaded IN (?, ?) GROUP BY threadGroup ORDER BY timeStamp DESC";
		else
			selection = "SELECT M._id, mailboxKey, accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON (M.accountKey=A._ID) WHERE accountKey=? AND mailboxKey=? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
				selection,
	            new String[] { Long.toString(accountKey), Long.toString(mailboxKey), flagLoadedComplete, flagLoadedPartial},
	            null);
		
		
		return c;
	}
	
	/**
	 * Same grouping switch as getThreadCursor, but rows are selected by mailbox type through the
	 * Mailbox join, across all accounts. In the grouped form, GROUP BY threadGroup can merge
	 * messages from different accounts that share the same threadGroup string.
	 */
	public Cursor getThreadCursorByType(boolean isGroupingThreads, int mailboxType) 
	{
		String selection 	= null;
		if (isGroupingThreads)
			selection = "SELECT M._id _id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, count(threadGroup) AS threadCount, threadGroup FROM (SELECT _id, mailboxKey, accountKey, syncServerId, displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, flags, toList, ccList, sumupText, threadGroup FROM Message ORDER BY timeStamp ASC) M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Account A ON(M.accountKey=A._ID) WHERE M.mailboxKey=O._id AND type=? AND M.flagLoaded IN (?, ?) GROUP BY threadGroup ORDER BY timeStamp DESC";
		else
			selection = "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) JOIN Account A ON(M.accountKey=A._ID) WHERE M.mailboxKey=O._id AND type=? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
				selection,
	            new String[] { Integer.toString(mailboxType), flagLoadedComplete, flagLoadedPartial},
	            null);
		
		return c;
	}
	
	/**
	 * Open cursor of loaded message ids in mailboxes of the given type, newest first.
	 */
	public Cursor getMessageIdsByType(int mailboxType) 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	   			"SELECT M._id FROM Message M JOIN Mailbox O ON(M.mailboxKey=O._id) WHERE M.mailboxKey=O._id AND type=? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	    				new String[] { Integer.toString(mailboxType), flagLoadedComplete, flagLoadedPartial},
	    				null);
		
		return c;
	}
	
	/**
	 * Open cursor of loaded message ids in one mailbox, newest first.
	 */
	public Cursor getMessageIdsInMailbox(long mailboxId) 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	   			"SELECT _id FROM Message WHERE mailboxKey=? AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	    				new String[] { Long.toString(mailboxId), flagLoadedComplete, flagLoadedPartial},
	    				null);
		
		return c;
	}
	
	/**
	 * Same switch as getThreadCursor for a set of mailboxes. The ids and both load-state values
	 * are formatted into the statement with joinIds, so the argument array is null. Both branches
	 * build the same id list.
	 */
	public Cursor getThreadCursorForMailboxes(boolean isGroupingThreads, long[] mailboxIds) 
	{
		String selection 	= null;
		
		if (isGroupingThreads){
			String list = joinIds(mailboxIds);
			selection = String.format("SELECT M._id _id, mailboxKey, accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, count(threadGroup) AS threadCount, threadGroup FROM (SELECT _id, mailboxKey, accountKey, syncServerId, displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, flags, toList, ccList, sumupText, threadGroup FROM Message ORDER BY timeStamp ASC) M JOIN Account A ON(M.accountKey=A._ID) WHERE mailboxKey IN( %s ) AND M.flagLoaded IN (%s, %s) GROUP BY threadGroup ORDER BY timeStamp DESC", list, flagLoadedComplete, flagLoadedPartial);
		}
		else
		{
			String list = joinIds(mailboxIds);
			selection = String.format("SELECT M._id, mailboxKey, accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON(M.accountKey=A._ID) WHERE mailboxKey IN( %s ) AND M.flagLoaded IN (%s, %s) ORDER BY timeStamp DESC", list, flagLoadedComplete, flagLoadedPartial);
		}
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
				selection,
	            null,
	            null);
		
		return c;
	}
	
	/**
	 * Loaded message ids from the given mailboxes, newest first. The Account join keeps only
	 * messages whose accountKey matches an Account row. countMessagesByIds counts these rows.
	 */
	public Cursor getMessageIdsForMailboxes(long[] mailboxIds) 
	{
		String list = joinIds(mailboxIds);
		String selection = String.format("SELECT M._id FROM Message M JOIN Account A ON(M.accountKey=A._ID) WHERE mailboxKey IN( %s ) AND M.flagLoaded IN (%s, %s) ORDER BY timeStamp DESC", list, flagLoadedComplete, flagLoadedPartial);
			
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
				selection,
	            null,
	            null);
		return c;
	}
	
	/**
	 * Open cursor of id, read flag and favorite flag for each loaded message of one thread, newest
	 * first.
	 */
	public Cursor getThreadMessageFlags(long accountKey, long mailboxKey, String threadGroup) 
	{
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,
				null,
	   			"SELECT _id, flagRead, flagFavorite FROM Message WHERE threadGroup=? AND accountKey=? AND mailboxKey=? AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	    				new String[] { threadGroup, Long.toString(accountKey), Long.toString(mailboxKey), flagLoadedComplete, flagLoadedPartial},
	    				null);
		
		return c;
	}
	
	/**
	 * Full thread-list rows for the messages of one thread, each with threadCount 1.
	 */
	public Cursor getThreadMessages(long accountKey, long mailboxKey, String threadGroup) 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
				"SELECT M._id, mailboxKey, accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON (M.accountKey=A._id) WHERE threadGroup=? AND M.accountKey=? AND M.mailboxKey=? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	            new String[] { threadGroup, Long.toString(accountKey), Long.toString(mailboxKey), flagLoadedComplete, flagLoadedPartial},
	            null);
		
		return c;
	}

	/**
	 * Open cursor of the ids of one thread's loaded messages, newest first.
	 */
	public Cursor getThreadMessageIds(long accountKey, long mailboxKey, String threadGroup) 
	{
		Cursor c = this.context.getContentResolver().query(
				Body.CONTENT_URI,
				null,
	   			"SELECT _id FROM Message WHERE threadGroup=? AND accountKey=? AND mailboxKey=? AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC",
	    				new String[] { threadGroup, Long.toString(accountKey), Long.toString(mailboxKey), flagLoadedComplete, flagLoadedPartial},
	    				null);
		
		return c;
	}
	
	/**
	 * Same thread filter as getThreadMessageIds, collected into a list of Long with no ORDER BY
	 * and the cursor closed here. countMessages takes its size.
	 */
	public ArrayList getThreadMessageIdList(long accountKey, long mailboxKey, String threadGroup) 
	{
		ArrayList messageIds 	= new ArrayList();
		Cursor c  = null;
		try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT _id FROM Message WHERE accountKey=? AND mailboxKey=? AND threadGroup=? AND flagLoaded IN (?, ?)", 
            		new String[] { Long.toString(accountKey), Long.toString(mailboxKey), threadGroup, flagLoadedComplete, flagLoadedPartial }, null);
            if (c != null && c.moveToFirst())
            {
	            do
	            {
	            	long id = c.getLong(0);
	            	messageIds.add(id);
	            }
	            while (c.moveToNext());
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
		return messageIds;
	}
	
    /**
     * Finds distinct fromList values that contain address anywhere; the % wrapping makes it a
     * substring match, and any % or _ inside address also acts as a wildcard. Each packed list is
     * unpacked and only its first address is kept, keyed by that address text, so repeats collapse
     * to one entry. Exceptions are logged only when file logging is on, and the map built so far
     * is returned.
     */
    public HashMap<String, EmailAddress> getMessageToAddresses(String address)
    {
    	String selection = "SELECT fromList FROM Message WHERE fromList Like ? Group By fromList";

    	HashMap addresses 	= new HashMap();
    	Cursor c  			= null;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		selection, new String[] { "%" + address + "%" }, null);
            while (c.moveToNext()) 
            {
            	EmailAddress[] tos = EmailAddress.unpack(c.getString(0));
            	if (tos != null && tos.length > 0)
            	{
            		addresses.put(tos[0].getAddress(), tos[0]);
            	}
            }
        } 
    	catch (Exception ex)
    	{
    		if (DebugLog.logToFileEnabled)
    			DebugLog.error("EmailDataSet", "getMessageToAddress - Exception=[" + ex.getMessage() + "]", ex);
    	}
        finally 
        {
            if (c != null) 
                c.close();
        }
        return addresses;
    }

    public long getMessageIdByServerId(long accountKey, long mailboxKey, String serverId) 
    {
        // A null or empty serverId returns noId without querying.
        if (serverId == null || serverId.length() == 0) return noId;
        
        long result = noId;
        Cursor c 	= null;
        
        try {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM Message WHERE accountKey=? AND mailboxKey=? AND syncServerId=?",
                new String[] { Long.toString(accountKey), Long.toString(mailboxKey), serverId }, null);
            if (c != null && c.moveToFirst()) result = c.getLong(0);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }
    
	/**
	 * True only when the stored flagDeleted equals 1. A missing row, a null cursor or any other
	 * value gives false.
	 */
	public boolean isMessageDeleted(long accountKey, long mailboxKey, long messageKey)
	{
		int flagDeleted 	= 0;
		Cursor c 			= null;
		try 
	    {
	        c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
	        		"SELECT flagDeleted FROM Message WHERE _id=? AND mailboxKey=? AND accountKey=?", 
	        		new String[] { Long.toString(messageKey), Long.toString(mailboxKey), Long.toString(accountKey) }, null);
	        if (c == null)
	        	return false;
	        if (!c.moveToFirst()) 
	        	return false;
	        flagDeleted = c.getInt(0);
	        if (flagDeleted == 1) 
	        	return true;
	    } 
	    finally 
	    {
	        if (c != null) 
	        	c.close();
	    }
		return false;
	}
    
    /**
     * Depends on getMessageIdByServerId returning noId on every miss, including the early return
     * for an empty serverId.
     */
    public boolean hasMessageWithServerId(long accountKey, long mailboxKey, String serverId) 
    {
        return (getMessageIdByServerId(accountKey, mailboxKey, serverId) != noId);
    }

    /**
     * Open cursor of message ids in the mailbox whose syncServerId is null or the empty string.
     */
    public Cursor getMessagesMissingServerId(long mailboxKey) 
    {
        Cursor c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM Message WHERE mailboxKey=? AND (syncServerId IS NULL OR syncServerId = '')",
                new String[] { Long.toString(mailboxKey) }, null);
        return c;
    }
    
	/**
	 * Thread-list rows, one per message, from the given mailboxes whose fromList contains the
	 * search text. The mailbox ids are spliced in by joinIdList, while the search text is bound
	 * wrapped in % so it matches anywhere. The four search methods below follow the same pattern.
	 */
	public Cursor searchMessagesByFrom(List mailboxIds, String from) 
	{	
		String selection = "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON(M.accountKey=A._id) WHERE mailboxKey IN(" + joinIdList(mailboxIds) + ") AND fromList like ? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + from + "%", flagLoadedComplete, flagLoadedPartial}, null);
			
		return c; 
	}
	
	/**
	 * Same as searchMessagesByFrom, matching toList.
	 */
	public Cursor searchMessagesByTo(List mailboxIds, String to) 
	{
		String selection = "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON(M.accountKey=A._id) WHERE mailboxKey IN(" + 
			joinIdList(mailboxIds) + ") AND toList like ? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + to + "%", flagLoadedComplete, flagLoadedPartial}, null);
				
		return c; 
	}
	
	/**
	 * Same as searchMessagesByFrom, matching ccList.
	 */
	public Cursor searchMessagesByCc(List mailboxIds, String cc) 
	{
		String selection = "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON(M.accountKey=A._id) WHERE mailboxKey IN(" + 
			joinIdList(mailboxIds) + ") AND ccList like ? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + cc + "%", flagLoadedComplete, flagLoadedPartial}, null);
				
		return c; 
	}
	
	/**
	 * Same as searchMessagesByFrom, matching subject.
	 */
	public Cursor searchMessagesBySubject(List mailboxIds, String subject) 
	{
		String selection = "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON(M.accountKey=A._id) WHERE mailboxKey IN(" + 
			joinIdList(mailboxIds) + ") AND subject like ? AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + subject + "%", flagLoadedComplete, flagLoadedPartial}, null);
				
		return c; 
	}
	
	/**
	 * Matches the text in fromList, toList or subject, but not ccList. The one pattern is bound
	 * three times, followed by the two load states.
	 */
	public Cursor searchMessagesByAnyField(List mailboxIds, String anyField) 
	{
		String selection = "SELECT M._id, mailboxKey, M.accountKey, A.chipColor, A.emailAddress, syncServerId, M.displayName, subject, timeStamp, flagLoaded, flagRead, flagFavorite, flagAttachment, M.flags, toList, ccList, sumupText, 1 AS threadCount, threadGroup FROM Message M JOIN Account A ON(M.accountKey=A._id) WHERE mailboxKey IN(" + 
			joinIdList(mailboxIds) + ") AND (fromList like ? OR toList like ? OR subject like ?) AND M.flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		String pattern = "%" + anyField + "%";
		
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { pattern, pattern, pattern, flagLoadedComplete, flagLoadedPartial}, null);
				
		return c; 
	}
	
	/**
	 * Id-only form of searchMessagesByFrom. With no Account join, messages are not limited to
	 * those whose account row exists.
	 */
	public Cursor searchMessageIdsByFrom(List mailboxIds, String from) 
	{	
		String selection = "SELECT _id FROM Message WHERE mailboxKey IN(" + joinIdList(mailboxIds) + ") AND fromList like ? AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + from + "%", flagLoadedComplete, flagLoadedPartial}, null);
			
		return c; 
	}
	
	/**
	 * Id-only form of searchMessagesByTo.
	 */
	public Cursor searchMessageIdsByTo(List mailboxIds, String to) 
	{
		String selection = "SELECT _id FROM Message WHERE mailboxKey IN(" + 
				joinIdList(mailboxIds) + ") AND toList like ? AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + to + "%", flagLoadedComplete, flagLoadedPartial}, null);
			
		return c; 
	}
	
	/**
	 * Id-only form of searchMessagesBySubject.
	 */
	public Cursor searchMessageIdsBySubject(List mailboxIds, String subject) 
	{
		String selection = "SELECT _id FROM Message WHERE mailboxKey IN(" + 
				joinIdList(mailboxIds) + ") AND subject like ? AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { "%" + subject + "%", flagLoadedComplete, flagLoadedPartial}, null);
				
		return c; 
	}
	
	/**
	 * Id-only form of searchMessagesByAnyField; it also leaves out ccList.
	 */
	public Cursor searchMessageIdsByAnyField(List mailboxIds, String anyField) 
	{
		String selection = "SELECT _id FROM Message WHERE mailboxKey IN(" + 
				joinIdList(mailboxIds) + ") AND (fromList like ? OR toList like ? OR subject like ?) AND flagLoaded IN (?, ?) ORDER BY timeStamp DESC";
		String pattern = "%" + anyField + "%";
		
		Cursor c = this.context.getContentResolver().query(
				MessageRecord.CONTENT_URI,	null, selection,
	            new String[] { pattern, pattern, pattern, flagLoadedComplete, flagLoadedPartial}, null);
				
		return c; 
	}
	
	/**
	 * Open cursor of eight per-message fields of one mailbox and account, with no flagLoaded
	 * filter. The finally block is empty, so the cursor is returned open for the caller to close.
	 * The arguments are bound mailboxId first, matching the statement.
	 */
	public Cursor getMessageUpdateRows(long accountId, long mailboxId)
	{
		Cursor c  = null;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT _id, flagRead, flagFavorite, flags, flagLoaded, flagDeleted, syncServerId, syncServerTimeStamp FROM Message WHERE mailboxKey=? AND accountKey=?", 
            		new String[] { Long.toString(mailboxId), Long.toString(accountId) }, null);
        } 
        finally 
        {
            
        }
        return c;
	}
	
	/**
	 * Same eight columns and argument order as getMessageUpdateRows, read from MESSAGE_UPDATE.
	 */
	public Cursor getPendingUpdateRows(long accountId, long mailboxId)
	{
		Cursor c  = null;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT _id, flagRead, flagFavorite, flags, flagLoaded, flagDeleted, syncServerId, syncServerTimeStamp FROM MESSAGE_UPDATE WHERE mailboxKey=? AND accountKey=?", 
            		new String[] { Long.toString(mailboxId), Long.toString(accountId) }, null);
        } 
        finally 
        {
            
        }
        return c;
	}
	
	/**
	 * Same eight columns and argument order, read from MESSAGE_DELETE.
	 */
	public Cursor getPendingDeleteRows(long accountId, long mailboxId)
	{
		Cursor c  = null;
        try 
        {
            c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null, 
            		"SELECT _id, flagRead, flagFavorite, flags, flagLoaded, flagDeleted, syncServerId, syncServerTimeStamp FROM MESSAGE_DELETE WHERE mailboxKey=? AND accountKey=?", 
            		new String[] { Long.toString(mailboxId), Long.toString(accountId) }, null);
        } 
        finally 
        {
            
        }
        return c;
	}
    
	/**
	 * Full twenty-four-column message rows from MESSAGE_UPDATE. The statement tests accountKey
	 * before mailboxKey, so accountId is bound first here, unlike getPendingUpdateRows.
	 */
	public Cursor getPendingUpdateMessages(long accountId, long mailboxId)
	{
		Cursor c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
            "SELECT _id, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, size, syncServerId, clientId, messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, syncServerTimeStamp, meetingInfo, threadGroup, sumupText FROM MESSAGE_UPDATE WHERE accountKey=? AND mailboxKey=?",
            new String[] { Long.toString(accountId), Long.toString(mailboxId) }, null);
        return c;
	}
	
	/**
	 * One row per distinct mailboxKey that has pending updates for the account, through GROUP BY.
	 */
	public Cursor getPendingUpdateMailboxKeys(long accountId)
	{
		Cursor c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
            "SELECT mailboxKey FROM MESSAGE_UPDATE WHERE accountKey=? Group BY mailboxKey",
            new String[] { Long.toString(accountId) }, null);
        return c;
	}
	
	/**
	 * Pending update ids for one account and mailbox, newest first.
	 */
	public Cursor getUpdateMessageIds(long accountId, long mailboxId)
	{
		Cursor c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
            "SELECT _id FROM MESSAGE_UPDATE WHERE accountKey=? AND mailboxKey=? ORDER BY timeStamp DESC",
            new String[] { Long.toString(accountId), Long.toString(mailboxId) }, null);
        return c;
	}
	
	/**
	 * Full message rows from MESSAGE_DELETE for the whole account, with no mailbox filter.
	 */
	public Cursor getPendingDeleteMessages(long accountId)
	{
		Cursor c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
            "SELECT _id, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, size, syncServerId, clientId, messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, syncServerTimeStamp, meetingInfo, threadGroup, sumupText FROM MESSAGE_DELETE WHERE accountKey=?",
            new String[] { Long.toString(accountId) }, null);
		
        return c;
	}
	
	/**
	 * Pending delete ids for one account and mailbox, newest first.
	 */
	public Cursor getPendingDeleteMessageIds(long accountId, long mailboxId)
	{
		Cursor c = this.context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
            "SELECT _id FROM MESSAGE_DELETE WHERE accountKey=? AND mailboxKey=? ORDER BY timeStamp DESC",
            new String[] { Long.toString(accountId), Long.toString(mailboxId) }, null);
		
        return c;
	}
	
    /**
     * True only when more than one attachment row has this contentId. A single match returns
     * false, as does a null or empty cursor.
     */
    public boolean hasDuplicateContentId(String contentId) 
    {
        Cursor c  = null;
        try 
        {
            c = this.context.getContentResolver().query(Attachment.CONTENT_URI, null, 
            		"SELECT COUNT(_id) FROM Attachment WHERE contentId=?",
                    new String[] { contentId }, null);
            if (c != null)
            {
            	if (!c.moveToFirst()) return false;
                int cnt = c.getInt(0);
                if (cnt > 1) return true;
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return false;
    }
    /**
     * Returns the first non-null contentUri among attachments with this contentId, or null when
     * none has one.
     */
    public String getContentUri(String contentId) 
    {
        Cursor c  = null;
        try 
        {
            c = this.context.getContentResolver().query(Attachment.CONTENT_URI,
                    null, "SELECT contentUri FROM Attachment WHERE contentId=? AND contentUri IS NOT NULL",
                    new String[] { contentId }, null);
            
            if (c == null)
            	return null;
            if (!c.moveToFirst()) return null;
            return c.getString(0);
            
        } finally {
            if (c != null) c.close();
        }
    }
    
    /**
     * Loads one Attachment with the thirteen-column list that getAttachmentsCursor and
     * getMessageAttachments also use. Returns null when the row is missing.
     */
    public Attachment getAttachment(long id) 
    {
        Cursor c  = null;
        try 
        {
            c = this.context.getContentResolver().query(Attachment.CONTENT_URI, null, 
            		"SELECT _id, fileName, mimeType, size, contentId, contentUri, storageUri, messageKey, location, encoding, content, flags, content_bytes FROM Attachment WHERE _id=?",
                    new String[] { Long.toString(id) }, null);
            if (c != null && c.moveToFirst()) 
                return EmailContent.getContent(c, Attachment.class);
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return null;
    }
    
    /**
     * Static and takes its own Context, so it can run without the singleton. It copies six columns
     * into an AttachmentInfo by position, reading size through getInt.
     */
    public static AttachmentInfo getAttachmentInfo(Context context, long attachId) 
    {
        Cursor c  = null;
        try 
        {
            c = context.getContentResolver().query(Attachment.CONTENT_URI, null, 
            		"SELECT _id, fileName, mimeType, size, contentUri, storageUri FROM Attachment WHERE _id=?",
                    new String[] { Long.toString(attachId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst()) return null;
            
            AttachmentInfo result 	= new AttachmentInfo();
            result.id       		= c.getLong(0);
            result.fileName 		= c.getString(1);
            result.mimeType 		= c.getString(2);
            result.size     		= c.getInt(3);
            result.contentUri 		= c.getString(4);
            result.storageUri 		= c.getString(5);
            return result;
        } 
        finally 
        {
            if (c != null) c.close();
        }
    }
    
    /**
     * Same six-column copy as getAttachmentInfo, found by exact contentUri instead of _id. With
     * several matches the first row is used.
     */
    public static AttachmentInfo findAttachmentInfoByUri(Context context, String uri) 
    {
        Cursor c  = null;
        try 
        {
            c = context.getContentResolver().query(Attachment.CONTENT_URI, null, 
            		"SELECT _id, fileName, mimeType, size, contentUri, storageUri FROM Attachment WHERE contentUri=?",
                    new String[] { uri }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst()) return null;
            
            AttachmentInfo result 	= new AttachmentInfo();
            result.id       		= c.getLong(0);
            result.fileName 		= c.getString(1);
            result.mimeType 		= c.getString(2);
            result.size     		= c.getInt(3);
            result.contentUri 		= c.getString(4);
            result.storageUri 		= c.getString(5);
            return result;
        } 
        finally 
        {
            if (c != null) c.close();
        }
    }
    
    /**
     * Instance wrapper that passes the singleton's context to findAttachmentInfoByUri.
     */
    public AttachmentInfo getAttachmentInfoByUri(String uri) 
    {
    	return findAttachmentInfoByUri(this.context, uri);
    }

    /**
     * Open cursor of all attachment rows of one message; the caller closes it.
     */
    public final Cursor getAttachmentsCursor(long messageId) 
    {
    	Cursor c = this.context.getContentResolver().query(EmailContent.Attachment.CONTENT_URI, null, 
    			"SELECT _id, fileName, mimeType, size, contentId, contentUri, storageUri, messageKey, location, encoding, content, flags, content_bytes FROM Attachment WHERE messageKey=?",
                new String[] { Long.toString(messageId) }, null);
        return c;
    }

    /**
     * Collects ids of the account's attachments, joined through Message.accountKey. The empty-URI
     * filter runs in Java, so rows with a null or empty contentUri are read but not kept.
     */
    public ArrayList getAttachmentIdsWithUri(long accountKey)
    {
        ArrayList attachmentIds 	= new ArrayList();
        Cursor c = null;
        try 
        {
            c = this.context.getContentResolver().query(Attachment.CONTENT_URI, null, 
            		"SELECT A._id, contentUri FROM Attachment A JOIN Message M ON(A.messageKey=M._id) WHERE M.accountKey=?", 
            		new String[] { Long.toString(accountKey) }, null);
            
            if (c != null && c.moveToFirst()) 
	            do 
		        {
            		String uri = c.getString(1);
            		if (!TextUtils.isEmpty(uri))
		            {
            			long id = c.getLong(0);
            			attachmentIds.add(id);
		            }
	            	
		        } 
	            while (c.moveToNext());
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        
        return attachmentIds;
    }
    
    /**
     * Returns the contentUri of one attachment, or null for a missing row; the column may also be
     * null.
     */
    public String getAttachmentUri(long attachmentId)
    {
        Cursor c = null;
        try 
        {	
        	c = this.context.getContentResolver().query(Attachment.CONTENT_URI, null, 
      			"SELECT contentUri FROM Attachment WHERE _id=?",  new String[] { Long.toString(attachmentId) }, null);
            if (c == null)
            	return null;
            if (!c.moveToFirst())
                return null;
            return c.getString(0);
        } 
        finally 
        {
            if (c != null)
            	c.close();
        }
    }
    
    /**
     * Loads every attachment of the message into a list, in cursor order. The declared return type
     * is a raw List, but every element is an Attachment.
     */
    public List getMessageAttachments(long messageId)
    {
        List<Attachment> attachments = new ArrayList<Attachment>();
        Cursor c = null;
        try 
        {	
        	c = this.context.getContentResolver().query(
        			Attachment.CONTENT_URI, null, 
        			"SELECT _id, fileName, mimeType, size, contentId, contentUri, storageUri, messageKey, location, encoding, content, flags, content_bytes FROM Attachment WHERE messageKey=?",
                    new String[] { Long.toString(messageId) }, null);
        
            if (c != null && c.moveToFirst())
            {
            	do 
            	{
            		attachments.add(EmailContent.getContent(c, Attachment.class));
            	} 
            	while (c.moveToNext());
            }
        } 
        finally 
        {
            if (c != null) c.close();
        }
        return attachments;
    }
      
    /**
     * The account's attachments that have a contentId. Columns whose names also exist in Message
     * are qualified with A so the Attachment values are read. The result feeds
     * EmailContent.getContent in the same order as getAttachment.
     */
    public List getAccountAttachments(long accountKey)
    {
        Cursor c = null;
        List<Attachment> attachments = new ArrayList<Attachment>();
        try 
        {	
        	c = this.context.getContentResolver().query(
        			Attachment.CONTENT_URI, null, 
        			"SELECT A._id, fileName, mimeType, A.size, contentId, contentUri, storageUri, A.messageKey, location, encoding, content, A.flags, content_bytes FROM Attachment A JOIN Message M ON(A.messageKey=M._id) WHERE M.accountKey=? AND A.contentId IS NOT NULL",
                    new String[] { Long.toString(accountKey) }, null);
        
            if (c != null && c.moveToFirst())
            {
            	do 
            	{
            		attachments.add(EmailContent.getContent(c, Attachment.class));
            	} 
            	while (c.moveToNext());
            }
        } 
        finally 
        {
            if (c != null) 
                c.close();
        }
        return attachments;
    }
    
    /**
     * True if an account other than accountKey already uses the name, so an account can keep its
     * own name.
     */
    public boolean isAccountNameTakenByOther(long accountKey, String accountName)
    {
        Cursor c 					= null;
        try 
        {
            c = this.context.getContentResolver().query(
            		EmailContent.Account.CONTENT_URI, null, 
            		"Select _id FROM Account WHERE _id!=? AND displayName=?",
            		new String[] { Long.toString(accountKey), accountName }, null);
            if (c == null)
            	return false;
            if (c.moveToFirst()) 
            	return true;
        } finally {
            if (c != null) c.close();
        }
        return false;		
    }

    /**
     * True if any account uses the name, with no account excluded.
     */
    public boolean isAccountNameTaken(String accountName)
    {
        Cursor c 					= null;
        try 
        {
            c = this.context.getContentResolver().query(EmailContent.Attachment.CONTENT_URI, null, 
            		"Select _id FROM Account WHERE displayName=?",
            		new String[] { accountName }, null);
            if (c == null)
            	return false;
            if (c.moveToFirst()) 
            	return true;
        } finally {
            if (c != null) c.close();
        }
        return false;		
    }
    
    /**
     * Checks whether an account receives through a non-smtp HostAuth with this address and login.
     * LIKE without wildcards acts as an equality test that SQLite applies ignoring ASCII case. A
     * null input becomes the text "null" through String.valueOf.
     */
    public boolean hasHostAuthForAccount(String serverAddress, String serverLogin)
    {
    	String selection = "SELECT _id FROM HostAuth WHERE address like ? AND login like ? AND protocol not like 'smtp'";
		
        Cursor c 					= null;
        try 
        {
            c = this.context.getContentResolver().query(
            		EmailContent.Attachment.CONTENT_URI, null, 
            		selection, new String[] { String.valueOf(serverAddress), String.valueOf(serverLogin) }, null);
            if (c == null)
            	return false;
            if (!c.moveToFirst()) 
            	return false;
            // For each matching HostAuth, a second query looks for accounts whose hostAuthKeyRecv
            // points at it. The first account found returns true, and both finally blocks close
            // their cursors.
            do
            {
            	long hostAuthId 		= c.getLong(0);
            	Cursor accountCursor 	= null;
            	try 
                {
                    accountCursor = this.context.getContentResolver().query(
                    		EmailContent.Attachment.CONTENT_URI, null, 
                    		"SELECT _id FROM Account WHERE hostAuthKeyRecv = ?",
                    		new String[] { Long.toString(hostAuthId) }, null);
                    if (accountCursor != null && accountCursor.moveToFirst())
                    {
	                	do
	                	{
	                		long acntId = accountCursor.getLong(0);
	                		if (acntId != -1) 
	                			return true;
	                	}
	                	while (accountCursor.moveToNext());
                    }
                } finally {
                    if (accountCursor != null) accountCursor.close();
                }
            }
            while (c.moveToNext());
        } finally {
            if (c != null) c.close();
        }
		return false;
	}
    
    /**
     * Removes rows of tableName whose mailboxKey has no MAILBOX row. Each distinct mailbox key is
     * checked against MAILBOX once, and the ids to delete are collected before any row is removed.
     * A null db returns at once.
     */
    public static void deleteOrphanMessages(SQLiteDatabase db, String tableName) 
    {
    	if(db == null) return;
    	
        // Opened before the try, so a failure here propagates to the caller instead of being
        // logged.
        Cursor cursor = db.query(tableName, new String[] { "_id", "mailboxKey" }, null, null, null, null, null);
        try 
        {
        	// Returning inside the try still runs the finally block that closes the cursor.
        	if(cursor.getCount() == 0) return;
            
          	ArrayList<Long> visitedMailboxKeys 	= new ArrayList<Long>();
          	ArrayList<Long> deletedMailboxKeys 	= new ArrayList<Long>();
            ArrayList<Long> deletedMessageIds 	= new ArrayList<Long>();
          	String[] selectArgs 				= new String[1];
          	
            while (cursor.moveToNext()) 
            {
	              long mailboxKey = cursor.getLong(1);
	              // A key already known to be missing marks the message for deletion without
	              // another MAILBOX query.
	              if(deletedMailboxKeys.contains(mailboxKey)) 
	              {
	                  long messageKey = cursor.getLong(0);
	                  deletedMessageIds.add(messageKey);
	                  continue;
	              }
	              
	              // A key already confirmed to exist needs no further check.
	              if(visitedMailboxKeys.contains(mailboxKey)) continue;
	              
	              selectArgs[0] = Long.toString(mailboxKey);
	  		      Cursor mailboxCursor = db.query(
	  		      		"MAILBOX", new String[] { "_id" }, 
	          			"_id=?", selectArgs, null, null, null);
	              try 
	              {
            	      // First sighting of this key: one query decides whether it goes on the
            	      // visited list or the deleted list. For example, messages 7, 8 and 9 in
            	      // missing mailbox 40 take one MAILBOX query at message 7; messages 8 and 9
            	      // are caught by the check above.
            	      if (mailboxCursor.moveToFirst()) 
            	      {
	                      visitedMailboxKeys.add(mailboxKey);
            	      } 
            	      else 
            	      {
            	    	  deletedMailboxKeys.add(mailboxKey);
            	   
            	    	  long messageKey 	= cursor.getLong(0);
            	    	  deletedMessageIds.add(messageKey);
            	      }
            	  } 
            	  finally 
            	  {
            		  mailboxCursor.close();
            	  }
              
                  
        }
              
		if (DebugLog.logToFileEnabled)
			DebugLog.warn("EmailDataSet", "deleteOrphanMessages - tableName=[" + tableName + "], Delete Count=[" + deletedMessageIds.size() + "]");
            
        // Deletes one row per statement by _id, reusing selectArgs; any exception is logged and
        // ends the loop early.
        Iterator iter = deletedMessageIds.iterator();
        while (iter.hasNext())
        {
            long messageKey = (Long)iter.next();
        	selectArgs[0] = Long.toString(messageKey);
            db.delete(tableName, "_id=?", selectArgs);
        }
      } 
	  catch (Exception ex)
	  {
		  if (DebugLog.logToFileEnabled)
			  DebugLog.error("EmailDataSet", "deleteOrphanMessages - Exception=[" + ex.getMessage() + "]", ex);
	  }
	  finally 
	  {
        cursor.close();
      }
    }
    
	/**
	 * Deletes every row of tableName whose columnName value is not in foreignColumn of
	 * foreignTable. With messageKey, Message and _id the clause reads "messageKey NOT IN (SELECT
	 * _id FROM Message)". All four names are formatted into the SQL unquoted. If the sub-select
	 * returns any NULL, NOT IN is never true and nothing is deleted.
	 */
	public static void deleteOrphanUnlinked(SQLiteDatabase db, String tableName, 
                                            String columnName, String foreignTable, String foreignColumn) 
    {
		int deletedCount = db.delete(tableName, String.format("%s NOT IN (SELECT %s FROM %s)", columnName, foreignColumn, foreignTable), null);		 
        // db.delete returns the number of rows removed, so the warning is logged only when
        // something was deleted.
        if (deletedCount > 0)
        {
            if (DebugLog.logToFileEnabled)
            	DebugLog.warn("EmailDataSet", "deleteOrphanUnlinked - Found orphaned, tableName=[" + tableName + "], deleteCount=[" + deletedCount + "]");
        }
    }

    /**
     * Rewrites every non-empty HOSTAUTH password with the value returned by Utility.encrypt.
     * Running it twice would encrypt values that were already encrypted. Empty and null passwords
     * are left unchanged.
     */
    public static void encryptHostAuthPasswords(SQLiteDatabase db)
    {
        // Reads every HOSTAUTH row and writes each rewritten password back by _id, one update per
        // row, while the cursor is still open.
        Cursor cursor = db.query("HOSTAUTH", new String[] { "_id", "password" }, null, null, null, null, null);
        try 
        {
        	while (cursor.moveToNext()) 
            {
            	long hostAuthKey 			= cursor.getLong(0);
            	String password = cursor.getString(1);
            	if (!TextUtils.isEmpty(password)) 
            	{
                    ContentValues val = new ContentValues();
                    val.put("password", Utility.encrypt(password));
                    db.update("HOSTAUTH", val, "_id=?", new String[] { Long.toString(hostAuthKey) });
                }
            }
        } 
        finally 
        {
            if (cursor != null) 
                cursor.close();
        }				
	}
    
    /**
     * Derives a threadGroup for every MESSAGE row. It takes the subject text after its last colon,
     * trims it, and appends the account key and mailbox key. For example, subject "Re: Lunch" with
     * accountKey 3 and mailboxKey 12 gives "Lunch312", and "Hello" gives "Hello312".
     */
    public static void populateThreadGroups(SQLiteDatabase db)
    {
        Cursor cursor = db.query("MESSAGE", new String[] { "_id", "accountKey", 
        		"mailboxKey",	"subject" }, null, null, null, null, null);
        try 
        {
            while (cursor.moveToNext()) 
            {
            	long _id 			= cursor.getLong(0);
            	long accountKey		= cursor.getLong(1);
            	long inboxKey		= cursor.getLong(2);
            	String subject 		= cursor.getString(3);
            	// Stays empty for a null or empty subject and for a subject ending in a colon, and
            	// the row is still updated with that empty value.
            	String threadGroup 	= "";
            	 
            	if(!TextUtils.isEmpty(subject)) 
            	{
            		// Using the last colon strips every prefix. For example, "Re: Fwd: Plan" keeps
            		// only "Plan".
            		int threadBreak = subject.lastIndexOf(':');
            		if (threadBreak < 0)
            			threadGroup = new StringBuffer(subject.trim()).append(Long.toString(accountKey)).append(Long.toString(inboxKey)).toString();
            		else
            		{	
            			int threadSpaceIndex 	= threadBreak + 1;
            			int threadBreakOut 		= subject.length();
            			// For "Note:" the colon is the last character, so threadSpaceIndex equals
            			// the length and no substring is taken.
            			if (threadSpaceIndex < threadBreakOut)
            				threadGroup =  new StringBuffer(subject.substring(threadSpaceIndex, threadBreakOut).trim()).append(Long.toString(accountKey)).append(Long.toString(inboxKey)).toString();
            		}
            	}
            	                 
            	ContentValues val = new ContentValues();
                val.put("threadGroup", threadGroup);
                
                // Every message row is rewritten, so this replaces any threadGroup values already
                // stored.
                db.update("MESSAGE", val, "_id=?", new String[] { Long.toString(_id) });
            }
        }
        finally
        {
            cursor.close();
        }
    }
    
    /**
     * For each mailbox of type "3", sets bit 0x200 in the flags of all its messages. OR-ing in the
     * same bit again leaves a value unchanged, so a second run writes the same flags.
     */
    public static void updateDraftComposedFlags(SQLiteDatabase db)
    {
    	Cursor mailboxesCursor = null;
        try 
        {
        	mailboxesCursor = db.query("MAILBOX", new String[] { "_id" }, "type=?", 
        			new String[] { "3" }, null, null, null);
            // Each mailbox has its own inner try, so an exception is logged and the loop moves on
            // to the next mailbox.
            while (mailboxesCursor.moveToNext()) 
            {
            	long mailboxKey = mailboxesCursor.getLong(0);
            	Cursor cursor = null;
	            try 
	            {
	            	cursor = db.query("MESSAGE", new String[] { "_id", "flags" },
	            			"mailboxKey=?", new String[] { String.valueOf(mailboxKey) }, null, null, null);
	            	while (cursor.moveToNext())
	            	{
	            		long _id = cursor.getLong(0);
	            		int flags = cursor.getInt(1);
	  
	            		// mark the message as a composed draft
	            		flags = flags | 0x200;
	            		
	            		 ContentValues val = new ContentValues();
	                     val.put("flags", flags);
	                     
	                     db.update("MESSAGE", val, "_id=?", new String[] { Long.toString(_id) });
	            	}
	            }
	            catch (Exception ex)
	            {
	        		if (DebugLog.logToFileEnabled)
	        			DebugLog.error("EmailDataSet", "updateFlagsDraftComposed - Exception=[" + ex.getMessage() + "]", ex);
	            }
	            finally
	            {
	                if (cursor != null) cursor.close();
	            }
            }
        }
        finally
        {
            if (mailboxesCursor != null) mailboxesCursor.close();
        }
    }

    //
    // The names the screens, the services and the sync engine call these reads by
    //

    public final boolean hasAccount(long accountId) { return getAccount(accountId) != null; }

    /**
     * Counts messages in mailboxes of type 0 only, through countMessagesOfMailboxType, with no
     * flagLoaded filter.
     */
    public final int countAllMessages() { return countMessagesOfMailboxType(0); }

    /**
     * Runs the full id query for the mailboxes and returns its row count, closing the cursor here.
     * The count uses the same loaded-state filter and Account join as getMessageIdsForMailboxes. A
     * null cursor gives 0.
     */
    public final int countMessagesByIds(long[] mailboxIds)
    {
    	Cursor c = getMessageIdsForMailboxes(mailboxIds);
    	try {
    		return (c == null) ? 0 : c.getCount();
    	} finally {
    		if (c != null) c.close();
    	}
    }

    /**
     * Builds the whole id list of the thread's loaded messages and returns its size. The list is
     * discarded afterwards.
     */
    public final int countMessages(long accountKey, long mailboxKey, String threadGroup) { return getThreadMessageIdList(accountKey, mailboxKey, threadGroup).size(); }

    /** The sync time of the account's inbox. */
    public final long querySyncTime(long accountKey) { return getMailboxSyncTime(findMailboxIdByType(accountKey, 0)); }
}
