package com.zendato.email.lite.blue.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.lite.blue.activity.MailMessageActivity;
import com.zendato.email.lite.blue.activity.MailNotificationActivity;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The services as the system starts them, against GreenMail on 127.0.0.1:
 * boot sets the check alarm, the alarm syncs and notifies, IDLE push syncs and notifies and follows
 * the network, storage coming back reschedules, and the notifications open the message and the Outbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MailServiceTest {

    private static final String STORE_URI = "imap://alice%40example.com:secret@127.0.0.1:3143";
    private static final String SENDER_URI = "smtp://alice%40example.com:secret:PLAIN@127.0.0.1:3025";
    private static final String ACTION = "com.zendato.email.intent.action.MAIL_SERVICE_";

    private GreenMail greenMail;
    private Application context;
    private EmailContent.Account account;
    private MailingController controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Process singletons holding an earlier test's context start afresh.
        clearStatic(EmailDataSet.class, "instance");
        clearStatic(AppState.class, "mainHelper");
        clearStatic(AppSettings.class, "instance");
        Field syncTimes = MailingController.class.getDeclaredField("syncTimes");
        syncTimes.setAccessible(true);
        ((Map<?, ?>) syncTimes.get(null)).clear();
        MailService.syncReports.clear();
        MailService.pendingNotifications.clear();
        MailService.pendingResets.clear();
        greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        greenMail.start();
        greenMail.setUser("alice@example.com", "alice@example.com", "secret");
        account = new EmailContent.Account();
        account.displayName = "Alice";
        account.emailAddress = "alice@example.com";
        account.setStoreUri(STORE_URI);
        account.setSenderUri(SENDER_URI);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.stopAllPushers();
        }
        RemoteStore.removeInstance(STORE_URI);
        greenMail.stop();
    }

    /** After boot the services are enabled and an account checking every 15 minutes has its alarm. */
    @Test
    public void bootSetsTheCheckAlarm() throws Exception {
        saveAccount(15);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, MailService.class)));
        reschedule();
        Intent wakeup = scheduledWakeup();
        assertEquals(account.id, wakeup.getLongExtra("com.zendato.email.intent.extra.ACCOUNT", -1L));
    }

    /** The alarm's check syncs the Inbox and notifies sender and subject, silently in quiet hours. */
    @Test
    public void alarmChecksMailAndNotifiesQuietlyInQuietHours() throws Exception {
        saveAccount(15);
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Lunch on Friday", "Noon?", ServerSetupTest.SMTP);
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        controller = ControllerProvider.getController(context);
        controller.updateMailboxList(account, 0);
        assertTrue("the Inbox is listed", waitFor(new InboxListed()));
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setNotifySilent(editor, true);
        // from 0:00 AM to 0:00 AM: the whole day
        settings.setNotifySilentTime(editor, "0:0:0:0:0:0");
        editor.commit();

        MailService.requestReschedule(context);
        reschedule();
        Intent wakeup = scheduledWakeup();
        // a quarter of an hour on, the alarm fires
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        ServiceController<MailService> service = Robolectric.buildService(MailService.class, wakeup).create();
        service.startCommand(0, 1);
        Notification notification = notifyFrom(service);

        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("bob"));
        assertEquals("Lunch on Friday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull("no ringtone in quiet hours", notification.sound);
    }

    /** With push, a message delivered while the Inbox idles is synced and notified. */
    @Test
    public void pushedMessageIsSyncedAndNotified() throws Exception {
        saveAccount(-2);
        MailService.requestReschedule(context);
        reschedule();
        controller = ControllerProvider.getController(context);
        controller.updateMailboxList(account, 0);
        assertTrue("the Inbox is listed", waitFor(new InboxListed()));

        MailServicePush.startPusherService(context);
        Intent start = startedService(ACTION + "START_PUSHER_SERVICE");
        Robolectric.buildService(MailServicePush.class, start).create().startCommand(0, 1);
        assertTrue("the account pushes", controller.hasPusher(account.id));
        Thread.sleep(2000);
        GreenMailUtil.sendTextEmail("alice@example.com", "bob@example.com", "Pushed news", "Now.", ServerSetupTest.SMTP);

        ServiceController<MailService> service = Robolectric.buildService(MailService.class).create();
        Notification notification = notifyFrom(service);
        assertEquals("Pushed news", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The new-mail notification plays the settings' ringtone and opens its message; the send-failure notification opens the Outbox. */
    @Test
    public void notificationsOpenTheMessageAndTheOutbox() throws Exception {
        saveAccount(15);
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        // as the notification page stores the sound picked there
        settings.setNotifyRingtoneUri(editor, "content://media/internal/audio/media/8");
        editor.commit();
        MailService.requestReschedule(context);
        reschedule();
        controller = ControllerProvider.getController(context);
        long inboxId = controller.getOrCreateMailbox(account.id, 0);
        MessageRecord message = message(inboxId, "bob@example.com", "alice@example.com", "Minutes");
        ContentValues count = new ContentValues();
        count.put("newMessageCount", 1);
        context.getContentResolver().update(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, account.id), count,
                null, null);
        MailService.notifyNewMessages(context, account.id, inboxId, 0, new long[] {message.id});
        Notification newMail = notifyFrom(Robolectric.buildService(MailService.class).create());
        assertEquals("content://media/internal/audio/media/8", String.valueOf(newMail.sound));

        Intent opened = tap(newMail);
        assertEquals(MailMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(message.id, opened.getLongExtra("com.zendato.email.lite.blue.MESSAGE_ID", -1L));
        assertNotNull("the new-mail counts are reset", startedService(ACTION + "RESET"));

        greenMail.stop();
        MessageRecord outgoing = message(controller.getOrCreateMailbox(account.id, 3), "alice@example.com", "bob@example.com",
                "Undelivered");
        controller.sendMessage(outgoing, account.id);
        assertTrue("the failure is notified", waitFor(new Posted(NotificationHelper.ID_SEND)));

        opened = tap(shadowOf(notificationManager()).getNotification(NotificationHelper.ID_SEND));
        assertEquals(MailMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(-6L, opened.getLongExtra("com.zendato.email.lite.blue.MAILBOX_ID", 0L));
    }

    /** Two new messages give the summary with the account's sound, vibrate and LED; a tap opens the mailbox. */
    @Test
    public void twoNewMessagesGiveTheSummaryThatOpensTheMailbox() throws Exception {
        account.ringtoneUri = "content://media/internal/audio/media/7";
        saveAccount(15);
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setNotifyVibrate(editor, true);
        settings.setNotifyLedColor(editor, 3);
        editor.commit();
        MailService.requestReschedule(context);
        reschedule();
        controller = ControllerProvider.getController(context);
        long inboxId = controller.getOrCreateMailbox(account.id, 0);
        long first = message(inboxId, "bob@example.com", "alice@example.com", "Agenda").id;
        long second = message(inboxId, "carol@example.com", "alice@example.com", "Budget").id;
        ContentValues count = new ContentValues();
        count.put("newMessageCount", 2);
        context.getContentResolver().update(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, account.id), count,
                null, null);
        MailService.notifyNewMessages(context, account.id, inboxId, 0, new long[] {first, second});
        Notification summary = notifyFrom(Robolectric.buildService(MailService.class).create());

        assertEquals("2 new messages", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("content://media/internal/audio/media/7", String.valueOf(summary.sound));
        assertTrue("vibrates", (summary.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertEquals(0xffff0000, summary.ledARGB);
        Intent opened = tap(summary);
        assertEquals(inboxId, opened.getLongExtra("com.zendato.email.lite.blue.MAILBOX_ID", -1L));
        assertEquals(-1L, opened.getLongExtra("com.zendato.email.lite.blue.MESSAGE_ID", -1L));
    }

    /** In private mode, new mail deleted before the notice still gives one that opens the Inbox. */
    @Test
    public void privateNoticeOfDeletedMailOpensTheInbox() throws Exception {
        saveAccount(15);
        AppSettings settings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.getEditor();
        settings.setNotifyModePrivate(editor, true);
        editor.commit();
        MailService.requestReschedule(context);
        reschedule();
        controller = ControllerProvider.getController(context);
        long inboxId = controller.getOrCreateMailbox(account.id, 0);
        long gone = message(inboxId, "bob@example.com", "alice@example.com", "Minutes").id;
        context.getContentResolver().delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, gone), null, null);
        ContentValues count = new ContentValues();
        count.put("newMessageCount", 1);
        context.getContentResolver().update(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, account.id), count,
                null, null);
        MailService.notifyNewMessages(context, account.id, inboxId, 0, new long[] {gone});
        Notification newMail = notifyFrom(Robolectric.buildService(MailService.class).create());

        assertEquals(inboxId, tap(newMail).getLongExtra("com.zendato.email.lite.blue.MAILBOX_ID", -1L));
    }

    /** Losing the network stops the push account's IDLE and its return starts it again. */
    @Test
    public void connectivityChangeStopsAndRestartsPush() throws Exception {
        saveAccount(-2);
        controller = ControllerProvider.getController(context);
        controller.updateMailboxList(account, 0);
        assertTrue("the Inbox is listed", waitFor(new InboxListed()));
        Robolectric.buildService(MailServicePush.class).create();
        network(NetworkInfo.State.CONNECTED);
        assertTrue("push starts on the network", waitFor(new Pushing(true)));
        network(NetworkInfo.State.DISCONNECTED);
        assertTrue("push stops without it", waitFor(new Pushing(false)));
        // The stopped Inbox pusher reports its end (a watchdog start) before the network returns.
        startedService(ACTION + "WATCHDOG_PUSHER");
        network(NetworkInfo.State.CONNECTED);
        assertTrue("push starts again", waitFor(new Pushing(true)));
    }

    /** Storage available again reschedules the checks. */
    @Test
    public void storageOkReschedules() throws Exception {
        saveAccount(15);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        reschedule();
        assertEquals(account.id, scheduledWakeup().getLongExtra("com.zendato.email.intent.extra.ACCOUNT", -1L));
    }

    /** Sets Wi-Fi to the state (mobile off) and broadcasts the change as the system does. */
    private void network(NetworkInfo.State state) {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private final class Pushing implements Check {
        private final boolean pushing;

        Pushing(boolean pushing) {
            this.pushing = pushing;
        }

        public boolean holds() {
            return controller.hasPusher(account.id) == pushing;
        }
    }

    private void saveAccount(int syncInterval) {
        account.syncInterval = syncInterval;
        account.save(context);
    }

    private MessageRecord message(long mailboxId, String from, String to, String subject) {
        MessageRecord message = new MessageRecord();
        message.accountKey = account.id;
        message.mailboxKey = mailboxId;
        message.subject = subject;
        message.fromList = from;
        message.toList = to;
        message.timeStamp = System.currentTimeMillis();
        message.flagLoaded = 1;
        message.pendingTextContent = "Text";
        message.save(context);
        return message;
    }

    /** Runs the RESCHEDULE start the app sends when it starts or boots; it loads the accounts' schedules. */
    private void reschedule() throws Exception {
        Intent reschedule = startedService(ACTION + "RESCHEDULE");
        Robolectric.buildService(MailService.class, reschedule).create().startCommand(0, 1);
        assertTrue("the account is scheduled", waitFor(new Check() {
            public boolean holds() {
                synchronized (MailService.syncReports) {
                    return MailService.syncReports.containsKey(account.id);
                }
            }
        }));
    }

    /** The intent of the check alarm the reschedule has set. */
    private Intent scheduledWakeup() throws Exception {
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertTrue("an alarm is set", waitFor(new Check() {
            public boolean holds() {
                return alarms.peekNextScheduledAlarm() != null;
            }
        }));
        Intent wakeup = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ACTION + "WAKEUP", wakeup.getAction());
        return wakeup;
    }

    /** Hands the NOTIFY start the sync sends to the service and returns the new-mail notification. */
    private Notification notifyFrom(ServiceController<MailService> service) throws Exception {
        Intent notify = startedService(ACTION + "NOTIFY");
        service.withIntent(notify).startCommand(0, 2);
        assertTrue("new mail is notified", waitFor(new Posted(NotificationHelper.ID_SYNC)));
        return shadowOf(notificationManager()).getNotification(NotificationHelper.ID_SYNC);
    }

    /** Starts the notification's activity as a tap does and returns the screen it opens. */
    private Intent tap(Notification notification) {
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MailNotificationActivity.class.getName(), tapped.getComponent().getClassName());
        MailNotificationActivity activity = Robolectric.buildActivity(MailNotificationActivity.class, tapped).create().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        return opened;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for the app to start the service with the given action; earlier starts are passed over. */
    private Intent startedService(String action) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(context).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            } else if (action.equals(started.getAction())) {
                return started;
            }
        }
        throw new AssertionError("no start with " + action);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the check holds. */
    private static boolean waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    private final class Posted implements Check {
        private final int id;

        Posted(int id) {
            this.id = id;
        }

        public boolean holds() {
            return shadowOf(notificationManager()).getNotification(id) != null;
        }
    }
}
