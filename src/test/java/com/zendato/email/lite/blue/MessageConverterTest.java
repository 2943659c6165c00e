/*
 * Checks the conversions between MIME messages and the app's stored rows, using Robolectric's
 * database and files. One test parses a nested received message into a record, a body and
 * attachment rows, then checks the decoded headers, the texts and the saved file bytes; two tests
 * save rows, build a MIME message from them, write it out, parse it back and compare. Within each
 * test the record is saved before its body and attachments, because those are looked up by rec.id.
 */
package com.zendato.email.lite.blue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.Part;
import com.zendato.email.lite.blue.mail.RecipientType;
import com.zendato.email.lite.blue.mail.mime.MimeMessage;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/** MIME messages to the app's rows and back, through MessageConverter. */
@RunWith(RobolectricTestRunner.class)
public class MessageConverterTest {

	/**
	 * A non-ASCII attachment name, used both to build the encoded header and to check the decoded
	 * file name.
	 */
	private static final String PDF_NAME = "請求書.pdf";

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	private static String base64(byte[] bytes) {
		// The MIME encoder breaks its output into lines of at most 76 characters joined by CRLF,
		// so encoded bodies stay valid message lines.
		return java.util.Base64.getMimeEncoder().encodeToString(bytes);
	}

	private static String receivedMessage() throws Exception {
		// The basic encoder adds no line breaks, so the name fits inside one RFC 2047
		// encoded-word.
		String pdfName = "=?UTF-8?B?" + java.util.Base64.getEncoder().encodeToString(PDF_NAME.getBytes("UTF-8")) + "?=";
		// Nests multipart/mixed over multipart/related over multipart/alternative, which holds a
		// quoted-printable latin-1 text and a base64 UTF-8 HTML part that refers to an inline PNG
		// by cid:img1; a PDF follows, with its name and filename parameters on folded header
		// lines.
		return "From: =?UTF-8?B?5bGx55Sw?= <yamada@example.com>\r\n"
				+ "To: bob@example.com\r\n"
				+ "Subject: =?UTF-8?Q?Caf=C3=A9?= report\r\n"
				+ "Date: Mon, 14 Dec 2026 10:00:00 +0900\r\n"
				+ "Message-ID: <abc@example.com>\r\n"
				+ "X-Priority: 1\r\n"
				+ "MIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"outer\"\r\n\r\n"
				+ "--outer\r\nContent-Type: multipart/related; boundary=\"rel\"\r\n\r\n"
				+ "--rel\r\nContent-Type: multipart/alternative; boundary=\"alt\"\r\n\r\n"
				+ "--alt\r\nContent-Type: text/plain; charset=iso-8859-1\r\n"
				+ "Content-Transfer-Encoding: quoted-printable\r\n\r\nCaf=E9 text\r\n"
				+ "--alt\r\nContent-Type: text/html; charset=utf-8\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ base64("<p>Café <img src=\"cid:img1\"></p>".getBytes("UTF-8")) + "\r\n--alt--\r\n"
				+ "--rel\r\nContent-Type: image/png; name=\"dot.png\"\r\nContent-Transfer-Encoding: base64\r\n"
				+ "Content-ID: <img1>\r\nContent-Disposition: inline; filename=\"dot.png\"\r\n\r\n"
				+ base64(new byte[] { 1, 2, 3, 4, 5 }) + "\r\n--rel--\r\n"
				+ "--outer\r\nContent-Type: application/pdf;\r\n name=\"" + pdfName + "\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment;\r\n filename=\"" + pdfName + "\"\r\n\r\n"
				+ base64("PDFDATA".getBytes("US-ASCII")) + "\r\n--outer--\r\n";
	}

	@Test
	public void receivedMultipartBecomesRecordBodyAndAttachmentRows() throws Exception {
		MimeMessage message = new MimeMessage(new ByteArrayInputStream(receivedMessage().getBytes("UTF-8")));
		MessageRecord rec = new MessageRecord();
		// The first number, 1, is the same one later passed to getAttachmentFile when the saved
		// bytes are read.
		MessageConverter.fillMessageRecord(rec, message, 1, 2);
		rec.save(context);
		ArrayList viewables = new ArrayList();
		ArrayList attachments = new ArrayList();
		// Sorts the part tree into viewables and attachments; the two attachment rows checked
		// below are the PNG and the PDF.
		MimeUtility.collectParts(message, viewables, attachments);
		Body body = new Body();
		MessageConverter.fillBodyParts(body, rec, viewables);
		body.save(context);
		MessageConverter.saveAttachments(context, rec, attachments);

		assertEquals("Café report", rec.subject);
		assertEquals("山田", rec.displayName);
		assertEquals("<abc@example.com>", rec.messageId);
		assertTrue((rec.flags & 0x200000) != 0);
		Body stored = Body.getById(rec.id);
		// "Caf=E9" holds one latin-1 byte for é, so only decoding with the part's iso-8859-1
		// charset gives "Café text".
		assertEquals("Café text", stored.textContent);
		// The HTML keeps its cid: reference as it is; the image is reached through its attachment
		// row.
		assertTrue(stored.htmlContent.contains("cid:img1"));

		EmailContent.Attachment[] rows = EmailContent.Attachment.restoreWithMessageId(rec.id);
		assertEquals(2, rows.length);
		for (EmailContent.Attachment row : rows) {
			byte[] saved = FileUtils.readFileToByteArray(AttachmentProvider.getAttachmentFile(1, row.id));
			// Rows are told apart by content id: the PNG's Content-ID <img1> is expected without
			// its angle brackets, and the other row is the PDF.
			if ("img1".equals(row.contentId)) {
				// the inline image stays addressable by its cid for the WebView
				assertEquals("image/png", row.mimeType);
				assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, saved);
			} else {
				// Matches only once the name has been unfolded from its header line and decoded
				// from its UTF-8 encoded-word.
				assertEquals(PDF_NAME, row.fileName);
				assertArrayEquals("PDFDATA".getBytes("US-ASCII"), saved);
			}
			assertNotNull(row.contentUri);
		}
	}

	@Test
	public void composedMessageWithAttachmentParsesBackTheSame() throws Exception {
		// Includes 0 and 0xff, so the round trip checks bytes that are not printable text.
		byte[] data = new byte[] { 0, 1, 2, (byte) 0xff, 'x' };
		File file = new File(context.getCacheDir(), "data.bin");
		FileUtils.writeByteArrayToFile(file, data);

		MessageRecord rec = new MessageRecord();
		// A non-ASCII subject and sender name have to be written as encoded headers and come back
		// as equal strings.
		rec.subject = "Réunion 日本";
		rec.fromList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("me@example.com", "Mé") });
		rec.toList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("you@example.com", null) });
		rec.timeStamp = System.currentTimeMillis();
		rec.accountKey = 1;
		rec.mailboxKey = 2;
		rec.save(context);
		Body body = new Body();
		body.messageKey = rec.id;
		body.textContent = "Hello,\nsee the file.";
		body.save(context);
		EmailContent.Attachment att = new EmailContent.Attachment();
		att.fileName = "données.bin";
		att.mimeType = "application/octet-stream";
		att.size = data.length;
		// The row holds only a file URI, so the attachment bytes in the built message can come
		// only from this cache file.
		att.contentUri = Uri.fromFile(file).toString();
		att.messageKey = rec.id;
		att.save(context);

		Message out = MessageConverter.buildMimeMessage(context, rec);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		out.writeTo(written);
		MimeMessage back = new MimeMessage(new ByteArrayInputStream(written.toByteArray()));

		assertEquals(rec.subject, back.getSubject());
		assertEquals("me@example.com", back.getFrom()[0].getAddress());
		assertEquals("Mé", back.getFrom()[0].getName());
		assertEquals("you@example.com", back.getRecipients(RecipientType.TO)[0].getAddress());
		// The record sets no message id, yet the rebuilt message carries one.
		assertNotNull(back.getMessageId());
		ArrayList viewables = new ArrayList();
		ArrayList attachments = new ArrayList();
		MimeUtility.collectParts(back, viewables, attachments);
		// Only a plain text body was saved, so exactly one viewable part comes back, next to the
		// one attachment.
		assertEquals(1, viewables.size());
		assertEquals("Hello,\nsee the file.", MimeUtility.getTextFromPart((Part) viewables.get(0)));
		assertEquals(1, attachments.size());
		Part part = (Part) attachments.get(0);
		// The name parameter is read from the unfolded, decoded Content-Type, so the non-ASCII
		// name comes back unchanged.
		assertEquals("données.bin", MimeUtility.getHeaderParameter(MimeUtility.unfoldAndDecode(part.getContentType()), "name"));
		assertArrayEquals(data, IOUtils.toByteArray(part.getBody().getInputStream()));
	}

	@Test
	public void htmlReplyWithoutIntroTextKeepsItsBody() throws Exception {
		MessageRecord rec = new MessageRecord();
		rec.subject = "Re: Lunch";
		rec.toList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("you@example.com", null) });
		rec.flags = 1; // a reply
		rec.save(context);
		Body body = new Body();
		body.messageKey = rec.id;
		body.htmlContent = "<p>Yes</p>";
		body.htmlReply = "<blockquote>Lunch?</blockquote>";
		body.save(context);

		ByteArrayOutputStream written = new ByteArrayOutputStream();
		MessageConverter.buildMimeMessage(context, rec).writeTo(written);
		ArrayList viewables = new ArrayList();
		MimeUtility.collectParts(new MimeMessage(new ByteArrayInputStream(written.toByteArray())), viewables, new ArrayList());
		assertEquals(1, viewables.size());
		// The HTML reply follows the HTML content directly, with no intro text between them,
		// inside one viewable part.
		assertEquals("<p>Yes</p><blockquote>Lunch?</blockquote>", MimeUtility.getTextFromPart((Part) viewables.get(0)));
	}
}
