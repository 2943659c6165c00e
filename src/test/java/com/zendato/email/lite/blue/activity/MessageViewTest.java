package com.zendato.email.lite.blue.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.SenderFilterStore;
import com.zendato.email.lite.blue.view.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * The message viewer as a phone opens it, against
 * GreenMail on 127.0.0.1: an HTML message from Bob with an inline image (cid:logo) and a PDF
 * attachment is synced into Alice's Inbox and opened in MailMessageViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {
    private static final String STORE_URI = "imap://alice%40example.com:secret@127.0.0.1:3143";
    private static final String SENDER_URI = "smtp://alice%40example.com:secret:PLAIN@127.0.0.1:3025";
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    private static final byte[] PDF = "%PDF-1.4\n% report bytes\n%%EOF\n".getBytes();

    @Rule
    public TemporaryFolder downloads = new TemporaryFolder();

    private GreenMail greenMail;
    private GreenMailUser alice;
    private Context context;
    private MailingController controller;
    private EmailContent.Account account;
    private long inboxId;

    private MailMessageViewActivity viewer;

    interface Condition {
        boolean met() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = EmailDataSet.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a controller of this test's application, not one left by an earlier test
        Field helper = AppState.class.getDeclaredField("mainHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // the sender lists of this test's application
        Field senders = SenderFilterStore.class.getDeclaredField("instance");
        senders.setAccessible(true);
        senders.set(null, null);
        greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        greenMail.start();
        alice = greenMail.setUser("alice@example.com", "alice@example.com", "secret");
        account = new EmailContent.Account();
        account.displayName = "Alice";
        account.emailAddress = "alice@example.com";
        account.setStoreUri(STORE_URI);
        account.setSenderUri(SENDER_URI);
        account.save(context);
        controller = ControllerProvider.getController(context);
        // Alice's server mailbox has a Junk folder, as most do
        greenMail.getManagers().getImapHostManager().createMailbox(alice, "Junk");
        alice.deliver(pictureMessage("Pictures"));
        controller.updateMailboxList(account, 0);
        waitFor(new Condition() {
            public boolean met() {
                return Mailbox.findMailboxIdByType(account.id, 0) != -1;
            }
        });
        inboxId = Mailbox.findMailboxIdByType(account.id, 0);
        sync();
    }

    @After
    public void tearDown() throws Exception {
        RemoteStore.removeInstance(STORE_URI);
        greenMail.stop();
        // the settings this test changed end with it
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /** The HTML is shown with its cid: image pointed at the attachment provider, and read. */
    @Test
    public void openingShowsHtmlWithInlineImageAndMarksRead() throws Exception {
        final long id = messageId("Pictures");
        final MailMessageViewFragment page = open(id);
        waitFor(new Condition() {
            public boolean met() {
                String html = shownHtml(page);
                return html != null && html.contains("src=\"" + AttachmentProvider.CONTENT_URI);
            }
        });
        assertTrue(shownHtml(page).contains("Hello <b>Alice</b>"));
        assertFalse(shownHtml(page).contains("cid:logo"));
        // no script of the mail runs; a tap on the image follows a plain link to it
        assertFalse(page.webView.getSettings().getJavaScriptEnabled());
        assertTrue(shownHtml(page).contains("<a href=\"" + AttachmentProvider.CONTENT_URI));
        waitFor(new Condition() {
            public boolean met() {
                return MessageRecord.getById(id).flagRead;
            }
        });
    }

    /** A plain-text link holding "$" is shown as a link, not the body replaced by an error. */
    @Test
    public void plainTextLinkWithDollarIsShown() throws Exception {
        alice.deliver(GreenMailUtil.createTextEmail("alice@example.com", "bob@example.com", "Cart",
                "Pay at https://shop.example.com/cart?total=$25 today", ServerSetupTest.SMTP));
        sync();
        MailMessageViewFragment page = open(messageId("Cart"));
        waitFor(shown(page));
        assertTrue(shownHtml(page).contains("<a href=\"https://shop.example.com/cart?total=$25\">"));
    }

    /** The image viewer asked for an attachment that is gone closes, and is destroyed without a crash. */
    @Test
    public void imageViewerClosesWhenTheAttachmentIsGone() {
        Intent intent = new Intent(context, MailImageViewActivity.class).putExtra("com.zendato.MailImageView.ATTACHMENT_ID", 999L);
        ActivityController<MailImageViewActivity> gone = Robolectric.buildActivity(MailImageViewActivity.class, intent).setup();
        assertTrue(gone.get().isFinishing());
        gone.destroy();
    }

    /** "move to folder" from the viewer, for an account that is gone, closes the screen. */
    @Test
    public void moveToFolderClosesWhenTheAccountIsGone() {
        Intent intent = new Intent(context, MailFolderToMessage.class).putExtra("com.zendato.email.ACCOUNT_ID", 999L)
                .putExtra("com.zendato.email.MESSAGE_ID", messageId("Pictures"));
        assertTrue(Robolectric.buildActivity(MailFolderToMessage.class, intent).setup().get().isFinishing());
    }

    /** The PDF is downloaded, opened with another app, and saved with the same bytes. */
    @Test
    public void attachmentIsDownloadedAndSavedWithTheSameBytes() throws Exception {
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setAttachDownloadPathDefault(editor, downloads.getRoot().getAbsolutePath());
        AppSettings.commitOrApply(editor);
        final MailMessageViewFragment page = open(messageId("Pictures"));
        final View row = attachmentRow(page, "report.pdf");
        final AttachmentRowHolder info = (AttachmentRowHolder) row.getTag();
        // the row's popup, "save to the download folder"
        new DownloadPopupListener(new AttachmentClickListener3(page), info, row).onTypeSelected(8);
        waitFor(new Condition() {
            public boolean met() {
                return info.downloaded;
            }
        });
        // "open" hands it to another app through the attachment provider
        MailMessageViewFragment.openAttachment(page, info.status, info.contentUri, info.mimeType);
        Intent view = Shadows.shadowOf(page.activity).getNextStartedActivity();
        assertTrue(view.getData().toString().startsWith(AttachmentProvider.CONTENT_URI.toString()));
        info.startDownload(page.activity, 8);
        final File saved = new File(downloads.getRoot(), "report.pdf");
        waitFor(new Condition() {
            public boolean met() {
                return saved.length() == PDF.length;
            }
        });
        assertArrayEquals(PDF, org.apache.commons.io.FileUtils.readFileToByteArray(saved));
    }

    /** An attachment of a message too large to sync whole is fetched from the server, which gets its folder closed. */
    @Test
    public void attachmentOfALargeMessageIsFetchedAndItsFolderClosed() throws Exception {
        MimeMessage large = pictureMessage("Large");
        MimeMultipart mixed = (MimeMultipart) large.getContent();
        MimeBodyPart filler = new MimeBodyPart();
        filler.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[150000], "application/octet-stream")));
        filler.setFileName("filler.bin");
        mixed.addBodyPart(filler);
        large.setContent(mixed);
        large.saveChanges();
        alice.deliver(large);
        sync();
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setAttachDownloadPathDefault(editor, downloads.getRoot().getAbsolutePath());
        AppSettings.commitOrApply(editor);
        MailMessageViewFragment page = open(messageId("Large"));
        View row = attachmentRow(page, "report.pdf");
        AttachmentRowHolder info = (AttachmentRowHolder) row.getTag();
        assertFalse(AttachmentProvider.getAttachmentFile(account.id, info.partId).exists());
        new DownloadPopupListener(new AttachmentClickListener3(page), info, row).onTypeSelected(8);
        final File saved = new File(downloads.getRoot(), "report.pdf");
        waitFor(new Condition() {
            public boolean met() {
                return saved.length() == PDF.length;
            }
        });
        assertArrayEquals(PDF, org.apache.commons.io.FileUtils.readFileToByteArray(saved));
        assertFalse(RemoteStore.getInstance(context, account, null).getFolder("INBOX").isOpen());
    }

    /** An image attachment opens in the image viewer, which rotates it. */
    @Test
    public void imageAttachmentOpensInTheImageViewer() throws Exception {
        MailMessageViewFragment page = open(messageId("Pictures"));
        EmailContent.Attachment image = attachment(page.message.id, "image/png");
        MailImageViewActivity.launch(page.activity, "Back", account.id, image.id);
        Intent started = Shadows.shadowOf(page.activity).getNextStartedActivity();
        MailImageViewActivity viewer = Robolectric.buildActivity(MailImageViewActivity.class, started).setup().get();
        assertEquals("logo.png", ((TextView) viewer.findViewById(R.id.text_title_name)).getText().toString());
        ShadowLooper.idleMainLooper();
        assertNotNull(viewer.imageView.getDrawable());
        viewer.findViewById(R.id.btn_rotage_left).performClick();
        assertEquals(90, viewer.rotation);
    }

    /** The sender popup's contact row, on a sender not in the contacts, offers to add it. */
    @Test
    public void senderContactActionOffersToAddTheContact() throws Exception {
        MailMessageViewFragment page = open(messageId("Pictures"));
        page.fromNameButton.performClick();
        TextView row = (TextView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.show_contact);
        assertEquals(context.getString(R.string.message_view_show_contact), row.getText().toString());
        row.performClick();
        new AddContactDialogListener2(page, "Bob", "bob@example.com")
                .onClick(org.robolectric.shadows.ShadowDialog.getLatestDialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        Intent insert = Shadows.shadowOf(page.activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSERT_OR_EDIT", insert.getAction());
        assertEquals("bob@example.com", insert.getStringExtra("email"));
    }

    /** "move to junk" moves the message and blocks the sender at the next sync; it is in Junk once. */
    @Test
    public void moveToJunkMovesAndBlocksTheSender() throws Exception {
        MailMessageViewFragment page = open(messageId("Pictures"));
        new MessageToggleListener(page).onMenuItemSelected(new MenuItem(page.messageMenu, 7, R.string.move_junk_action));
        // "check mail" at once: the check stores the server's copy again before the move reaches the server
        controller.checkInboxForMail(account);
        assertTrue(SenderFilterStore.getInstance(context).isSpamSender("bob@example.com"));
        waitFor(new Condition() {
            public boolean met() {
                return inJunk("Pictures") > 0 && !controller.isSyncRunning();
            }
        });
        alice.deliver(pictureMessage("Again"));
        sync();
        // the sync stores the message, then moves it
        waitFor(new Condition() {
            public boolean met() {
                return inJunk("Again") > 0;
            }
        });
        assertEquals(1, inJunk("Pictures"));
    }

    private int inJunk(String subject) {
        android.database.Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, new String[] { "_id" },
                "SELECT _id FROM Message WHERE subject=? AND mailboxKey=?",
                new String[] { subject, String.valueOf(Mailbox.findMailboxIdByType(account.id, 5)) }, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** On a phone, the title bar's arrow steps to the other message of the Inbox. */
    @Test
    public void titleArrowStepsToTheOtherMessage() throws Exception {
        alice.deliver(pictureMessage("Second"));
        sync();
        final long other = messageId("Second");
        open(messageId("Pictures"));
        View prev = viewer.findViewById(R.id.btn_title_arrow_prev);
        View next = viewer.findViewById(R.id.btn_title_arrow_next);
        assertTrue(prev.isEnabled() != next.isEnabled());
        (next.isEnabled() ? next : prev).performClick();
        assertEquals(other, viewer.messageId);
        waitFor(new Condition() {
            public boolean met() {
                return viewer.pagerAdapter.findFragment(viewer.pager.getCurrentItem()).getMessageId() == other;
            }
        });
    }

    /** The print screen opens with its page and a title. */
    @Test
    public void printScreenOpensWithItsPage() {
        MailCloudPrintActivity print = Robolectric.buildActivity(MailCloudPrintActivity.class).setup().get();
        assertNotNull(Shadows.shadowOf(print.webView).getLastLoadedUrl());
        assertFalse(print.prevButton.isEnabled());
    }

    /** Pictures wait for "show pictures"; "always" trusts Bob, whose next message shows them. */
    @Test
    public void showPicturesLoadsThemAndAlwaysTrustsTheSender() throws Exception {
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setMessageShowImage(editor, false);
        AppSettings.commitOrApply(editor);
        final MailMessageViewFragment page = open(messageId("Pictures"));
        waitFor(shown(page));
        assertTrue(page.webView.getSettings().getBlockNetworkLoads());
        assertEquals(View.VISIBLE, page.showPicturesButton.getVisibility());
        page.showPicturesButton.performClick();
        waitFor(new Condition() {
            public boolean met() {
                return !page.webView.getSettings().getBlockNetworkLoads();
            }
        });
        // the second tap, "always show pictures", puts Bob on the trusted senders list
        page.showPicturesButton.performClick();
        assertTrue(SenderFilterStore.getInstance(context).isSafeSender("bob@example.com"));
        alice.deliver(pictureMessage("Again"));
        sync();
        MailMessageViewFragment next = open(messageId("Again"));
        waitFor(shown(next));
        assertFalse(next.webView.getSettings().getBlockNetworkLoads());
        assertEquals(View.GONE, next.showPicturesButton.getVisibility());
    }

    /** A message stored without its body gets it from the server on "download complete". */
    @Test
    public void bodyNotLoadedYetIsDownloadedOnRequest() throws Exception {
        final long id = messageId("Pictures");
        // as a sync leaves a message it took only in part (flagLoaded 2), here with no body at all
        ContentValues partial = new ContentValues();
        partial.put("flagLoaded", 2);
        context.getContentResolver().update(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, id), partial, null, null);
        ContentValues body = new ContentValues();
        body.putNull("htmlContent");
        body.putNull("textContent");
        Body.save(context, id, body);
        final MailMessageViewFragment page = open(id);
        waitFor(shown(page));
        assertEquals(View.VISIBLE, page.downloadCompleteButton.getVisibility());
        page.downloadCompleteButton.performClick();
        waitFor(new Condition() {
            public boolean met() {
                return MessageRecord.getById(id).flagLoaded == 1 && shownHtml(page).contains("Hello <b>Alice</b>");
            }
        });
    }

    /** "forward" with the attachments sends the PDF along and marks the source forwarded. */
    @Test
    public void forwardWithAttachmentsSendsThemAndMarksTheSource() throws Exception {
        final long id = messageId("Pictures");
        final MailMessageViewFragment page = open(id);
        new MessageActionListener2(page).onMenuItemSelected(new MenuItem(page.messageMenu, 0, R.string.forward_action));
        // "add the attachments?" yes: the PDF is fetched, then the composer opens
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        final Intent[] forward = new Intent[1];
        waitFor(new Condition() {
            public boolean met() {
                return (forward[0] = Shadows.shadowOf(page.activity).getNextStartedActivity()) != null;
            }
        });
        final MailMessageCompose compose = Robolectric.buildActivity(MailMessageCompose.class, forward[0]).setup().get();
        waitFor(new Condition() {
            public boolean met() {
                return compose.sourceMessageProced;
            }
        });
        compose.toAddressField.addAddress("alice@example.com", null);
        compose.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        final MimeMessage[] sent = new MimeMessage[1];
        waitFor(new Condition() {
            public boolean met() throws Exception {
                for (MimeMessage m : greenMail.getReceivedMessages()) {
                    sent[0] = "Fwd: Pictures".equals(m.getSubject()) ? m : sent[0];
                }
                return sent[0] != null;
            }
        });
        assertTrue(GreenMailUtil.getWholeMessage(sent[0]).contains(Base64.encodeToString(PDF, Base64.NO_WRAP)));
        assertTrue((MessageRecord.getById(id).flags & 0x80000) != 0);
    }

    /** The image viewer's "save" copies the picture into the download folder. */
    @Test
    public void imageViewerSavesThePictureToTheDownloadFolder() throws Exception {
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setAttachDownloadPathDefault(editor, downloads.getRoot().getAbsolutePath());
        AppSettings.commitOrApply(editor);
        MailMessageViewFragment page = open(messageId("Pictures"));
        MailImageViewActivity.launch(page.activity, "Back", account.id, attachment(page.message.id, "image/png").id);
        MailImageViewActivity viewer = Robolectric.buildActivity(MailImageViewActivity.class,
                Shadows.shadowOf(page.activity).getNextStartedActivity()).setup().get();
        viewer.rightButton.performClick();
        // the save popup's "download folder" row
        new ImageMenuCallback(new ImageViewClickListener(viewer)).onTypeSelected(8);
        final File saved = new File(downloads.getRoot(), "logo.png");
        waitFor(new Condition() {
            public boolean met() {
                return saved.length() == PNG.length;
            }
        });
        assertArrayEquals(PNG, org.apache.commons.io.FileUtils.readFileToByteArray(saved));
    }

    /** A mailto: link in the message opens the composer addressed to it. */
    @Test
    public void mailtoLinkOpensTheComposerAddressedToIt() throws Exception {
        MailMessageViewFragment page = open(messageId("Pictures"));
        Shadows.shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "mailto:bob@example.com");
        Intent write = Shadows.shadowOf(page.activity).getNextStartedActivity();
        MailMessageCompose compose = Robolectric.buildActivity(MailMessageCompose.class, write).setup().get();
        assertEquals("bob@example.com", compose.toAddressField.getAddresses()[0].getAddress());
    }

    /** The page has loaded its body into the WebView. */
    private Condition shown(final MailMessageViewFragment page) {
        return new Condition() {
            public boolean met() {
                return shownHtml(page) != null;
            }
        };
    }

    private MimeMessage pictureMessage(String subject) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("bob@example.com", "Bob"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress("alice@example.com"));
        message.setSubject(subject);
        MimeBodyPart html = new MimeBodyPart();
        html.setText("<p>Hello <b>Alice</b></p><img src=\"cid:logo\">", "utf-8", "html");
        MimeBodyPart logo = new MimeBodyPart();
        logo.setDataHandler(new DataHandler(new ByteArrayDataSource(PNG, "image/png")));
        logo.setFileName("logo.png");
        logo.setContentID("<logo>");
        logo.setDisposition("inline");
        MimeMultipart related = new MimeMultipart("related");
        related.addBodyPart(html);
        related.addBodyPart(logo);
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(related);
        MimeBodyPart pdf = new MimeBodyPart();
        pdf.setDataHandler(new DataHandler(new ByteArrayDataSource(PDF, "application/pdf")));
        pdf.setFileName("report.pdf");
        // as a real PDF travels: base64, not 7bit text whose line ends the wire turns into CRLF
        pdf.setHeader("Content-Transfer-Encoding", "base64");
        MimeMultipart mixed = new MimeMultipart("mixed");
        mixed.addBodyPart(body);
        mixed.addBodyPart(pdf);
        message.setContent(mixed);
        message.saveChanges();
        return message;
    }

    /** Checks the Inbox until one more message is stored with its body. */
    private void sync() throws Exception {
        final int before = count();
        final int[] polls = new int[1];
        waitFor(new Condition() {
            public boolean met() {
                if (count() > before) {
                    return true;
                }
                // a check asked while the last one still runs is refused, so it is asked again now and then
                if (polls[0]++ % 20 == 0) {
                    controller.checkInboxForMail(account);
                }
                return false;
            }
        });
    }

    private int count() {
        android.database.Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, new String[] { "_id" },
                "SELECT _id FROM Message WHERE accountKey=? AND flagLoaded=1", new String[] { String.valueOf(account.id) }, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private long messageId(String subject) {
        android.database.Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, new String[] { "_id" },
                "SELECT _id FROM Message WHERE subject=?", new String[] { subject }, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    private EmailContent.Attachment attachment(long messageId, String mimeType) {
        for (EmailContent.Attachment a : EmailContent.Attachment.restoreWithMessageId(messageId)) {
            if (mimeType.equals(a.mimeType)) {
                return a;
            }
        }
        fail("no " + mimeType + " part");
        return null;
    }

    /** Opens the message as a tap in the Inbox list does on a phone and returns its page. */
    private MailMessageViewFragment open(long messageId) throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MailMessageViewActivity.launchMessage(list, "Inbox", messageId, account.id, inboxId);
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        ActivityController<MailMessageViewActivity> viewer = Robolectric.buildActivity(MailMessageViewActivity.class, intent).setup();
        final MailMessageViewActivity activity = viewer.get();
        this.viewer = activity;
        final MailMessageViewFragment[] page = new MailMessageViewFragment[1];
        waitFor(new Condition() {
            public boolean met() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // message is read in the background; the page shows it once its sender is bound
                    if (f instanceof MailMessageViewFragment && ((MailMessageViewFragment) f).message != null
                            && ((MailMessageViewFragment) f).fromAddresses.length > 0) {
                        page[0] = (MailMessageViewFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        return page[0];
    }

    private View attachmentRow(final MailMessageViewFragment page, final String fileName) throws Exception {
        final View[] row = new View[1];
        waitFor(new Condition() {
            public boolean met() {
                for (int i = 0; i < page.attachmentsLayout.getChildCount(); i++) {
                    View child = page.attachmentsLayout.getChildAt(i);
                    if (fileName.equals(((AttachmentRowHolder) child.getTag()).fileName)) {
                        row[0] = child;
                        return true;
                    }
                }
                return false;
            }
        });
        return row[0];
    }

    private static String shownHtml(MailMessageViewFragment page) {
        return page.webView == null || Shadows.shadowOf(page.webView).getLastLoadDataWithBaseURL() == null ? null
                : Shadows.shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    /** Runs the main looper (posted and delayed work) until the condition holds, 20 s at most. */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.met()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
