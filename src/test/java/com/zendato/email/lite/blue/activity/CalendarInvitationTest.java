package com.zendato.email.lite.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * A calendar invitation opens in the event view, and accepting it sends a METHOD:REPLY
 * through the outbox to GreenMail on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarInvitationTest {
    private static final String STORE_URI = "imap://alice%40example.com:secret@127.0.0.1:3143";
    private static final String SENDER_URI = "smtp://alice%40example.com:secret:PLAIN@127.0.0.1:3025";

    private GreenMail greenMail;
    private Context context;
    private EmailContent.Account account;
    private TimeZone savedZone;

    interface Condition {
        boolean met() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // attachments are read through the attachment provider's storage, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        Field instance = EmailDataSet.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        greenMail.start();
        greenMail.setUser("alice@example.com", "alice@example.com", "secret");
        greenMail.setUser("bob@example.com", "bob@example.com", "secret");
        greenMail.setUser("carol@example.com", "carol@example.com", "secret");
        account = new EmailContent.Account();
        account.displayName = "Alice";
        account.senderName = "Alice";
        account.emailAddress = "alice@example.com";
        account.setStoreUri(STORE_URI);
        account.setSenderUri(SENDER_URI);
        account.save(context);
    }

    @After
    public void tearDown() {
        RemoteStore.removeInstance(STORE_URI);
        greenMail.stop();
        TimeZone.setDefault(savedZone);
    }

    /** The invitation shows its local times, repeat text and unescaped place; "yes" mails PARTSTAT=ACCEPTED. */
    @Test
    public void invitationShowsTheEventAndAcceptSendsAReply() throws Exception {
        final MailCalendarEventViewActivity view = open(ics(
                "METHOD:REQUEST",
                "BEGIN:VEVENT",
                "UID:weekly-sync-1",
                "SUMMARY:Weekly sync",
                "LOCATION:Pier 3\\, east gate",
                "DTSTART;TZID=\"W. Europe Standard Time\":20250106T150000",
                "DTEND;TZID=\"W. Europe Standard Time\":20250106T160000",
                "RRULE:FREQ=WEEKLY;UNTIL=20250331T140000Z;BYDAY=WE,MO;WKST=MO",
                "ORGANIZER;CN=Bob Organizer:mailto:bob@example.com",
                "ATTENDEE;CN=\"Liddell, Alice\";ROLE=REQ-PARTICIPANT;PARTSTAT=NEEDS-ACTION;RSVP=TRUE:",
                " mailto:alice@example.com",
                "ATTENDEE;CN=Carol;ROLE=OPT-PARTICIPANT;PARTSTAT=ACCEPTED:mailto:carol@example.com",
                "END:VEVENT"));

        // 15:00 in Berlin (CET) is 14:00 UTC, 9:00 in New York
        assertEquals(1736172000000L, view.eventData.startMillis);
        assertEquals(1736175600000L, view.eventData.endMillis);
        assertEquals("Weekly sync", view.eventTitleView.getText().toString());
        String time = view.whenTimeView.getText().toString();
        assertTrue(time, time.startsWith("9:00") && time.contains("10:00"));
        String repeat = view.whenRepeatView.getText().toString();
        assertTrue(repeat, repeat.startsWith("Weekly on Mon, Wed, until Mar 31, 2025"));
        assertEquals("Pier 3, east gate", view.whereView.getText().toString());
        assertEquals("Bob Organizer", view.organizerView.getText().toString());
        assertEquals(2, view.attendeesContainer.getChildCount());
        assertEquals(View.VISIBLE, view.responseLayout.getVisibility());

        view.yesButton.performClick();
        waitFor(new Condition() {
            public boolean met() {
                return greenMail.getReceivedMessages().length == 2;
            }
        });
        MimeMessage reply = greenMail.getReceivedMessages()[0];
        assertEquals(context.getString(R.string.meeting_accepted, "Weekly sync"), reply.getSubject());
        String calendar = calendarPart(reply);
        String[] lines = calendar.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], lines[i].getBytes("UTF-8").length <= 75);
        }
        String unfolded = calendar.replace("\r\n ", "");
        assertTrue(unfolded, unfolded.contains("METHOD:REPLY\r\n"));
        assertTrue(unfolded, unfolded.contains("\r\nATTENDEE;ROLE=REQ-PARTICIPANT;PARTSTAT=ACCEPTED;"
                + "CN=\"Liddell, Alice\":MAILTO:alice@example.com\r\n"));
        assertTrue(unfolded, unfolded.contains("\r\nUID:weekly-sync-1\r\n"));
        assertTrue(unfolded, unfolded.contains("\r\nLOCATION:Pier 3\\, east gate\r\n"));
    }

    /** Parse rules: folded lines, quoted parameters, DURATION for the end, an unknown zone; a bad DURATION. */
    @Test
    public void durationGivesTheEndAndAMalformedOneLeavesNoTime() throws Exception {
        MailCalendarEventViewActivity view = open(ics(
                "BEGIN:VEVENT",
                "SUMMARY:Off",
                "\tsite",
                "DTSTART:20250301T090000Z",
                "DURATION:P1DT2H",
                "ATTENDEE;CN=\"Doe, Jane: CFO\";PARTSTAT=DECLINED:mailto:jane@example.com",
                "END:VEVENT"));
        assertEquals("Offsite", view.eventTitleView.getText().toString());
        assertEquals(view.eventData.startMillis + 26L * 3600 * 1000, view.eventData.endMillis);
        ListEntry jane = (ListEntry) view.eventData.attendees.get(0);
        assertEquals("Doe, Jane: CFO", jane.displayName);
        assertEquals("jane@example.com", jane.address);
        assertEquals(3, jane.status);
        assertEquals(View.GONE, view.whenRepeatView.getVisibility());

        // a zone the platform doesn't know, with no STANDARD offsets: the start is read as UTC
        view = open(ics(
                "BEGIN:VTIMEZONE",
                "TZID:Nowhere Standard Time",
                "END:VTIMEZONE",
                "BEGIN:VEVENT",
                "SUMMARY:Zoneless",
                "DTSTART:20250301T090000",
                "DTEND:20250301T100000",
                "END:VEVENT"));
        assertEquals("Zoneless", view.eventTitleView.getText().toString());
        assertEquals(1740819600000L, view.eventData.startMillis);

        // onPostExecute stops at the DurationParseException (logged): no end, no time line
        view = open(ics(
                "BEGIN:VEVENT",
                "SUMMARY:Broken",
                "DTSTART:20250301T090000Z",
                "DURATION:PT1H30X",
                "END:VEVENT"));
        assertEquals("Broken", view.eventTitleView.getText().toString());
        assertEquals(0L, view.eventData.endMillis);
        assertEquals("", view.whenDateView.getText().toString());
    }

    /** "Add to calendar" hands the event, with its times and repeat rule, to the calendar app. */
    @Test
    public void addToCalendarHandsTheEventToTheCalendarApp() throws Exception {
        MailCalendarEventViewActivity view = open(ics(
                "BEGIN:VEVENT",
                "SUMMARY:Lunch",
                "LOCATION:Cafe",
                "DTSTART:20250301T120000Z",
                "DTEND:20250301T130000Z",
                "RRULE:FREQ=WEEKLY;COUNT=3",
                "END:VEVENT"));
        view.findViewById(R.id.launch_custom_app_button).performClick();
        Intent insert = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Lunch", insert.getStringExtra("title"));
        assertEquals("Cafe", insert.getStringExtra("eventLocation"));
        assertEquals(1740830400000L, insert.getLongExtra("beginTime", 0));
        assertEquals(1740834000000L, insert.getLongExtra("endTime", 0));
        assertEquals("FREQ=WEEKLY;COUNT=3", insert.getStringExtra("rrule"));
    }

    private static String ics(String... eventLines) {
        StringBuilder builder = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:test\r\n");
        for (int i = 0; i < eventLines.length; i++) {
            builder.append(eventLines[i]).append("\r\n");
        }
        return builder.append("END:VCALENDAR\r\n").toString();
    }

    /** Stores the .ics as a downloaded attachment and opens the event view on it. */
    private MailCalendarEventViewActivity open(String ics) throws Exception {
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.fileName = "invite.ics";
        attachment.mimeType = "text/calendar";
        attachment.size = ics.length();
        attachment.save(context);
        File file = AttachmentProvider.getAttachmentFile(account.id, attachment.id);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(ics.getBytes("UTF-8"));
        out.close();
        attachment.contentUri = AttachmentStorage.buildAttachmentUri(account.id, attachment.id).toString();
        attachment.save(context);

        Activity messageView = Robolectric.buildActivity(Activity.class).setup().get();
        MailCalendarEventViewActivity.start(messageView, "Inbox", account.id, attachment.id);
        final MailCalendarEventViewActivity view = Robolectric.buildActivity(MailCalendarEventViewActivity.class,
                Shadows.shadowOf(messageView).getNextStartedActivity()).setup().get();
        waitFor(new Condition() {
            public boolean met() {
                return view.eventData != null && view.eventTitleView.getText().length() > 0;
            }
        });
        return view;
    }

    private static String calendarPart(MimeMessage message) throws Exception {
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart part = multipart.getBodyPart(i);
            if (part.getContentType().toLowerCase().startsWith("text/calendar")) {
                InputStream in = part.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            }
        }
        throw new AssertionError("no text/calendar part");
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
