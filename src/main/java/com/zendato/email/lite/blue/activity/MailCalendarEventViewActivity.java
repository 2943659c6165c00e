package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.calendar.CalendarComponent;
import com.zendato.email.lite.blue.common.calendar.CalendarProperty;
import com.zendato.email.lite.blue.common.calendar.CalendarWriter;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.ResultListener;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.view.DialogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class MailCalendarEventViewActivity extends MailActivity {

    private static final Pattern CID_PATTERN = Pattern.compile("(?i)^cid:.*");
    private static final Pattern ANGLE_BRACKETS_PATTERN = Pattern.compile("[<>]");

    public static void start(Activity activity, String title, long accountId, long attachmentId)
    {
        Intent intent = new Intent(activity, MailCalendarEventViewActivity.class);
        // CLEAR_TOP closes any copy of this activity already above in the task, so one viewer is
        // reused rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.eggmail.BACK_TITLE", title);
        intent.putExtra("com.zendato.eggmail.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.eggmail.ATTACHMENT_ID", attachmentId);

        if (LayoutUtils.isTwoPaneEnabled(activity.getResources()))
        {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
        }
        else
        {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.mail_calendar_event_viewer;
    }

    protected com.zendato.email.lite.blue.theme.ThemeManager theme =
            com.zendato.email.lite.blue.theme.ThemeManager.getInstance();

    long accountId;
    long attachmentId;
    LayoutInflater inflater = null;
    MailingController mailManager = null;
    EmailContent.Account account;
    EmailContent.Attachment attachment;
    private CalendarParseTask loadTask = null;
    private View.OnClickListener backClickListener = new MailCalendarEventClickListener(this);
    View.OnClickListener contactClickListener = new ContactClickListener(this);
    private View.OnClickListener responseClickListener = new CalendarResponseClickListener(this);

    // UI controls
    private View rootView = null;
    TextView titleNameView;
    private TextView titleLeftButton;
    private TextView titleRightButton;
    View eventNotFoundLayout;
    View whereLayout;
    private View whenLayout;
    private View calendarLayout;
    View organizerLayout;
    View attendeesLayout;
    View descriptionLayout;
    View responseLayout;

    TextView eventTitleView = null;
    TextView whereView = null;
    TextView whenDateView = null;
    TextView whenTimeView = null;
    TextView whenRepeatView = null;
    TextView organizerView = null;
    TextView descriptionView = null;
    ViewGroup attendeesContainer = null;
    Button yesButton = null;
    Button noButton = null;
    Button maybeButton = null;
    private TextView calendarView = null;
    private View launchAppButton = null;

    // Workers
    com.zendato.email.lite.blue.common.TaskContext helper = new com.zendato.email.lite.blue.common.TaskContext();

    // state
    MessageHolder pendingState = new MessageHolder();
    EventData eventData = null;

    String method;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("com.zendato.eggmail.BACK_TITLE");
        accountId = intent.getLongExtra("com.zendato.eggmail.ACCOUNT_ID", -1);
        attachmentId = intent.getLongExtra("com.zendato.eggmail.ATTACHMENT_ID", -1);

        mailManager = ControllerProvider.getController(this);
        // Registered here and removed in onDestroy, so the listener is not kept alive after the
        // activity is gone.
        mailManager.addResultListener(mailListener);
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        rootView = this.findViewById(R.id.mail_calendar_event_viewer);

        // Get title base button
        titleNameView = (TextView) ViewLookup.findView(this, R.id.text_title_name);
        titleLeftButton = (TextView) ViewLookup.findView(this, R.id.btn_title_left);
        titleRightButton = (TextView) ViewLookup.findView(this, R.id.btn_title_right);

        titleRightButton.setVisibility(View.INVISIBLE);

        titleLeftButton.setOnClickListener(backClickListener);
        titleLeftButton.setText(title);

        eventNotFoundLayout = ViewLookup.findView(this, R.id.layout_event_not_found);
        eventNotFoundLayout.setVisibility(View.GONE);

        whereLayout = ViewLookup.findView(this, R.id.layout_where_location);
        whenLayout = ViewLookup.findView(this, R.id.layout_when_datetime);
        organizerLayout = ViewLookup.findView(this, R.id.layout_organizer);
        attendeesLayout = ViewLookup.findView(this, R.id.layout_attendees);
        descriptionLayout = ViewLookup.findView(this, R.id.layout_description);
        responseLayout = ViewLookup.findView(this, R.id.layout_response);

        // Hide calender option
        calendarLayout = ViewLookup.findView(this, R.id.layout_canlendar);
        calendarLayout.setVisibility(View.GONE);

        eventTitleView = (TextView) ViewLookup.findView(this, R.id.text_event_title);
        whenDateView = (TextView) ViewLookup.findView(this, R.id.text_when_date);
        whenTimeView = (TextView) ViewLookup.findView(this, R.id.text_when_time);
        whenRepeatView = (TextView) ViewLookup.findView(this, R.id.text_when_repeat);
        whereView = (TextView) ViewLookup.findView(this, R.id.text_where_location);
        organizerView = (TextView) ViewLookup.findView(this, R.id.text_organizer);
        descriptionView = (TextView) ViewLookup.findView(this, R.id.text_description);

        calendarView = (TextView) ViewLookup.findView(this, R.id.text_calendar);
        calendarView.setVisibility(View.GONE);
        attendeesContainer = (ViewGroup) ViewLookup.findView(this, R.id.layout_attendees_container);

        yesButton = (Button) ViewLookup.findView(responseLayout, R.id.response_yes_button);
        noButton = (Button) ViewLookup.findView(responseLayout, R.id.response_no_button);
        maybeButton = (Button) ViewLookup.findView(responseLayout, R.id.response_maybe_button);
        yesButton.setOnClickListener(responseClickListener);
        noButton.setOnClickListener(responseClickListener);
        maybeButton.setOnClickListener(responseClickListener);

        launchAppButton = ViewLookup.findView(this, R.id.launch_custom_app_button);
        launchAppButton.setOnClickListener(backClickListener);

        // Configure UI
        onConfigurationChanged(getResources().getConfiguration());

        View rootView = this.rootView;
        final View titleLayout = ViewLookup.findView(rootView, R.id.layout_title_bar);

        final int resBgTitle = R.drawable.title_bar_background;
        titleLayout.setBackgroundResource(com.zendato.email.lite.blue.theme.ThemeManager.getResource(resBgTitle));

        final Context context = rootView.getContext();
        final Resources res = rootView.getResources();

        titleNameView.setTextColor(res.getColorStateList(com.zendato.email.lite.blue.theme.ThemeManager.getResource(R.color.title_bar_title_color)));

        titleLeftButton.setTextAppearance(context,  com.zendato.email.lite.blue.theme.ThemeManager.getResource(R.style.TitleBarButton));
        titleRightButton.setTextAppearance(context,  com.zendato.email.lite.blue.theme.ThemeManager.getResource(R.style.TitleBarButton));

        com.zendato.email.lite.blue.theme.ThemeManager.alignTextLeft(titleLeftButton);
        com.zendato.email.lite.blue.theme.ThemeManager.alignTextRight(titleRightButton);

        titleLeftButton.setBackgroundResource(com.zendato.email.lite.blue.theme.ThemeManager.getResource(R.drawable.btn_title_back_selector));
        titleRightButton.setBackgroundResource(com.zendato.email.lite.blue.theme.ThemeManager.getResource(R.drawable.btn_title_normal_selector));

        // Parsing starts only after every view and listener is bound, because the task fills those
        // views.
        this.loadTask = new CalendarParseTask(this, (byte) 0);
        this.loadTask.execute();
    }

    static void setResponseButtonsEnabled(MailCalendarEventViewActivity activity, boolean enabled)
    {
        activity.yesButton.setEnabled(enabled);
        activity.noButton.setEnabled(enabled);
        activity.maybeButton.setEnabled(enabled);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Resources res = this.getResources();
        // Margins change only in two-pane layouts. Landscape gets side and top margins and
        // portrait gets none, while other orientations keep their current values.
        if (LayoutUtils.isTwoPaneEnabled(res))
        {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();

            switch (newConfig.orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    lp.leftMargin = res.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
                    lp.rightMargin = res.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
                    lp.topMargin = res.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
                    lp.bottomMargin = 0;
                    rootView.setLayoutParams(lp);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                    rootView.setLayoutParams(lp);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK))
        {
            // Back is not consumed here. The close (with its transition) is posted 100 ms later on
            // the root view, which lets the default back handling run first.
            rootView.postDelayed(new EventViewFinishTask(this), 100);
            result = false;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsTracker.trackScreen("MailImageViewActivity");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.mailManager.removeResultListener(this.mailListener);
        // The parse task is cancelled so it does not update views after the activity is destroyed.
        com.zendato.email.lite.blue.util.Utility.cancel(this.loadTask);
    }

    static void finishWithTransition(MailCalendarEventViewActivity activity)
    {
        if (LayoutUtils.isTwoPaneEnabled(activity.getResources()))
        {
            activity.finish();
            activity.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
        }
        else
        {
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    static void showContactOrAskToAdd(MailCalendarEventViewActivity activity, View view, String name, String address)
    {
        Uri contactLookupUri = ContactsContract.Data.getContactLookupUri(activity.getContentResolver(),
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(address)));

        // Known addresses open the system quick-contact card. Unknown ones show a dialog offering
        // to add the contact, with the address shown trimmed and in angle brackets.
        if (contactLookupUri != null)
        {
            ContactsContract.QuickContact.showQuickContact(activity, view, contactLookupUri,
                    ContactsContract.QuickContact.MODE_LARGE, null);
        }
        else
        {
            // unknown contact: offer to add it
            DialogFactory.messageDialog(activity, null,
                    activity.getString(R.string.message_view_contact_adding_question, name,
                            "<" + address.trim() + ">"),
                    4278190335L, new ContactInsertListener(activity, name, address)).show();
        }
    }

    // Returns the short display name of the zone, the zone id itself for unknown or GMT zones,
    // or null when the zone equals the local one
    static String getTimeZoneDisplayName(long millis, String timeZoneId, String localTimeZoneId)
    {
        if (! TextUtils.equals(timeZoneId, localTimeZoneId))
        {
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
            // TimeZone.getTimeZone falls back to GMT for an id it does not know, so a "GMT" result
            // means the raw id is returned as it was given.
            if ((timeZone != null) && ! timeZone.getID().equals("GMT"))
            {
                // Daylight time is worked out at the given instant, so the short name matches the
                // event's date. For example, a summer instant gives the daylight name rather than
                // the standard one.
                Time time = new Time(timeZoneId);
                time.set(millis);
                timeZoneId = timeZone.getDisplayName(time.isDst != 0, TimeZone.SHORT);
            }
        }
        else
        {
            timeZoneId = null;
        }

        return timeZoneId;
    }

    static final String stripUriScheme(String uriString)
    {
        if (! TextUtils.isEmpty(uriString))
        {
            try
            {
                // Content-ID references may carry angle brackets, which java.net.URI rejects, so
                // they are removed first.
                if (CID_PATTERN.matcher(uriString).matches())
                {
                    uriString = ANGLE_BRACKETS_PATTERN.matcher(uriString).replaceAll("");
                }
                return new URI(uriString).getSchemeSpecificPart();
            }
            catch (URISyntaxException exception)
            {
                // fall back to everything after the first ':'
                int index = uriString.indexOf(':');
                // When the string has no ':' or ends with it, such as "x:", there is nothing after
                // the scheme and null is returned. Empty or null input also returns null.
                if ((index != -1) && (index < uriString.length() - 1))
                {
                    index++;
                    return uriString.substring(index);
                }
            }
        }

        return null;
    }

    static String getPropertyValue(CalendarComponent component, String name)
    {
        CalendarProperty property = component.getProperty(name);
        return (property != null) ? property.getValue() : null;
    }

    /**
     * Matching ignores case and the first match wins. Returns null when no component matches, and
     * name must not be null.
     */
    static CalendarComponent findComponent(List components, String name)
    {
        Iterator iterator = components.iterator();
        while (iterator.hasNext())
        {
            CalendarComponent component = (CalendarComponent) iterator.next();
            if (name.equalsIgnoreCase(component.getName()))
            {
                return component;
            }
        }

        return null;
    }

    /**
     * Code 4 is CANCEL, as returned by getMethodCode. Only that code adds the canceled wording
     * around the title.
     */
    static String getEventTitle(MailCalendarEventViewActivity activity, Context context, int methodCode)
    {
        Resources resources = context.getResources();

        // 4 is the CANCEL method code
        return (methodCode == 4)
                ? resources.getString(R.string.meeting_canceled, activity.eventData.title)
                : activity.eventData.title;
    }

    /**
     * Builds an iCalendar REPLY for the current event and saves it as a draft message with an
     * "invite.ics" attachment. Returns the saved record, or null if any step fails. A failure also
     * deletes the message row and its attachment files.
     */
    final com.zendato.email.lite.blue.provider.MessageRecord createResponseMessage(
            Context context,
            EmailAddress mailAccount,
            int statusAttendee)
            throws Exception
    {
        // create blank calender message and attachment
        com.zendato.email.lite.blue.common.calendar.CalendarWriter calendarWriter = new com.zendato.email.lite.blue.common.calendar.CalendarWriter();
        // The BEGIN and END pairs must stay balanced and nested. VCALENDAR wraps VEVENT, and both
        // are closed at the end in reverse order.
        calendarWriter.add("BEGIN", "VCALENDAR");
        calendarWriter.add("METHOD", "REPLY");
        calendarWriter.add("PRODID", "InoMail");
        calendarWriter.add("VERSION", "2.0");
        calendarWriter.add("BEGIN", "VEVENT");

        // append event contents
        calendarWriter.add("UID", this.eventData.uid);

        calendarWriter.add("LOCATION", eventData.location);
        calendarWriter.add("SUMMARY", eventData.title);

        com.zendato.email.lite.blue.common.calendar.CalendarComponent component = this.eventData.component;
        com.zendato.email.lite.blue.common.calendar.CalendarProperty organizer = component.getProperty("ORGANIZER");
        com.zendato.email.lite.blue.common.calendar.CalendarProperty dtStart = component.getProperty("DTSTART");
        com.zendato.email.lite.blue.common.calendar.CalendarProperty dtEnd = component.getProperty("DTEND");
        com.zendato.email.lite.blue.common.calendar.CalendarProperty duration = component.getProperty("DURATION");

        // ORGANIZER, DTSTART, DTEND and DURATION are copied unchanged, and only when the source
        // event has them.
        if (organizer != null)
            calendarWriter.add("ORGANIZER", organizer.getValue());

        if (dtStart != null)
            calendarWriter.add("DTSTART", dtStart.getValue());

        if (dtEnd != null)
            calendarWriter.add("DTEND", dtEnd.getValue());

        if (duration != null)
            calendarWriter.add("DURATION", duration.getValue());

        ContentValues contentValues = new ContentValues();
        final boolean extracted =
                com.zendato.email.lite.blue.common.calendar.RecurrenceExtractor.extract(component,contentValues);

        // Recurrence lines are written only when the extractor reports that it found recurrence
        // data in the component.
        if (extracted)
        {
            final String recurrenceRule = contentValues.getAsString("rrule");
            final String recurrenceDates = contentValues.getAsString("rdate");
            final String exceptionRecurrenceRule = contentValues.getAsString("exrule");
            final String exceptionRecurrenceDates = contentValues.getAsString("exdate");

            calendarWriter.add("RRULE", recurrenceRule);
            calendarWriter.add("RDATE", recurrenceDates);
            calendarWriter.add("EXRULE", exceptionRecurrenceRule);
            calendarWriter.add("EXDATE", exceptionRecurrenceDates);
        }

        final String description = convertEscapedNewlines(this.eventData.description);
        calendarWriter.add("DESCRIPTION", description);

        // The attendee line is written only when the event has a handler attendee. With none, the
        // reply carries no ATTENDEE or PARTSTAT.
        if (this.eventData.userAttendee != null)
        {
            ListEntry attendee = this.eventData.userAttendee;
            String status;

            // 1 = accept, 2 = decline, 4 = tentative
            switch (statusAttendee)
            {
                case 2:
                    status = "DECLINED";

                    if (! TextUtils.isEmpty(attendee.displayName))
                    {
                        calendarWriter.add(
                                "ATTENDEE;"
                                        + "ROLE=REQ-PARTICIPANT;"
                                        + "PARTSTAT=" + status + ";"
                                        + "CN=" + CalendarWriter.quote(attendee.displayName),
                                "MAILTO:" + attendee.address);
                    }
                    else
                    {
                        calendarWriter.add(
                                "ATTENDEE;ROLE=REQ-PARTICIPANT;PARTSTAT=" + status,
                                "MAILTO:" + attendee.address);
                    }
                    break;

                case 1:
                    status = "ACCEPTED";

                    if (! TextUtils.isEmpty(attendee.displayName))
                    {
                        calendarWriter.add(
                                "ATTENDEE;"
                                        + "ROLE=REQ-PARTICIPANT;"
                                        + "PARTSTAT=" + status + ";"
                                        + "CN=" + CalendarWriter.quote(attendee.displayName),
                                "MAILTO:" + attendee.address);
                    }
                    else
                    {
                        calendarWriter.add(
                                "ATTENDEE;ROLE=REQ-PARTICIPANT;PARTSTAT=" + status,
                                "MAILTO:" + attendee.address);
                    }
                    break;

                case 4:
                    status = "TENTATIVE";

                    if (! TextUtils.isEmpty(attendee.displayName))
                    {
                        calendarWriter.add(
                                "ATTENDEE;"
                                        + "ROLE=REQ-PARTICIPANT;"
                                        + "PARTSTAT=" + status + ";"
                                        + "CN=" + CalendarWriter.quote(attendee.displayName),
                                "MAILTO:" + attendee.address);
                    }
                    else
                    {
                        calendarWriter.add(
                                "ATTENDEE;ROLE=REQ-PARTICIPANT;PARTSTAT=" + status,
                                "MAILTO:" + attendee.address);
                    }
                    break;

                default:
                    throw new Exception("makeMessageResponse - statusAttendee isn't INVALID");
            }
        }

        calendarWriter.add("CLASS", "PUBLIC");
        calendarWriter.add("STATUS", "CONFIRMED");
        calendarWriter.add("PRIORITY", "5");
        calendarWriter.add("SEQUENCE", "0");

        calendarWriter.add("END", "VEVENT");
        calendarWriter.add("END", "VCALENDAR");

        // gather receivers of recipients (organizer and attendees)
        StringPair eventOrganizer = this.eventData.organizer;
        HashMap<String, EmailAddress> recipients = new HashMap<String, EmailAddress>();

        if (eventOrganizer != null)
            recipients.put(eventOrganizer.fallback, new EmailAddress(eventOrganizer.fallback, eventOrganizer.resolve()));

        for (ListEntry attendee : (ArrayList<ListEntry>) this.eventData.attendees)
        {
            recipients.put(attendee.address, new EmailAddress(attendee.address, attendee.getDisplayName()));
        }

        // The replying account's own address is dropped so the reply is not sent back to the
        // sender.
        recipients.remove(mailAccount.getAddress());
        EmailAddress[] toUsers = recipients.values().toArray(new EmailAddress[0]);

        if (DebugLog.logToFileEnabled)
        {
            for (EmailAddress address : toUsers)
            {
                DebugLog.warn("MailImageViewActivity", "toAddress - Email address=" + address.getAddress());
            }
        }


        com.zendato.email.lite.blue.provider.MessageRecord result = new com.zendato.email.lite.blue.provider.MessageRecord();

        try
        {
            result.messageId = com.zendato.email.lite.blue.util.Utility.newUuid();
            result.timeStamp = System.currentTimeMillis();
            result.fromList = mailAccount.toPackedString();
            result.toList = EmailAddress.pack(toUsers);
            result.replyToList = result.fromList;

            // write the subject string
            Resources resources = context.getResources();
            String subject = this.eventData.title;
            // The subject uses the same codes as above: 1 accepted, 2 declined, 4 tentative. Any
            // other code keeps the plain event title.
            switch (statusAttendee)
            {
                case 2:
                    subject = resources.getString(R.string.meeting_declined, subject);
                    break;
                case 1:
                    subject = resources.getString(R.string.meeting_accepted, subject);
                    break;
                case 4:
                    subject = resources.getString(R.string.meeting_tentative, subject);
                    break;
                default:
                    break;
            }
            result.subject = subject;

            result.accountKey = accountId;
            result.flagRead = true;
            // The message is stored as read and as a draft, so it lands in the drafts mailbox and
            // is not shown as new mail.
            result.flags = 1;
            result.flags |= 0x200;
            
            // Write the text body
            final String text = convertEscapedNewlines(this.eventData.description);
            result.pendingTextContent = text;

            // get draft mailbox id (type 3) and set to mail
            long mailboxId = Mailbox.findMailboxIdByType(accountId, 3);
            if (mailboxId == -1)
            {
                // Now we will create the required mailbox
                if (DebugLog.logToFileEnabled)
                {
                    DebugLog.warn("MailImageViewActivity", "saveComposeToSend - Not Exist DRAFT Mailbox");
                }
                mailboxId = mailManager.createMailbox(accountId, 3);
                // Listeners learn of the account's new mailbox right after it is made, so later work
                // sees the new mailbox.
                MailingController.notifyMailboxesChanged(accountId);
            }
            result.mailboxKey = mailboxId;

            // save the message row so we get a messageId
            result.save(context);

            // now create the attachment, referencing it to the message
            EmailContent.Attachment attachment = new EmailContent.Attachment();
            // new attachment has attachment data
            attachment.contentBytes = calendarWriter.toBytes();
            // set mime type
            attachment.mimeType = "text/calendar; method=REPLY";
            attachment.fileName = "invite.ics";
            attachment.size = attachment.contentBytes.length;
            attachment.flags = 1;
            attachment.messageKey = result.id;
            // The attachment row is saved before the file is written, because the file path and
            // the content URI are both built from attachment.id.
            attachment.save(context);

            long attachmentId = attachment.id;
            File saveIn = AttachmentProvider.getAccountDatabaseFile(accountId);

            // The account's attachment directory may not exist yet, so it is created before the
            // file is opened.
            if (! saveIn.exists())
                saveIn.mkdirs();

            File outFile = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
            outFile.createNewFile();
            FileOutputStream outStream = new FileOutputStream(outFile);
            // The same calendar bytes go into the attachment row and into the file on disk.
            outStream.write(calendarWriter.toBytes());
            outStream.flush();
            outStream.close();

            // contentUri is known only after the id exists, so it is set on the object and also
            // written to the provider row with a separate update.
            attachment.contentUri =
                    AttachmentStorage.buildAttachmentUri(accountId, attachmentId).toString();

            final String internalContentUri = attachment.contentUri;
            ContentValues attachmentValues = new ContentValues();
            attachmentValues.put("contentUri", internalContentUri);
            Uri attachmentUri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.update(attachmentUri, attachmentValues, null, null);
        }
        catch (Exception exception)
        {
            DebugLog.error(
                    "MailImageViewActivity",
                    "makeMessageResponse - Exception=" + exception.getMessage(),
                    exception);

            // delete the attachment file
            if (result.isSaved())
            {
                final long messageId = result.id;
                AttachmentProvider.deleteAttachmentFiles(accountId, messageId);

                // delete the message from the provider
                Uri uri = ContentUris.withAppendedId(
                        MessageRecord.CONTENT_URI,
                        messageId);

                final ContentResolver contentResolver = context.getContentResolver();
                contentResolver.delete(uri, null, null);
            }

            result = null;
        }

        return result;
    }

    static String convertEscapedNewlines(String original)
    {
        String result = null;

        if (! TextUtils.isEmpty(original))
        {
            // replace any literal '\n'
            result = original.replaceAll("\\\\n", "\\\n");
        }

        return result;
    }

    /**
     * Maps an offset such as "+0530" to a zone id. Here the hour is "05" and the minute is "30",
     * giving 5*3600000 + 30*60000 = 19800000 ms. The first character is skipped by the substrings.
     */
    static String gmtOffsetToZoneId(String gmtOffset)
    {
        String zoneId = "GMT";
        try
        {
            String sHour = gmtOffset.substring(1, 3);
            String sMinute = gmtOffset.substring(3, 5);
            int offsetInMillis = (Integer.valueOf(sHour) * 60 * 60 * 1000) + (Integer.valueOf(sMinute) * 60 * 1000);

            if (DebugLog.logToFileEnabled)
            {
                DebugLog.warn("MailImageViewActivity", "getGMTTimeOffset - timeOffset = " + offsetInMillis + ", hour=" + sHour + ", minute=" + sMinute);
            }

            gmtOffset.startsWith("+");

            // Only ids starting with "Etc/GMT" are accepted, and the first one found is used. When
            // none match the offset, or the string is too short or not numeric, the result stays
            // "GMT".
            String [] zoneIds = java.util.TimeZone.getAvailableIDs(offsetInMillis);
            for (String availableId : zoneIds)
            {
                if (DebugLog.logToFileEnabled)
                {
                    DebugLog.info("MailImageViewActivity", "getGMTTimeZoneId - AvailableId=" + availableId);
                }

                if (availableId.startsWith("Etc/GMT"))
                {
                    zoneId = availableId;

                    break;
                }
            }
        }
        catch (Exception exception)
        {
            DebugLog.error(
                    "MailImageViewActivity",
                    "getGMTTimeZone - Exception=" + exception.getMessage(),
                    exception);
        }

        return zoneId;
    }

    // Moves start and end to the year of the date, then checks that the date lies strictly between them
    static boolean isDateInRange(String start, String end, String date)
    {
        Calendar startCalendar = parseCalendarDate(start);
        Calendar endCalendar = parseCalendarDate(end);
        Calendar dateCalendar = parseCalendarDate(date);

        startCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
        endCalendar.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));

        return dateCalendar.after(startCalendar) && dateCalendar.before(endCalendar);
    }

    static Calendar parseCalendarDate(String dateString)
    {
        Calendar result = null;

        // required format - YYYYMMDDTHHMMSS
        if ((dateString != null) && (dateString.length() == 15))
        {
            int year = Integer.valueOf(dateString.substring(0, 4));
            int month = Integer.valueOf(dateString.substring(4, 6));
            int date = Integer.valueOf(dateString.substring(6, 8));
            int hour = Integer.valueOf(dateString.substring(9, 11));
            int min = Integer.valueOf(dateString.substring(11, 13));

            result = Calendar.getInstance();
            result.set(year, month, date, hour, min);
        }

        return result;
    }

    static boolean arrayContains(String[] values, String value)
    {
        boolean found = false;

        for (String item : values)
        {
            if (item.equals(value))
            {
                found = true;
                break;
            }
        }

        return found;
    }
    
    // Listen to mail manager callback
    private ResultListener mailListener = new CalendarEventListener(this);

    // -1 = unknown, 0 = PUBLISH, 1 = REQUEST, 2 = REPLY, 3 = ADD, 4 = CANCEL
    final public int getMethodCode()
    {
        int result = -1;

        if (! TextUtils.isEmpty(this.method))
        {
            if (this.method.equals("PUBLISH"))
            {
                result = 0;
            }
            else if (this.method.equals("REQUEST"))
            {
                result = 1;
            }
            else if (this.method.equals("REPLY"))
            {
                result = 2;
            }
            else if (this.method.equals("ADD"))
            {
                result = 3;
            }
            else if (this.method.equals("CANCEL"))
            {
                result = 4;
            }
        }

        return result;
    }
}
