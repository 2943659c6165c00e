package com.zendato.email.lite.blue.mail.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.common.Heartbeat;
import com.zendato.email.lite.blue.mail.FetchProfile;
import com.zendato.email.lite.blue.mail.FetchProfileItem;
import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.FolderMode;
import com.zendato.email.lite.blue.mail.KeyCollection;
import com.zendato.email.lite.blue.mail.MailFailureException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.Part;
import com.zendato.email.lite.blue.mail.PushCallback;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.mail.SearchField;
import com.zendato.email.lite.blue.mail.SearchParams;
import com.zendato.email.lite.blue.mail.SyncListener;
import com.zendato.email.lite.blue.mail.mime.MimeMessage;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.mail.mime.TextBody;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** IMAP: the store and folders as MessageOperator uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImapStoreTest {

    private static final String URI = "imap://alice%40example.com:secret@127.0.0.1:3143";

    private GreenMail greenMail;
    private Context context;
    private final ArrayList storeUris = new ArrayList();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        greenMail.start();
        greenMail.setUser("alice@example.com", "alice@example.com", "secret");
    }

    @After
    public void tearDown() {
        for (Object uri : storeUris) {
            RemoteStore.removeInstance((String) uri);
        }
        greenMail.stop();
    }

    private RemoteStore store(String uri) throws Exception {
        EmailContent.Account account = new EmailContent.Account();
        account.setStoreUri(uri);
        storeUris.add(account.getStoreUri());
        return RemoteStore.getInstance(context, account, null);
    }

    @Test
    public void settingsCheckLogsInAndRefusesABadPassword() throws Exception {
        assertTrue("GreenMail can IDLE, so the account can push", store(URI).checkSettings());
        try {
            store("imap://alice%40example.com:wrong@127.0.0.1:3143").checkSettings();
            fail("a wrong password must be refused");
        } catch (MailFailureException expected) {
        }
    }

    @Test
    public void foldersMessagesAndChangesReachTheServer() throws Exception {
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Hello one", "First body", ServerSetupTest.SMTP);
        GreenMailUtil.sendAttachmentEmail("alice@example.com", "bob@example.com", "With attachment", "Body text",
                "attachment data".getBytes("US-ASCII"), "application/octet-stream", "data.bin", "a file", ServerSetupTest.SMTP);
        assertTrue(greenMail.waitForIncomingEmail(5000, 2));
        RemoteStore store = store(URI);

        // folder list: a trash folder created as the sync does, the inbox known as special
        RemoteFolder trash = store.getFolder("Trash");
        assertFalse(trash.exists());
        assertTrue(trash.create());
        boolean inbox = false;
        boolean trashListed = false;
        for (RemoteFolder f : store.getPersonalNamespaces()) {
            ImapFolder folder = (ImapFolder) f;
            inbox |= "INBOX".equals(folder.getName()) && folder.hasSpecialType && folder.specialType == 0;
            trashListed |= "Trash".equals(folder.getName());
        }
        assertTrue(inbox && trashListed);
        assertEquals(".", store.getPathDelimiter());

        // envelopes and flags of the newest messages
        RemoteFolder folder = store.getFolder("INBOX");
        folder.open(FolderMode.READ_WRITE);
        int count = folder.getMessageCount();
        folder.refreshStatus();
        assertEquals(2, count);
        Message[] messages = folder.getMessages(1, count);
        FetchProfile profile = new FetchProfile();
        profile.add(FetchProfileItem.FLAGS);
        profile.add(FetchProfileItem.ENVELOPE);
        folder.fetch(messages, profile, null);
        assertEquals("Hello one", messages[0].getSubject());
        assertEquals("bob@example.com", messages[0].getFrom()[0].getAddress());
        assertNotNull(messages[0].getInternalDate());
        assertTrue(messages[0].getSize() > 0);
        assertFalse(messages[0].isSet(Flag.SEEN));

        // structure, then the text part and the attachment, each by its section
        profile.clear();
        profile.add(FetchProfileItem.STRUCTURE);
        folder.fetch(new Message[] { messages[1] }, profile, null);
        ArrayList viewables = new ArrayList();
        ArrayList attachments = new ArrayList();
        MimeUtility.collectParts(messages[1], viewables, attachments);
        assertEquals(1, viewables.size());
        assertEquals(1, attachments.size());
        Part text = (Part) viewables.get(0);
        Part attachment = (Part) attachments.get(0);
        assertEquals("2", attachment.getHeader("X-Android-Attachment-StoreData")[0]);
        // both sections in one fetch, each into its own part
        profile.clear();
        profile.add(text);
        profile.add(attachment);
        folder.fetch(new Message[] { messages[1] }, profile, null);
        assertEquals("Body text", MimeUtility.getTextFromPart(text).trim());
        assertArrayEquals("attachment data".getBytes("US-ASCII"), IOUtils.toByteArray(attachment.getBody().getInputStream()));
        for (Part part : new Part[] { text, attachment }) {
            profile.clear();
            profile.add(part);
            folder.fetch(new Message[] { messages[1] }, profile, null);
        }
        assertEquals("Body text", MimeUtility.getTextFromPart(text).trim());
        assertArrayEquals("attachment data".getBytes("US-ASCII"), IOUtils.toByteArray(attachment.getBody().getInputStream()));

        // a flag change, a copy (with the uid in the target) and a delete
        folder.setFlags(new Message[] { messages[0] }, new Flag[] { Flag.SEEN }, true);
        Message[] again = folder.getMessages(new String[] { messages[0].getUid() });
        profile.clear();
        profile.add(FetchProfileItem.FLAGS);
        folder.fetch(again, profile, null);
        assertTrue(again[0].isSet(Flag.SEEN));
        final String[] copiedUid = new String[1];
        folder.copyMessages(new Message[] { messages[0] }, trash, new SyncListener() {
            public void onMessageRemoved(Message message) {
            }

            public void onServerIdChanged(Message message, String serverId) {
                copiedUid[0] = serverId;
            }
        });
        assertNotNull(copiedUid[0]);
        folder.setFlags(new Message[] { messages[0] }, new Flag[] { Flag.DELETED }, true);
        folder.expunge();
        assertEquals(1, folder.getExistingUids(new String[] { messages[0].getUid(), messages[1].getUid() }).length);
        folder.close(false);

        // an append gets the server's uid, and a server search finds it
        trash.open(FolderMode.READ_WRITE);
        MimeMessage draft = new MimeMessage();
        draft.setSubject("Draft subject");
        draft.setFrom(new EmailAddress("alice@example.com", "Alice"));
        draft.setSentDate(new Date());
        draft.setBody(new TextBody("draft text"));
        trash.appendMessages(new Message[] { draft });
        assertNotNull(trash.getMessage(draft.getUid()));
        Message[] found = trash.searchMessages(new SearchParams(1, SearchField.SUBJECT, "Draft"), SearchField.SUBJECT);
        assertEquals(1, found.length);
        assertEquals(draft.getUid(), found[0].getUid());
        trash.refreshStatus();
        assertEquals(2, trash.getMessageCount());
        trash.close(false);
    }

    @Test
    public void messageArrivingDuringIdleReachesThePushCallback() throws Exception {
        final CountDownLatch synced = new CountDownLatch(1);
        final CountDownLatch pushed = new CountDownLatch(1);
        final long[] pushedMailbox = new long[1];
        PushCallback callback = new PushCallback() {
            public Context getContext() {
                return context;
            }

            public void onPushStopped(long mailboxId) {
            }

            public void onFolderPushed(long mailboxId, RemoteFolder folder) {
                pushedMailbox[0] = mailboxId;
                pushed.countDown();
            }

            public void onPushNotify(Heartbeat heartbeat, long delay) {
            }

            public long getAccountId() {
                return 1;
            }

            public void onFolderSynced(long mailboxId, RemoteFolder folder) {
                synced.countDown();
            }
        };
        KeyCollection pusher = store(URI).createMessagePusher(callback);
        Mailbox inbox = new Mailbox();
        inbox.id = 3;
        inbox.serverId = "INBOX";
        pusher.addAll(Arrays.asList(inbox));
        try {
            assertTrue(synced.await(10, TimeUnit.SECONDS));
            Thread.sleep(500);
            GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Pushed", "push body", ServerSetupTest.SMTP);
            assertTrue(pushed.await(10, TimeUnit.SECONDS));
            assertEquals(3, pushedMailbox[0]);
        } finally {
            pusher.clear();
        }
    }
}
