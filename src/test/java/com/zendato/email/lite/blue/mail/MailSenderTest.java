package com.zendato.email.lite.blue.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMultipart;

/** An outbox message with an attachment sent over SMTP to To, Cc and Bcc. */
@RunWith(RobolectricTestRunner.class)
public class MailSenderTest {

    private GreenMail greenMail;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        greenMail = new GreenMail(ServerSetupTest.SMTP);
        greenMail.start();
        greenMail.setUser("alice@example.com", "alice@example.com", "secret");
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    private static EmailContent.Account account(String senderUri) {
        EmailContent.Account account = new EmailContent.Account();
        account.setSenderUri(senderUri);
        return account;
    }

    @Test
    public void messageWithAttachmentReachesToCcAndBcc() throws Exception {
        try {
            MailSender.getInstance(context, account("smtp://alice%40example.com:wrong:PLAIN@127.0.0.1:3025")).open();
            fail("a wrong password must be refused");
        } catch (MailFailureException expected) {
        }
        MailSender sender = MailSender.getInstance(context,
                account("smtp://alice%40example.com:secret:AUTOMATIC@127.0.0.1:3025"));
        assertEquals("PLAIN", sender.discoverySenderAuthorize());

        byte[] data = new byte[] { 0, 1, 2, (byte) 0xff, '.', '\n', '.' };
        File file = new File(context.getCacheDir(), "data.bin");
        FileUtils.writeByteArrayToFile(file, data);
        MessageRecord rec = new MessageRecord();
        rec.subject = "Report";
        rec.fromList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("alice@example.com", "Alice") });
        rec.toList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("bob@example.com", null) });
        rec.ccList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("carol@example.com", null) });
        rec.bccList = EmailAddress.pack(new EmailAddress[] { new EmailAddress("dave@example.com", null) });
        rec.timeStamp = System.currentTimeMillis();
        rec.accountKey = 1;
        rec.mailboxKey = 2;
        rec.save(context);
        Body body = new Body();
        body.messageKey = rec.id;
        body.textContent = "Hello,\n.\nthe file.";
        body.save(context);
        EmailContent.Attachment att = new EmailContent.Attachment();
        att.fileName = "data.bin";
        att.mimeType = "application/octet-stream";
        att.size = data.length;
        att.contentUri = Uri.fromFile(file).toString();
        att.messageKey = rec.id;
        att.save(context);

        sender.sendMessage(rec.id);

        assertTrue(greenMail.waitForIncomingEmail(5000, 3));
        jakarta.mail.internet.MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals("one copy each for To, Cc and Bcc", 3, received.length);
        jakarta.mail.internet.MimeMessage m = received[0];
        assertEquals("Report", m.getSubject());
        assertNull("Bcc must not be sent", m.getHeader("Bcc"));
        MimeMultipart multipart = (MimeMultipart) m.getContent();
        boolean attached = false;
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart part = multipart.getBodyPart(i);
            // the name goes out as an encoded word, as the composer has always written it
            if (part.getFileName() != null && "data.bin".equals(jakarta.mail.internet.MimeUtility.decodeText(part.getFileName()))) {
                assertArrayEquals(data, IOUtils.toByteArray(part.getInputStream()));
                attached = true;
            }
        }
        assertTrue(attached);
    }
}
