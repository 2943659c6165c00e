package com.zendato.email.lite.blue.mail.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.mail.FetchProfile;
import com.zendato.email.lite.blue.mail.FetchProfileItem;
import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.FolderMode;
import com.zendato.email.lite.blue.mail.MailFailureException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.Part;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.EmailContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** POP3: the inbox synced with uids and bodies, a bad password refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Pop3StoreTest {

    private GreenMail greenMail;
    private final ArrayList storeUris = new ArrayList();

    @Before
    public void setUp() {
        greenMail = new GreenMail(ServerSetupTest.SMTP_POP3);
        greenMail.start();
        greenMail.setUser("carol@example.com", "carol", "secret");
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
        return RemoteStore.getInstance(RuntimeEnvironment.getApplication(), account, null);
    }

    @Test
    public void inboxListedWithUidsAndBodiesAndBadPasswordRefused() throws Exception {
        try {
            store("pop3://carol:wrong@127.0.0.1:3110").checkSettings();
            fail("a wrong password must be refused");
        } catch (MailFailureException expected) {
        }
        RemoteStore store = store("pop3://carol:secret@127.0.0.1:3110");
        assertFalse("POP3 cannot push", store.checkSettings());
        GreenMailUtil.sendTextEmail("carol@example.com", "bob@example.com", "Pop one", "pop body", ServerSetupTest.SMTP);
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));

        RemoteFolder[] folders = store.getPersonalNamespaces();
        assertEquals(1, folders.length);
        RemoteFolder inbox = folders[0];
        inbox.open(FolderMode.READ_WRITE);
        Message[] messages = inbox.getMessages(1, inbox.getMessageCount());
        assertEquals(1, messages.length);
        assertNotNull(messages[0].getUid());
        FetchProfile profile = new FetchProfile();
        profile.add(FetchProfileItem.FLAGS);
        profile.add(FetchProfileItem.ENVELOPE);
        inbox.fetch(messages, profile, null);
        assertEquals("Pop one", messages[0].getSubject());
        assertTrue(messages[0].getSize() > 0);
        profile.clear();
        profile.add(FetchProfileItem.BODY);
        inbox.fetch(messages, profile, null);
        ArrayList viewables = new ArrayList();
        MimeUtility.collectParts(messages[0], viewables, new ArrayList());
        assertEquals("pop body", MimeUtility.getTextFromPart((Part) viewables.get(0)).trim());

        // a delete (DELE) is done by the QUIT that closes the folder
        inbox.setFlags(messages, new Flag[] { Flag.DELETED }, true);
        inbox.expunge();
        inbox.close(false);
        inbox.open(FolderMode.READ_WRITE);
        assertEquals(0, inbox.getExistingUids(new String[] { messages[0].getUid() }).length);
        inbox.close(false);
    }
}
