package com.zendato.email.lite.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.file.FileEntry;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;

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
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

/**
 * The composer as a phone opens it, against GreenMail on
 * 127.0.0.1: Alice writes from her IMAP account; Bob and Carol receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    private static final String STORE_URI = "imap://alice%40example.com:secret@127.0.0.1:3143";
    private static final String SENDER_URI = "smtp://alice%40example.com:secret:PLAIN@127.0.0.1:3025";

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private GreenMail greenMail;
    private GreenMailUser alice;
    private Context context;
    private MailingController controller;
    private EmailContent.Account account;

    interface Condition {
        boolean met() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        dropLicence();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        Field instance = EmailDataSet.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a controller of this test's application, not one left by an earlier test
        Field helper = AppState.class.getDeclaredField("mainHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        greenMail.start();
        alice = greenMail.setUser("alice@example.com", "alice@example.com", "secret");
        greenMail.setUser("bob@example.com", "bob@example.com", "secret");
        greenMail.setUser("carol@example.com", "carol@example.com", "secret");
        account = new EmailContent.Account();
        account.displayName = "Alice";
        account.emailAddress = "alice@example.com";
        account.setStoreUri(STORE_URI);
        account.setSenderUri(SENDER_URI);
        account.save(context);
        controller = ControllerProvider.getController(context);
        confirmSend(true);
    }

    @After
    public void tearDown() throws Exception {
        // the controller's last steps (the copy to Sent, a draft upload) end before the server stops
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        RemoteStore.removeInstance(STORE_URI);
        greenMail.stop();
        dropLicence();
    }

    /** Two recipients, a subject, a body and a file picked in the file explorer; Send. */
    @Test
    public void sendDeliversToBothRecipientsAndKeepsACopyInSent() throws Exception {
        final MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.toAddressField.addAddress("bob@example.com", null);
        compose.toAddressField.addAddress("carol@example.com", null);
        compose.subjectField.setText("Report");
        compose.bodyField.setText("Here is the report.");

        compose.findViewById(R.id.btn_add_attachment).performClick();
        ShadowLooper.idleMainLooper();
        Intent explorer = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MailFileAttachExplore.class.getName(), explorer.getComponent().getClassName());
        FileOutputStream out = new FileOutputStream(new File(AttachmentProvider.getAppStorageDir(), "report.txt"));
        out.write("figures".getBytes());
        out.close();
        final MailFileAttachExplore explore = Robolectric.buildActivity(MailFileAttachExplore.class, explorer).setup().get();
        waitFor(new Condition() {
            public boolean met() {
                return position(explore, "report.txt") != -1;
            }
        });
        int row = position(explore, "report.txt");
        View attach = explore.findViewById(R.id.dialog_button1);
        assertFalse(attach.isEnabled());
        explore.listView2.performItemClick(explore.listView2.getAdapter().getView(row, null, explore.listView2), row, row);
        assertTrue("Attach is enabled once a file is ticked", attach.isEnabled());
        attach.performClick();
        Shadows.shadowOf(compose).receiveResult(explorer, Shadows.shadowOf(explore).getResultCode(),
                Shadows.shadowOf(explore).getResultIntent());
        assertEquals(1, compose.attachmentsLayout.getChildCount());

        // Send asks first (the setting is on by default)
        compose.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();

        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length == 2;
            }
        });
        MimeMessage received = greenMail.getReceivedMessages()[0];
        assertEquals("Report", received.getSubject());
        String parts = partsOf(received);
        assertTrue(parts.contains("Here is the report."));
        assertTrue(parts.contains("report.txt"));
        waitFor(new Condition() {
            public boolean met() {
                long sentId = Mailbox.findMailboxIdByType(account.id, 1);
                return sentId != -1 && mailboxOf("Report") == sentId;
            }
        });
    }

    /** An alias chosen as the sender in the From picker sends with the alias's name and address. */
    @Test
    public void aliasChosenAsSenderGivesTheFrom() throws Exception {
        confirmSend(false);
        EmailContent.EmailAlias alias = new EmailContent.EmailAlias();
        alias.displayName = "Alice Sales";
        alias.emailAddress = "sales@example.com";
        alias.accountKey = account.id;
        alias.save(context);
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.findViewById(R.id.view_mail_from).performClick();
        ListView senders = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        senders.performItemClick(senders.getAdapter().getView(1, null, senders), 1, 1); // the alias, below its account
        compose.toAddressField.addAddress("bob@example.com", null);
        compose.subjectField.setText("Offer");
        compose.findViewById(R.id.btn_title_right).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length == 1;
            }
        });
        assertEquals("Alice Sales <sales@example.com>", greenMail.getReceivedMessages()[0].getFrom()[0].toString());
    }

    /** With no recipient, Send is refused with the composer's message and nothing is sent. */
    @Test
    public void sendWithoutRecipientsIsRefused() throws Exception {
        confirmSend(false);
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.subjectField.setText("Nobody");
        compose.bodyField.setText("Lost words");

        compose.findViewById(R.id.btn_title_right).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(context.getString(R.string.message_compose_error_no_recipients),
                ((TextView) dialog.findViewById(R.id.message_info_text)).getText().toString());
        assertEquals(-1L, messageId("Nobody"));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    /** Unpaid, Back on a filled composer asks about the draft; saved, it is in Drafts and opens again. */
    @Test
    public void leavingSavesADraftThatReopens() throws Exception {
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.toAddressField.addAddress("bob@example.com", null);
        compose.subjectField.setText("Plans");
        compose.bodyField.setText("Draft text");

        compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("Back asks whether to save the draft", ask);
        ask.findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                long draftsId = Mailbox.findMailboxIdByType(account.id, 3);
                return draftsId != -1 && mailboxOf("Plans") == draftsId;
            }
        });

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MailMessageCompose.startEditDraft(list, account.id, messageId("Plans"));
        final MailMessageCompose draft = open(Shadows.shadowOf(list).getNextStartedActivity());
        waitFor(new Condition() {
            public boolean met() {
                return draft.sourceMessageProced && "Plans".equals(draft.subjectField.getText().toString());
            }
        });
        assertEquals("Draft text", draft.bodyField.getText().toString().trim());
        assertEquals("bob@example.com", draft.toAddressField.getAddresses()[0].getAddress());
    }

    /** A mailto: link with two addresses, cc and subject fills the fields; Send reaches all three. */
    @Test
    public void mailtoLinkFillsRecipientsAndSubject() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:bob@example.com,%20carol@example.com?cc=alice@example.com&subject=Lunch"));
        intent.setClass(context, MailMessageCompose.class);
        MailMessageCompose compose = open(intent);

        EmailAddress[] to = compose.toAddressField.getAddresses();
        assertEquals(2, to.length);
        assertEquals("carol@example.com", to[1].getAddress());
        assertEquals("alice@example.com", compose.ccAddressField.getAddresses()[0].getAddress());
        assertEquals("Lunch", compose.subjectField.getText().toString());

        compose.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length == 3;
            }
        });
        assertEquals(2, greenMail.getReceivedMessages()[0].getRecipients(MimeMessage.RecipientType.TO).length);
    }

    /** A shared file is attached; a file of the app's own data directory is refused. */
    @Test
    public void sharedFileIsAttachedButPrivateFileIsRefused() throws Exception {
        File shared = write("notes.txt", "shared notes");
        MailMessageCompose compose = open(share(Uri.fromFile(shared)));
        assertEquals(1, compose.attachmentsLayout.getChildCount());
        assertEquals("notes.txt",
                ((EmailContent.Attachment) compose.attachmentsLayout.getChildAt(0).getTag()).fileName);

        File secret = new File(context.getFilesDir(), "secret.txt");
        FileOutputStream out = new FileOutputStream(secret);
        out.write("private".getBytes());
        out.close();
        compose = open(share(Uri.fromFile(secret)));
        assertEquals(0, compose.attachmentsLayout.getChildCount());
    }

    /** A reply quotes the original, goes to its sender and marks the original answered. */
    @Test
    public void replyQuotesTheOriginalAndMarksItAnswered() throws Exception {
        receiveFromBob("Question", "Are we meeting on Friday?");
        final long originalId = messageId("Question");

        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        MailMessageCompose.startReply(viewer, account.id, originalId, false);
        final MailMessageCompose reply = open(Shadows.shadowOf(viewer).getNextStartedActivity());
        waitFor(new Condition() {
            public boolean met() {
                return reply.sourceMessageProced && reply.replyHeaderText != null;
            }
        });
        assertEquals("Re: Question", reply.subjectField.getText().toString());
        assertEquals("bob@example.com", reply.toAddressField.getAddresses()[0].getAddress());
        assertTrue(reply.replyHeaderText.contains("Are we meeting on Friday?"));

        reply.bodyField.setText("Yes, at noon.");
        reply.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length == 2;
            }
        });
        MimeMessage sent = greenMail.getReceivedMessages()[1];
        assertEquals("Re: Question", sent.getSubject());
        assertTrue(partsOf(sent).contains("Are we meeting on Friday?"));
        waitFor(new Condition() {
            public boolean met() {
                return (MessageRecord.getById(originalId).flags & 0x40000) != 0;
            }
        });
    }

    /** Typing in To offers an earlier sender from the stored mail; picking it puts it into To. */
    @Test
    public void earlierSenderIsSuggestedAndPickedIntoTo() throws Exception {
        receiveFromBob("Hello", "Hi Alice");
        // the phone's Contacts provider, holding no contacts or groups
        Shadows.shadowOf(context.getContentResolver()).setCursor(new RoboCursor());

        final MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        ((EditText) compose.toAddressField.findViewById(R.id.edit_text_input)).setText("bo");
        waitFor(new Condition() {
            public boolean met() {
                return compose.searchListView.getVisibility() == View.VISIBLE && compose.galAdapter.getCount() == 1;
            }
        });
        compose.searchListView.performItemClick(compose.galAdapter.getView(0, null, compose.searchListView), 0, 0);
        assertEquals("bob@example.com", compose.toAddressField.getAddresses()[0].getAddress());
    }

    /** Unpaid the bold button is not wired; paid, bold on selected text is sent as HTML. */
    @Test
    public void boldSelectionIsSentAsHtmlOnlyWhenPaid() throws Exception {
        MailMessageCompose unpaid = open(MailMessageCompose.createIntentForAccount(context, account.id));
        assertFalse(unpaid.findViewById(R.id.checkbox_style_bold).hasOnClickListeners());

        pay();
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.toAddressField.addAddress("bob@example.com", null);
        compose.subjectField.setText("Styled");
        compose.bodyField.setText("Hello world");
        compose.bodyField.setSelection(6, 11);
        compose.findViewById(R.id.checkbox_style_bold).performClick();

        compose.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length >= 1;
            }
        });
        assertTrue(partsOf(greenMail.getReceivedMessages()[0]).contains("<strong>world</strong>"));
    }

    /** Paid, deleting the selected first letter of bold text keeps the rest bold. */
    @Test
    public void deletingTheFirstLetterOfBoldTextKeepsTheRest() throws Exception {
        pay();
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.bodyField.setText("Hello");
        compose.bodyField.setSelection(0, 5);
        compose.findViewById(R.id.checkbox_style_bold).performClick();
        compose.bodyField.setSelection(0, 1);
        compose.bodyField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("ello", compose.bodyField.getText().toString());
        assertEquals(1, compose.bodyField.getText().getSpans(0, 4, StyleSpan.class).length);
    }

    /** A send the SMTP server can't take is notified; the notification opens the Outbox, whose refresh resends it. */
    @Test
    public void failedSendIsNotifiedAndResentFromTheOutbox() throws Exception {
        confirmSend(false);
        EmailContent.HostAuth smtp = EmailContent.HostAuth.restoreHostAuthWithId(account.hostAuthKeySend);
        ContentValues port = new ContentValues();
        port.put("port", 3026); // nothing listens there
        smtp.update(context, port);
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.toAddressField.addAddress("bob@example.com", null);
        compose.subjectField.setText("Late");
        compose.findViewById(R.id.btn_title_right).performClick();
        final ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(new Condition() {
            public boolean met() {
                return notifications.size() == 1;
            }
        });
        Notification failed = notifications.getAllNotifications().get(0);
        assertEquals(context.getString(R.string.notification_send_fail_message),
                failed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Mailbox.findMailboxIdByType(account.id, 2), mailboxOf("Late"));

        port.put("port", 3025);
        smtp.update(context, port);
        Activity tap = Robolectric.buildActivity(MailNotificationActivity.class,
                Shadows.shadowOf(failed.contentIntent).getSavedIntent()).create().get();
        MailMessageActivity outbox = Robolectric.buildActivity(MailMessageActivity.class,
                Shadows.shadowOf(tap).getNextStartedActivity()).setup().get();
        final MailMessageListFragment list = (MailMessageListFragment) outbox.paneController.getTopFragment();
        waitFor(new Condition() {
            public boolean met() {
                return list.messageAdapter.getCount() == 1;
            }
        });
        final View check = outbox.findViewById(R.id.btn_check_mail);
        final int[] polls = new int[1];
        waitFor(new Condition() {
            public boolean met() {
                // a check asked while the list's own check still runs is refused, so it is asked again now and then
                if (polls[0]++ % 20 == 0) {
                    check.performClick();
                }
                return greenMail.getReceivedMessages().length >= 1;
            }
        });
    }

    /** SEND_MULTIPLE attaches every shared file. */
    @Test
    public void sharedFilesAreAllAttached() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setClass(context, MailMessageCompose.class);
        intent.setType("text/plain");
        ArrayList<Uri> streams = new ArrayList<Uri>();
        streams.add(Uri.fromFile(write("a.txt", "A")));
        streams.add(Uri.fromFile(write("b.txt", "B")));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        MailMessageCompose compose = open(intent);
        assertEquals(2, compose.attachmentsLayout.getChildCount());
        assertEquals("b.txt", ((EmailContent.Attachment) compose.attachmentsLayout.getChildAt(1).getTag()).fileName);
    }

    /** A contact with two addresses picked in the phone's contacts: the chooser dialog puts the ticked one into To. */
    @Test
    public void addressChosenFromAPickedContactGoesIntoTo() throws Exception {
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.toAddressField.findViewById(R.id.btn_open_contect).performClick();
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the Contacts provider's rows (Email.ADDRESS, Email.DISPLAY_NAME)
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Arrays.asList("data1", "data4"));
        rows.setResults(new Object[][] {{"dave@example.com", "Dave"}, {"dave@work.example.com", "Dave"}});
        Shadows.shadowOf(context.getContentResolver()).setCursor(Email.CONTENT_URI, rows);
        Shadows.shadowOf(compose).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(2, choices.getCount());
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        EmailAddress[] to = compose.toAddressField.getAddresses();
        assertEquals(1, to.length);
        assertEquals("dave@work.example.com", to[0].getAddress());
    }

    /** An image picked in the gallery from the explorer's shortcuts is attached. */
    @Test
    public void galleryImageFromTheExplorerIsAttached() throws Exception {
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.findViewById(R.id.btn_add_attachment).performClick();
        ShadowLooper.idleMainLooper();
        Intent explorer = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        MailFileAttachExplore explore = Robolectric.buildActivity(MailFileAttachExplore.class, explorer).setup().get();
        ListView shortcuts = (ListView) explore.getSupportFragmentManager()
                .findFragmentById(R.id.sliding_menu_frame).getView().findViewById(R.id.menu_list);
        int row = 0;
        while (((SettingsMenuItem) shortcuts.getAdapter().getItem(row)).position != 13) {
            row++;
        }
        shortcuts.performItemClick(shortcuts.getAdapter().getView(row, null, shortcuts), row, row);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent gallery = Shadows.shadowOf(explore).getNextStartedActivityForResult().intent;
        // the gallery app's provider answers the picked image's file path
        Uri photo = Uri.parse("content://com.example.gallery/photos/7");
        RoboCursor path = new RoboCursor();
        path.setColumnNames(Arrays.asList("_data"));
        path.setResults(new Object[][] {{write("photo.jpg", "jpeg").getAbsolutePath()}});
        Shadows.shadowOf(context.getContentResolver()).setCursor(photo, path);
        Shadows.shadowOf(explore).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Shadows.shadowOf(compose).receiveResult(explorer, Shadows.shadowOf(explore).getResultCode(),
                Shadows.shadowOf(explore).getResultIntent());
        assertEquals("photo.jpg", ((EmailContent.Attachment) compose.attachmentsLayout.getChildAt(0).getTag()).fileName);
    }

    /** Tapping an attached file opens it in a viewer for its MIME type. */
    @Test
    public void attachedFileOpensWithItsMimeType() throws Exception {
        MailMessageCompose compose = open(share(Uri.fromFile(write("notes.txt", "shared notes"))));
        compose.attachmentsLayout.getChildAt(0).performClick();
        Intent viewer = Shadows.shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
    }

    /** Paid, an image picked with the image button goes into the body and is sent inline by Content-ID. */
    @Test
    public void galleryImageInBodyIsSentInline() throws Exception {
        pay();
        MailMessageCompose compose = open(MailMessageCompose.createIntentForAccount(context, account.id));
        compose.toAddressField.addAddress("bob@example.com", null);
        compose.subjectField.setText("Picture");
        compose.bodyField.setText("Look");
        compose.bodyField.setSelection(4);
        compose.findViewById(R.id.btn_add_image_attachment).performClick();
        Intent gallery = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        File png = files.newFile("dot.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Shadows.shadowOf(compose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        compose.findViewById(R.id.btn_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length >= 1;
            }
        });
        String parts = partsOf(greenMail.getReceivedMessages()[0]);
        assertTrue(parts, parts.contains("<img src=\"cid:"));
        assertTrue(parts, parts.contains("dot.png"));
    }

    /** The decoded text parts and the file names of a received message. */
    private static String partsOf(Part part) throws Exception {
        StringBuilder text = new StringBuilder();
        if (part.getFileName() != null) {
            text.append(MimeUtility.decodeText(part.getFileName())).append('\n');
        }
        Object content = part.getContent();
        if (content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            for (int i = 0; i < multipart.getCount(); i++) {
                text.append(partsOf(multipart.getBodyPart(i)));
            }
        } else if (content instanceof String) {
            text.append(content).append('\n');
        }
        return text.toString();
    }

    /** The row of the explorer's listing that shows the file, or -1. */
    private static int position(MailFileAttachExplore explore, String name) {
        for (int i = 0; i < explore.fileBrowserState.size(); i++) {
            if (name.equals(((FileEntry) explore.fileBrowserState.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Bob mails Alice; her Inbox is synced until the message and its body are stored. */
    private void receiveFromBob(final String subject, String text) throws Exception {
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", subject, text, ServerSetupTest.SMTP);
        controller.updateMailboxList(account, 0);
        waitFor(new Condition() {
            public boolean met() {
                return Mailbox.findMailboxIdByType(account.id, 0) != -1;
            }
        });
        controller.checkInboxForMail(account);
        waitFor(new Condition() {
            public boolean met() {
                long id = messageId(subject);
                return id != -1 && (Body.getTextContent(id) != null || Body.getHtmlContent(id) != null);
            }
        });
    }

    /** Records the purchase of the paid version (tearDown drops it again). */
    private static void pay() throws Exception {
        PolicyManager.getInstance().saveLicense(new Purchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
                + "\"productId\":\"com_zendato_inomail_paid_product\"}", ""));
        Thread.sleep(5); // isLicensed() wants the purchase stamp strictly in the past
    }

    /** Drops the licence and settings singletons, as a new process starts: unpaid. */
    private static void dropLicence() throws Exception {
        for (Class type : new Class[] {PolicyManager.class, AppSettings.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private MailMessageCompose open(Intent intent) {
        MailMessageCompose compose = Robolectric.buildActivity(MailMessageCompose.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return compose;
    }

    /** The "confirm before sending" setting (on by default). */
    private void confirmSend(boolean confirm) {
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setConfirmSendMessage(editor, confirm);
        AppSettings.commitOrApply(editor);
    }

    private Intent share(Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(context, MailMessageCompose.class);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        return intent;
    }

    private File write(String name, String text) throws Exception {
        File file = files.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
        return file;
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

    private long mailboxOf(String subject) {
        long id = messageId(subject);
        MessageRecord message = id == -1 ? null : MessageRecord.getById(id);
        return message == null ? -1L : message.mailboxKey;
    }

    /** Runs the main looper (where tasks post their results) until the condition holds. */
    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
