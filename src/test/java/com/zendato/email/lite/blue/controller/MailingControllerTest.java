package com.zendato.email.lite.blue.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import jakarta.mail.Flags;

/**
 * MailingController as the screens call it, against GreenMail on
 * 127.0.0.1: inbox check, read and star, delete to Trash, send through the Outbox, failed send.
 */
@RunWith(RobolectricTestRunner.class)
public class MailingControllerTest {

    private static final String STORE_URI = "imap://alice%40example.com:secret@127.0.0.1:3143";
    private static final String SENDER_URI = "smtp://alice%40example.com:secret:PLAIN@127.0.0.1:3025";

    private GreenMail greenMail;
    private GreenMailUser alice;
    private Context context;
    private MailingController controller;
    private EmailContent.Account account;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The reader is a process singleton holding the application's context: a new one per test.
        Field instance = EmailDataSet.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        greenMail.start();
        alice = greenMail.setUser("alice@example.com", "alice@example.com", "secret");
        greenMail.setUser("bob@example.com", "bob@example.com", "secret");
        account = new EmailContent.Account();
        account.displayName = "Alice";
        account.emailAddress = "alice@example.com";
        account.setStoreUri(STORE_URI);
        account.setSenderUri(SENDER_URI);
        account.save(context);
        controller = new MailingController(context);
    }

    @After
    public void tearDown() {
        RemoteStore.removeInstance(STORE_URI);
        greenMail.stop();
    }

    @Test
    public void inboxCheckThenReadStarAndDeleteReachTheServer() throws Exception {
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "First", "one", ServerSetupTest.SMTP);
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Second", "two", ServerSetupTest.SMTP);
        assertTrue(greenMail.waitForIncomingEmail(5000, 2));

        // the account's folder list, then a check of its Inbox
        controller.updateMailboxList(account, 0);
        assertTrue("the Inbox is listed", waitFor(new InboxListed()));
        controller.checkInboxForMail(account);
        assertTrue("both messages are stored", waitFor(new MessageStored("Second")) && messageId("First") != -1);
        // the check still loads the bodies and writes each whole message back: flags set before it
        // ends are overwritten
        assertTrue("the check ends", waitFor(new SyncDone()));
        long inboxId = Mailbox.findMailboxIdByType(account.id, 0);
        assertEquals(inboxId, mailboxOf(messageId("First")));

        controller.setMessageRead(messageId("First"), true);
        controller.setMessageFavorite(messageId("Second"), true);
        assertTrue("read reaches the server", waitFor(new ServerFlag("INBOX", "First", Flags.Flag.SEEN)));
        assertTrue("star reaches the server", waitFor(new ServerFlag("INBOX", "Second", Flags.Flag.FLAGGED)));

        controller.deleteMessage(account.id, messageId("First"));
        long trashId = Mailbox.findMailboxIdByType(account.id, 4);
        assertEquals(trashId, mailboxOf(messageId("First")));
        String trashName = Mailbox.restoreMailboxWithId(trashId).serverId;
        assertTrue("the message moves to Trash on the server", waitFor(new ServerHolds(trashName, "First")));
        assertTrue("and leaves the Inbox", waitFor(new ServerCount("INBOX", 1)));
        // deleted completely in Trash, it leaves the server's Trash too
        controller.deleteMessageComplete(account.id, messageId("First"));
        assertTrue("and then the server's Trash", waitFor(new ServerCount(trashName, 0)));
    }

    @Test
    public void outboxMessageArrivesAndLandsInSent() throws Exception {
        MessageRecord message = outgoing("Hello Bob");
        controller.sendMessage(message, account.id);

        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        assertEquals("Hello Bob", greenMail.getReceivedMessages()[0].getSubject());
        long sentId = Mailbox.findMailboxIdByType(account.id, 1);
        assertTrue("moved to Sent", waitFor(new InMailbox(message.id, sentId)));
        String sentName = Mailbox.restoreMailboxWithId(sentId).serverId;
        assertTrue("a copy is stored in Sent on the server", waitFor(new ServerHolds(sentName, "Hello Bob")));
    }

    @Test
    public void failedSendIsReportedAndLeftInOutbox() throws Exception {
        greenMail.stop();
        RecordingResultListener listener = new RecordingResultListener();
        controller.addResultListener(listener);
        MessageRecord message = outgoing("Undelivered");
        controller.sendMessage(message, account.id);

        assertTrue("the failure is reported", waitFor(new ErrorReported(listener)));
        assertEquals(message.id, listener.failedMessageId);
        assertFalse(listener.sent);
        assertEquals(Mailbox.findMailboxIdByType(account.id, 2), mailboxOf(message.id));
    }

    @Test
    public void sentMessageChangeWaitsWhileTheServerIsDown() throws Exception {
        greenMail.stop();
        MessageRecord message = outgoing("Sent before");
        ContentValues values = new ContentValues();
        values.put("mailboxKey", controller.getOrCreateMailbox(account.id, 1));
        values.put("syncServerId", "1");
        context.getContentResolver().update(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, message.id), values, null, null);
        controller.setMessageRead(message.id, true);
        controller.startAccountSync(account);
        assertTrue(waitFor(new SyncDone()));
        Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM MESSAGE_UPDATE WHERE _id=?", new String[] {Long.toString(message.id)}, null);
        try {
            assertTrue("the change is kept for the next try", c.moveToFirst());
        } finally {
            c.close();
        }
    }

    @Test
    public void commandsStillRunAfterOneThrows() throws Exception {
        final CommandDispatcher dispatcher = new CommandDispatcher();
        dispatcher.start();
        dispatcher.putCommand(new Command(1, 1L) {
            public void execute() {
                throw new IllegalStateException("no such mailbox");
            }
        });
        final Command later = new Command(1, 2L) {
            public void execute() {
            }
        };
        dispatcher.putCommand(later);
        assertTrue(waitFor(new Check() {
            public boolean holds() {
                return later.state == Command.STATE_FINISHED && !dispatcher.hasPendingWork();
            }
        }));
    }

    private MessageRecord outgoing(String subject) {
        MessageRecord message = new MessageRecord();
        message.accountKey = account.id;
        message.mailboxKey = controller.getOrCreateMailbox(account.id, 3);
        message.subject = subject;
        message.fromList = "alice@example.com";
        message.toList = "bob@example.com";
        message.timeStamp = System.currentTimeMillis();
        message.flagLoaded = 1;
        message.pendingTextContent = "Hi";
        message.save(context);
        return message;
    }

    private long messageId(String subject) {
        Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM Message WHERE accountKey=? AND subject=?",
                new String[] {Long.toString(account.id), subject}, null);
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static long mailboxOf(long messageId) {
        MessageRecord message = MessageRecord.getById(messageId);
        assertNotNull(message);
        return message.mailboxKey;
    }

    private StoredMessage serverMessage(String folder, String subject) throws Exception {
        MailFolder mailFolder = greenMail.getManagers().getImapHostManager().getFolder(alice, folder);
        if (mailFolder == null) {
            return null;
        }
        List<StoredMessage> messages = mailFolder.getMessages();
        for (StoredMessage stored : messages) {
            if (subject.equals(stored.getMimeMessage().getSubject())) {
                return stored;
            }
        }
        return null;
    }

    /** Runs the main looper (where the controller posts its listener calls) until the check holds. */
    private static boolean waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (check.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    private final class InboxListed implements Check {
        public boolean holds() {
            return Mailbox.findMailboxIdByType(account.id, 0) != -1L;
        }
    }

    private final class MessageStored implements Check {
        private final String subject;

        MessageStored(String subject) {
            this.subject = subject;
        }

        public boolean holds() {
            return messageId(subject) != -1L;
        }
    }

    private final class SyncDone implements Check {
        public boolean holds() {
            return !controller.isSyncRunning();
        }
    }

    private static final class InMailbox implements Check {
        private final long messageId;
        private final long mailboxId;

        InMailbox(long messageId, long mailboxId) {
            this.messageId = messageId;
            this.mailboxId = mailboxId;
        }

        public boolean holds() {
            MessageRecord message = MessageRecord.getById(messageId);
            return message != null && message.mailboxKey == mailboxId;
        }
    }

    private final class ServerFlag implements Check {
        private final String folder;
        private final String subject;
        private final Flags.Flag flag;

        ServerFlag(String folder, String subject, Flags.Flag flag) {
            this.folder = folder;
            this.subject = subject;
            this.flag = flag;
        }

        public boolean holds() throws Exception {
            StoredMessage stored = serverMessage(folder, subject);
            return stored != null && stored.isSet(flag);
        }
    }

    private final class ServerHolds implements Check {
        private final String folder;
        private final String subject;

        ServerHolds(String folder, String subject) {
            this.folder = folder;
            this.subject = subject;
        }

        public boolean holds() throws Exception {
            return serverMessage(folder, subject) != null;
        }
    }

    private final class ServerCount implements Check {
        private final String folder;
        private final int count;

        ServerCount(String folder, int count) {
            this.folder = folder;
            this.count = count;
        }

        public boolean holds() throws Exception {
            MailFolder mailFolder = greenMail.getManagers().getImapHostManager().getFolder(alice, folder);
            return mailFolder != null && mailFolder.getMessageCount() == count;
        }
    }

    private static final class ErrorReported implements Check {
        private final RecordingResultListener listener;

        ErrorReported(RecordingResultListener listener) {
            this.listener = listener;
        }

        public boolean holds() {
            return listener.failedMessageId != -1L;
        }
    }

    /** Keeps what the controller reports about a send. */
    private static final class RecordingResultListener implements ResultListener {
        long failedMessageId = -1L;
        boolean sent;

        public void onResult(long accountId, long messageId) {
            sent = true;
        }

        public void onResultError(long accountId, long messageId, String message) {
            // The first report names the message; a later one for the whole pass uses id 0.
            if (failedMessageId == -1L) {
                failedMessageId = messageId;
            }
        }
    }
}
