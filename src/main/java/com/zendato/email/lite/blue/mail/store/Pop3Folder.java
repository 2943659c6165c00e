/*
 * Runs one POP3 session for the inbox. open connects on a fresh socket, may upgrade it with STLS,
 * logs in with USER and PASS, and takes the message count from STAT. The first call that needs
 * uids sends UIDL and fills two maps between session numbers and uids. Lookups, fetch and DELE all
 * go through these maps, so they need the folder open. An IOException in any command closes the
 * socket, which makes isOpen false until open runs again. close sends QUIT, which commits every
 * DELE, then clears the count and both maps.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.FetchProfile;
import com.zendato.email.lite.blue.mail.FetchProfileItem;
import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.FolderMode;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MailFailureException;
import com.zendato.email.lite.blue.mail.MailSocket;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.MessageFilterCallback;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.SearchField;
import com.zendato.email.lite.blue.mail.SearchParams;
import com.zendato.email.lite.blue.mail.SyncListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The POP3 inbox. Messages are numbered by the session; UIDL gives each number its uid. Deleting
 * is DELE, made final by QUIT when the folder closes.
 */
final class Pop3Folder extends RemoteFolder {

    /** Lines of the body TOP fetches for BODY_SANE. */
    private static final int BODY_SANE_LINES = 2000;

    private final Pop3Store store;
    private final String name;
    private MailSocket transport;
    /**
     * -1 while closed. open sets it from STAT, and getAllMessages reads numbers up to it.
     */
    private int messageCount = -1;
    /**
     * Filled together with uidsByNumber by indexUids, and cleared together on open and close. An
     * empty map means UIDL has not been read yet in this session.
     */
    private final HashMap numbersByUid = new HashMap();
    private final HashMap uidsByNumber = new HashMap();

    Pop3Folder(Pop3Store store, String name) {
        this.store = store;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized void open(FolderMode mode) throws MailException {
        if (isOpen()) {
            return;
        }
        // Each open takes a new socket from the store's newTransport instead of reusing the last
        // one.
        transport = store.newTransport();
        try {
            transport.authenticate();
            // The server's greeting must be read and must be +OK before any command. Otherwise the
            // first command would read the greeting as its reply.
            readOk();
            if (store.isStartTls()) {
                String reply = command("STLS");
                if (!reply.startsWith("+OK")) {
                    throw new MailException(2, "STLS not supported");
                }
                // The switch to TLS comes after the +OK and before USER, so the credentials go
                // over the upgraded stream.
                transport.startTls();
            }
            command("USER " + store.getUsername());
            // The second argument gives the socket a form of the line with the password left out.
            String reply = command("PASS " + store.getPassword(), "PASS [password]");
            if (!reply.startsWith("+OK")) {
                throw new MailFailureException(reply);
            }
            // A STAT reply reads like +OK 3 12345, so element 1 is the message count, here 3.
            String[] stat = checked(command("STAT")).split(" ");
            messageCount = Integer.parseInt(stat[1]);
            // Clearing here makes the next indexUids send UIDL again, because message numbers hold
            // for one session only.
            numbersByUid.clear();
            uidsByNumber.clear();
        } catch (IOException e) {
            // Every failure path drops the socket, so a half-done login leaves the folder not
            // open.
            closeTransport();
            throw new MailException(1, e.toString(), e);
        } catch (MailException e) {
            closeTransport();
            throw e;
        } catch (RuntimeException e) {
            closeTransport();
            throw new MailException(1, e.toString(), e);
        }
    }

    private void closeTransport() {
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }

    private String command(String line) throws IOException {
        return command(line, null);
    }

    /**
     * Sends one line and reads the one-line reply. The caller checks for +OK itself, and a
     * multi-line body is read after this with readMultiLine.
     */
    private String command(String line, String sensitive) throws IOException {
        transport.setProperty(line, sensitive);
        return transport.readLine();
    }

    private void readOk() throws IOException, MailException {
        checked(transport.readLine());
    }

    private static String checked(String reply) throws MailException {
        if (!reply.startsWith("+OK")) {
            throw new MailException(reply);
        }
        return reply;
    }

    /** Reads a multi-line answer up to ".", undoing dot-stuffing; bytes are kept as they are. */
    private byte[] readMultiLine() throws IOException {
        // Bytes are read one at a time up to LF, so nothing past the terminating line is taken
        // from the stream.
        InputStream in = transport.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            line.reset();
            int c;
            while ((c = in.read()) != '\n') {
                if (c == -1) {
                    throw new IOException("Connection closed by the server");
                }
                line.write(c);
            }
            byte[] bytes = line.toByteArray();
            // A trailing CR is dropped, so a line ending in CRLF and one ending in LF alone read
            // the same. Each kept line is written back with CRLF.
            int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
            // A lone dot ends the answer. The bytes gathered so far are the result, and they are
            // empty when the list had no lines.
            if (length == 1 && bytes[0] == '.') {
                return out.toByteArray();
            }
            // Undoes dot-stuffing: a line sent as ..x is stored as .x.
            int start = length > 0 && bytes[0] == '.' ? 1 : 0;
            out.write(bytes, start, length - start);
            out.write('\r');
            out.write('\n');
        }
    }

    /** Reads the UIDL list once per session. */
    private synchronized void indexUids() throws MailException {
        // An empty mailbox gives an empty UIDL, so without the count check every call would send
        // UIDL again. When the folder is closed, messageCount is -1 and checkOpen below throws.
        if (!uidsByNumber.isEmpty() || messageCount == 0) {
            return;
        }
        checkOpen();
        try {
            checked(command("UIDL"));
            // Each line reads like 1 abc, giving number 1 and uid abc. Blank or one-word lines
            // fail the length check and are skipped.
            String[] lines = new String(readMultiLine(), "US-ASCII").split("\r\n");
            for (String line : lines) {
                String[] parts = line.trim().split(" +");
                if (parts.length >= 2) {
                    Integer number = Integer.valueOf(parts[0]);
                    numbersByUid.put(parts[1], number);
                    uidsByNumber.put(number, parts[1]);
                }
            }
        } catch (IOException e) {
            throw ioError(e);
        }
    }

    /**
     * Closing first leaves the folder not open, so later calls throw from checkOpen until open
     * runs again.
     */
    private MailException ioError(IOException e) {
        closeTransport();
        return new MailException(1, e.toString(), e);
    }

    private void checkOpen() throws MailException {
        if (!isOpen()) {
            throw new MailException("Folder " + name + " is not open");
        }
    }

    @Override
    public synchronized void close(boolean expunge) {
        // QUIT is what makes DELE final, and it is sent whatever expunge says. Its reply is read
        // but not checked.
        if (transport != null && transport.isConnected()) {
            try {
                command("QUIT");
            } catch (IOException e) {
                // the connection goes anyway
            }
        }
        closeTransport();
        // Resetting the count to -1 and clearing both maps make a reopened folder read STAT and
        // UIDL afresh.
        messageCount = -1;
        numbersByUid.clear();
        uidsByNumber.clear();
    }

    @Override
    public boolean isOpen() {
        MailSocket t = transport;
        return t != null && t.isConnected();
    }

    @Override
    public FolderMode getMode() {
        return FolderMode.READ_WRITE;
    }

    @Override
    public Message[] getMessages(int start, int end) throws MailException {
        indexUids();
        ArrayList messages = new ArrayList();
        // Numbers with no uid, such as ones past the end of the mailbox, are skipped. The array
        // can therefore be shorter than end - start + 1.
        for (int number = start; number <= end; number++) {
            String uid = (String) uidsByNumber.get(Integer.valueOf(number));
            if (uid != null) {
                messages.add(new FetchListener(uid, this));
            }
        }
        return (Message[]) messages.toArray(new Message[messages.size()]);
    }

    @Override
    public Message[] getMessages(String[] uids) throws MailException {
        // A null array means every message.
        if (uids == null) {
            return getAllMessages();
        }
        indexUids();
        ArrayList messages = new ArrayList();
        for (String uid : uids) {
            if (numbersByUid.containsKey(uid)) {
                messages.add(new FetchListener(uid, this));
            }
        }
        return (Message[]) messages.toArray(new Message[messages.size()]);
    }

    @Override
    public Message[] getAllMessages() throws MailException {
        return getMessages(1, messageCount);
    }

    @Override
    public Message getMessage(String uid) throws MailException {
        indexUids();
        // Gives null for a uid the server did not list in this session.
        return numbersByUid.containsKey(uid) ? new FetchListener(uid, this) : null;
    }

    @Override
    public Message findMessage(String uid) {
        // Unlike getMessage, this does no lookup, so the uid may not exist on the server. fetch or
        // setFlags on such a message then throws from numberOf.
        return new FetchListener(uid, this);
    }

    @Override
    public String[] getExistingUids(String[] uids) throws MailException {
        indexUids();
        ArrayList existing = new ArrayList();
        for (String uid : uids) {
            if (numbersByUid.containsKey(uid)) {
                existing.add(uid);
            }
        }
        return (String[]) existing.toArray(new String[existing.size()]);
    }

    private int numberOf(Message message) throws MailException {
        // Maps the message's uid to its session number, which needs indexUids to have run.
        Integer number = (Integer) numbersByUid.get(message.getUid());
        if (number == null) {
            throw new MailException("No message with uid " + message.getUid());
        }
        return number.intValue();
    }

    /**
     * ENVELOPE reads the size (LIST) and the header (TOP n 0), BODY the whole message (RETR),
     * BODY_SANE its first lines (TOP). POP3 has no flags or parts to fetch.
     */
    @Override
    public synchronized void fetch(Message[] messages, FetchProfile profile, MessageFilterCallback listener)
            throws MailException {
        if (messages == null || messages.length == 0) {
            return;
        }
        indexUids();
        checkOpen();
        try {
            for (Message message : messages) {
                int number = numberOf(message);
                // Messages must be FetchListener instances, as this folder's own getters make. Any
                // other Message type throws ClassCastException here.
                FetchListener pop3Message = (FetchListener) message;
                int size = -1;
                if (profile.contains(FetchProfileItem.ENVELOPE)) {
                    // A LIST n reply reads like +OK 2 1200, so element 2 is the size in bytes,
                    // here 1200.
                    String[] list = checked(command("LIST " + number)).split(" ");
                    size = Integer.parseInt(list[2]);
                    checked(command("TOP " + number + " 0"));
                    pop3Message.parse(new ByteArrayInputStream(readMultiLine()));
                }
                if (profile.contains(FetchProfileItem.BODY)) {
                    checked(command("RETR " + number));
                    pop3Message.parse(new ByteArrayInputStream(readMultiLine()));
                } else if (profile.contains(FetchProfileItem.BODY_SANE)) {
                    // TOP with 2000 lines gives the header and at most the first 2000 body lines.
                    checked(command("TOP " + number + " " + BODY_SANE_LINES));
                    pop3Message.parse(new ByteArrayInputStream(readMultiLine()));
                }
                // The size is set only when ENVELOPE ran LIST, and it is set after all parses of
                // this message.
                if (size >= 0) {
                    pop3Message.setSize(size);
                }
                if (listener != null) {
                    // The listener hears about each message as soon as its fetch is done, not once
                    // at the end.
                    listener.acceptMessage(message);
                }
            }
        } catch (IOException e) {
            throw ioError(e);
        }
    }

    /** Only DELETED means something to POP3: DELE. */
    @Override
    public synchronized void setFlags(Message[] messages, Flag[] flags, boolean value) throws MailException {
        boolean delete = false;
        for (Flag flag : flags) {
            // DELETED anywhere in flags is enough. The other flags are ignored.
            delete |= flag == Flag.DELETED;
        }
        // A DELETED flag cannot be cleared on the server, so value false does nothing.
        if (!delete || !value) {
            return;
        }
        indexUids();
        checkOpen();
        try {
            for (Message message : messages) {
                // DELE only marks the message; the server removes it at QUIT. A failing reply
                // throws and stops the loop, so messages earlier in the array stay marked.
                checked(command("DELE " + numberOf(message)));
            }
        } catch (IOException e) {
            throw ioError(e);
        }
    }

    @Override
    public void setFlags(Flag[] flags) throws MailException {
        setFlags(getAllMessages(), flags, true);
    }

    @Override
    public void expunge() {
        // deletions take effect at QUIT
    }

    @Override
    public void appendMessages(Message[] messages) {
        // POP3 cannot store messages on the server
    }

    @Override
    public void copyMessages(Message[] messages, RemoteFolder folder, SyncListener syncListener)
            throws MailException {
        throw new MailException("POP3 cannot copy messages");
    }

    @Override
    public Message[] searchMessages(SearchParams searchParams, SearchField queryFlag) {
        return new Message[0];
    }

    @Override
    public boolean exists() {
        // Only INBOX exists; the store's getFolder hands out this name whatever name is asked for.
        return "INBOX".equalsIgnoreCase(name);
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return isOpen();
    }

    @Override
    public int getMessageCount() {
        return messageCount;
    }

    @Override
    public int getUnreadCount() {
        // POP3 keeps no read state, so the count is unknown and reported as -1.
        return -1;
    }

    @Override
    public Flag[] getPermanentFlags() {
        return new Flag[] { Flag.DELETED };
    }

    @Override
    public boolean create() {
        return false;
    }

    @Override
    public boolean canCreate() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public void refreshStatus() {
    }
}
