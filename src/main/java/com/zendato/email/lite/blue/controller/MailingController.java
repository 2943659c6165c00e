/*
 * Sits between the app's screens and a background MessageOperator worker. Sync, folder listing,
 * search, send and attachment requests are checked against network state and cached timestamps,
 * then queued as commands on that worker. Local message changes (read, favorite, move, spam,
 * delete, trash policies) are written straight to the content provider and then followed by a
 * dispatch of pending updates or deletes for the owning account. Static maps of sync times,
 * mailbox progress and folder-list times, and one static MessageDispatcher, are shared by every
 * instance. Standard mailboxes are created on demand by type, and downloaded attachments are
 * copied from the cache into a save folder.
 */
package com.zendato.email.lite.blue.controller;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.mail.KeyCollection;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MessageOperator;
import com.zendato.email.lite.blue.mail.SearchField;
import com.zendato.email.lite.blue.mail.SearchParams;
import com.zendato.email.lite.blue.mail.SyncProgressListener;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.mail.store.ImapFolderPusher;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.FileMediaScanner;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

/**
 * Each instance owns its own started MessageOperator, while the listener dispatcher and the timing
 * caches are static, so two instances share notifications and throttling state but queue work on
 * separate workers.
 */
public final class MailingController extends ControllerBase {
    /**
     * Sentinel for "no account"; sendMessage compares against this field, while most other methods
     * compare against the literal -1, so changing this value alone would not change those checks.
     */
    public static long invalidAccountId = -1L;
    public static int invalidIndex = -1;
    /**
     * Created once when the class loads and handed out unchanged by getInstanceHolder; no instance
     * method of this class reads or replaces it.
     */
    private static TaskContext instanceHolder = new TaskContext();
    /**
     * Boxed Long keys mapped to Long sync times; saveSyncTime writes the same key as a Mailbox row
     * id, and the sync, poll and inbox-check methods pass mailbox ids to getSyncTime, so entries
     * are per mailbox despite the parameter names.
     */
    private static final ConcurrentHashMap syncTimes = new ConcurrentHashMap();
    /**
     * IntPair progress per Long key, written and read only through the static helpers below; a
     * missing entry counts as pending in isMailboxSyncPending.
     */
    private static ConcurrentHashMap mailboxProgress = new ConcurrentHashMap();
    /**
     * Single listener registry for all instances; every static notify method and sendMessage's
     * reply-flag notice go through it, and clearEventListeners empties it for everyone.
     */
    private static MessageDispatcher listeners = new MessageDispatcher();
    /**
     * Wall-clock time in milliseconds of the last folder-list dispatch per account id, used by
     * updateMailboxList to throttle repeated requests.
     */
    private static final ConcurrentHashMap mailboxListUpdateTimes = new ConcurrentHashMap();
    /**
     * Replaced in the constructor by the application context, so holding it does not keep the
     * caller's component alive.
     */
    Context context = null;
    private EmailDataSet mailStore = EmailDataSet.getInstance();
    private MessageOperator mailSync = null;
    private ServiceCallbackStub syncHandler = new ServiceCallbackStub(this);
    /**
     * Mailbox ids checked by isMailboxLoaded; contains() boxes its long argument to Long, so any
     * ids placed here must be Long values, and clearEventListeners empties it.
     */
    List mailboxIds = new ArrayList();
    /**
     * Passed to MessageOperator as its error listener in the constructor, despite the field name.
     */
    private ResultListener statusListener = new ResultListenerProxy(this);
    /**
     * Passed to MessageOperator as its result listener in the constructor.
     */
    private AttachmentListener updateListener = new AttachmentListenerProxy(this);

    /**
     * Wires five callbacks into a fresh MessageOperator and then starts it; the setters run before
     * start so no callback slot is empty once the worker begins.
     */
    public MailingController(Context applicationContext) {
        this.context = applicationContext.getApplicationContext();
        this.mailSync = new MessageOperator(applicationContext);
        this.mailSync.setSyncCallback(this.messageStatusDispatcher);
        this.mailSync.setProgressListener(this.progressDispatcher);
        this.mailSync.setStatusListener(this.statusDispatcher);
        this.mailSync.setResultListener(this.updateListener);
        this.mailSync.setErrorListener(this.statusListener);
        this.mailSync.start();
        // Called only for its side effect; the returned instance is not kept.
        NotificationHelper.getInstance();
    }

    public static TaskContext getInstanceHolder() {
        return instanceHolder;
    }

    /**
     * Reads the cache first and falls back to the data set when the cached value is missing or not
     * positive, storing whatever the data set returns. Example: no entry for 42 and
     * querySyncTime(42) returns 0 gives 0, caches 0, and the next call queries again because 0
     * fails the positive check. An id of -1 returns 0 without touching either source.
     */
    public final long getSyncTime(long accountId) {
        long j = 0;
        if (accountId != -1) {
            if (syncTimes.containsKey(accountId)) {
                j = ((Long) syncTimes.get(accountId)).longValue();
            }
            if (j <= 0) {
                j = this.mailStore.querySyncTime(accountId);
                syncTimes.put(accountId, j);
            }
        }
        return j;
    }

    public final long getLastUpdateTime() {
        return findLatestSyncTime();
    }

    /**
     * Updates the cache first and then the "syncTime" column of the Mailbox row with that id, so
     * getSyncTime sees the new value even before the provider write completes.
     */
    public static void saveSyncTime(ContentResolver contentResolver, long accountId, long countTime) {
        syncTimes.put(accountId, countTime);
        ContentValues contentValues = new ContentValues();
        contentValues.put("syncTime", Long.valueOf(countTime));
        contentResolver.update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, accountId), contentValues, null, null);
    }

    // Newest cached sync time, falling back to the stored one when nothing usable is cached.
    public final long findLatestSyncTime() {
        long j;
        // Scans every cached value for the maximum, starting from 0. Example: cached {7: 100, 9:
        // 250} gives 250; cached {7: 0} leaves 0 and falls through to the stored latest time.
        if (!syncTimes.isEmpty()) {
            Enumeration elements = syncTimes.elements();
            j = 0;
            while (elements.hasMoreElements()) {
                long longValue = ((Long) elements.nextElement()).longValue();
                if (j < longValue) {
                    j = longValue;
                }
            }
            if (j <= 0) {
                j = this.mailStore.getLatestSyncTime();
            }
            return j;
        }
        j = this.mailStore.getLatestSyncTime();
        return j;
    }

    public final void clearEventListeners() {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailingController", "clearEventListener - Clear All EventListener....");
        }
        // Lets the worker handle its own listener state before the shared registries are emptied;
        // the dispatchers below are null-checked since they are read from fields not set in this
        // class.
        this.mailSync.runListeners();
        // The dispatcher is static, so this removes listeners registered through every controller
        // instance, not only this one.
        listeners.clearListeners();
        if (this.resultDispatcher != null) {
            this.resultDispatcher.clearListeners();
        }
        if (this.attachmentDispatcher != null) {
            this.attachmentDispatcher.clearListeners();
        }
        // After this, isMailboxLoaded returns false for every id until the list is filled again.
        this.mailboxIds.clear();
    }

    public static void putMailboxProgress(long key, IntPair value) {
        mailboxProgress.put(key, value);
    }

    public static IntPair getMailboxProgress(long key) {
        return (IntPair) mailboxProgress.get(key);
    }

    /**
     * True when no pair is stored or when second is below first; false only when a pair exists
     * with second >= first. Example: (10, 4) is pending, (10, 10) and (10, 12) are not.
     */
    public static boolean isMailboxSyncPending(long key) {
        boolean z = true;
        IntPair intPair = (IntPair) mailboxProgress.get(key);
        if (!(intPair == null || intPair.second < intPair.first)) {
            z = false;
        }
        return z;
    }

    /**
     * Linear search of the list; the long argument is boxed to Long before comparison.
     */
    public final boolean isMailboxLoaded(long mailboxId) {
        return this.mailboxIds.contains(mailboxId);
    }

    /**
     * Registers on the static dispatcher, so the listener receives events raised through any
     * instance or any static notify call.
     */
    public static void addSyncListener(MessageListener listener) {
        listeners.addListener(listener);
    }

    public static void removeSyncListener(MessageListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * This and the notify methods below forward directly to the shared dispatcher without checking
     * arguments, so listeners receive exactly what the caller passes, including null or -1 ids.
     */
    public static void notifyAccountUpdated(EmailContent.Account account) {
        listeners.notifyAccountUpdated(account);
    }

    public static void notifyMailboxesChanged(long accountId) {
        listeners.notifyMailboxesChanged(accountId);
    }

    public static void notifyVisibleLimitChanged(long accountId, int visibleLimit) {
        listeners.notifyVisibleLimitChanged(accountId, visibleLimit);
    }

    public static void notifyReadChanged(long accountId, long mailboxId, int mailboxType, long messageId, boolean read) {
        listeners.notifyReadChanged(accountId, mailboxId, mailboxType, messageId, read);
    }

    public static void notifyMailboxChanged(long accountId, long mailboxId, int mailboxType) {
        listeners.notifyMailboxChanged(accountId, mailboxId, mailboxType);
    }

    public static void notifyFavoriteChanged(long messageId, boolean favorite) {
        listeners.notifyFavoriteChanged(messageId, favorite);
    }

    public static void notifyInboxChanged(long accountId, long mailboxId, int mailboxType) {
        listeners.notifyInboxChanged(accountId, mailboxId, mailboxType);
    }

    public static void notifySendFinished() {
        listeners.notifySendFinished();
    }

    public static void notifyMessageQueued(long accountId) {
        listeners.notifyMessageQueued(accountId);
    }

    public static void notifyMessageDeleted(long accountId, long mailboxId, int mailboxType, long messageId) {
        listeners.notifyMessageDeleted(accountId, mailboxId, mailboxType, messageId);
    }

    public static void notifyMessagesRemoved(long accountId, long mailboxId, int mailboxType) {
        listeners.notifyMessagesRemoved(accountId, mailboxId, mailboxType);
    }

    public static void notifyMovedToSpam(long accountId, long messageId) {
        listeners.notifyMovedToSpam(accountId, messageId);
    }

    public static void notifyAccountMessagesRemoved(long accountId) {
        listeners.notifyAccountMessagesRemoved(accountId);
    }

    public static void notifyDraftSaved(long accountId) {
        listeners.notifyDraftSaved(accountId);
    }

    public static void notifyListSettingsChanged(boolean value) {
        listeners.notifyListSettingsChanged(value);
    }

    public static void notifyThemeChanged(int theme) {
        listeners.notifyThemeChanged(theme);
    }

    /**
     * Only a null check; it does not consult the data set.
     */
    public static boolean hasAccount(EmailContent.Account account) {
        return account != null;
    }

    // Checks the active network once; true only when it is fully connected.
    public final boolean isNetworkAvailable() {
        boolean retVal = false;
        ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The counter makes the loop body run a single time: the first pass checks the network
        // with i = 0, and if that fails the second pass sees i = 1 and breaks with false.
        int i = 0;
        while (true) {
            int i2 = i + 1;
            if (i > 0) {
                break;
            }
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            // All three must hold: an active network exists, it reports connected, and its
            // detailed state is exactly CONNECTED; a network still connecting yields false.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                retVal = true;
                break;
            }
            i = i2;
        }
        return retVal;
    }

    // True when the active network is a mobile data connection.
    public final boolean isOnMobileNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Reports whether the worker has queued or running commands.
     */
    public final boolean isSyncRunning() {
        return this.mailSync.hasPendingWork();
    }

    public final void cancelCommands(int kind) {
        this.mailSync.cancelCommands(kind);
    }

    public final int getNextCommandType() {
        return this.mailSync.getNextCommandType();
    }

    /**
     * Queues a folder-list command when online and not throttled, and returns the previous list
     * time for the account (0 if none) when it queues, otherwise 0. An interval of 0 skips
     * throttling and also returns 0. Example: last list at 1,000,000, now 1,090,000, interval
     * 60,000 gives elapsed 90,000, which exceeds 60,000, so the command is queued and 1,000,000 is
     * returned.
     */
    public final long updateMailboxList(EmailContent.Account account, long updateInterval) {
        long longValue;
        long count = 0;
        if (isNetworkAvailable()) {
            long accountId = account.id;
            if (updateInterval != 0) {
                Long l = (Long) mailboxListUpdateTimes.get(accountId);
                if (l == null) {
                    longValue = 0;
                } else {
                    longValue = l.longValue();
                }
                long currentTimeMillis = System.currentTimeMillis() - longValue;
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("updateMailboxList - update MailboxList, intervalTime=[").append(currentTimeMillis).append("], updateInterval=[").append(longValue).append("]");
                    DebugLog.getPendingLogCount();
                }
                // Elapsed time equal to the interval still counts as too soon; with no stored time
                // the elapsed value is the full current time, so the first request always passes.
                if (currentTimeMillis <= updateInterval) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailingController", "updateMailboxList - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
                    }
                    return count;
                }
            } else {
                longValue = 0;
            }
            // The time is stored before dispatching, so a second call arriving while the command
            // is still queued is throttled rather than queued twice.
            mailboxListUpdateTimes.put(accountId, System.currentTimeMillis());
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("updateMailboxList - update Mailbox List with PutProcess, accountId=[").append(accountId).append("]");
                DebugLog.getPendingLogCount();
            }
            this.mailSync.dispatchListFolders(accountId);
            count = longValue;
        } else if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "updateMailboxList - Network Isnot Available...");
        }
        return count;
    }

    /**
     * Queues a mail check on the account's inbox (type 0) when online, returning the inbox's
     * previous sync time if a check was queued and 0 otherwise. The account must not be null,
     * since its id is read without a check.
     */
    public final long checkInboxForMail(EmailContent.Account account) {
        long j = 0;
        if (isNetworkAvailable()) {
            long accountId = account.id;
            long inboxId = Mailbox.findMailboxIdByType(account.id, 0);
            long syncTime = getSyncTime(inboxId);
            long currentTimeMillis = System.currentTimeMillis() - syncTime;
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("serviceCheckMail - lastUpdate Time, accountId=[").append(account.id).append("], updateInterval=[0], Interval=[").append(currentTimeMillis).append("]");
                DebugLog.getPendingLogCount();
            }
            // The threshold is 0, so the check is skipped only when the stored sync time is the
            // current time or later; any sync time in the past, including 0, lets it through.
            if (currentTimeMillis <= 0) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "serviceCheckMail - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
                }
            } else {
                j = syncTime;
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("serviceCheckMail - checkMail [ INBOX ] with PutProcess, accountId=[").append(accountId).append("]");
                    DebugLog.getPendingLogCount();
                }
                this.mailSync.dispatchCheckMail(accountId, inboxId);
            }
        } else if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "serviceCheckMail - Network Isnot Available...");
        }
        return j;
    }

    /**
     * Like checkInboxForMail but for any mailbox and with a caller-supplied interval; returns the
     * mailbox's previous sync time when a synchronize command is queued and 0 otherwise. Example:
     * sync time 500,000, now 800,000, interval 300,000 gives elapsed 300,000, which is not above
     * 300,000, so nothing is queued and 0 is returned.
     */
    public final long updateMailbox(EmailContent.Account account, Mailbox mailbox, long updateInterval) {
        long syncTime;
        long j = 0;
        // A null account or mailbox takes the same branch as being offline and logs the offline
        // message, so that log line alone cannot tell the two cases apart.
        if (!isNetworkAvailable() || account == null || mailbox == null) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailingController", "serviceCheckMail - Network Isnot Available...");
            }
        } else {
            long accountId = account.id;
            long j2 = mailbox.id;
            syncTime = getSyncTime(j2);
            long currentTimeMillis = System.currentTimeMillis() - syncTime;
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("updateMailbox - lastUpdate Time, accountId=[").append(account.id).append("], updateInterval=[").append(updateInterval).append("], Interval=[").append(currentTimeMillis).append("]");
                DebugLog.getPendingLogCount();
            }
            if (currentTimeMillis <= updateInterval) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "updateMailbox - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
                }
            } else {
                j = syncTime;
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("updateMailbox - update Mailbox with PutProcess, accountId=[").append(accountId).append("], mailboxId=[").append(j2).append("]");
                    DebugLog.getPendingLogCount();
                }
                this.mailSync.dispatchSynchronizeMailbox(accountId, j2);
            }
        }
        return j;
    }

    /**
     * Same throttle as updateMailbox, but hands the PollingCallback to the worker's polling
     * variant; account and info are dereferenced without null checks once the network check
     * passes.
     */
    public final long pollMailbox(EmailContent.Account account, Mailbox info, long updateInterval, PollingCallback result) {
        long syncTime;
        long j = 0;
        if (!isNetworkAvailable()) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailingController", "serviceCheckMail - Network Isnot Available...");
            }
        } else {
            long accountId = account.id;
            long j2 = info.id;
            syncTime = getSyncTime(j2);
            long currentTimeMillis = System.currentTimeMillis() - syncTime;
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("pollingMailbox - lastUpdate Time, accountId=[").append(account.id).append("], updateInterval=[").append(updateInterval).append("], Interval=[").append(currentTimeMillis).append("]");
                DebugLog.getPendingLogCount();
            }
            if (currentTimeMillis <= updateInterval) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "pollingMailbox - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
                }
            } else {
                j = syncTime;
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("pollingMailbox - polling Mailbox with PutProcess, accountId=[").append(accountId).append("], mailboxId=[").append(j2).append("]");
                    DebugLog.getPendingLogCount();
                }
                this.mailSync.pollingSynchronizeMailbox(accountId, j2, result);
            }
        }
        return j;
    }

    /**
     * Restores the account from the message's accountKey and queues a load of that message for
     * viewing; if no account row matches, null is passed on.
     */
    public final void syncMessageChanges(MessageRecord messageInfo) {
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(messageInfo.accountKey);
        this.mailSync.dispatchLoadMessageForView(account, messageInfo);
    }

    /**
     * Reassigns the message to the account's drafts mailbox (type 3), creating that mailbox if
     * needed, then saves the record through its own save().
     */
    public final void saveToMailbox(MessageRecord content) {
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("saveToMailbox - save Mailbox, accountId=[").append(content.accountKey).append("], mailboxType=[3], mailboxId=[").append(content.id).append("]");
            DebugLog.getPendingLogCount();
        }
        // getOrCreateMailbox returns -1 for a negative accountKey, in which case the record is
        // saved with mailboxKey -1.
        content.mailboxKey = getOrCreateMailbox(content.accountKey, 3);
        content.save(this.context);
    }

    /**
     * Returns true as soon as a download command for the mailbox is queued, not when messages
     * arrive; returns false only when offline.
     */
    public final boolean loadMoreMessages(EmailContent.Account account, Mailbox mailbox) {
        if (isNetworkAvailable()) {
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("loadMoreMessages - load More Messages, mailboxId=[").append(mailbox.id).append("]");
                DebugLog.getPendingLogCount();
            }
            this.mailSync.dispatchDownloadMailbox(account, mailbox);
            return true;
        }
        if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "serviceCheckMail - Network Isnot Available...");
        }
        return false;
    }

    /**
     * Search results go into one hidden mailbox of type 8 per account, created on first use. On
     * the first page its serverId is pointed at the searched mailbox's serverId, then the worker
     * is given the hidden mailbox id as the destination. Every exception is logged and swallowed,
     * so the caller gets no failure signal and the listener may never be called.
     */
    public final void searchMessages(long accountId, SearchParams search, SearchField filter, SyncProgressListener listener) {
        Mailbox mailbox;
        try {
            Mailbox existing = Mailbox.restoreMailboxOfType(accountId, 8);
            // The new mailbox is invisible and has syncInterval -1, and save() is expected to fill
            // in its id before it is used below.
            if (existing == null) {
                mailbox = new Mailbox();
                mailbox.accountKey = accountId;
                mailbox.serverId = "__search_mailbox__";
                mailbox.flagVisible = false;
                mailbox.displayName = "__search_mailbox__";
                mailbox.syncInterval = -1;
                mailbox.type = 8;
                mailbox.save(this.context);
            } else {
                mailbox = existing;
            }
            // Guards against a restored mailbox whose type is not 8; in that case the method
            // returns quietly.
            if (mailbox != null && mailbox.type == 8) {
                long j = mailbox.id;
                Mailbox mailbox2 = Mailbox.restoreMailboxWithId(search.mailboxId);
                // The mailbox being searched is looked up by search.mailboxId; if it is gone,
                // nothing is queued.
                if (mailbox2 == null) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailingController", "searchMessagesFromMailbox - Unable to find actual Mailbox!!!");
                        return;
                    }
                    return;
                }
                // Only an offset of 0, a fresh search, rewrites the hidden mailbox's serverId;
                // later pages keep the value written for the first page.
                if (search.offset == 0) {
                    ContentResolver contentResolver = this.context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("serverId", mailbox2.serverId);
                    contentResolver.update(ContentUris.withAppendedId(Mailbox.SYNCED_CONTENT_URI, j), contentValues, null, null);
                }
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("MailingController", "searchMessagesFromMailbox - Search Filter=[" + search.keyword + "]");
                }
                this.mailSync.dispatchSearchMessages(accountId, search, filter, j, listener);
                return;
            }
            return;
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "searchMessagesFromMailbox - Exception=[" + e.getMessage() + "]", e);
                return;
            }
            return;
        }
    }

    /**
     * Returns true whenever the network check passes, even if an exception was logged, and false
     * only when offline. A non-empty cached file short-circuits the download and reports progress
     * straight away with the given saveType.
     */
    public final boolean loadAttachment(long accountId, long mailboxId, long messageId, long attachmentId, int saveType) {
        if (isNetworkAvailable()) {
            try {
                EmailContent.Account.restoreAccountWithId(accountId);
                File file = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
                // A cached file of length 0 is not usable: it is removed and the download proceeds
                // as if no file existed.
                if (file.exists()) {
                    boolean z;
                    if (file.length() > 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        if (this.attachmentDispatcher != null) {
                            this.attachmentDispatcher.postAttachProgress(accountId, messageId, attachmentId, saveType);
                        }
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("MailingController", "loadAttachment - attachment is already downloaded, fileName=" + file.getName());
                        }
                        return true;
                    }
                    // If the immediate delete fails, deletion is deferred to process exit, so a
                    // stale empty file may still exist when the download starts.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
                // The saveType is passed through so the finished download can be routed to the
                // matching save folder.
                this.mailSync.dispatchDownloadAttachment(accountId, mailboxId, messageId, attachmentId, saveType);
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "loadAttachment - Exception=[" + e.getMessage() + "]", e);
                }
            }
            return true;
        } else if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "loadAttachment - Network Isnot Available...");
        }
        return false;
    }

    /**
     * Online, the download is queued with a CallbackPoster wrapping the listener and true is
     * returned. Offline, the listener is told through a NetworkUnavailableNotifier posted to the
     * handler, so the callback runs later on the handler's thread rather than inside this call.
     */
    public final boolean loadAttachmentAsync(long accountId, long mailboxId, long messageId, long attachmentId, ProgressCallback listener) {
        if (isNetworkAvailable()) {
            try {
                this.mailSync.dispatchDownloadAttachmentWithCallback(accountId, mailboxId, messageId, attachmentId, new CallbackPoster(this, listener));
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "loadAttachment - Exception=[" + e.getMessage() + "]", e);
                }
            }
            return true;
        } else if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "loadAttachment - Network Isnot Available...");
        }
        // Reached only when offline; the online path has already returned.
        this.handler.post(new NetworkUnavailableNotifier(this, listener, mailboxId, messageId));
        return false;
    }

    public final Collection getPushers() {
        return this.mailSync.getPushers();
    }

    public final KeyCollection getPusher(long accountId) {
        return this.mailSync.getPusher(accountId);
    }

    public final boolean hasPusher(long accountId) {
        return this.mailSync.hasPusher(accountId);
    }

    /**
     * True when the worker holds any pushers at all, not only running ones.
     */
    public final boolean isPushEnabled() {
        return this.mailSync.hasPushers();
    }

    /**
     * Prepares and starts each pusher of the account that is not running; true when at least one
     * was started.
     */
    public final boolean startPendingPusher(long accountId) {
        // The items of the account's pusher collection are cast to ImapFolderPusher, so any other
        // element type fails with a ClassCastException here.
        Collection<ImapFolderPusher> col = (Collection<ImapFolderPusher>) this.mailSync.getPusher(accountId).getItems();
        boolean result = false;
        for (ImapFolderPusher pusher : col) {
            // Running pushers are left alone; prepare() is called before startPushing() for each
            // stopped one.
            if (!pusher.isStarted()) {
                pusher.prepare();
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("MessageOperator", "startPenddingPusher - FolderPusher FolderName=[" + pusher.getName() + "]");
                }
                pusher.startPushing();
                result = true;
            }
        }
        return result;
    }

    public final boolean startPusher(long accountId) {
        return this.mailSync.startPusher(accountId);
    }

    public final void stopPusher(long accountId) {
        this.mailSync.stopPusher(accountId);
    }

    public final void stopAllPushers() {
        this.mailSync.stopAllPushers();
    }

    /**
     * Starts push for every account that syncs by push, as MailServicePush.enableAccounts does;
     * a pusher that is already running is restarted. The argument is not used (the caller passes
     * -1).
     */
    public final void wakeupMailService(int unused) {
        // Walks every id from getSyncAccountIds in order and ignores each startPusher result, so
        // one account failing to start does not stop the rest.
        long[] accountIds = this.mailStore.getSyncAccountIds();
        for (long accountId : accountIds) {
            startPusher(accountId);
        }
    }

    public final long findMailboxId(long messageId) {
        return this.mailStore.getMailboxIdOfMessage(messageId);
    }

    /**
     * Moves the message into the outbox (type 2), marks the message it was created from, then asks
     * the worker to send pending messages with the sent mailbox (type 1) as the second argument.
     * If no account can be found, only a log is written and nothing else changes.
     */
    public final void sendMessage(MessageRecord messageInfo, long accountId) {
        long j = messageInfo.id;
        ContentResolver contentResolver = this.context.getContentResolver();
        // An unknown account is resolved from the message itself; a second check handles a message
        // whose account also cannot be found.
        if (accountId == invalidAccountId) {
            accountId = lookupAccountId(j);
        }
        if (accountId == invalidAccountId) {
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("sendMessage - no account found for message, messageId=[").append(j).append("]");
                DebugLog.getPendingLogCount();
            }
        } else {
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
            long orCreateMailbox = getOrCreateMailbox(accountId, 2);
            // Local messages are updated through CONTENT_URI; others through UPDATED_CONTENT_URI
            // with their server id and server timestamp cleared.
            if (messageInfo.isLocal()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mailboxKey", Long.valueOf(orCreateMailbox));
                contentResolver.update(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, j), contentValues, null, null);
            } else {
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("mailboxKey", Long.valueOf(orCreateMailbox));
                contentValues2.putNull("syncServerId");
                contentValues2.putNull("syncServerTimeStamp");
                contentResolver.update(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI, j), contentValues2, null, null);
            }
            long j2 = messageInfo.pendingSourceMessageKey;
            // pendingSourceMessageKey of -1 means no source message; any other value is treated as
            // a message id.
            if (j2 != -1) {
                // Flag the message this one was created from.
                int flag;
                // Bit 0 of this message's flags picks which of two flags is ORed onto the source.
                // Example: flags 5 has bit 0 set, so 262144 is added; flags 4 does not, so 524288
                // is added.
                if ((messageInfo.flags & 1) != 0) {
                    flag = 262144;
                } else {
                    flag = 524288;
                }
                MessageRecord messageRecord2 = MessageRecord.getById(j2);
                if (messageRecord2 != null) {
                    ContentValues contentValues3 = new ContentValues();
                    // The new flag is ORed into the source's existing flags, so flags already set
                    // on it are kept.
                    contentValues3.put("flags", Integer.valueOf(messageRecord2.flags | flag));
                    contentResolver.update(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j2), contentValues3, null, null);
                }
                // Listeners are told even when the source record no longer exists and no row was
                // updated.
                listeners.notifyReplyFlagsChanged(j2, flag);
            }
            long orCreateMailbox2 = getOrCreateMailbox(accountId, 1);
            this.mailSync.dispatchSendPendingMessages(account, orCreateMailbox2);
        }
    }

    /**
     * Queues an upload only when online; offline, the draft is dropped after an optional log and
     * nothing is retried from here.
     */
    public final void uploadMessageDraft(MessageRecord draft) {
        if (isNetworkAvailable()) {
            this.mailSync.dispatchUploadDraft(draft);
        } else if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "uploadMessageDraft - Network Isnot Available...");
        }
    }

    /**
     * Sends only when the account already has an outbox (type 2); the sent mailbox is created if
     * missing. The account may be null if its row is gone, and is passed on as is.
     */
    public final void sendOutboxMessages(long accountId) {
        if (Mailbox.findMailboxIdByType(accountId, 2) != -1) {
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
            this.mailSync.dispatchSendPendingMessages(account, getOrCreateMailbox(accountId, 1));
        }
    }

    /**
     * The method is already synchronized on this, so the inner block re-acquires the same lock; a
     * null account queues nothing.
     */
    public final synchronized void startAccountSync(EmailContent.Account account) {
        boolean z = true;
        synchronized (this) {
            if (account != null) {
                z = false;
            }
            if (!z) {
                this.mailSync.dispatchPendingActions(account);
            }
        }
    }

    /**
     * Writes flagFavorite through SYNCED_CONTENT_URI and then asks the worker to dispatch pending
     * updates for the owning account. An unknown message id does nothing; a missing account leaves
     * the local change in place without dispatching.
     */
    public final synchronized void setMessageFavorite(long messageId, boolean isFavorite) {
        MessageRecord message = MessageRecord.getById(messageId);
        if (message != null) {
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("setMessageFavorite - set MessageToFavorite, messageId=[").append(messageId).append("], isFavorite=[").append(isFavorite).append("]");
                DebugLog.getPendingLogCount();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("flagFavorite", Boolean.valueOf(isFavorite));
            this.context.getContentResolver().update(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId), contentValues, null, null);
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(message.accountKey);
            if (account != null) {
                this.mailSync.dispatchPendingUpdates(account);
            }
        }
    }

    /**
     * Same path as setMessageFavorite but writes flagRead; listeners are not notified from here.
     */
    public final synchronized void setMessageRead(long messageId, boolean isRead) {
        MessageRecord message = MessageRecord.getById(messageId);
        if (message != null) {
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("setMessageRead - set MessageToRead, messageId=[").append(messageId).append("], isRead=[").append(isRead).append("]");
                DebugLog.getPendingLogCount();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("flagRead", Boolean.valueOf(isRead));
            this.context.getContentResolver().update(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId), contentValues, null, null);
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(message.accountKey);
            if (account != null) {
                this.mailSync.dispatchPendingUpdates(account);
            }
        }
    }

    /**
     * Builds one batch of read-flag updates and applies it atomically through the provider, then
     * dispatches pending updates once. Returns true only when at least one message changed; false
     * when none needed a change, when the account cannot be resolved, or when any exception
     * occurs, including a null record from getById.
     */
    public final synchronized boolean setMessagesRead(long accountId, long[] ids, boolean isRead) {
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailingController", "setMessagesRead - mark read/unread Message, accountId=[" + accountId + "], messageIdsCount=[" + ids.length + "], isRead=[" + isRead + "]");
            }
            for (long j : ids) {
                // The account is resolved from the first message only and reused for the rest, so
                // every id is assumed to belong to that account.
                if (accountId == -1) {
                    accountId = lookupAccountId(j);
                }
                if (accountId == -1) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailingController", "setMessagesRead - delete Message, Account Is Invalid, messageId=[" + j + "]");
                    }
                    return false;
                }
                MessageRecord message = MessageRecord.getById(j);
                // Skips messages already in the wanted state. Example: ids [5, 6], isRead true,
                // message 5 already read gives one update, for 6 only.
                if ((isRead && !message.flagRead) || (!isRead && message.flagRead)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("flagRead", Boolean.valueOf(isRead));
                    arrayList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j)).withValues(contentValues).build());
                }
            }
            // An empty batch means nothing changed, so no provider call or dispatch happens and
            // false is returned.
            if (!arrayList.isEmpty()) {
                contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
                EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
                if (account != null) {
                    this.mailSync.dispatchPendingUpdates(account);
                }
                return true;
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "setMessagesRead - Exception=[" + e.getMessage() + "]", e);
            }
        }
        return false;
    }

    /**
     * Applies every mailboxKey change in one batch, then dispatches pending updates for
     * toAccountId. A single message already in the target mailbox ends the method before the batch
     * runs, so none of the ids moves.
     */
    public final synchronized void moveMessagesToMailbox(long toAccountId, long toMailboxId, long[] messageIds) {
        ContentResolver contentResolver = this.context.getContentResolver();
        if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailingController", "moveMessageToMailbox - move Message To moveToMailboxId=[" + toMailboxId + "]");
        }
        try {
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            for (long longValue : messageIds) {
                if (MessageRecord.getById(longValue).mailboxKey == toMailboxId) {
                    return;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("mailboxKey", Long.valueOf(toMailboxId));
                arrayList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, longValue)).withValues(contentValues).build());
            }
            contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(toAccountId);
            if (account != null) {
                this.mailSync.dispatchPendingUpdates(account);
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "moveMessageToMailbox - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * Moves one message into the account's junk mailbox (type 5), creating it if needed, then
     * dispatches pending updates. An account that cannot be resolved from the message only logs.
     */
    public final synchronized void moveMessageToSpam(long toAccountId, long messageId) {
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            if (toAccountId == -1) {
                toAccountId = lookupAccountId(messageId);
            }
            if (toAccountId == -1) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "moveMessageToSpambox - delete Message, Account Is Invalid, messageId=[" + messageId + "]");
                }
            } else {
                long spamboxId = getOrCreateMailbox(toAccountId, 5);
                Uri withAppendedId = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                // The record is read only for its serverId in the log; a missing record throws
                // here and is caught below, so no update happens.
                MessageRecord message = MessageRecord.getById(messageId);
                ContentValues contentValues = new ContentValues();
                contentValues.put("mailboxKey", Long.valueOf(spamboxId));
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "moveMessageToSpambox - move to spam, messageUid=[" + message.serverId + "]");
                }
                contentResolver.update(withAppendedId, contentValues, null, null);
                EmailContent.Account account = EmailContent.Account.restoreAccountWithId(toAccountId);
                if (account != null) {
                    this.mailSync.dispatchPendingUpdates(account);
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "deleteMessage - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * A message already in trash (type 4) is removed for good: attachment files first, then the
     * row, then pending deletes. Any other message is moved into trash and pending updates are
     * dispatched, so a second call on the same id removes it.
     */
    public final synchronized void deleteMessage(long fromAccountId, long messageId) {
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            if (fromAccountId == -1) {
                fromAccountId = lookupAccountId(messageId);
            }
            if (fromAccountId == -1) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "deleteMessage - delete Message, Account Is Invalid, messageId=[" + messageId + "]");
                }
            } else {
                long trashId = getOrCreateMailbox(fromAccountId, 4);
                Uri withAppendedId = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                MessageRecord message = MessageRecord.getById(messageId);
                if (message.mailboxKey == trashId) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailingController", "deleteMessage - delete Message, messageId=[" + messageId + "]");
                    }
                    // Files are removed before the row so their location can still be derived from
                    // the account and message ids.
                    AttachmentProvider.deleteAttachmentFiles(fromAccountId, messageId);
                    contentResolver.delete(withAppendedId, null, null);
                    EmailContent.Account account = EmailContent.Account.restoreAccountWithId(fromAccountId);
                    if (account != null) {
                        this.mailSync.dispatchPendingDeletes(account);
                    }
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("mailboxKey", Long.valueOf(trashId));
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailingController", "deleteMessage - delete Message, messageUid=[" + message.serverId + "]");
                    }
                    contentResolver.update(withAppendedId, contentValues, null, null);
                    EmailContent.Account account = EmailContent.Account.restoreAccountWithId(fromAccountId);
                    if (account != null) {
                        this.mailSync.dispatchPendingUpdates(account);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "deleteMessage - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * Splits the ids into two batches: messages already in trash are deleted (their attachment
     * files removed at once), the rest are moved into trash. The move batch is applied and
     * dispatched before the delete batch. An unknown account does nothing; any exception stops the
     * remaining work, though files already removed stay removed.
     */
    public final synchronized void deleteMessages(long fromAccountId, List messageIds) {
        boolean z;
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            ArrayList<ContentProviderOperation> arrayList2 = new ArrayList<>();
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailingController", "deleteMessage - delete Message, accountId=[" + fromAccountId + "], messageIdsCount=[" + messageIds.size() + "]");
            }
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(fromAccountId);
            if (account == null) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "deleteMessage - delete Message, Account Is Invalid");
                }
            } else {
                long j = getOrCreateMailbox(fromAccountId, 4);
                Iterator it = messageIds.iterator();
                while (it.hasNext()) {
                    // Each list element must be a Long; another type fails the cast and ends the
                    // method through the catch.
                    long longValue = ((Long) it.next()).longValue();
                    Uri withAppendedId = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, longValue);
                    if (MessageRecord.getById(longValue).mailboxKey == j) {
                        AttachmentProvider.deleteAttachmentFiles(fromAccountId, longValue);
                        arrayList.add(ContentProviderOperation.newDelete(withAppendedId).build());
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mailboxKey", Long.valueOf(j));
                        arrayList2.add(ContentProviderOperation.newUpdate(withAppendedId).withValues(contentValues).build());
                    }
                }
                // Each batch is applied only if non-empty, and the matching dispatch follows its
                // own batch, so a list of only trashed messages never dispatches pending updates.
                if (!arrayList2.isEmpty()) {
                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList2);
                    if (account != null) {
                        this.mailSync.dispatchPendingUpdates(account);
                    }
                }
                if (!arrayList.isEmpty()) {
                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
                    if (account != null) {
                        this.mailSync.dispatchPendingDeletes(account);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "deleteMessage - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * Removes a message permanently instead of moving it to trash, then dispatches pending
     * deletes. For a syncable account, a message outside the inbox is also removed from the inbox
     * copy that shares its serverId. The account must exist, since isSyncable is called on it
     * before any null check.
     */
    public final synchronized void deleteMessageComplete(long accountId, long messageId) {
        ContentResolver contentResolver = this.context.getContentResolver();
        if (DebugLog.traceEnabled && DebugLog.logToFileEnabled) {
            DebugLog.info("MailingController", "deleteMessageComplete - [FLAG_DELETED] <------------------------- long ----------------------------->");
        }
        try {
            if (accountId == -1) {
                accountId = lookupAccountId(messageId);
            }
            if (accountId == -1) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "deleteMessageComplete - delete Message, Account Is Invalid, messageId=[" + messageId + "]");
                }
            } else {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailingController", "deleteMessageComplete - delete Message, accountId=[" + accountId + "], messageId=[" + messageId + "]");
                }
                EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
                // Attachment files are removed before the message is looked up, so they go even
                // when the record is missing.
                if (account.isSyncable()) {
                    long inboxId = Mailbox.findMailboxIdByType(accountId, 0);
                    AttachmentProvider.deleteAttachmentFiles(accountId, messageId);
                    MessageRecord message = MessageRecord.getById(messageId);
                    if (message != null) {
                        // An inbox message is deleted through SYNCED_CONTENT_URI; a message
                        // elsewhere is deleted through CONTENT_URI and its inbox twin, found by
                        // serverId, through SYNCED_CONTENT_URI.
                        if (inboxId == message.mailboxKey) {
                            contentResolver.delete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId), null, null);
                        } else {
                            contentResolver.delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId), null, null);
                            long copyId = this.mailStore.getMessageIdByServerId(accountId, inboxId, message.serverId);
                            if (copyId != -1) {
                                contentResolver.delete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, copyId), null, null);
                            }
                        }
                    }
                } else {
                    // Non-syncable accounts take the simple path: remove files, then delete
                    // through SYNCED_CONTENT_URI only if the record exists.
                    AttachmentProvider.deleteAttachmentFiles(accountId, messageId);
                    Uri withAppendedId = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                    if (MessageRecord.getById(messageId) != null) {
                        contentResolver.delete(withAppendedId, null, null);
                    }
                }
                if (account != null) {
                    this.mailSync.dispatchPendingDeletes(account);
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "deleteMessageComplete - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * Batched form of deleteMessageComplete: one batch holds every delete, including inbox twins
     * found by serverId for syncable accounts, and pending deletes are dispatched once if the
     * batch was non-empty. The account must exist, since isSyncable is read before any null check.
     */
    public final synchronized void deleteMessagesComplete(long fromAccountId, List messageIds) {
        ContentResolver contentResolver = this.context.getContentResolver();
        if (DebugLog.traceEnabled && DebugLog.logToFileEnabled) {
            DebugLog.info("MailingController", "deleteMessagesComplete - [FLAG_DELETED] <------------------------- ArrayList<Long> ----------------------------->");
        }
        try {
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailingController", "deleteMessageComplete - delete Message, accountId=[" + fromAccountId + "], messageIdsCount=[" + messageIds.size() + "]");
            }
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(fromAccountId);
            boolean syncable = account.isSyncable();
            long j;
            // The inbox id is looked up once for the whole list; -1 stands in when the account is
            // not syncable and the inbox branch is never taken.
            if (syncable) {
                j = Mailbox.findMailboxIdByType(fromAccountId, 0);
            } else {
                j = -1;
            }
            for (Long id : (List<Long>) messageIds) {
                long j2 = id;
                if (syncable) {
                    AttachmentProvider.deleteAttachmentFiles(fromAccountId, j2);
                    MessageRecord message = MessageRecord.getById(j2);
                    if (message != null) {
                        if (j == message.mailboxKey) {
                            arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j2)).build());
                        } else {
                            arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, j2)).build());
                            long j4 = this.mailStore.getMessageIdByServerId(fromAccountId, j, message.serverId);
                            if (j4 != -1) {
                                arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j4)).build());
                            }
                        }
                    }
                } else {
                    AttachmentProvider.deleteAttachmentFiles(fromAccountId, j2);
                    Uri withAppendedId = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j2);
                    if (MessageRecord.getById(j2) != null) {
                        arrayList.add(ContentProviderOperation.newDelete(withAppendedId).build());
                    }
                }
            }
            // Files were already removed inside the loop, so an exception from applyBatch leaves
            // messages without their attachment files.
            if (!arrayList.isEmpty()) {
                contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
                if (account != null) {
                    this.mailSync.dispatchPendingDeletes(account);
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "deleteMessageComplete - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * Runs only for syncable accounts. Local messages are deleted outright; a message already in
     * trash (type 4) is deleted together with its inbox twin found by serverId; any other message
     * moves to trash and a read placeholder with the same serverId is saved in its old mailbox.
     */
    public final void deleteMessageWithPolicy(EmailContent.Account account, MessageRecord message) {
        if (account.isSyncable()) {
            ContentResolver contentResolver = this.context.getContentResolver();
            try {
                long j = account.id;
                long j2 = message.id;
                boolean z;
                // Local messages skip the trash step entirely and no dispatch follows.
                if (message.isLocal()) {
                    AttachmentProvider.deleteAttachmentFiles(j, j2);
                    contentResolver.delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, j2), null, null);
                } else {
                    long orCreateMailbox = getOrCreateMailbox(j, 4);
                    if (message.mailboxKey == orCreateMailbox) {
                        AttachmentProvider.deleteAttachmentFiles(j, j2);
                        contentResolver.delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, j2), null, null);
                        long inboxId = Mailbox.findMailboxIdByType(j, 0);
                        long j3 = this.mailStore.getMessageIdByServerId(j, inboxId, message.serverId);
                        // Pending deletes are dispatched only when an inbox twin was found and
                        // removed; deleting only the trashed row does not trigger a dispatch.
                        if (j3 != -1) {
                            contentResolver.delete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j3), null, null);
                            if (account == null) {
                                z = true;
                            } else {
                                z = false;
                            }
                            if (!z) {
                                this.mailSync.dispatchPendingDeletes(account);
                            }
                        }
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mailboxKey", Long.valueOf(orCreateMailbox));
                        contentResolver.update(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, j2), contentValues, null, null);
                        // Keep a copy record in the original mailbox.
                        MessageRecord messageInfo = new MessageRecord();
                        messageInfo.accountKey = message.accountKey;
                        messageInfo.mailboxKey = message.mailboxKey;
                        messageInfo.flagLoaded = 3;
                        messageInfo.timeStamp = message.timeStamp;
                        messageInfo.flagRead = true;
                        messageInfo.serverId = message.serverId;
                        messageInfo.save(this.context);
                    }
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    /**
     * Batched form of deleteMessageWithPolicy for syncable accounts: local and trashed messages
     * are deleted, others moved to trash with a placeholder insert. Inbox and trash ids are looked
     * up once for the whole list. Pending deletes are dispatched only when at least one inbox twin
     * was queued for deletion.
     */
    public final void deleteMessagesWithPolicy(EmailContent.Account account, List messageIds) {
        if (account.isSyncable()) {
            ContentResolver contentResolver = this.context.getContentResolver();
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            try {
                long j = account.id;
                long inboxId = Mailbox.findMailboxIdByType(j, 0);
                long orCreateMailbox = getOrCreateMailbox(j, 4);
                Iterator it = messageIds.iterator();
                boolean z = false;
                while (it.hasNext()) {
                    long longValue = ((Long) it.next()).longValue();
                    // A missing record makes isLocal throw, ending the method before the batch is
                    // applied, though attachment files already removed stay removed.
                    MessageRecord message = MessageRecord.getById(longValue);
                    if (message.isLocal()) {
                        AttachmentProvider.deleteAttachmentFiles(j, longValue);
                        arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, longValue)).build());
                    } else if (message.mailboxKey == orCreateMailbox) {
                        AttachmentProvider.deleteAttachmentFiles(j, longValue);
                        arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, longValue)).build());
                        long j2 = this.mailStore.getMessageIdByServerId(j, inboxId, message.serverId);
                        if (j2 != -1) {
                            arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, j2)).build());
                            z = true;
                        }
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mailboxKey", Long.valueOf(orCreateMailbox));
                        arrayList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, longValue)).withValues(contentValues).build());
                        // The placeholder is built from the record read before the batch, so it
                        // keeps the old mailboxKey and stays in the source mailbox.
                        arrayList.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(buildCopyValues(message)).build());
                    }
                }
                if (!arrayList.isEmpty()) {
                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
                    // The flag is set only by the trashed-message branch when a twin is found, so
                    // moves to trash alone never dispatch.
                    if (z && account != null) {
                        this.mailSync.dispatchPendingDeletes(account);
                    }
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    /**
     * For syncable accounts, removes the message and its attachment files only if it is already in
     * trash (type 4); messages elsewhere are left untouched, and no pending deletes are dispatched
     * here.
     */
    public final void purgeTrashedMessage(EmailContent.Account account, MessageRecord message) {
        if (account.isSyncable()) {
            ContentResolver contentResolver = this.context.getContentResolver();
            try {
                long j = account.id;
                long j2 = message.id;
                long orCreateMailbox = getOrCreateMailbox(j, 4);
                boolean z = message.mailboxKey == orCreateMailbox;
                if (z) {
                    AttachmentProvider.deleteAttachmentFiles(j, j2);
                    contentResolver.delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, j2), null, null);
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    /**
     * Batched form of purgeTrashedMessage: messages outside trash are skipped, and nothing is
     * dispatched after the batch.
     */
    public final void purgeTrashedMessages(EmailContent.Account account, List messageIds) {
        if (account.isSyncable()) {
            ContentResolver contentResolver = this.context.getContentResolver();
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            try {
                long j = account.id;
                long orCreateMailbox = getOrCreateMailbox(j, 4);
                for (Long id : (List<Long>) messageIds) {
                    long longValue = id;
                    if (MessageRecord.getById(longValue).mailboxKey == orCreateMailbox) {
                        AttachmentProvider.deleteAttachmentFiles(j, longValue);
                        arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, longValue)).build());
                    }
                }
                if (!arrayList.isEmpty()) {
                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    /**
     * Moves messages in one batch with no dispatch afterwards. A move into an inbox (type 0)
     * replaces any row there with the same serverId and copies its deleted state onto the moved
     * message; a move elsewhere leaves a read placeholder in the source mailbox.
     */
    public final void moveMessagesBetweenMailboxes(long fromAccountId, long toMailboxId, long[] messageIds) {
        ContentResolver contentResolver = this.context.getContentResolver();
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        try {
            int mailboxType = this.mailStore.getMailboxType(toMailboxId);
            for (long longValue : messageIds) {
                MessageRecord message = MessageRecord.getById(longValue);
                // A message already in the target, or a local one, ends the whole method before
                // the batch runs, so none of the ids moves.
                if (message.mailboxKey == toMailboxId || message.isLocal()) {
                    return;
                }
                if (mailboxType == 0) {
                    boolean deleted = false;
                    long existingId = this.mailStore.getMessageIdByServerId(fromAccountId, toMailboxId, message.serverId);
                    if (existingId != -1) {
                        arrayList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, existingId)).build());
                        // The replaced row's deleted state is read before the batch runs, so the
                        // moved message takes on the value the old copy had.
                        deleted = this.mailStore.isMessageDeleted(fromAccountId, toMailboxId, existingId);
                    }
                    ContentValues value = new ContentValues();
                    value.put("mailboxKey", Long.valueOf(toMailboxId));
                    value.put("flagDeleted", Boolean.valueOf(deleted));
                    arrayList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, longValue)).withValues(value).build());
                } else {
                    // Insert then update keep order in the batch: the placeholder is inserted with
                    // the source mailboxKey, then the original row is repointed to the target.
                    arrayList.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(buildCopyValues(message)).build());
                    ContentValues value2 = new ContentValues();
                    value2.put("mailboxKey", Long.valueOf(toMailboxId));
                    arrayList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, longValue)).withValues(value2).build());
                }
            }
            if (!arrayList.isEmpty()) {
                contentResolver.applyBatch("com.zendato.email.lite.blue.provider", arrayList);
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailingController", "moveMessageToMailbox - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * Builds values for a placeholder that keeps the source mailbox, timestamp and serverId, is
     * marked read and has flagLoaded 3; no body, subject or sender is copied.
     */
    private static ContentValues buildCopyValues(MessageRecord message) {
        MessageRecord messageCopy = new MessageRecord();
        messageCopy.accountKey = message.accountKey;
        messageCopy.mailboxKey = message.mailboxKey;
        messageCopy.flagLoaded = 3;
        messageCopy.timeStamp = message.timeStamp;
        messageCopy.flagRead = true;
        messageCopy.serverId = message.serverId;
        return messageCopy.toContentValues();
    }

    /**
     * Returns the data set's answer unchanged; the callers here treat -1 as "not found".
     */
    private long lookupAccountId(long messageId) {
        return this.mailStore.getMessageAccountId(messageId);
    }

    /**
     * Keeps only the text after the last forward or back slash. Example: "dir/sub\\file.pdf" has
     * '/' at 3 and '\\' at 7, so the result is "file.pdf"; a name without slashes comes back
     * unchanged, and null stays null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * Compares canonical paths, so a file in a nested subfolder, or one that resolves elsewhere
     * through "..", fails with IOException just like one in an unrelated directory.
     */
    private static void requireInFolder(File folder, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(folder.getCanonicalFile())) {
            throw new IOException("File is outside of save folder: " + file.getName());
        }
    }

    /**
     * Returns the account's mailbox of that type, creating it and notifying listeners of changed
     * mailboxes when none exists. Negative arguments return -1 without any lookup, so callers get
     * -1 rather than the exception createMailbox would throw.
     */
    public final long getOrCreateMailbox(long accountId, int mailboxType) {
        long createMailbox = -1;
        if (accountId >= 0 && mailboxType >= 0) {
            createMailbox = Mailbox.findMailboxIdByType(accountId, mailboxType);
            if (createMailbox == -1) {
                createMailbox = createMailbox(accountId, mailboxType);
                listeners.notifyMailboxesChanged(accountId);
            }
        }
        return createMailbox;
    }

    /**
     * Only rejects -1; any other id, including other negative values, is queued and true returned
     * before the folder exists on the server.
     */
    public final boolean createFolder(long accountId, String folderName) {
        if (accountId == -1) {
            return false;
        }
        this.mailSync.dispatchCreateMailbox(accountId, folderName);
        return true;
    }

    /**
     * True means the empty-trash command was queued, not that it finished.
     */
    public final boolean emptyTrash(long accountId, long mailboxId) {
        if (accountId == -1) {
            return false;
        }
        this.mailSync.dispatchEmptyTrash(accountId, mailboxId);
        return true;
    }

    /**
     * Both ids must differ from -1; true means the delete command was queued.
     */
    public final boolean deleteMailboxEntry(long accountId, long mailboxId) {
        if (accountId == -1 || mailboxId == -1) {
            return false;
        }
        this.mailSync.dispatchDeleteMailbox(accountId, mailboxId);
        return true;
    }

    /**
     * Creates a visible mailbox with syncInterval -1 and returns the id filled in by save().
     * Negative arguments throw RuntimeException, so getOrCreateMailbox checks them first.
     */
    public final long createMailbox(long accountId, int mailboxType) {
        if (accountId < 0 || mailboxType < 0) {
            throw new RuntimeException("Invalid arguments " + accountId + " " + mailboxType);
        }
        Mailbox mailbox = new Mailbox();
        mailbox.accountKey = accountId;
        mailbox.type = mailboxType;
        mailbox.syncInterval = -1;
        mailbox.flagVisible = true;
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("getMailboxServerName - get Mailbox Server Name, mailboxType=[").append(mailboxType).append("]");
            DebugLog.getPendingLogCount();
        }
        int nameResId;
        // Types 0 to 5 map to inbox, sent, outbox, drafts, trash and junk names; any other type
        // gets an empty display name.
        switch (mailboxType) {
            case 0:
                nameResId = R.string.mailbox_name_server_inbox;
                break;
            case 1:
                nameResId = R.string.mailbox_name_server_sent;
                break;
            case 2:
                nameResId = R.string.mailbox_name_server_outbox;
                break;
            case 3:
                nameResId = R.string.mailbox_name_server_drafts;
                break;
            case 4:
                nameResId = R.string.mailbox_name_server_trash;
                break;
            case 5:
                nameResId = R.string.mailbox_name_server_junk;
                break;
            default:
                nameResId = -1;
                break;
        }
        mailbox.displayName = nameResId != -1 ? this.context.getString(nameResId) : "";
        // The server id is the same localized display name, so it depends on the device language
        // when the mailbox is created.
        mailbox.serverId = mailbox.displayName;
        mailbox.save(this.context);
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailingController", "createMailbox - create Mailbox, accountId=[" + accountId + "], displayName=[" + mailbox.displayName + "], mailboxType=[" + mailboxType + "], mId=[" + mailbox.id + "]");
        }
        return mailbox.id;
    }

    // Copies a downloaded attachment into its save folder, stores the new content uri and removes the cached file.
    static void saveAttachmentDownloaded(MailingController controller, long accountId, long messageId,
            EmailContent.Attachment attachment, int saveType) throws MailException {
        // Does nothing, and reports no progress, when the cached file is missing. Any failure
        // during the copy is rethrown as MailException(1), and the cached file is removed on both
        // success and failure paths.
        long attachmentId = attachment.id;
        File file = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
        if (file.exists()) {
            ContentResolver contentResolver = controller.context.getContentResolver();
            InputStream input = null;
            OutputStream output = null;
            try {
                AppSettings preferences = AppSettings.getInstance(controller.context);
                // The stored name is URL-decoded and then cut to its last path segment, so a name
                // like "a%2Fb.txt" decodes to "a/b.txt" and is saved as "b.txt".
                String fileName = lastPathSegment(Uri.decode(attachment.fileName));
                File saveFolder;
                // Save type 8 uses the attachment download folder, types 9 to 12 use the user
                // download folder for that type, and any other type leaves the folder null and
                // takes the public-folder path below.
                if (saveType == 8) {
                    saveFolder = preferences.getAttachDownloadDir();
                } else if (saveType != 9 && saveType != 10 && saveType != 11 && saveType != 12) {
                    saveFolder = null;
                } else {
                    saveFolder = preferences.getUserDownloadDir(saveType);
                }
                File savedFile;
                // A configured folder that is missing or not a directory also falls back to the
                // public folder, so a removed download folder does not fail the save.
                if (saveFolder != null && saveFolder.isDirectory() && saveFolder.exists()) {
                    // createUniqueFile picks a name that does not yet exist in the folder, and the
                    // result is then checked to sit directly inside that folder before any bytes
                    // are written.
                    savedFile = Utility.createUniqueFile(saveFolder, fileName);
                    requireInFolder(saveFolder, savedFile);
                    input = new FileInputStream(file);
                    output = new FileOutputStream(savedFile);
                    IOUtils.copy(input, output);
                    output.flush();
                    ContentValues values = new ContentValues();
                    // The stored content uri is built from the folder path and the final unique
                    // file name, which may differ from the attachment's own name.
                    values.put("contentUri", AttachmentStorage.makeExternalUriForPath(saveFolder.getAbsolutePath(), savedFile.getName()));
                    contentResolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId), values, null, null);
                } else {
                    // The fallback folder comes from the save type alone and gets a type-based
                    // content uri instead of a path-based one.
                    File folder = new File(AttachmentStorage.getPublicDirPath(saveType));
                    savedFile = Utility.createUniqueFile(folder, fileName);
                    requireInFolder(folder, savedFile);
                    input = new FileInputStream(file);
                    output = new FileOutputStream(savedFile);
                    IOUtils.copy(input, output);
                    output.flush();
                    ContentValues values = new ContentValues();
                    values.put("contentUri", AttachmentStorage.makeExternalUriForType(saveType, savedFile.getName()));
                    contentResolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId), values, null, null);
                }
                AppState uiState = AppState.getInstance();
                // The toast is posted only when the app has tasks and a top activity, so a
                // background save stays silent.
                if (uiState.hasTasks() && uiState.getTopActivity() != null) {
                    controller.handler.post(new AttachmentSavedToast(controller, fileName));
                }
                // Reached only after the copy and the uri update succeed; a failure above skips it
                // and throws instead.
                controller.attachmentDispatcher.postAttachProgress(accountId, messageId, attachmentId, saveType);
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("MailingController", "saveAttachmentDownloaded - fileName=" + fileName + ", saveFolder=" + AttachmentStorage.getPublicDirPath(saveType));
                }
                try {
                    // Only image, video or audio types trigger a media scan; a scan failure is
                    // logged and does not fail the save.
                    if (MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.imageVideoAudioMimeTypes) && savedFile != null && savedFile.exists()) {
                        new FileMediaScanner(savedFile, attachment.mimeType);
                    }
                } catch (Exception e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("MailingController", "saveAttachmentDownloaded - MediaScannerNotifier Exception=[" + e.getMessage() + "]", e);
                    }
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailingController", "saveAttachmentDownloaded - Exception=[" + e.getMessage() + "]", e);
                }
                // The original exception is only logged; callers see MailException(1) without its
                // cause.
                throw new MailException(1);
            } finally {
                // Output is closed before input, and the cached source file is deleted even when
                // the copy failed, so a failed save needs a fresh download.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                } catch (IOException e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("MailingController", "saveAttachmentDownloaded - IOException=[" + e.getMessage() + "]", e);
                    }
                }
            }
        }
    }
}
