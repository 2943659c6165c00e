/*
 * Runs the mail app's background service. It keeps an in-memory SyncReport for each eligible
 * account, sets one wake-up alarm for the account whose sync is due soonest, polls that account's
 * mailboxes, and posts new-mail and send-failure notifications. Callers start it through the
 * static request helpers; each helper sends an intent whose action onStartCommand either hands to
 * a background task or handles inline. The static syncReports map is shared by every instance, and
 * its monitor also guards pendingNotifications. Alarm intents carry pairs of account id and last
 * sync time, so sync times survive a rebuild of the in-memory reports.
 */
package com.zendato.email.lite.blue.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailNotificationActivity;
import com.zendato.email.lite.blue.common.ContactPhotoHolder;
import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.html.HtmlStripper;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class MailService extends Service
{
  /**
   * Maps account id to its sync state. reschedule, refreshSyncReports, the reset action and the
   * notification builders all take this map's monitor before touching it. Code that reads or
   * clears pendingNotifications takes the same monitor.
   */
  static HashMap<Long, SyncReport> syncReports = new HashMap<>();
  /**
   * Each entry holds an account, a mailbox and a mailbox type. The notification builders scan the
   * entries to collect distinct mailbox ids and to detect a mix of mailbox types, and the reset
   * action empties the list.
   */
  static ArrayList<PendingNotification> pendingNotifications = new ArrayList<>();
  /**
   * Guarded by its own monitor; the only use in this class is clearing it on the reset action.
   */
  static ArrayList pendingResets = new ArrayList<>();
  /**
   * Held while a mailbox is added to its poll queue in syncOneAccount.
   */
  static Object queueLock = new Object();
  private ContentResolver contentResolver;
  /**
   * These three fields are set again on every onStartCommand before dispatch. createAlarmIntent
   * needs serviceContext, and the notification builders and syncOneAccount need mailDatabase, so
   * none of them can run before the first command arrives.
   */
  MailingController syncController = null;
  EmailDataSet mailDatabase = null;
  Context serviceContext = null;
  /**
   * Cleared at the start of each syncOneAccount run and set through markSyncFinished.
   */
  boolean syncFinished = false;
  /**
   * A one-column update that sets newMessageCount to 0; the reset action applies it to every
   * account row.
   */
  static ContentValues resetValues;

  static
  {
    ContentValues localContentValues = new ContentValues();
    resetValues = localContentValues;
    Integer localInteger = Integer.valueOf(0);
    localContentValues.put("newMessageCount", localInteger);
  }

  /**
   * Static hook that lets other classes flag that the current polling run has finished.
   */
  static void markSyncFinished(MailService service)
  {
    service.syncFinished = true;
  }

  /**
   * Asks the service to recompute its alarm. onStartCommand answers this action by hiding the sync
   * notification and running RescheduleTask.
   */
  public static void requestReschedule(Context paramContext)
  {
    Intent localIntent = new Intent();
    if (DebugLog.logToFileEnabled)
      DebugLog.getPendingLogCount();
    localIntent.setClass(paramContext, MailService.class);
    localIntent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_RESCHEDULE");
    paramContext.startService(localIntent);
  }

  /**
   * Posts the "send failed" notification. On Jelly Bean or later it builds it with
   * Notification.Builder; otherwise it uses notifySendFailUnderICS. If the builder path throws,
   * the exception is logged, reported to AnalyticsTracker and the legacy path is tried instead. An
   * exception thrown during that fallback is swallowed.
   */
  public static void sendFailNotification(Context context)
  {
    try
    {
        if (LayoutUtils.isJellyBeanOrLater()) {
            boolean enableVibrateNormal = false;
            boolean enableVibrateAlways = false;
            Uri ringtone = null;
            AppSettings appSettings = AppSettings.getInstance(context);
            // During silent time, sound and vibration stay off. Otherwise the global arrival
            // ringtone is used when that setting is on, and the vibrate flags take the vibrate
            // setting.
            if (!appSettings.isSilentTimeActive()) {
                String strRingtone = null;
                if (appSettings.getNotifyRingtoneArrived() && TextUtils.isEmpty(null)) {
                    strRingtone = appSettings.getNotifyRingtoneUri();
                }
                enableVibrateAlways = appSettings.getNotifyVibrate();
                enableVibrateNormal = appSettings.getNotifyVibrate();
                if (!TextUtils.isEmpty(strRingtone)) {
                    ringtone = Uri.parse(strRingtone);
                }
            }
            String ticker = context.getString(R.string.notification_send_fail_message);
            String title = context.getString(R.string.notification_send_fail_message);
            String text = context.getString(R.string.notification_send_fail_message_retry);
            // A tap opens MailNotificationActivity with the send-fail action, and auto-cancel
            // removes the notification at the same time.
            Intent intent = new Intent(context, MailNotificationActivity.class);
            intent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_SENDFAIL");
            intent.setFlags(1140850688);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.stat_notify_email_generic);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 134217728);
            builder.setContentIntent(pending);
            Notification notification = builder.build();
            notification.sound = ringtone;
            // Bit 0x2 is added to the notification defaults when the vibrate flags allow it; the
            // second flag is checked together with the current ringer mode.
            int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            if (enableVibrateAlways || (enableVibrateNormal && ringerMode != 2)) {
                int i = notification.defaults;
                notification.defaults = i | 0x2;
            }
            // A zero LED setting leaves the light alone. Any other value goes through ledColor and
            // blinks 500 ms on and 2000 ms off.
            int ledColor = appSettings.getNotifyLedColor();
            if (ledColor != 0) {
                notification.flags |= 0x1;
                notification.ledARGB = ledColor(ledColor);
                notification.ledOnMS = 500;
                notification.ledOffMS = 2000;
            }
            // Posted through showSend, which is kept apart from the showSync call used for
            // new-mail notifications.
            NotificationHelper.getInstance().showSend((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), notification);
        } else {
            notifySendFailUnderICS(context);
        }
    } catch (Exception ex) {
        try {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailService", "onStartCommand - [ACTION_SEND_FAIL] notify, Exception=" + ex.getMessage(), ex);
            }
            AnalyticsTracker.trackException(context, new Exception("MailService - [ACTION_SEND_FAIL] notify funcion is Null", ex));
            notifySendFailUnderICS(context);
        } catch (Exception ee) {
        }
    }
  }

  /**
   * Starts the service with the NOTIFY action. The intent carries the account, the mailbox, the
   * mailbox type and the ids of new unseen messages; onStartCommand passes all four to a
   * NotifyTask posted on BackgroundTask.
   */
  public static void notifyNewMessages(Context paramContext, long accountId, long paramLong1, int paramInt, long[] paramArrayOfLong)
  {
      Intent localIntent = new Intent("com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY");
      if (DebugLog.logToFileEnabled) {
          new StringBuilder("actionNotifyNewMessages - notify NewMessage, accountId=[").append(accountId).append("]");
          DebugLog.getPendingLogCount();
      }
      localIntent.setClass(paramContext, MailService.class);
      localIntent.putExtra("com.zendato.email.intent.extra.ACCOUNT", accountId);
      localIntent.putExtra("com.zendato.email.intent.extra.MAILBOX", paramLong1);
      localIntent.putExtra("com.zendato.email.intent.extra.MAILBOX_TYPE", paramInt);
      localIntent.putExtra("com.zendato.email.intent.extra.UNSEEN_NEWIDS", paramArrayOfLong);
      paramContext.startService(localIntent);
  }

  /**
   * Starts the service with the RESET action, which zeroes every new-message counter in memory and
   * in the account table.
   */
  public static void requestReset(Context paramContext)
  {
    Intent localIntent = new Intent("com.zendato.email.intent.action.MAIL_SERVICE_RESET");
    localIntent.setClass(paramContext, MailService.class);
    paramContext.startService(localIntent);
  }

  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int startId)
  {
    super.onStartCommand(paramIntent, paramInt1, startId);
    // With no intent there is nothing to dispatch, so this start id is stopped at once.
    if (paramIntent == null)
    {
      stopSelf(startId);
    }
    else
    {
      String action = paramIntent.getAction();
      // Read before the action is known, but only the WAKEUP branch uses this value; NOTIFY reads
      // the same extra again below.
      long accountId = paramIntent.getLongExtra("com.zendato.email.intent.extra.ACCOUNT", -1L);
      syncController = ControllerProvider.getController(this);
      mailDatabase = EmailDataSet.getInstance();
      this.contentResolver = getContentResolver();
      this.serviceContext = this;
      AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
      if ("com.zendato.email.intent.action.MAIL_SERVICE_WAKEUP".equals(action))
      {
        // WAKEUP intents come from the alarms built by createAlarmIntent. WakeupTask runs on
        // BackgroundTask with the intent, the account id, the AlarmManager and this start id.
        BackgroundTask.post(new WakeupTask(this, paramIntent, accountId, alarmManager, startId));
      }
      else if ("com.zendato.email.intent.action.MAIL_SERVICE_CANCEL".equals(action))
      {
        if (DebugLog.logToFileEnabled)
          DebugLog.getPendingLogCount();
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The cancel PendingIntent uses the same component, action and request code as every alarm
        // set here. PendingIntent matching ignores extras, so a -1 account and null info still
        // cancel whatever reschedule or setWatchdog scheduled.
        PendingIntent pi = createAlarmIntent(-1L, null, false);
        if (DebugLog.logToFileEnabled)
          DebugLog.getPendingLogCount();
        am.cancel(pi);
        stopSelf(startId);
      }
      else if ("com.zendato.email.intent.action.MAIL_SERVICE_RESET".equals(action))
      {
        if (DebugLog.logToFileEnabled)
          DebugLog.getPendingLogCount();
        try
        {
          // The pending list is cleared and the counters are zeroed under the syncReports monitor.
          // A notification builder, which takes the same monitor, therefore never sees a
          // half-reset state.
          synchronized (syncReports)
          {
            pendingNotifications.clear();
            Iterator iterator = syncReports.values().iterator();
              while (iterator.hasNext()) {
                  ((SyncReport)iterator.next()).newMessageCount = 0;
              }
            }
          // pendingResets has its own monitor, taken only after the first one is released, so this
          // branch never holds both at once.
          synchronized (pendingResets)
          {
            pendingResets.clear();
          }
          // A null selection applies resetValues to every account row, matching the in-memory
          // zeroing above.
          this.serviceContext.getContentResolver().update(EmailContent.Account.CONTENT_URI, resetValues, null, null);
        }
        catch (Exception ex)
        {
          // Failures are only logged; the start id is stopped either way.
          if (DebugLog.logToFileEnabled)
            DebugLog.error("MailService", "onStartCommand - [ACTION_RESET_COUNT] Exception=" + ex.getMessage(), ex);
        }
        stopSelf(startId);
      }
      else if ("com.zendato.email.intent.action.MAIL_SERVICE_RESCHEDULE".equals(action))
      {
        if (DebugLog.logToFileEnabled)
          DebugLog.getPendingLogCount();
        // The sync notification is hidden before RescheduleTask computes the new alarm.
        NotificationManager notificationManager = (NotificationManager)this.serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.getInstance().hideSync(notificationManager);
        new RescheduleTask(this, alarmManager, startId).execute(new Void[0]);
      }
      else if ("com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY".equals(action))
      {
        long notifyaccountid = paramIntent.getLongExtra("com.zendato.email.intent.extra.ACCOUNT", -1L);
        long notifymailboxid = paramIntent.getLongExtra("com.zendato.email.intent.extra.MAILBOX", -1L);
        // A missing mailbox type defaults to 64, the value the notification intents also use when
        // pending mailbox types are mixed.
        int mailboxtype = paramIntent.getIntExtra("com.zendato.email.intent.extra.MAILBOX_TYPE", 64);
        long[] unseennewsIds = paramIntent.getLongArrayExtra("com.zendato.email.intent.extra.UNSEEN_NEWIDS");
        BackgroundTask.post(new NotifyTask(this, notifyaccountid, notifymailboxid, unseennewsIds, mailboxtype, startId));
      }
    }
    return 2;
  }

  @Override
  public IBinder onBind(Intent paramIntent)
  {
    // Binding is not supported, so the service is only driven by startService intents.
    return null;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (DebugLog.logToFileEnabled)
      DebugLog.getPendingLogCount();
  }

  /**
   * Linear scan for an entry with both the same account and the same mailbox. It takes no lock
   * itself, while the other readers of pendingNotifications in this class hold the syncReports
   * monitor.
   */
  static boolean isPendingNotification(long accountId, long mailboxId)
  {
    for (PendingNotification pending : pendingNotifications)
    {
      if (pending.accountId == accountId && pending.mailboxId == mailboxId)
        return true;
    }
    return false;
  }

  /**
   * Rebuilds every report from the account table but keeps each account's last sync time.
   */
  static void refreshSyncReports(MailService service)
  {
    synchronized (syncReports)
    {
      // The snapshot copies references to the current SyncReport objects. setupSyncReports(-2)
      // clears the map and puts new objects, so the old values stay readable through this copy.
      HashMap<Long, SyncReport> previous = new HashMap<>(syncReports);
      service.setupSyncReports(-2L);
      for (SyncReport report : syncReports.values())
      {
        SyncReport old = previous.get(report.accountId);
        if (old != null)
        {
          report.prevSyncTime = old.prevSyncTime;
          // The next sync is derived from the kept time. Example: interval 15 minutes,
          // prevSyncTime 1,000,000 gives nextSyncTime 1,000,000 + 900,000 = 1,900,000. Accounts
          // with no old entry keep the values setupSyncReports gave them.
          if (report.syncInterval > 0 && report.prevSyncTime != 0L)
            report.nextSyncTime = report.prevSyncTime + report.syncInterval * 1000 * 60;
          if (DebugLog.logToFileEnabled) {
              new StringBuilder("refreshSyncReports - refresh SyncReports, accountId=[").append(report.accountId)
                      .append("], prevSyncTime=[").append(report.prevSyncTime).append("], nextSyncTime=[").append(report.nextSyncTime)
                      .append("]");
              DebugLog.getPendingLogCount();
          }
        }
      }
      return;
    }
  }

  // Pushes the account's next sync a minute ahead and arms the watchdog alarm.
  static void postponeSync(MailService service, AlarmManager alarmManager, long accountId)
  {
    // Accounts missing from the map, or with an interval of 0 or less, are left alone. Example:
    // elapsedRealtime 5,000,000 moves nextSyncTime to 5,060,000, and the watchdog alarm is set for
    // the same minute.
    SyncReport report = syncReports.get(accountId);
    if (report != null && report.syncInterval > 0)
    {
      report.nextSyncTime = SystemClock.elapsedRealtime() + 60000L;
      service.setWatchdog(alarmManager, accountId);
    }
  }

  /**
   * Chooses the account whose sync is due first and sets the single alarm for it.
   * ensureSyncReports(-1) fills the map first, but only if it is empty.
   */
  final void reschedule(AlarmManager paramAlarmManager)
  {
    ensureSyncReports(-1L);
    int i = 0;
    synchronized (syncReports)
    {
      SyncReport nextAccount = null;
      // Starts at Long.MAX_VALUE so that any real scheduled time replaces it.
      long oldNextSyncTime = 9223372036854775807L;
      long currentTime = SystemClock.elapsedRealtime();
      // Two slots per report: the account id, then prevSyncTime. Only reports with a positive
      // interval are written, and the unused slots are filled with -1 below. Example: three
      // reports, one with interval 0, gives [idA, prevA, idB, prevB, -1, -1].
      long[] accountInfo = new long[syncReports.size() << 1];
        for (SyncReport r : syncReports.values())
          if (r.syncInterval <= 0)
          {
            continue;
          }
          else
          {
              long prevSyncTime = r.prevSyncTime;
              long newSyncTime = r.nextSyncTime;
              // An account that has never synced (prevSyncTime 0) or whose time has passed is due
              // now. It is chosen with time 0, which no later future time can undercut. A later
              // overdue account in the iteration replaces it, keeping time 0.
              if ((prevSyncTime == 0L) || (newSyncTime < currentTime))
              {
                  nextAccount = r;
                  oldNextSyncTime = 0L;
              }
              else
              {
                  // Among accounts with future times the earliest one wins. Example: now 1,000,
                  // account A at 5,000, account B at 3,000; B is chosen for 3,000.
                  if (newSyncTime < oldNextSyncTime)
                  {
                      oldNextSyncTime = newSyncTime;
                      nextAccount = r;
                  }
              }
              int k = i + 1;
              accountInfo[i] = r.accountId;
              i = k + 1;
              accountInfo[k] = r.prevSyncTime;

          }
        while (i < accountInfo.length)
        {
            accountInfo[i] = -1L;
            i++;
        }
      long idToCheck = -1L;
      if (nextAccount == null)
          idToCheck = -1L;
      else
          idToCheck = nextAccount.accountId;

      // The alarm carries the chosen id, or -1 when none is chosen, and the pairs array that
      // restoreSyncReports reads back.
      PendingIntent pendingIntent = createAlarmIntent(idToCheck, accountInfo, false);
      if (DebugLog.logToFileEnabled) {
          new StringBuilder("reschedule - [CreateAlaramNotify] set AlramNotify, idToCheck=[").append(idToCheck).append("]");
          DebugLog.getPendingLogCount();
      }
      // With no account due, the alarm is cancelled unless the database still reports syncing
      // accounts. In that case a check is set 300,000 ms (five minutes) ahead.
      if (nextAccount == null)
      {
        boolean existPolling = mailDatabase.hasSyncingAccounts();
        if (!existPolling)
        {
          if (DebugLog.logToFileEnabled) {
              DebugLog.info("MailService", "reschedule - [Alarm Cancel] existPolling=FALSE, Alarm cancel");
          }
          paramAlarmManager.cancel(pendingIntent);
        }
          else
        {
            long nextCheckTime = SystemClock.elapsedRealtime() + 300000L;
            paramAlarmManager.set(2, nextCheckTime, pendingIntent);
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MailService", "reschedule - [Alarm Cancel] set WatchDog, nextCheckTime=" + nextCheckTime + ", " + formatTime(nextCheckTime));
            }
        }
      }
      else
      {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailService", "reschedule - [Alarm Setting] nextCheckTime=[" + oldNextSyncTime + ", " + formatTime(oldNextSyncTime) + "], nextAccount=[" + nextAccount + "]");
        }
        // The alarm time is 0 when an overdue or never-synced account was chosen.
        paramAlarmManager.set(2, oldNextSyncTime, pendingIntent);
      }
        return;

    }
  }

  /**
   * Formats a millisecond value as hours, minutes and seconds for log text only.
   */
  private static String formatTime(long timestamp)
  {
    return new SimpleDateFormat("HH:mm:ss").format(new Date(timestamp));
  }

  /**
   * Static hook that lets other classes arm the one-minute watchdog for an account.
   */
  static void startWatchdog(MailService service, AlarmManager alarmManager, long accountId)
  {
    service.setWatchdog(alarmManager, accountId);
  }

  /**
   * Sets a WAKEUP alarm one minute ahead, marked as a watchdog for the given account. It shares
   * its PendingIntent identity with reschedule's alarm, so each replaces whichever the other set
   * last.
   */
  private void setWatchdog(AlarmManager paramAlarmManager, long paramLong)
  {
    PendingIntent localObject = createAlarmIntent(paramLong, null, true);
    long l = SystemClock.elapsedRealtime() + 60000L;
    if (DebugLog.logToFileEnabled)
      DebugLog.warn("MailService", "setWatchdog - set Watchdog, accountId=[" + paramLong + "], nextCheckTime=[" + l + ", " + formatTime(l) + "]");
    paramAlarmManager.set(2, l, localObject);
  }

  /**
   * Builds the WAKEUP PendingIntent. The component, action and request code are the same on every
   * call and only the extras differ, so every call returns the same PendingIntent identity.
   */
  private PendingIntent createAlarmIntent(long paramLong, long[] paramArrayOfLong, boolean paramBoolean)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.serviceContext, MailService.class);
    localIntent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_WAKEUP");
    localIntent.putExtra("com.zendato.email.intent.extra.ACCOUNT", paramLong);
    localIntent.putExtra("com.zendato.email.intent.extra.ACCOUNT_INFO", paramArrayOfLong);
    // The WATCHDOG extra is added only when true; the WAKEUP handler can tell a normal alarm by
    // its absence.
    if (paramBoolean)
      localIntent.putExtra("com.zendato.email.intent.extra.WATCHDOG", true);
    if (DebugLog.logToFileEnabled) {
        new StringBuilder("createAlarmIntent - creaet AlarmIntent, checkId=[").append(paramLong).append("], isWatchdog=[").append(paramBoolean ? "TRUE" : "FALSE").append("]");
        DebugLog.getPendingLogCount();
    }
    return PendingIntent.getService(this.serviceContext, 0, localIntent, 134217728);
  }

  /**
   * Polls each mailbox that the database lists for polling in one account, and returns true if any
   * poll returned a nonzero value. It returns false at once when the account has no mailbox of
   * type 0, when the account row is gone, or when the cursor is null or empty.
   */
  final boolean syncOneAccount(MailingController controller, AlarmManager alarmManager, long checkAccountId, int startId)
  {
    if (DebugLog.logToFileEnabled) {
        new StringBuilder("syncOneAccount - sync OneAccount, checkAccountId=[").append(checkAccountId).append("], startId=[").append(startId).append("]");
        DebugLog.getPendingLogCount();
    }
    long inboxId = Mailbox.findMailboxIdByType(checkAccountId, 0);
    if (inboxId == -1L)
        return false;
    EmailContent.Account account = EmailContent.Account.restoreAccountWithId(checkAccountId);
    if (account == null)
        return false;
    boolean inboxPolled = false;
    Cursor c = null;
    try {
        // Cleared before polling, so only a markSyncFinished call made after this point marks this
        // run as finished.
        syncFinished = false;
        c = mailDatabase.getPollingMailboxesCursor(checkAccountId);
        if (c == null)
            return false;
        if (!c.moveToFirst())
            return false;
        do {
            Mailbox mailbox = (Mailbox) EmailContent.getContent(c, Mailbox.class);
            // Each mailbox gets a fresh queue, which is handed to its QueueTask. The mailbox is
            // added to that queue only when pollMailbox returns nonzero.
            Queue<Mailbox> queue = new LinkedList<Mailbox>();
            long deferTerain = controller.pollMailbox(account, mailbox, AppSettings.pollIntervalMs, new QueueTask(this, queue, startId, alarmManager));
            if (deferTerain != 0L) {
                synchronized (queueLock) {
                    if (DebugLog.logToFileEnabled)
                        DebugLog.warn("MailService", "syncOneAccount - add mailbox= + " + mailbox.displayName + " to mQueuePolling");
                    queue.add(mailbox);
                    inboxPolled = true;
                }
            }
        } while (c.moveToNext());

    } catch (Exception ex) {
        if (DebugLog.logToFileEnabled)
            DebugLog.error("MailService", "syncOneAccount - Exception=[" + ex.getMessage() + "]", ex);
    } finally {
        if (c != null)
            c.close();
    }
    return inboxPolled;
  }

  /**
   * Runs setupSyncReports while holding the map's monitor, since setupSyncReports takes no lock of
   * its own.
   */
  private void ensureSyncReports(long paramLong)
  {
    synchronized (syncReports)
    {
      setupSyncReports(paramLong);
      return;
    }
  }

  /**
   * -2 clears the map and reloads every account. -1 loads every account only when the map is
   * empty. Any other id loads that account only when it is missing. Callers must hold the
   * syncReports monitor.
   */
  private void setupSyncReports(long accountId)
  {
      if (accountId == -2L) {
          syncReports.clear();
          accountId = -1L;
      } else if (accountId == -1L) {
          if (syncReports.size() > 0) {
              return;
          }
      } else if (syncReports.containsKey(accountId)) {
          return;
      }
      EmailContent.Account[] accounts = null;
      // When a specific id no longer restores, the method falls back to all accounts. put then
      // overwrites the existing reports for those accounts and resets their times to the initial
      // values.
      if (accountId != -1L) {
          EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
          if (account != null) accounts = new EmailContent.Account[]{account};
      }
      if (accounts == null) {
          accounts = mailDatabase.getAllAccounts();
      }
      EmailContent.Account[] arrayOfAccount1 = accounts;
      int i = arrayOfAccount1.length;
      for (int j = 0; j < i; j++) {
          EmailContent.Account account = arrayOfAccount1[j];
          // Only accounts with a non-empty address and positive receive and send host-auth keys
          // get a report.
          if ((!TextUtils.isEmpty(account.emailAddress)) && (account.hostAuthKeyRecv > 0L) && (account.hostAuthKeySend > 0L)) {
              SyncReport report = new SyncReport();
              int i1 = account.syncInterval;
              int i2 = account.flags;
              report.accountId = account.id;
              report.prevSyncTime = 0L;
              // An account with a positive interval starts at 0 and, with prevSyncTime 0, counts
              // as due in reschedule. Any other account gets -1 and is skipped there.
              report.nextSyncTime = (i1 > 0 ? 0L : -1L);
              report.newMessageCount = 0;
              report.syncInterval = i1;
              // Bit 0x1 of the account flags becomes notifyEnabled, the fallback the notification
              // builders use when the account row cannot be restored.
              report.notifyEnabled = ((i2 & 0x1) != 0);
              report.accountName = account.displayName;
              if (DebugLog.logToFileEnabled) {
                  DebugLog.info("MailService", "setupSyncReportsLocked - Add SyncReport, accountId=[" + report.accountId + "], syncInterval=[" + i1 + "], flags=[" + i2 + "]");
              }
              syncReports.put(report.accountId, report);
          }
      }
  }

  /**
   * Static hook that records a finished sync and returns the updated report, or null.
   */
  static SyncReport markAccountSynced(MailService service, long accountId)
  {
    return service.updateSyncReport(accountId);
  }

  /**
   * Loads the account's report if it is missing, then stamps the current time as its last sync and
   * derives the next one. Returns null when the account is not eligible for a report.
   */
  private SyncReport updateSyncReport(long accountId)
  {
      SyncReport report = null;
      ensureSyncReports(accountId);
      synchronized (syncReports) {
          report = (SyncReport)syncReports.get(accountId);
          if (report == null) {
              if (DebugLog.logToFileEnabled) {
                  new StringBuilder("No account to update for id=").append(Long.toString(accountId));
                  DebugLog.getPendingLogCount();
              }
              report = null;
          } else {
              // Example: elapsedRealtime 2,000,000 becomes prevSyncTime, and
              // SyncReport.updateNextSyncTime computes nextSyncTime from it.
              report.prevSyncTime = SystemClock.elapsedRealtime();
              SyncReport.updateNextSyncTime(report);
              if (DebugLog.logToFileEnabled) {
                  new StringBuilder("update account ").append(report.toString());
                  DebugLog.getPendingLogCount();
              }
          }
      }
      return report;
  }

  /**
   * Copies saved last-sync times from an alarm intent back into the in-memory reports after making
   * sure they exist.
   */
  final void restoreSyncReports(Intent intent) {
      if (DebugLog.logToFileEnabled) {
          DebugLog.getPendingLogCount();
      }
      ensureSyncReports(-1L);
      int i = 0;
      synchronized (syncReports) {
          long[] accountInfo = intent.getLongArrayExtra("com.zendato.email.intent.extra.ACCOUNT_INFO");
          if (accountInfo == null) {
              if (DebugLog.logToFileEnabled) {
                  DebugLog.warn("MailService", "restoreSyncReports - no data in intent to restore, AccountInfo is NULL");
              }
          } else {
              // Reads the array in pairs of id and time. Example: [7, 500000, -1, -1] gives
              // account 7 the time 500,000; the -1 pair matches no report.
              while (i < accountInfo.length) {
                  int j = i + 1;
                  long account = accountInfo[i];
                  i = j + 1;
                  long prevSyncTime = accountInfo[j];
                  SyncReport inRam = (SyncReport)syncReports.get(account);
                  // Only reports still at 0, that is not synced since they were built, take the
                  // saved time, so a newer in-memory time is never overwritten.
                  if ((inRam != null) && (inRam.prevSyncTime == 0L)) {
                      inRam.prevSyncTime = prevSyncTime;
                      SyncReport.updateNextSyncTime(inRam);
                  }
              }
          }
      }
  }

  /**
   * Loads the first sender's contact photo for the large notification icon. Returns null when
   * there is no address or photo, or when anything throws, and the caller then uses the default
   * icon.
   */
  private Bitmap getSenderPhoto(MessageRecord paramMessageRecord)
  {
      Bitmap bitmap = null;
      try
      {
          EmailAddress address = EmailAddress.parseFirst(paramMessageRecord.fromList);
          if (address == null)
              return null;
          String senderEmailAddress = address.getAddress();
          if (TextUtils.isEmpty(senderEmailAddress))
              return null;
          bitmap = ContactPhotoHolder.load(serviceContext, senderEmailAddress).bitmap;
          if (bitmap != null) {
              Resources res = serviceContext.getResources();
              int notifImageHeight = res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
              int notifImageWidth = res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
              // Only photos shorter than the large-icon height are scaled, to exactly the icon
              // width and height. Example: 48x48 with a 64x64 icon becomes 64x64, while taller
              // photos keep their size.
              if (bitmap.getHeight() < notifImageHeight) {
                  bitmap = Bitmap.createScaledBitmap(bitmap, notifImageWidth, notifImageHeight, true);
              }
          }
      } catch (Exception ex) {
          DebugLog.error("MailService", "getSenderPhoto - Exception=" + ex.getMessage(), ex);
          bitmap = null;
      }
      return bitmap;
  }

  /**
   * Joins the account name and mailbox name with the account name styled. Example: "Work" and
   * "Inbox" gives "Work Inbox" with characters 0 to 4 styled. An empty account name returns the
   * mailbox text unchanged, null included.
   */
  private static CharSequence buildSubText(Context paramContext, String paramString1, String paramString2)
  {
    CharSequence result = paramString2;
    if (!TextUtils.isEmpty(paramString1))
      if (TextUtils.isEmpty(paramString2))
      {
        TextAppearanceSpan localTextAppearanceSpan = new TextAppearanceSpan(paramContext, R.style.NotificationPrimaryText);
        SpannableString localSpannableString = new SpannableString(paramString1);
          result = localSpannableString;
        localSpannableString.setSpan(localTextAppearanceSpan, 0, paramString1.length(), 0);
      }
      else
      {
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(paramContext, R.style.NotificationPrimaryText);
        String str = String.format("%s %s", paramString1,  paramString2);
        SpannableString spannable = new SpannableString(str);
          result = spannable;
        // indexOf finds the first match, which is position 0 because the format places the account
        // name first.
        int i = str.indexOf(paramString1);
        spannable.setSpan(textAppearanceSpan, i, i + paramString1.length(), 0);
      }
    return result;
  }

  /**
   * Builds one InboxStyle line, the sender styled and followed by the subject, or by a body
   * preview when the subject is empty.
   */
  private static CharSequence buildMessageText(Context paramContext, MessageRecord paramMessageRecord)
  {
      String subText = EmailAddress.joinDisplay(EmailAddress.unpack(paramMessageRecord.fromList));
      CharSequence messageText = paramMessageRecord.subject;
      if (TextUtils.isEmpty(messageText)) {
          // The body is read only when the subject is empty; plain text is preferred, and HTML is
          // stripped only when there is no text.
          Body body = Body.getById(paramMessageRecord.id);
          String text = body.textContent;
          messageText = text;
          if ((TextUtils.isEmpty(body.textContent)) && (!TextUtils.isEmpty(body.htmlContent))) {
              text = HtmlStripper.stripHtml(body.htmlContent);
              messageText = text;
          }
          if (!TextUtils.isEmpty(messageText)) {
              // Cut to 640 characters before whitespace is collapsed. Example: "Hi\r\n\r\nthere
              // all" becomes "Hi there all".
              if (text.length() > 640) {
                  text = text.substring(0, 640);
                  messageText = text;
              }
              messageText = text.replaceAll("(\\r|\\n)+", " ").replaceAll("\\s+", " ").trim();
          }
      }
      if (!TextUtils.isEmpty(subText)) {
          if (TextUtils.isEmpty(messageText)) {
              TextAppearanceSpan localTextAppearanceSpan = new TextAppearanceSpan(paramContext, R.style.NotificationPrimaryText);
              SpannableString localSpannableString = new SpannableString(subText);
              messageText = localSpannableString;
              localSpannableString.setSpan(localTextAppearanceSpan, 0, subText.length(), 0);
          } else {
              TextAppearanceSpan localTextAppearanceSpan = new TextAppearanceSpan(paramContext, R.style.NotificationPrimaryText);
              // The item format resource receives the sender and the message, and the first
              // occurrence of the sender in the result is styled.
              String str = paramContext.getString(R.string.notification_multiple_new_message_item, new Object[]{subText, messageText});
              SpannableString localSpannableString = new SpannableString(str);
              messageText = localSpannableString;
              int i = str.indexOf(subText);
              localSpannableString.setSpan(localTextAppearanceSpan, i, i + subText.length(), 0);
          }
      }
      return messageText;
  }

    /**
     * Returns the summed counter when there are at least 10 loaded messages or the two counts
     * agree, and otherwise the loaded message count. Example: counter 3 with 5 messages gives 5;
     * counter 3 with 12 messages gives 3.
     */
    private static int pickCount(int unseenCount, int totalUnread) {
        return (10 <= totalUnread) || (unseenCount == totalUnread) ? unseenCount : totalUnread;
    }

    /**
     * Builds and posts the expanded new-mail notification. Under the syncReports monitor it
     * gathers pending mailboxes, sums the new-message counts over all accounts and reads notify
     * settings for the target account. It then picks one of four layouts by account and mailbox
     * count, and finally sets sound, vibration, LED and the tap intent.
     */
    static void showNewMessagesNotification(MailService service, Context context, long accountId, long mailboxId, int mailboxType, long[] newMessageIds) {
        ArrayList<Long> mailboxIds = new ArrayList<>();
        boolean mixedTypes;
        int accountsCount;
        String accountName;
        int unreadCount;
        boolean notify;
        String ringtone;
        synchronized (syncReports) {
            mixedTypes = false;
            // Collects distinct pending mailbox ids; mixedTypes turns true as soon as any entry's
            // type differs from the requested type.
            for (PendingNotification pending : pendingNotifications) {
                if (!mailboxIds.contains(pending.mailboxId)) {
                    mailboxIds.add(Long.valueOf(pending.mailboxId));
                }
                if (mailboxType != pending.mailboxType) {
                    mixedTypes = true;
                }
            }
            accountsCount = 0;
            accountName = null;
            unreadCount = 0;
            ringtone = null;
            notify = false;
            // Only accounts with nonzero counters count. Example: counters 2 and 1 give
            // unreadCount 3 and accountsCount 2.
            for (SyncReport report : syncReports.values()) {
                if (report.newMessageCount != 0) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.info("MailService", "notifyNewMessages - notify NewMessages, report=[" + report.toString() + "]");
                    }
                    unreadCount += report.newMessageCount;
                    accountsCount++;
                    // The target account's current row is preferred for its notify flag, name and
                    // ringtone, and the report's copies are used if the row is gone. If the target
                    // account has a zero counter, notify stays false and nothing is posted.
                    if (report.accountId == accountId) {
                        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
                        if (account != null) {
                            notify = (account.flags & 1) != 0;
                            accountName = account.displayName;
                            ringtone = account.ringtoneUri;
                        } else {
                            notify = report.notifyEnabled;
                            accountName = report.accountName;
                        }
                    }
                }
            }
        }
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailService", "notifyNewMessages - notify NewMessages, notify=[" + notify + "], accountsCount=[" + accountsCount
                    + "], notiMailboxIds=[" + mailboxIds.size() + "]");
        }
        if (notify) {
            AppSettings appSettings = AppSettings.getInstance(context);
            boolean enableVibrateAlways;
            boolean enableVibrateNormal;
            Uri ringtoneUri;
            if (!appSettings.isSilentTimeActive()) {
                // The account's own ringtone wins; the global one is used only when the account
                // has none and the arrival setting is on.
                if (appSettings.getNotifyRingtoneArrived() && TextUtils.isEmpty(ringtone)) {
                    ringtone = appSettings.getNotifyRingtoneUri();
                }
                enableVibrateAlways = appSettings.getNotifyVibrate();
                enableVibrateNormal = appSettings.getNotifyVibrate();
                ringtoneUri = !TextUtils.isEmpty(ringtone) ? Uri.parse(ringtone) : null;
            } else {
                enableVibrateAlways = false;
                enableVibrateNormal = false;
                ringtoneUri = null;
            }
            // MailingController.notifyMailboxChanged is called only while a UI listener is registered,
            // before the system notification is built.
            if (AppState.getInstance().hasTasks()) {
                MailingController.notifyMailboxChanged(accountId, mailboxId, mailboxType);
            }
            // Loaded by the ids passed in, so the list can be shorter or longer than unreadCount.
            ArrayList<MessageRecord> messages = service.mailDatabase.getMessagesByIds(newMessageIds);
            Notification.Builder builder = new Notification.Builder(context);
            boolean multiAccount = accountsCount > 1;
            boolean multiMailbox = mailboxIds.size() > 1;
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MailService", new StringBuilder("getNotifyType - isMultiAccount=").append(multiAccount)
                        .append(", isMultiMailbox=").append(multiMailbox).append(", numAllUnread=").append(unreadCount).toString());
            }
            // 0: one new message, 1: one mailbox, 2: several mailboxes of one account, 3: several accounts
            int notifyType = !multiAccount && !multiMailbox && unreadCount == 1 ? 0
                    : !multiAccount && !multiMailbox ? 1 : !multiAccount && multiMailbox ? 2 : 3;
            EmailContent content;
            switch (notifyType) {
                case 0: {
                    MessageRecord message = !messages.isEmpty() ? messages.get(0) : null;
                    if (message != null) {
                        // An empty string replaces a missing sender so the ticker and title are
                        // never built from null.
                        String sender = EmailAddress.joinDisplay(EmailAddress.unpack(message.fromList));
                        if (sender == null) {
                            sender = "";
                        }
                        MailboxNameResolver mailboxNames = MailboxNameResolver.getInstance(context);
                        Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
                        Bitmap photo = service.getSenderPhoto(message);
                        builder.setLargeIcon(photo == null
                                ? BitmapFactory.decodeResource(context.getResources(), R.drawable.stat_notify_email_generic)
                                : photo);
                        builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                        builder.setTicker(new SpannableString(sender));
                        // Subtext pairs the account name with the display name of the restored
                        // mailbox.
                        builder.setSubText(buildSubText(context, accountName, mailboxNames.getDisplayName(mailbox.type, mailbox.displayName)));
                        builder.setContentTitle(sender);
                        String subject = message.subject;
                        SpannableString styledSubject;
                        if (subject == null) {
                            styledSubject = null;
                        } else {
                            TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.NotificationPrimaryText);
                            styledSubject = new SpannableString(subject);
                            styledSubject.setSpan(span, 0, subject.length(), 0);
                        }
                        builder.setContentText(styledSubject);
                        // The badge number is the current unread count of that mailbox, not the
                        // new-message counter.
                        builder.setNumber(service.mailDatabase.countUnreadInMailbox(mailboxId));
                        builder.setOngoing(false);
                        builder.setAutoCancel(true);
                        // The expanded text puts the styled subject first, then a newline, then a
                        // body preview cut to 640 characters. With no body text only the subject
                        // is shown.
                        Body body = Body.getById(message.id);
                        String title = message.subject;
                        String text = body.textContent;
                        CharSequence bigText = text;
                        if (TextUtils.isEmpty(body.textContent) && !TextUtils.isEmpty(body.htmlContent)) {
                            text = HtmlStripper.stripHtml(body.htmlContent);
                            bigText = text;
                        }
                        if (!TextUtils.isEmpty(bigText)) {
                            if (text.length() > 640) {
                                text = text.substring(0, 640);
                                bigText = text;
                            }
                            bigText = text.replaceAll("(\\r|\\n)+", " ").replaceAll("\\s+", " ").trim();
                        }
                        if (!TextUtils.isEmpty(title)) {
                            if (TextUtils.isEmpty(bigText)) {
                                TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.NotificationPrimaryText);
                                SpannableString styled = new SpannableString(title);
                                bigText = styled;
                                styled.setSpan(span, 0, title.length(), 0);
                            } else {
                                TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.NotificationPrimaryText);
                                String combined = String.format("%s\n%s", title, bigText);
                                SpannableString styled = new SpannableString(combined);
                                bigText = styled;
                                int indexOf = combined.indexOf(title);
                                styled.setSpan(span, indexOf, title.length() + indexOf, 0);
                            }
                        }
                        if (!TextUtils.isEmpty(bigText)) {
                            new Notification.BigTextStyle(builder).bigText(bigText);
                        }
                    }
                    content = message;
                    break;
                }
                case 1: {
                    // Title count comes from pickCount, and every loaded message becomes one
                    // inbox-style line.
                    int count = pickCount(unreadCount, messages.size());
                    String title = String.format(context.getString(R.string.notification_multiple_new_messages_fmt),
                            Integer.valueOf(count));
                    MailboxNameResolver mailboxNames = MailboxNameResolver.getInstance(context);
                    Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.stat_notify_email_multiple));
                    builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                    builder.setTicker(new SpannableString(title));
                    builder.setSubText(buildSubText(context, accountName, mailboxNames.getDisplayName(mailbox.type, mailbox.displayName)));
                    builder.setContentTitle(title);
                    builder.setContentText(null);
                    builder.setNumber(service.mailDatabase.countUnreadInMailbox(mailboxId));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    Notification.InboxStyle style = new Notification.InboxStyle(builder);
                    style.setBigContentTitle(title);
                    for (MessageRecord message : messages) {
                        style.addLine(buildMessageText(context, message));
                    }
                    content = null;
                    break;
                }
                case 2: {
                    int count = pickCount(unreadCount, messages.size());
                    String title = String.format(context.getString(R.string.notification_multiple_new_messages_fmt),
                            Integer.valueOf(count));
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.stat_notify_email_multiple));
                    builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                    builder.setTicker(new SpannableString(title));
                    // Several mailboxes of one account: the subtext names only the account, and
                    // the badge is the picked count.
                    builder.setSubText(buildSubText(context, accountName, null));
                    builder.setContentTitle(title);
                    builder.setContentText(null);
                    builder.setNumber(count);
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    Notification.InboxStyle style = new Notification.InboxStyle(builder);
                    style.setBigContentTitle(title);
                    for (MessageRecord message : messages) {
                        style.addLine(buildMessageText(context, message));
                    }
                    content = null;
                    break;
                }
                default: {
                    int count = pickCount(unreadCount, messages.size());
                    String title = String.format(context.getString(R.string.notification_multiple_new_messages_fmt),
                            Integer.valueOf(count));
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.stat_notify_email_multiple));
                    builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                    builder.setTicker(new SpannableString(title));
                    // When every pending entry shares type 0, the subtext pairs the account-count
                    // text with the name of type 0, and the badge totals unread type-0 messages
                    // across accounts.
                    if (!mixedTypes && mailboxType == 0) {
                        MailboxNameResolver mailboxNames = MailboxNameResolver.getInstance(context);
                        builder.setSubText(buildSubText(context,
                                String.format(context.getString(R.string.notification_multiple_accounts_fmt),
                                        Integer.valueOf(accountsCount)), mailboxNames.getDisplayName(0)));
                        builder.setContentTitle(title);
                        builder.setContentText(null);
                        builder.setNumber(service.mailDatabase.countUnreadInboxMessages());
                        builder.setOngoing(false);
                    } else {
                        builder.setSubText(buildSubText(context,
                                String.format(context.getString(R.string.notification_multiple_accounts_fmt),
                                        Integer.valueOf(accountsCount)), null));
                        builder.setContentTitle(title);
                        builder.setContentText(null);
                        builder.setNumber(count);
                        builder.setOngoing(false);
                    }
                    builder.setAutoCancel(true);
                    Notification.InboxStyle style = new Notification.InboxStyle(builder);
                    style.setBigContentTitle(title);
                    for (MessageRecord message : messages) {
                        style.addLine(buildMessageText(context, message));
                    }
                    content = null;
                    break;
                }
            }
            // The tap intent narrows to one account or mailbox only when just one is involved; -1
            // means all, and type 64 marks mixed types.
            long notifyAccountId = multiAccount ? -1L : accountId;
            long notifyMailboxId = multiMailbox ? -1L : mailboxId;
            int notifyMailboxType = mixedTypes ? 64 : mailboxType;
            Intent intent = new Intent(context, MailNotificationActivity.class);
            intent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY");
            intent.setFlags(1140850688);
            intent.putExtra("com.zendato.email.intent.extra.ACCOUNT", notifyAccountId);
            intent.putExtra("com.zendato.email.intent.extra.MAILBOX", notifyMailboxId);
            intent.putExtra("com.zendato.email.intent.extra.MAILBOX_TYPE", notifyMailboxType);
            // The message id is attached only in the single-message layout, where content holds
            // that message.
            if (content != null) {
                intent.putExtra("com.zendato.email.intent.extra.MESSAGE_ID", content.id);
            }
            // Every pending mailbox id travels with the intent so the activity can see them all.
            if (!mailboxIds.isEmpty()) {
                long[] ids = new long[mailboxIds.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = mailboxIds.get(i);
                }
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX_IDS", ids);
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 134217728));
            Notification notification = builder.build();
            notification.sound = ringtoneUri;
            int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            // Vibration and LED follow the same rules as the send-fail notification.
            if (enableVibrateAlways || (enableVibrateNormal && ringerMode != 2)) {
                notification.defaults |= 0x2;
            }
            int ledSetting = appSettings.getNotifyLedColor();
            if (ledSetting != 0) {
                notification.flags |= 0x1;
                notification.ledARGB = ledColor(ledSetting);
                notification.ledOnMS = 500;
                notification.ledOffMS = 2000;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.getInstance().showSync(notificationManager, notification);
            mailboxIds.clear();
        }
    }

    /**
     * Builds the legacy single-line new-mail notification for releases before Jelly Bean. It
     * gathers counts the same way as showNewMessagesNotification, then chooses ticker, title and
     * text by how many accounts have new mail and by the private-mode setting.
     */
    static void showNewMessagesNotificationUnderICS(MailService service, Context context, long accountId, long mailboxId, int mailboxType, long[] newMessageIds) {
        ArrayList<Long> mailboxIds = new ArrayList<>();
        boolean mixedTypes;
        int accountsCount;
        String accountName;
        int unreadCount;
        boolean notify;
        String ringtone;
        synchronized (syncReports) {
            mixedTypes = false;
            for (PendingNotification pending : pendingNotifications) {
                if (!mailboxIds.contains(pending.mailboxId)) {
                    mailboxIds.add(Long.valueOf(pending.mailboxId));
                }
                if (mailboxType != pending.mailboxType) {
                    mixedTypes = true;
                }
            }
            accountsCount = 0;
            accountName = null;
            unreadCount = 0;
            ringtone = null;
            notify = false;
            for (SyncReport report : syncReports.values()) {
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("notifyNewMessages - notify NewMessages, report=[").append(report.toString()).append("]");
                    DebugLog.getPendingLogCount();
                }
                if (report.newMessageCount != 0) {
                    unreadCount += report.newMessageCount;
                    accountsCount++;
                    if (report.accountId == accountId) {
                        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
                        if (account != null) {
                            notify = (account.flags & 1) != 0;
                            accountName = account.displayName;
                            ringtone = account.ringtoneUri;
                        } else {
                            notify = report.notifyEnabled;
                            accountName = report.accountName;
                        }
                    }
                }
            }
        }
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailService", "notifyNewMessages - notify NewMessages, notify=[" + notify + "], accountId=[" + accountId
                    + "], mailboxId=[" + mailboxId + "], mailboxType=[" + mailboxType + "]");
        }
        if (notify) {
            AppSettings appSettings = AppSettings.getInstance(context);
            boolean enableVibrateAlways;
            boolean enableVibrateNormal;
            Uri ringtoneUri;
            if (!appSettings.isSilentTimeActive()) {
                if (appSettings.getNotifyRingtoneArrived() && TextUtils.isEmpty(ringtone)) {
                    ringtone = appSettings.getNotifyRingtoneUri();
                }
                enableVibrateAlways = appSettings.getNotifyVibrate();
                enableVibrateNormal = appSettings.getNotifyVibrate();
                ringtoneUri = !TextUtils.isEmpty(ringtone) ? Uri.parse(ringtone) : null;
            } else {
                enableVibrateAlways = false;
                enableVibrateNormal = false;
                ringtoneUri = null;
            }
            AppState registry = AppState.getInstance();
            String ticker = null;
            String title = null;
            String text = null;
            if (registry.hasTasks()) {
                MailingController.notifyMailboxChanged(accountId, mailboxId, mailboxType);
            }
            ArrayList<MessageRecord> messages = service.mailDatabase.getMessagesByIds(newMessageIds);
            MessageRecord message;
            if (!messages.isEmpty()) {
                message = messages.get(0);
            } else {
                message = null;
            }
            Intent intent;
            // With no loaded message the text is a plural count with the account name. Example:
            // unreadCount 3 selects the plural form for 3.
            if (message == null) {
                ticker = service.getString(R.string.notification_new_title);
                title = service.getString(R.string.notification_new_title);
                text = service.getResources()
                        .getQuantityString(R.plurals.notification_new_one_account_fmt, unreadCount, Integer.valueOf(unreadCount), accountName);
                intent = new Intent(context, MailNotificationActivity.class);
                intent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY");
                intent.setFlags(1140850688);
                intent.putExtra("com.zendato.email.intent.extra.ACCOUNT", accountsCount == 1 ? accountId : -1L);
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX", mailboxIds.size() != 1 ? -1L : mailboxId);
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX_TYPE", mixedTypes ? 64 : mailboxType);
            } else if (accountsCount == 1) {
                // Private mode shows only counts and never the subject or sender.
                if (appSettings.getNotifyModePrivate()) {
                    ticker = service.getString(R.string.notification_new_title);
                    title = service.getString(R.string.notification_new_title);
                    text = service.getResources()
                            .getQuantityString(R.plurals.notification_new_one_account_fmt, unreadCount, Integer.valueOf(unreadCount), accountName);
                } else {
                    // A mailbox id of -1 leaves the subject out; the fallbacks below then fill the
                    // title and text.
                    if (mailboxId != -1L) {
                        // With exactly one new message the title is the first sender's display
                        // name; otherwise it is the count text.
                        if (unreadCount == 1) {
                            ticker = message.subject;
                            EmailAddress sender = EmailAddress.parseFirst(message.fromList);
                            title = sender != null ? sender.getDisplayName() : null;
                            text = message.subject;
                        } else {
                            ticker = message.subject;
                            title = service.getResources()
                                    .getQuantityString(R.plurals.notification_new_one_account_fmt, unreadCount,
                                            Integer.valueOf(unreadCount), accountName);
                            text = message.subject;
                        }
                    } else {
                        text = null;
                        ticker = null;
                    }
                    // Empty values fall back to the generic title, and the text to the count with
                    // the account name.
                    if (TextUtils.isEmpty(title)) {
                        title = service.getString(R.string.notification_new_title);
                    }
                    if (TextUtils.isEmpty(text)) {
                        ticker = service.getString(R.string.notification_new_title);
                        text = service.getResources()
                                .getQuantityString(R.plurals.notification_new_one_account_fmt, unreadCount, Integer.valueOf(unreadCount),
                                        accountName);
                    }
                }
                long notifyMailboxId = mailboxIds.size() != 1 ? -1L : mailboxId;
                int notifyMailboxType = mixedTypes ? 64 : mailboxType;
                intent = new Intent(context, MailNotificationActivity.class);
                intent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY");
                intent.setFlags(1140850688);
                // Only one account has new mail here, so the intent names it directly.
                intent.putExtra("com.zendato.email.intent.extra.ACCOUNT", accountId);
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX", notifyMailboxId);
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX_TYPE", notifyMailboxType);
            } else {
                // Several accounts: the plural is chosen by account count and formatted with the
                // total and the account count.
                if (appSettings.getNotifyModePrivate()) {
                    ticker = service.getString(R.string.notification_new_title);
                    title = service.getString(R.string.notification_new_title);
                    text = service.getResources()
                            .getQuantityString(R.plurals.notification_new_multi_account_fmt, accountsCount, Integer.valueOf(unreadCount),
                                    Integer.valueOf(accountsCount));
                } else {
                    if (mailboxId != -1L) {
                        ticker = message.subject;
                        title = service.getResources()
                                .getQuantityString(R.plurals.notification_new_multi_account_fmt, accountsCount,
                                        Integer.valueOf(unreadCount), Integer.valueOf(accountsCount));
                        text = message.subject;
                    } else {
                        title = service.getResources()
                                .getQuantityString(R.plurals.notification_new_multi_account_fmt, accountsCount,
                                        Integer.valueOf(unreadCount), Integer.valueOf(accountsCount));
                    }
                    if (TextUtils.isEmpty(ticker)) {
                        ticker = service.getString(R.string.notification_new_title);
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = service.getString(R.string.notification_new_title);
                    }
                }
                long notifyMailboxId = mailboxIds.size() != 1 ? -1L : mailboxId;
                int notifyMailboxType = mixedTypes ? 64 : mailboxType;
                intent = new Intent(context, MailNotificationActivity.class);
                intent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY");
                intent.setFlags(1140850688);
                // Several accounts are involved, so the account extra is -1.
                intent.putExtra("com.zendato.email.intent.extra.ACCOUNT", -1L);
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX", notifyMailboxId);
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX_TYPE", notifyMailboxType);
            }
            if (!mailboxIds.isEmpty()) {
                long[] ids = new long[mailboxIds.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = mailboxIds.get(i);
                }
                intent.putExtra("com.zendato.email.intent.extra.MAILBOX_IDS", ids);
            }
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 134217728);
            // Uses the legacy Notification constructor and setLatestEventInfo instead of
            // Notification.Builder.
            Notification notification = new Notification(R.drawable.stat_notify_email_generic, ticker,
                    System.currentTimeMillis());
            notification.setLatestEventInfo(context, title, text, pending);
            notification.sound = ringtoneUri;
            int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            if (enableVibrateAlways || (enableVibrateNormal && ringerMode != 2)) {
                notification.defaults |= 0x2;
            }
            int ledSetting = appSettings.getNotifyLedColor();
            if (ledSetting != 0) {
                notification.flags |= 0x1;
                notification.ledARGB = ledColor(ledSetting);
                notification.ledOnMS = 500;
                notification.ledOffMS = 2000;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.getInstance().showSync(notificationManager, notification);
            mailboxIds.clear();
        }
    }

    /**
     * Legacy version of the send-fail notification with the same sound, vibration and LED rules.
     * Any exception is logged and nothing is posted.
     */
    private static void notifySendFailUnderICS(Context context) {
        try {
            boolean enableVibrateNormal = false;
            boolean enableVibrateAlways = false;
            Uri ringtone = null;
            AppSettings appSettings = AppSettings.getInstance(context);
            if (!appSettings.isSilentTimeActive()) {
                String strRingtone = null;
                if (appSettings.getNotifyRingtoneArrived() && TextUtils.isEmpty(null))
                    strRingtone = appSettings.getNotifyRingtoneUri();
                enableVibrateAlways = appSettings.getNotifyVibrate();
                enableVibrateNormal = appSettings.getNotifyVibrate();
                if (!TextUtils.isEmpty(strRingtone))
                    ringtone = Uri.parse(strRingtone);
            }
            String ticker = context.getString(R.string.notification_send_fail_message);
            String title = context.getString(R.string.notification_send_fail_message);
            String text = context.getString(R.string.notification_send_fail_message_retry);
            Intent intent = new Intent(context, MailNotificationActivity.class);
            intent.setAction("com.zendato.email.intent.action.MAIL_SERVICE_SENDFAIL");
            intent.setFlags(1140850688);
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 134217728);
            Notification notification = new Notification(R.drawable.stat_notify_email_generic, ticker, System.currentTimeMillis());
            notification.setLatestEventInfo(context, title, text, pending);
            notification.sound = ringtone;
            int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            // && binds tighter than ||, so this condition matches the one in the Builder version.
            if ((enableVibrateAlways) || (enableVibrateNormal) && (ringerMode != 2)) {
                int i = notification.defaults;
                notification.defaults = (i | 0x2);
            }
            int ledColor = appSettings.getNotifyLedColor();
            if (ledColor != 0) {
                notification.flags |= 0x1;
                notification.ledARGB = ledColor(ledColor);
                notification.ledOnMS = 500;
                notification.ledOffMS = 2000;
            }
            NotificationHelper.getInstance().showSend((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), notification);
        } catch (Exception ex) {
            if (DebugLog.logToFileEnabled)
                DebugLog.error("MailService", "notifySendFailMessagesUnderICS - Exception=" + ex.getMessage(), ex);
        }
    }

    /**
     * Maps the LED setting to a fixed ARGB int: values 2 to 5 each have their own color, and every
     * other value, 1 included, gets the default. Callers never pass 0 because they skip the LED
     * when the setting is 0.
     */
    private static int ledColor(int LowLedColor) {
        int color;
        switch (LowLedColor) {
            case 2:
                color = -16776961;
                break;
            case 3:
                color = -65536;
                break;
            case 4:
                color = -256;
                break;
            case 5:
                color = -1;
                break;
            default:
                color = -16711936;
                break;
        }
        return color;
    }
}
