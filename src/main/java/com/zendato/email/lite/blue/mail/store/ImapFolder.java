/*
 * Maps one IMAP mailbox onto the RemoteFolder interface. open borrows an ImapConnection from the
 * store, SELECTs or EXAMINEs the mailbox and keeps the connection until close or an I/O failure,
 * which closes it and clears mode. Commands on the open folder go through execute, whose EXISTS
 * and EXPUNGE responses keep messageCount current, while commands that need no selected mailbox
 * (STATUS, CREATE, DELETE) use executeUnselected and may borrow a pooled connection. Messages are
 * FetchListener objects that carry only a uid until fetch requests data with UID FETCH.
 * fillMessage then parses the answer into them, building part trees from BODYSTRUCTURE whose
 * sections later fetches request.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.FetchProfile;
import com.zendato.email.lite.blue.mail.FetchProfileItem;
import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.FolderMode;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.MessageFilterCallback;
import com.zendato.email.lite.blue.mail.Part;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.SearchField;
import com.zendato.email.lite.blue.mail.SearchParams;
import com.zendato.email.lite.blue.mail.SyncListener;
import com.zendato.email.lite.blue.mail.mime.MimeBodyPart;
import com.zendato.email.lite.blue.mail.mime.MimeMultipart;
import com.zendato.email.lite.blue.mail.store.imap.ImapElement;
import com.zendato.email.lite.blue.mail.store.imap.ImapList;
import com.zendato.email.lite.blue.mail.store.imap.ImapResponse;
import com.zendato.email.lite.blue.mail.store.imap.ImapString;
import com.zendato.email.lite.blue.theme.DebugLog;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * An IMAP folder. Opening it takes a connection from the store and selects the folder (EXAMINE
 * for read-only); closing gives the connection back. Messages are FetchListener objects keyed
 * by uid; fetch fills them with UID FETCH as the FetchProfile asks.
 */
public class ImapFolder extends RemoteFolder {

    /** How much of a large message of unknown structure is fetched for BODY_SANE. */
    private static final int BODY_SANE_SIZE = 128000;

    /**
     * Used until a SELECT answer lists PERMANENTFLAGS, and restored before each SELECT.
     */
    private static final Flag[] DEFAULT_PERMANENT_FLAGS = {
            Flag.DELETED, Flag.SEEN, Flag.FLAGGED, Flag.ANSWERED };

    /**
     * Package-visible, unlike labelStore, which this class uses only in the log id.
     */
    final ImapStore imapStore;
    private final ImapStore labelStore;
    private final String name;
    /**
     * Set only while the folder is open or open is running; cleared on close, on a failed open and
     * on any I/O error.
     */
    protected ImapConnection connection;
    /**
     * -1 means unknown; EXISTS responses and refreshStatus set it, and close resets it to -1.
     */
    int messageCount = -1;
    /**
     * Null means closed; isOpen needs both a mode and a live connection.
     */
    private FolderMode mode;
    private Flag[] permanentFlags = DEFAULT_PERMANENT_FLAGS;

    /** Set when the folder list came from XLIST. */
    public boolean fromXList;
    /** Mailbox type the server gives by a flag: 0 inbox, 1 sent, 3 drafts, 4 trash, 5 junk; else 7. */
    public int specialType = 7;
    public boolean hasSpecialType;
    public boolean isSystemFolder;
    /** \Noselect: the folder only holds other folders. */
    public boolean noSelect;
    /** \HasChildren */
    public boolean hasChildren;

    public ImapFolder(ImapStore store, ImapStore labelStore, String name) {
        this.imapStore = store;
        this.labelStore = labelStore;
        this.name = name;
    }

    public final String getLogId() {
        return labelStore + ":" + name + ":" + connection;
    }

    private String quotedName() {
        // The name goes through encodeFolderName before quoting, and every command that names this
        // folder uses that form.
        return ImapStore.quote(ImapStore.encodeFolderName(name));
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public void open(FolderMode newMode) throws MailException {
        // Reopening in the same mode only sends NOOP, which also refreshes messageCount.
        if (isOpen() && mode == newMode) {
            // a folder kept open may have lost its connection; NOOP finds out (and reconnects)
            try {
                execute("NOOP");
                return;
            } catch (MailException e) {
                // An I/O error in NOOP clears connection and mode, so isOpen turns false and the
                // code below reconnects; a NO or BAD leaves the folder open and is rethrown.
                if (isOpen()) {
                    throw e;
                }
            }
        }
        if (connection == null) {
            // A folder keeps the same connection across reopens until close or an I/O error gives
            // it up.
            connection = imapStore.getConnection();
        }
        try {
            // Does nothing when the transport is already up; otherwise connects and logs in.
            connection.open();
            List responses = connection.executeSimpleCommand(
                    (newMode == FolderMode.READ_WRITE ? "SELECT " : "EXAMINE ") + quotedName());
            mode = newMode;
            // Reset first, so flags from an earlier selection do not outlive a SELECT that sends
            // no PERMANENTFLAGS.
            permanentFlags = DEFAULT_PERMANENT_FLAGS;
            // The untagged EXISTS of the SELECT answer sets messageCount, e.g. "* 42 EXISTS" gives
            // 42.
            handleUntaggedResponses(responses);
            for (Object o : responses) {
                ImapResponse response = (ImapResponse) o;
                ImapList code = response.getResponseCode();
                // e.g. "* OK [PERMANENTFLAGS (\\Seen \\Deleted)]" gives {SEEN, DELETED}; flags
                // without a Flag constant are dropped.
                if (code.isString(0, "PERMANENTFLAGS")) {
                    permanentFlags = parseFlags(code.getList(1));
                } else if (response.isTagged() && code.isString(0, "READ-ONLY")) {
                    mode = FolderMode.READ_ONLY;
                } else if (response.isTagged() && code.isString(0, "READ-WRITE")) {
                    mode = FolderMode.READ_WRITE;
                }
            }
        } catch (IOException e) {
            // On an I/O failure the connection is closed and dropped, not returned to the pool.
            throw ioError(e);
        } catch (MailException e) {
            mode = null;
            if (connection != null) {
                // On a NO, such as for a missing mailbox, the still working connection goes back
                // to the pool.
                imapStore.poolConnection(connection);
                connection = null;
            }
            throw e;
        }
    }

    @Override
    public boolean isOpen() {
        // Read once into a local, so the null check and the call use the same object even if the
        // field changes in between.
        ImapConnection c = connection;
        return mode != null && c != null && c.isTransportOpen();
    }

    @Override
    public final FolderMode getMode() {
        return mode;
    }

    @Override
    public void close(boolean expunge) throws MailException {
        ImapConnection c = connection;
        try {
            // CLOSE both deselects the mailbox and removes its \Deleted messages, so it is sent
            // only when expunging a folder opened read-write; otherwise nothing is sent.
            if (expunge && mode == FolderMode.READ_WRITE && c != null && c.isTransportOpen()) {
                c.executeSimpleCommand("CLOSE");
            }
        } catch (IOException e) {
            throw ioError(e);
        } finally {
            // Runs after the catch, where ioError has already closed and cleared the connection,
            // so close does not pool a connection that failed.
            mode = null;
            messageCount = -1;
            if (connection != null) {
                imapStore.poolConnection(connection);
                connection = null;
            }
        }
    }

    private MailException ioError(IOException e) {
        if (DebugLog.logToFileEnabled) {
            DebugLog.warn("ImapStore", "[ImapFolder] IOException, logId=[" + getLogId() + "], " + e);
        }
        if (connection != null) {
            // Closing drops the socket; the next open asks the store for a connection again.
            connection.close();
            connection = null;
        }
        mode = null;
        // Always code 1, with the IOException as the cause; the caller throws what this returns.
        return new MailException(1, e.toString(), e);
    }

    private void checkOpen() throws MailException {
        if (!isOpen()) {
            throw new MailException("Folder " + name + " is not open");
        }
    }

    /** EXISTS and EXPUNGE responses keep messageCount current. */
    final void handleUntaggedResponses(List responses) {
        for (Object o : responses) {
            ImapResponse response = (ImapResponse) o;
            // Untagged counts have the form "* 42 EXISTS", number first and keyword second, hence
            // size() > 1.
            if (!response.isTagged() && response.size() > 1) {
                try {
                    if (response.isString(1, "EXISTS")) {
                        messageCount = response.getElement(0).getNumber();
                    } else if (response.isString(1, "EXPUNGE") && messageCount > 0) {
                        messageCount--;
                    }
                } catch (NumberFormatException e) {
                    // not a counted response
                }
            }
        }
    }

    private List execute(String command) throws MailException {
        // Fails with a MailException when the folder is closed or its connection has dropped.
        checkOpen();
        try {
            List responses = connection.executeSimpleCommand(command);
            handleUntaggedResponses(responses);
            return responses;
        } catch (IOException e) {
            throw ioError(e);
        }
    }

    /** Runs a command that needs no selected folder, on this folder's or a pooled connection. */
    private List executeUnselected(String command) throws MailException {
        if (isOpen()) {
            return execute(command);
        }
        // A borrowed connection is opened, and logged in if needed, and the finally always returns
        // it to the pool.
        ImapConnection c = imapStore.getConnection();
        try {
            c.open();
            return c.executeSimpleCommand(command);
        } catch (IOException e) {
            // A connection that hit an I/O error is closed before it goes back to the pool, so its
            // next open reconnects.
            c.close();
            throw new MailException(1, e.toString(), e);
        } finally {
            imapStore.poolConnection(c);
        }
    }

    private int getStatus(String item) throws MailException {
        // e.g. "STATUS \"INBOX\" (UNSEEN)" answered by "* STATUS INBOX (UNSEEN 3)" gives 3;
        // element 2 is the item list.
        List responses = executeUnselected("STATUS " + quotedName() + " (" + item + ")");
        for (Object o : responses) {
            ImapResponse response = (ImapResponse) o;
            if (!response.isTagged() && response.isString(0, "STATUS")) {
                ImapElement value = response.getList(2).getKeyedValue(item);
                if (value != null) {
                    return value.getNumber();
                }
            }
        }
        // -1 when the answer has no STATUS line or the line lacks the item.
        return -1;
    }

    @Override
    public boolean exists() throws MailException {
        if (isOpen()) {
            return true;
        }
        try {
            // STATUS on a missing mailbox is answered NO, which arrives here as an
            // ImapResponseException; the value itself is ignored.
            getStatus("UIDVALIDITY");
            return true;
        } catch (ImapResponseException e) {
            return false;
        }
    }

    @Override
    public boolean create() throws MailException {
        try {
            // Only a NO or BAD answer gives false; an I/O failure still throws.
            executeUnselected("CREATE " + quotedName());
            return true;
        } catch (ImapResponseException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("ImapStore", "[ImapFolder] create - failed, name=[" + name + "], " + e.getMessage());
            }
            return false;
        }
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    @Override
    public boolean canDelete() throws MailException {
        if (isOpen()) {
            // Closed without expunge first, so this folder's connection is released before the
            // mailbox is deleted.
            close(false);
        }
        try {
            // Sends DELETE; true when the server accepts it, false on a NO or BAD answer.
            executeUnselected("DELETE " + quotedName());
            return true;
        } catch (ImapResponseException e) {
            return false;
        }
    }

    @Override
    public void refreshStatus() throws MailException {
        if (isOpen()) {
            // The untagged EXISTS and EXPUNGE responses to NOOP update messageCount through
            // execute.
            execute("NOOP");
        } else {
            messageCount = getStatus("MESSAGES");
        }
    }

    @Override
    public int getMessageCount() throws MailException {
        // When open, the count tracked from responses; when closed, a STATUS MESSAGES query, which
        // gives -1 if unanswered.
        return isOpen() ? messageCount : getStatus("MESSAGES");
    }

    @Override
    public int getUnreadCount() throws MailException {
        // Always a STATUS query, even when the folder is open.
        return getStatus("UNSEEN");
    }

    @Override
    public Flag[] getPermanentFlags() {
        return permanentFlags;
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return hasChildren;
    }

    @Override
    public boolean isConnected() {
        ImapConnection c = connection;
        return c != null && c.isTransportOpen();
    }

    private String[] searchUids(String criteria) throws MailException {
        // UID SEARCH lists uids, not sequence numbers, in its untagged SEARCH line.
        return readSearch(execute("UID SEARCH " + criteria));
    }

    private static String[] readSearch(List responses) {
        ArrayList uids = new ArrayList();
        for (Object o : responses) {
            ImapResponse response = (ImapResponse) o;
            if (!response.isTagged() && response.isString(0, "SEARCH")) {
                for (int i = 1; i < response.size(); i++) {
                    // e.g. "* SEARCH 3 7 9" gives {"3", "7", "9"}; several SEARCH lines are
                    // joined, and none gives an empty array.
                    uids.add(response.getString(i).getString());
                }
            }
        }
        return (String[]) uids.toArray(new String[uids.size()]);
    }

    private Message[] toMessages(String[] uids) {
        Message[] messages = new Message[uids.length];
        for (int i = 0; i < uids.length; i++) {
            // Each message carries only its uid and this folder until fetch fills it.
            messages[i] = new FetchListener(uids[i], this);
        }
        return messages;
    }

    @Override
    public Message[] getMessages(int start, int end) throws MailException {
        if (start > end) {
            return new Message[0];
        }
        // start and end are message sequence numbers, not uids: "10:20 NOT DELETED" returns the
        // uids of messages 10 to 20 that lack \Deleted.
        return toMessages(searchUids(start + ":" + end + " NOT DELETED"));
    }

    @Override
    public Message[] getMessages(String[] uids) throws MailException {
        // A null uid array stands for all messages.
        return uids == null ? getAllMessages() : toMessages(uids);
    }

    @Override
    public Message[] getAllMessages() throws MailException {
        return toMessages(searchUids("1:* NOT DELETED"));
    }

    @Override
    public Message getMessage(String uid) throws MailException {
        // The loop checks each result for an exact match rather than taking any non-empty answer.
        for (String found : searchUids("UID " + uid)) {
            if (found.equals(uid)) {
                return new FetchListener(uid, this);
            }
        }
        return null;
    }

    @Override
    public Message findMessage(String uid) {
        // No server round trip: the message is not checked for existence.
        return new FetchListener(uid, this);
    }

    @Override
    public String[] getExistingUids(String[] uids) throws MailException {
        if (uids.length == 0) {
            return uids;
        }
        // e.g. {"3", "7", "9"} sends "UID SEARCH UID 3,7,9" and returns the uids the server still
        // has.
        return searchUids("UID " + join(uids));
    }

    @Override
    public Message[] searchMessages(SearchParams params, SearchField field) throws MailException {
        String key;
        switch (field) {
            case FROM:
                key = "FROM";
                break;
            case TO:
                key = "TO";
                break;
            case CC:
                key = "CC";
                break;
            case SUBJECT:
                key = "SUBJECT";
                break;
            default:
                key = "TEXT";
                break;
        }
        // A null keyword searches for "".
        String keyword = params.keyword != null ? params.keyword : "";
        // Printable ASCII can go as a quoted string; anything else, e.g. "Grüße", is sent as a
        // UTF-8 literal below.
        if (keyword.matches("[\\x20-\\x7e]*")) {
            return toMessages(searchUids("NOT DELETED " + key + " " + ImapStore.quote(keyword)));
        }
        // This path calls the connection directly, so it checks that the folder is open and
        // applies the untagged responses itself, as execute would.
        checkOpen();
        try {
            // executeCommandWithLiteral appends "{n}", where n counts the keyword's UTF-8 bytes
            // rather than its characters, and then sends those bytes as the search key's value.
            List responses = connection.executeCommandWithLiteral("UID SEARCH CHARSET UTF-8 NOT DELETED " + key,
                    keyword.getBytes("UTF-8"), "");
            handleUntaggedResponses(responses);
            return toMessages(readSearch(responses));
        } catch (IOException e) {
            throw ioError(e);
        }
    }

    private static String join(String[] uids) {
        StringBuilder sb = new StringBuilder();
        for (String uid : uids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(uid);
        }
        // e.g. {"3", "7", "9"} gives "3,7,9"; no ranges are formed.
        return sb.toString();
    }

    private static String uidSet(Message[] messages) {
        String[] uids = new String[messages.length];
        for (int i = 0; i < messages.length; i++) {
            uids[i] = messages[i].getUid();
        }
        return join(uids);
    }

    private static String flagList(Flag[] flags) {
        StringBuilder sb = new StringBuilder();
        for (Flag flag : flags) {
            // Flags with no IMAP system name are skipped, so the list can end up empty.
            String s = null;
            if (flag == Flag.SEEN) {
                s = "\\Seen";
            } else if (flag == Flag.DELETED) {
                s = "\\Deleted";
            } else if (flag == Flag.FLAGGED) {
                s = "\\Flagged";
            } else if (flag == Flag.ANSWERED) {
                s = "\\Answered";
            } else if (flag == Flag.DRAFT) {
                s = "\\Draft";
            }
            if (s != null) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(s);
            }
        }
        // e.g. {SEEN, FLAGGED} gives "\\Seen \\Flagged".
        return sb.toString();
    }

    private static Flag[] parseFlags(ImapList list) {
        ArrayList flags = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            String s = list.getString(i).getString();
            if ("\\Seen".equalsIgnoreCase(s)) {
                flags.add(Flag.SEEN);
            } else if ("\\Deleted".equalsIgnoreCase(s)) {
                flags.add(Flag.DELETED);
            } else if ("\\Flagged".equalsIgnoreCase(s)) {
                flags.add(Flag.FLAGGED);
            } else if ("\\Answered".equalsIgnoreCase(s)) {
                flags.add(Flag.ANSWERED);
            } else if ("\\Draft".equalsIgnoreCase(s)) {
                flags.add(Flag.DRAFT);
            }
        }
        // Keywords, "\\Recent" and "\\*" have no Flag constant and are left out.
        return (Flag[]) flags.toArray(new Flag[flags.size()]);
    }

    @Override
    public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MailException {
        String list = flagList(flags);
        // Nothing is sent when no message is given or no flag maps to a system flag.
        if (messages.length == 0 || list.length() == 0) {
            return;
        }
        // .SILENT asks the server not to echo the new flags back, e.g. "UID STORE 3,7
        // +FLAGS.SILENT (\\Seen)".
        execute("UID STORE " + uidSet(messages) + (value ? " +FLAGS.SILENT (" : " -FLAGS.SILENT (") + list + ")");
    }

    @Override
    public void setFlags(Flag[] flags) throws MailException {
        String list = flagList(flags);
        // Skipped when the folder is known to be empty; a count of -1 still sends the command.
        if (list.length() == 0 || getMessageCount() == 0) {
            return;
        }
        // 1:* covers every uid in the mailbox.
        execute("UID STORE 1:* +FLAGS.SILENT (" + list + ")");
    }

    @Override
    public void expunge() throws MailException {
        // Removes every message marked \Deleted; each EXPUNGE response lowers messageCount.
        execute("EXPUNGE");
    }

    /**
     * Copies with UID COPY; with the server's COPYUID answer each message's uid in the target
     * goes to the listener, and a message the server did not copy is reported as removed.
     */
    @Override
    public void copyMessages(Message[] messages, RemoteFolder folder, SyncListener listener)
            throws MailException {
        if (messages.length == 0) {
            return;
        }
        List responses = execute("UID COPY " + uidSet(messages) + " "
                + ImapStore.quote(ImapStore.encodeFolderName(folder.getName())));
        // The tagged answer is the last response, and only its code can carry COPYUID.
        ImapList code = ((ImapResponse) responses.get(responses.size() - 1)).getResponseCode();
        // Without a listener or a COPYUID answer, the copy still took place but no uids are
        // reported.
        if (listener == null || !code.isString(0, "COPYUID")) {
            return;
        }
        // The code reads "COPYUID validity source-set target-set", so elements 2 and 3 are the uid
        // sets, and the i-th source uid maps to the i-th target uid.
        String[] sourceUids = ImapUtility.parseSequence(code.getString(2).getString());
        String[] targetUids = ImapUtility.parseSequence(code.getString(3).getString());
        HashMap map = new HashMap();
        for (int i = 0; i < sourceUids.length && i < targetUids.length; i++) {
            map.put(sourceUids[i], targetUids[i]);
        }
        for (Message message : messages) {
            String newUid = (String) map.get(message.getUid());
            if (newUid != null) {
                listener.onServerIdChanged(message, newUid);
            } else {
                // A uid absent from the COPYUID source set is reported as removed.
                listener.onMessageRemoved(message);
            }
        }
    }

    /**
     * Appends each message with its flags; the new uid comes from APPENDUID, or else from a
     * search for the message's Message-ID, and is set on the message.
     */
    @Override
    public void appendMessages(Message[] messages) throws MailException {
        // When the folder is not open, a pooled connection is borrowed for all the appends and
        // returned afterwards.
        boolean unselected = !isOpen();
        ImapConnection c = unselected ? imapStore.getConnection() : connection;
        try {
            c.open();
            for (Message message : messages) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // The whole message is rendered into memory, since the literal's byte count
                    // must be sent before its content.
                    message.writeTo(out);
                } catch (Exception e) {
                    throw new MailException("Cannot write the message to append", e);
                }
                // e.g. "APPEND \"Sent\" (\\Seen)", then "{1234}" and the message bytes.
                List responses = c.executeCommandWithLiteral("APPEND " + quotedName() + " ("
                        + flagList(message.getFlags()) + ")", out.toByteArray(), "");
                if (!unselected) {
                    // Untagged counts on a borrowed connection do not describe this folder, so
                    // they are applied only on the folder's own connection.
                    handleUntaggedResponses(responses);
                }
                ImapList code = ((ImapResponse) responses.get(responses.size() - 1)).getResponseCode();
                // The code reads "APPENDUID validity uid", so element 2 is the new uid.
                if (code.isString(0, "APPENDUID")) {
                    message.setUid(code.getString(2).getString());
                } else if (!unselected) {
                    // Without APPENDUID the uid is found by searching for the Message-ID, which
                    // needs the folder selected, so an append on a borrowed connection leaves the
                    // uid unchanged.
                    String[] messageIds = message.getHeader("Message-ID");
                    if (messageIds != null && messageIds.length > 0) {
                        String[] uids = searchUids("HEADER MESSAGE-ID " + ImapStore.quote(messageIds[0]));
                        if (uids.length > 0) {
                            // When several messages share the Message-ID, the last uid the search
                            // lists is taken.
                            message.setUid(uids[uids.length - 1]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (unselected) {
                c.close();
                // Only the borrowed connection is closed, and the finally still returns it to the
                // pool.
                throw new MailException(1, e.toString(), e);
            }
            // On the folder's own connection, ioError closes it and marks the folder closed.
            throw ioError(e);
        } finally {
            if (unselected) {
                imapStore.poolConnection(c);
            }
        }
    }

    /**
     * FLAGS, ENVELOPE (INTERNALDATE, RFC822.SIZE and the header), STRUCTURE (BODYSTRUCTURE),
     * BODY_SANE (the first part of the message), BODY (the whole message) and a Part (its
     * section, from X-Android-Attachment-StoreData, decoded into the part's body). The listener
     * accepts each message once it is filled.
     */
    @Override
    public void fetch(Message[] messages, FetchProfile profile, MessageFilterCallback listener)
            throws MailException {
        if (messages == null || messages.length == 0) {
            return;
        }
        checkOpen();
        // UID is always requested so each FETCH answer can be matched to a message by uid.
        StringBuilder items = new StringBuilder("UID");
        if (profile.contains(FetchProfileItem.FLAGS)) {
            items.append(" FLAGS");
        }
        if (profile.contains(FetchProfileItem.ENVELOPE)) {
            // BODY.PEEK reads without setting \Seen, unlike BODY.
            items.append(" INTERNALDATE RFC822.SIZE BODY.PEEK[HEADER]");
        }
        if (profile.contains(FetchProfileItem.STRUCTURE)) {
            items.append(" BODYSTRUCTURE");
        }
        if (profile.contains(FetchProfileItem.BODY)) {
            items.append(" BODY.PEEK[]");
        } else if (profile.contains(FetchProfileItem.BODY_SANE)) {
            // "<0.128000>" asks for at most BODY_SANE_SIZE bytes from offset 0; when both are in
            // the profile, BODY wins.
            items.append(" BODY.PEEK[]<0.").append(BODY_SANE_SIZE).append('>');
        }
        HashMap parts = new HashMap();
        for (Object entry : profile) {
            if (entry instanceof Part) {
                String[] storeData = ((Part) entry).getHeader("X-Android-Attachment-StoreData");
                if (storeData != null && storeData.length > 0) {
                    // The key is upper-case and lacks PEEK because the server answers "BODY[1.2]"
                    // for "BODY.PEEK[1.2]", and fillMessage upper-cases the keys it reads.
                    parts.put("BODY[" + storeData[0].toUpperCase(Locale.US) + "]", entry);
                    items.append(" BODY.PEEK[").append(storeData[0]).append(']');
                }
            }
        }
        HashMap byUid = new HashMap();
        for (Message message : messages) {
            // A second message with the same uid replaces the first here, so only the last one is
            // filled.
            byUid.put(message.getUid(), message);
        }
        List responses = execute("UID FETCH " + uidSet(messages) + " (" + items + ")");
        for (Object o : responses) {
            ImapResponse response = (ImapResponse) o;
            // Only untagged "* n FETCH (...)" lines carry data; element 0 is the sequence number
            // and element 2 the item list.
            if (response.isTagged() || !response.isString(1, "FETCH")) {
                continue;
            }
            ImapList data = response.getList(2);
            ImapElement uid = data.getKeyedValue("UID");
            Message message = uid != null ? (Message) byUid.get(uid.getString()) : null;
            if (message == null) {
                // Answers for uids not asked for, such as unsolicited flag updates, are skipped.
                continue;
            }
            try {
                fillMessage(message, data, parts, listener);
            } catch (IOException e) {
                throw new MailException("Cannot read the fetched message " + message.getUid(), e);
            }
            if (listener != null) {
                // Runs after the message is filled, in the order the server answers, which need
                // not be the array's order.
                listener.acceptMessage(message);
            }
        }
    }

    private void fillMessage(Message message, ImapList data, HashMap parts, MessageFilterCallback listener)
            throws IOException, MailException {
        // the header or the whole message is parsed first, as parsing replaces what was there
        for (int i = 0; i + 1 < data.size(); i += 2) {
            // The list alternates key and value, e.g. (UID 5 FLAGS (\\Seen) BODY[HEADER]
            // {512}...), hence the step of two.
            String key = data.getString(i).getString().toUpperCase(Locale.US);
            // "BODY[]<0>" from a BODY_SANE fetch also starts with "BODY[]", so a partial message
            // is parsed like a whole one.
            if ((key.startsWith("BODY[HEADER") || key.startsWith("BODY[]")) && message instanceof FetchListener) {
                ((FetchListener) message).parse(data.getString(i + 1).getInputStream());
            }
        }
        for (int i = 0; i + 1 < data.size(); i += 2) {
            String key = data.getString(i).getString().toUpperCase(Locale.US);
            ImapElement value = data.getElement(i + 1);
            if ("FLAGS".equals(key)) {
                for (Flag flag : parseFlags(data.getList(i + 1))) {
                    if (message instanceof FetchListener) {
                        ((FetchListener) message).setFlagInternal(flag);
                    } else {
                        // FetchListener gets setFlagInternal and other messages get setFlag; only
                        // the flags present are set, and none are cleared.
                        message.setFlag(flag, true);
                    }
                }
            } else if ("INTERNALDATE".equals(key)) {
                // INTERNALDATE is the date the server gives the message, not its Date header.
                message.setInternalDate(((ImapString) value).getDate());
            } else if ("RFC822.SIZE".equals(key) && message instanceof FetchListener) {
                ((FetchListener) message).setSize(value.getNumber());
            } else if ("BODYSTRUCTURE".equals(key)) {
                // "TEXT" is the section by which a message of a single part is fetched.
                parseBodyStructure(data.getList(i + 1), message, "TEXT");
            } else if (parts.containsKey(key)) {
                Part part = (Part) parts.get(key);
                byte[] raw = data.getString(i + 1).getBytes();
                // The content is decoded by the Content-Transfer-Encoding header that
                // parseBodyStructure set on this part.
                part.setBody(new DecodedBody(decode(part, data.getString(i + 1).getInputStream())));
                if (listener != null) {
                    // Progress is reported once, as complete, using the length of the still
                    // encoded section.
                    listener.onProgress(raw.length, raw.length);
                }
            }
        }
    }

    /** The part's content, decoded by its Content-Transfer-Encoding. */
    private static byte[] decode(Part part, InputStream in) throws IOException {
        String[] encoding = part.getHeader("Content-Transfer-Encoding");
        // A missing header gives "", and the bytes are then read as they are.
        String e = encoding != null && encoding.length > 0 ? encoding[0].trim() : "";
        if ("base64".equalsIgnoreCase(e)) {
            in = new Base64InputStream(in);
        } else if ("quoted-printable".equalsIgnoreCase(e)) {
            in = new QuotedPrintableInputStream(in);
        }
        // Reads the whole stream into memory.
        return IOUtils.toByteArray(in);
    }

    /**
     * Builds the part tree from BODYSTRUCTURE. Each leaf keeps its section ("1.2"; "TEXT" for a
     * message of one part) in X-Android-Attachment-StoreData, and its size in the
     * Content-Disposition's size parameter.
     */
    private void parseBodyStructure(ImapList structure, Part part, String section) throws MailException {
        // A multipart's structure begins with the nested parts' lists, followed by its subtype
        // string, e.g. ((...)(...) "alternative" ...).
        if (structure.getElement(0).isList()) {
            MimeMultipart multipart = new MimeMultipart();
            for (int i = 0; i < structure.size(); i++) {
                if (structure.getElement(i).isList()) {
                    MimeBodyPart bodyPart = new MimeBodyPart();
                    parseBodyStructure(structure.getList(i), bodyPart,
                            "TEXT".equals(section) ? Integer.toString(i + 1) : section + "." + (i + 1));
                    multipart.addBodyPart(bodyPart);
                } else {
                    multipart.setSubType(structure.getString(i).getString().toLowerCase(Locale.US));
                    // The first non-list element is the subtype, and the extension data after it
                    // is ignored.
                    break;
                }
            }
            part.setBody(multipart);
            return;
        }
        String type = structure.getString(0).getString().toLowerCase(Locale.US);
        String subType = structure.getString(1).getString().toLowerCase(Locale.US);
        StringBuilder contentType = new StringBuilder(type).append('/').append(subType);
        ImapList params = structure.getList(2);
        // Parameters come as a flat name/value list, e.g. ("charset" "utf-8") gives "text/plain;\n
        // charset=\"utf-8\"", and getHeaderParameter removes the "\n " folds again.
        for (int i = 0; i + 1 < params.size(); i += 2) {
            contentType.append(";\n ").append(params.getString(i).getString().toLowerCase(Locale.US))
                    .append("=\"").append(params.getString(i + 1).getString()).append('"');
        }
        part.setHeader("Content-Type", contentType.toString());
        // Fields by position: 0 type, 1 subtype, 2 parameters, 3 id, 4 description, 5 encoding, 6
        // size in bytes; an empty id or encoding sets no header.
        String id = structure.getString(3).getString();
        if (id.length() > 0) {
            part.setHeader("Content-ID", id);
        }
        String encoding = structure.getString(5).getString();
        if (encoding.length() > 0) {
            part.setHeader("Content-Transfer-Encoding", encoding);
        }
        int size = 0;
        try {
            // The size is that of the encoded section; it stays 0 when the field is not a number.
            size = structure.getString(6).getNumber();
        } catch (NumberFormatException e) {
            // no size given
        }
        // the disposition follows the type's own fields: text has lines, message/rfc822 an
        // envelope, a body and lines
        int dispositionIndex = "text".equals(type) ? 9
                : "message".equals(type) && "rfc822".equals(subType) ? 11 : 8;
        // e.g. an image part's disposition is at 8, a text part's at 9 after its line count; an
        // empty list means the server gave none.
        ImapList disposition = structure.getList(dispositionIndex);
        StringBuilder contentDisposition = new StringBuilder();
        boolean hasSize = false;
        if (disposition.size() > 0) {
            contentDisposition.append(disposition.getString(0).getString().toLowerCase(Locale.US));
            ImapList dispositionParams = disposition.getList(1);
            for (int i = 0; i + 1 < dispositionParams.size(); i += 2) {
                String param = dispositionParams.getString(i).getString().toLowerCase(Locale.US);
                hasSize |= "size".equals(param);
                contentDisposition.append(";\n ").append(param).append("=\"")
                        .append(dispositionParams.getString(i + 1).getString()).append('"');
            }
        }
        if (size > 0 && !hasSize) {
            // The encoded size is added as a size parameter only when the server's disposition
            // lacks one, e.g. "attachment;\n filename=\"a.pdf\";\n size=2048".
            contentDisposition.append(";\n size=").append(size);
        }
        if (contentDisposition.length() > 0) {
            part.setHeader("Content-Disposition", contentDisposition.toString());
        }
        if (part instanceof MimeBodyPart) {
            ((MimeBodyPart) part).setSize(size);
        }
        // setHeader replaces any earlier value, and fetch later requests exactly this section to
        // load the part's content.
        part.setHeader("X-Android-Attachment-StoreData", section);
    }
}
