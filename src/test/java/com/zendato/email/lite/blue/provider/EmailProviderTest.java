package com.zendato.email.lite.blue.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.provider.EmailContent.HostAuth;
import com.zendato.email.lite.blue.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The data model everything stands on: the app's provider stores an account with its two servers, a
 * mailbox, a message with its body and an attachment, and EmailDataSet reads them back as the
 * launch screen, the folder list, the message list and the viewer do.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailProviderTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The reader is a process singleton holding the application's context: a new one per test.
		Field instance = EmailDataSet.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private Account saveAccount(String storeUri) {
		Account account = new Account();
		account.displayName = "Work";
		account.senderName = "Test User";
		account.emailAddress = "user@localhost";
		account.setStoreUri(storeUri);
		account.setSenderUri("smtp://user:secret:AUTOMATIC@127.0.0.1:3025");
		account.save(context);
		return account;
	}

	private String storedPassword(long hostAuthId) {
		Cursor c = context.getContentResolver().query(HostAuth.CONTENT_URI, null,
				"SELECT password FROM HostAuth WHERE _id=?", new String[] {Long.toString(hostAuthId)}, null);
		try {
			assertTrue(c.moveToFirst());
			return c.getString(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void accountMailboxMessageBodyAndAttachmentRoundTrip() {
		Account account = saveAccount("imap://user:secret:AUTOMATIC@127.0.0.1:3143");
		assertTrue(account.isSaved());

		Mailbox inbox = new Mailbox();
		inbox.displayName = "Inbox";
		inbox.serverId = "INBOX";
		inbox.accountKey = account.id;
		inbox.type = 0;
		inbox.save(context);

		MessageRecord message = new MessageRecord();
		message.accountKey = account.id;
		message.mailboxKey = inbox.id;
		message.subject = "Hello";
		message.fromList = "sender@localhost";
		message.timeStamp = 1000L;
		message.flagLoaded = 2;
		message.flagAttachment = true;
		message.pendingTextContent = "Hello text";
		message.pendingHtmlContent = "<p>Hello html</p>";
		Attachment attachment = new Attachment();
		attachment.fileName = "note.txt";
		attachment.mimeType = "text/plain";
		attachment.size = 5L;
		message.attachments = new ArrayList();
		message.attachments.add(attachment);
		message.save(context);
		assertTrue(message.isSaved());

		EmailDataSet dataSet = EmailDataSet.getInstance();
		// launch: the account summaries
		AccountSummary[] summaries = dataSet.getAccountSummaries();
		assertEquals(1, summaries.length);
		assertEquals(account.id, summaries[0].accountId);
		assertEquals("Work", summaries[0].displayName);

		// the account with both servers, the password in clear
		Account read = Account.restoreAccountWithId(account.id);
		assertEquals("user@localhost", read.emailAddress);
		HostAuth recv = HostAuth.restoreHostAuthWithId(read.hostAuthKeyRecv);
		HostAuth send = HostAuth.restoreHostAuthWithId(read.hostAuthKeySend);
		assertEquals("imap", recv.protocol);
		assertEquals("127.0.0.1", recv.address);
		assertEquals(3143, recv.port);
		assertEquals("secret", recv.password);
		assertEquals(account.id, recv.accountKey);
		assertEquals("smtp", send.protocol);
		assertEquals(3025, send.port);
		assertEquals("imap://user:secret:AUTOMATIC@127.0.0.1:3143", read.getStoreUri());
		String stored = storedPassword(recv.id);
		assertNotNull(stored);
		assertFalse("password stored encrypted", "secret".equals(stored));

		// folder list and message list
		assertEquals(inbox.id, dataSet.findMailboxIdByType(account.id, 0));
		assertEquals("INBOX", Mailbox.restoreMailboxWithId(inbox.id).serverId);
		assertEquals(1, dataSet.countMessagesInMailbox(inbox.id));
		assertEquals(1, dataSet.countUnreadInMailbox(inbox.id));
		Cursor list = dataSet.getThreadCursor(false, account.id, inbox.id);
		try {
			assertTrue(list.moveToFirst());
			assertEquals(message.id, list.getLong(0));
			assertEquals("Hello", list.getString(list.getColumnIndex("subject")));
		} finally {
			list.close();
		}

		// viewer: the message, its body and its attachment
		assertEquals("Hello", MessageRecord.getById(message.id).subject);
		assertEquals("Hello text", Body.getTextContent(message.id));
		assertEquals("<p>Hello html</p>", Body.getHtmlContent(message.id));
		List attachments = dataSet.getMessageAttachments(message.id);
		assertEquals(1, attachments.size());
		Attachment readAttachment = (Attachment) attachments.get(0);
		assertEquals("note.txt", readAttachment.fileName);
		assertEquals(message.id, readAttachment.messageKey);
		assertEquals(readAttachment.id, attachment.id);
	}

	@Test
	public void passwordWithUriCharactersSurvivesSetupUriAndStorage() throws Exception {
		String password = "p@ss:w+rd%20 x";
		// as the manual setup builds the incoming server uri
		String storeUri = new URI("imap+ssl+", "user@localhost:" + Utility.encodeUserInfo(password),
				"127.0.0.1", 3993, null, null, null).toString();
		Account account = saveAccount(storeUri);

		Account read = Account.restoreAccountWithId(account.id);
		HostAuth recv = HostAuth.restoreHostAuthWithId(read.hostAuthKeyRecv);
		assertEquals("user@localhost", recv.login);
		assertEquals(password, recv.password);
		assertEquals(HostAuth.FLAG_SSL | HostAuth.FLAG_AUTHENTICATE, recv.flags);
		assertFalse(storedPassword(recv.id).contains("w+rd"));

		HostAuth again = new HostAuth();
		again.setStoreUri(read.getStoreUri());
		assertEquals(password, again.password);
		assertEquals("user@localhost", again.login);
	}

	/** A viewer app reads a saved attachment's name, size and bytes through its provider URI. */
	@Test
	public void attachmentProviderServesTheSavedFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Account account = saveAccount("imap://user:secret@127.0.0.1:3143");
		MessageRecord message = new MessageRecord();
		message.accountKey = account.id;
		Attachment attachment = new Attachment();
		attachment.fileName = "note.txt";
		attachment.mimeType = "text/plain";
		attachment.size = 5L;
		message.attachments = new ArrayList();
		message.attachments.add(attachment);
		message.save(context);
		File file = AttachmentProvider.getAttachmentFile(account.id, attachment.id);
		file.getParentFile().mkdirs();
		org.apache.commons.io.FileUtils.writeStringToFile(file, "hello", "UTF-8");
		Uri uri = AttachmentStorage.buildAttachmentUri(account.id, attachment.id);

		Cursor c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("note.txt", c.getString(0));
		assertEquals(5L, c.getLong(1));
		c.close();
		assertEquals("text/plain", context.getContentResolver().getType(uri));
		InputStream in = context.getContentResolver().openInputStream(uri);
		assertEquals("hello", org.apache.commons.io.IOUtils.toString(in, "UTF-8"));
		in.close();
	}

	/** A file saved under a name holding '#' is found and served under the URI stored for it. */
	@Test
	public void savedFileWithHashInItsNameMapsBackToTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AttachmentStorage.instance = null;
		AttachmentStorage storage = AttachmentStorage.getInstance();
		File file = new File(Environment.getExternalStorageDirectory(), "Mail/report #1.txt");
		org.apache.commons.io.FileUtils.writeStringToFile(file, "hello", "UTF-8");
		String uri = AttachmentStorage.makeExternalUriForPath(file.getParent(), file.getName());

		assertEquals(file.getAbsolutePath(), storage.getAttachmentFile(uri).getAbsolutePath());
		InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
		assertEquals("hello", org.apache.commons.io.IOUtils.toString(in, "UTF-8"));
		in.close();
	}

	/** Updated-message copies come from a synced update only: an insert there is refused and stores nothing. */
	@Test
	public void insertIntoUpdatedMessagesIsRefusedAndStoresNothing() {
		ContentValues values = new ContentValues();
		values.put("subject", "stray");
		try {
			context.getContentResolver().insert(MessageRecord.UPDATED_CONTENT_URI, values);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		Cursor c = context.getContentResolver().query(MessageRecord.UPDATED_CONTENT_URI, null,
				"SELECT _id FROM MESSAGE_UPDATE", null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/** Pending uploads of one mailbox leave out another mailbox's message without a server id. */
	@Test
	public void messagesMissingServerIdAreThoseOfTheMailbox() {
		Account account = saveAccount("imap://user:secret@127.0.0.1:3143");
		Mailbox drafts = new Mailbox();
		drafts.accountKey = account.id;
		drafts.type = 3;
		drafts.save(context);
		MessageRecord message = new MessageRecord();
		message.accountKey = account.id;
		message.mailboxKey = drafts.id;
		message.serverId = "";
		message.save(context);

		Cursor c = EmailDataSet.getInstance().getMessagesMissingServerId(drafts.id + 1);
		assertEquals(0, c.getCount());
		c.close();
		c = EmailDataSet.getInstance().getMessagesMissingServerId(drafts.id);
		assertEquals(1, c.getCount());
		c.close();
	}
}
