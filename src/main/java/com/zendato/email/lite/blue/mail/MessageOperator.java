/*
 * Runs the app's mail synchronization work. Public dispatch methods wrap each request in a task
 * object keyed by Command.buildKey and queue it on one CommandDispatcher. The synchronous methods
 * do the actual work against a RemoteStore and the local content provider. A mailbox sync loads
 * local rows into maps keyed by server uid and takes a window of the newest remote messages. It
 * fetches envelopes, then bodies (small messages whole, large ones part by part), mirrors server
 * flags and removes rows whose uid has left the server. Pending local deletes, appends, moves and
 * flag edits are replayed before each pull, and start() must run before any dispatch call.
 */
package com.zendato.email.lite.blue.mail;

import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.AttachmentListener;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.controller.CommandDispatcher;
import com.zendato.email.lite.blue.controller.IntLongEventDispatcher;
import com.zendato.email.lite.blue.controller.IntPair;
import com.zendato.email.lite.blue.controller.LongEventDispatcher;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.controller.NumericEventDispatcher;
import com.zendato.email.lite.blue.controller.ProgressCallback;
import com.zendato.email.lite.blue.controller.ResultListener;
import com.zendato.email.lite.blue.controller.PollingCallback;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.mail.store.ImapFolder;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MailboxInfo;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.util.FolderNameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the dispatcher, the listener references, a per-account pusher map and a static search
 * cache that all operations share. Dispatch methods only build and queue tasks. The heavy methods
 * are called with a Command whose cancelled field they check between phases. All provider writes
 * go through the application context's ContentResolver, often as one applyBatch per step.
 */
public final class MessageOperator
{
    /**
     * Told the result of each outbox message in sendPendingMessagesSynchronous: onResult after a
     * successful send, onResultError with a message string after a failure. When it is null,
     * results are not reported but sending still goes on.
     */
    private ResultListener errorListener = null;

    /**
     * Created only in start(). Every dispatch method and the three dispatcher queries dereference
     * it, so calling any of them before start() throws a NullPointerException.
     */
    private CommandDispatcher  dispatcher = null;
    /**
     * Package-visible like the other listener fields. Within this class it is only read by
     * runListeners, which clears its listeners.
     */
    IntLongEventDispatcher syncCallback = null;
    /**
     * Receives per-message progress during mailbox syncs: notifyLongPair for a plain update, or
     * notifyTwoLongsThreeInts with the fetched and new counts when the tracker reports progress.
     * Every use checks it for null first, so syncs also run without one.
     */
    NumericEventDispatcher progressListener = null;
    /**
     * Within this class it is only cleared, in runListeners.
     */
    LongEventDispatcher statusListener = null;
    /**
     * Stored by setResultListener. No method of this class reads it.
     */
    AttachmentListener resultListener = null;

    /**
     * Always the application context, taken in the constructor, so holding it here for the
     * operator's lifetime does not keep an activity alive.
     */
    Context context = null;
    /**
     * Shared data-access singleton used for every local query: mailbox maps, pending-delete and
     * pending-update rows, message lookups and counts.
     */
    EmailDataSet database = EmailDataSet.getInstance();

    /**
     * Static, so it is shared across all instances. Maps a boxed account id to the sorted hits of
     * that account's last first-page search. Pages with an offset above 0 read it instead of
     * searching again, and a new offset-0 search with hits replaces the entry.
     */
    private static final HashMap searchResultCache = new HashMap();

    /** Active pushers by account id */
    private ConcurrentHashMap pushers = new ConcurrentHashMap();

    /**
     * Keeps only the application context of whatever context is passed in. The dispatcher is not
     * created until start().
     */
    public MessageOperator(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates and starts a fresh dispatcher. Calling it again replaces the field, so commands
     * already queued on the earlier dispatcher can no longer be reached through hasPendingWork,
     * cancelCommands or getNextCommandType.
     */
    public final void start() {
        dispatcher = new CommandDispatcher();
        dispatcher.start();
    }

    /**
     * Stores the reference only. Code that reads the field later uses whatever value it holds at
     * that moment, so replacing a listener during a sync takes effect at the next read.
     */
    public final void setSyncCallback(IntLongEventDispatcher callback)
    {
        syncCallback = callback;
    }
    public final void setProgressListener(NumericEventDispatcher listener)
    {
        progressListener = listener;
    }
    public final void setStatusListener(LongEventDispatcher listener)
    {
        statusListener = listener;
    }
    public final void setResultListener(AttachmentListener listener)
    {
        resultListener = listener;
    }
    public final void setErrorListener(ResultListener listener)
    {
        errorListener = listener;
    }


    /**
     * Calls clearListeners on the sync, progress and status dispatchers, skipping any that was
     * never set. The result and error listeners are not touched, and the references themselves
     * stay in place.
     */
    public final void runListeners()
    {
        if (syncCallback != null) {
            syncCallback.clearListeners();
        }
        if (progressListener != null) {
            progressListener.clearListeners();
        }
        if (statusListener != null) {
            statusListener.clearListeners();
        }
    }

    /**
     * Delegates to the dispatcher, so it reflects only commands queued after the latest start().
     */
    public final boolean hasPendingWork()
    {
        return dispatcher.hasPendingWork();
    }

    /**
     * Passes the kind straight to the dispatcher, which decides which queued commands match it.
     */
    public final void cancelCommands(int kind)
    {
        dispatcher.cancelCommands(kind);
    }

    /**
     * Returns whatever type the dispatcher reports for the head of its queue.
     */
    public final int getNextCommandType()
    {
        return dispatcher.peekType();
    }

    //
    // save Content
    //
    void saveContent(EmailContent content) {
        // isSaved decides between an update with all current values and an insert. The same call
        // therefore works for a record built from scratch and for one restored from the provider.
        if (content.isSaved()) {
            content.update(context, content.toContentValues());
        } else {
            content.save(context);
        }
    }

    //
    // Create Mailbox
    //
    public final void dispatchCreateMailbox(long accountId, String name)
    {
        // Built with kind 6, the account id and mailbox 0. This is the same key dispatchEmptyTrash
        // builds for that account, while dispatchDeleteMailbox adds the mailbox id.
        CreateMailboxTask task = new CreateMailboxTask(this, Command.buildKey(6, accountId, 0L), accountId, name);
        dispatcher.putCommand(task);
    }

    //
    // Empty Trash
    //
    public final void dispatchEmptyTrash(long accountId, long mailboxId)
    {
        // Keyed exactly like folder creation for the same account. The mailbox to empty travels
        // only inside the task.
        EmptyTrashTask task = new EmptyTrashTask(this, Command.buildKey(6, accountId, 0L), accountId, mailboxId);
        dispatcher.putCommand(task);
    }

    //
    // Delete Mailbox
    //
    public final void dispatchDeleteMailbox(long accountId, long mailboxId)
    {
        // The mailbox id is part of this key, so deletes of different mailboxes of one account get
        // distinct keys.
        DeleteFolderOperation task = new DeleteFolderOperation(this, Command.buildKey(6, accountId, mailboxId), accountId, mailboxId);
        dispatcher.putCommand(task);
    }



    /**
     * Lists all folders of the given account.
     *
     * @param accountId The account to find folders from.
     */
    public final void dispatchListFolders(long accountId)
    {
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("dispatchListFolders - List Folders, accountId=[").append(accountId).append("]");
            DebugLog.getPendingLogCount();
        }
        // Queued under kind 3 with mailbox 0, which gives one key per account for folder listing.
        MailboxSyncTask task = new MailboxSyncTask(this, Command.buildKey(3, accountId, 0L), accountId);
        dispatcher.putCommand(task);
    }

    /**
     * Synchronizes the local mailbox list with the folders on the server:
     * adds new folders, removes vanished ones and corrects folder types.
     */
    public final boolean processListFolders(Command command, long accountId) throws MailException {
        // A missing account makes the method return false without contacting the server.
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
        boolean changed;
        if (account == null) {
            changed = false;
        } else {
            // POP3 and IMAP take different paths below. POP3 only ever adds mailboxes; IMAP can
            // also delete mailboxes and correct their types.
            boolean isPop3 = account.isPop3();
            changed = false;
            // Holds every folder name the server lists. It is later reduced in place to the names
            // that have no local mailbox yet.
            HashSet<String> remoteNames = new HashSet<String>();
            // If the command was cancelled before the method started, nothing is contacted and
            // false is returned.
            if (!command.cancelled) {
                RemoteStore remoteStore = RemoteStore.getInstance(context, account, null);
                // One listing call to the server. The returned array is kept and reused both to
                // build new mailboxes and for the selectable-state check at the end, so the server
                // is not listed twice.
                RemoteFolder[] personalNamespaces = remoteStore.getPersonalNamespaces();
                for (RemoteFolder folder : personalNamespaces) {
                    remoteNames.add(folder.getName());
                }
                // Checked again after the listing, so a cancel that arrived during that call stops
                // before any local write.
                if (command.cancelled) {
                    return false;
                }
                if (isPop3) {
                    // Local mailboxes keyed by server id. Only the key set is used on the POP3
                    // path.
                    HashMap localMailboxes = database.getMailboxMapByServerId(account.id);
                    HashSet localNames = new HashSet(localMailboxes.keySet());
                    // On POP3, if the name sets differ, names present only on the server become
                    // new mailboxes. Local mailboxes missing on the server are never removed here.
                    if (!localNames.equals(remoteNames)) {
                        // After removeAll, remoteNames holds only server names with no local
                        // mailbox. For example, remote {INBOX, Foo} minus local {INBOX} leaves
                        // {Foo}.
                        remoteNames.removeAll(localNames);
                        if (remoteNames.size() > 0) {
                            ContentResolver contentResolver = context.getContentResolver();
                            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                            for (String name : remoteNames) {
                                Mailbox mailbox = new Mailbox();
                                mailbox.displayName = name;
                                mailbox.accountKey = account.id;
                                // On this path the type comes only from MessageConverter's
                                // name-based mapping. No special-type data from the folder object
                                // is consulted.
                                mailbox.type = MessageConverter.getMailboxType(context, name);
                                mailbox.flagVisible = true;
                                mailbox.serverId = name;
                                mailbox.parentServerId = null;
                                // New mailboxes start with a visible limit of 25, the same floor
                                // the sync paths apply to their message window.
                                mailbox.visibleLimit = 25;
                                if (DebugLog.logToFileEnabled) {
                                    new StringBuilder("processListFolders - [POP3] Add New Mailbox, accountId=[")
                                            .append(account.id).append("], remoteName=[").append(name).append("]");
                                    DebugLog.getPendingLogCount();
                                }
                                // Inserts are collected so that all new mailboxes are written with
                                // a single applyBatch call.
                                operations.add(ContentProviderOperation.newInsert(Mailbox.CONTENT_URI)
                                        .withValues(mailbox.toContentValues()).build());
                            }
                            try {
                                // changed becomes true only once a batch has been applied.
                                // operations cannot be empty here, because remoteNames was
                                // non-empty and each name added one insert.
                                if (!operations.isEmpty()) {
                                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                                    changed = true;
                                }
                                return changed;
                            } catch (RemoteException e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.warn("MessageOperator",
                                            "processListFolders - applyBatch Error, RemoteException=[" + e.getMessage()
                                            + "]");
                                }
                                // Both provider failure types reach the caller as a MailException
                                // carrying the same message.
                                throw new MailException(e.getMessage());
                            } catch (OperationApplicationException e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.warn("MessageOperator",
                                            "processListFolders - applyBatch Error, OperationApplicationException=["
                                            + e.getMessage() + "]");
                                }
                                throw new MailException(e.getMessage());
                            }
                        }
                    }
                    // Reached when the sets are equal, or when every server name already exists
                    // locally; in both cases false is returned.
                    return changed;
                }
                // IMAP path. The same set comparison is made, but local mailboxes missing on the
                // server may be deleted, and new mailboxes get types from the server's special-use
                // data.
                HashMap localMailboxes = database.getMailboxMapByServerId(account.id);
                HashSet localNames = new HashSet(localMailboxes.keySet());
                // Captured before any change. An empty local list marks the account's first
                // listing, which later enables the election of single trash, sent and junk
                // mailboxes.
                boolean wasEmpty = localMailboxes.isEmpty();
                if (!localNames.equals(remoteNames)) {
                    // Names present locally but gone from the server. For example, local {INBOX,
                    // Old} and remote {INBOX} give {Old}.
                    HashSet removedNames = new HashSet(localNames);
                    removedNames.removeAll(remoteNames);
                    Iterator iterator = removedNames.iterator();
                    changed = false;
                    while (iterator.hasNext()) {
                        // Checked once per candidate, so a cancel stops between deletions. It
                        // returns false even if some mailboxes were already deleted.
                        if (command.cancelled) {
                            return false;
                        }
                        MailboxInfo info = (MailboxInfo) localMailboxes.get(iterator.next());
                        try {
                            // Mailboxes of types 0, 2, 3 and 8 are never deleted by this method,
                            // even when the server no longer lists them.
                            switch (info.type) {
                                case 0:
                                case 2:
                                case 3:
                                case 8:
                                    continue;
                                // For types 1, 4 and 5 the server is asked directly through
                                // getFolder(...).exists(). A folder it still reports is kept even
                                // though the listing did not include it. All other types fall
                                // through to deletion.
                                case 1:
                                case 4:
                                case 5:
                                    // these folders are only removed once they are gone on the server
                                    if (remoteStore.getFolder(info.serverId).exists()) {
                                        continue;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Any failure while classifying a mailbox only skips that one mailbox,
                            // so the rest of the list is still processed.
                            DebugLog.error("MessageOperator", "processListFolders - Exception=" + e.getMessage(), e);
                            continue;
                        }
                        try {
                            // The mailbox's attachment files are removed first, then the mailbox
                            // row is deleted by its id through the provider.
                            AttachmentProvider.deleteMessageAttachments(account.id, info.id);
                            Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, info.id);
                            context.getContentResolver().delete(uri, null, null);
                            changed = true;
                        } catch (Exception e) {
                            // changed is set even when the delete failed. The caller therefore
                            // still sees the list as modified after a partial failure.
                            changed = true;
                            DebugLog.error("MessageOperator", "processListFolders - Exception=" + e.getMessage(), e);
                        }
                    }
                    // Leaves only server names with no local mailbox. The deletions above worked
                    // on a separate set, so remoteNames was unchanged until this line.
                    remoteNames.removeAll(localNames);
                    if (remoteNames.size() > 0) {
                        ContentResolver contentResolver = context.getContentResolver();
                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                        // A cancel aborts here only if the account already had mailboxes. On a
                        // first listing the new mailboxes are still inserted, so the account is
                        // not left without any.
                        if (command.cancelled && !localMailboxes.isEmpty()) {
                            return false;
                        }
                        // The delimiter both splits server paths into display names and is stored
                        // on each mailbox. createImapMailbox reads its first character, so it must
                        // not be empty.
                        String pathDelimiter = remoteStore.getPathDelimiter();
                        ArrayList<Mailbox> newMailboxes = new ArrayList<Mailbox>();
                        // First listing. Besides building the mailboxes, the code gathers
                        // candidates for three special types, so that unless any folder came from
                        // XLIST, at most one mailbox of each kind keeps that type.
                        if (wasEmpty) {
                            boolean xListed = false;
                            ArrayList trashCandidates = new ArrayList();
                            ArrayList sentCandidates = new ArrayList();
                            ArrayList junkCandidates = new ArrayList();
                            int length = personalNamespaces.length;
                            for (int index = 0; index < length; index++) {
                                // Each listed entry must be an ImapFolder, because its special-use
                                // fields (fromXList, specialType, noSelect, hasChildren) are read
                                // here and in createImapMailbox.
                                ImapFolder remoteFolder = (ImapFolder) personalNamespaces[index];
                                // Only folders listed remotely but unknown locally become
                                // mailboxes. Null entries in the listing are skipped.
                                if (remoteFolder != null && remoteNames.contains(remoteFolder.getName())
                                        && !localMailboxes.containsKey(remoteFolder.getName())) {
                                    Mailbox mailbox = createImapMailbox(account, remoteFolder, pathDelimiter);
                                    DebugLog.info("MessageOperator",
                                            new StringBuilder("processListFolders - [IMAP] Add New Mailbox, XList = ")
                                            .append(remoteFolder.fromXList ? "TRUE" : "FALSE").append(", remoteName=")
                                            .append(remoteFolder.getName()).append(", type=")
                                            .append(remoteFolder.specialType).toString());
                                    // Remembers whether any folder was reported through XLIST. If
                                    // one was, the server's types are kept as they are and no
                                    // election runs.
                                    xListed = remoteFolder.fromXList | xListed;
                                    // A mailbox joins at most one candidate list, tested in the
                                    // order type 4, then 1, then 5, matching either the derived
                                    // type or the server's type. For example, a mailbox with type
                                    // 7 and remoteType 1 goes into sentCandidates.
                                    if (mailbox.type != 4 && mailbox.remoteType != 4) {
                                        if (mailbox.type != 1 && mailbox.remoteType != 1) {
                                            if (mailbox.type == 5 || mailbox.remoteType == 5) {
                                                junkCandidates.add(mailbox);
                                            }
                                        } else {
                                            sentCandidates.add(mailbox);
                                        }
                                    } else {
                                        trashCandidates.add(mailbox);
                                    }
                                    newMailboxes.add(mailbox);
                                }
                            }
                            // Without XLIST, duplicates are resolved. Each setter leaves a single
                            // candidate unchanged; with two or more it keeps one of them and sets
                            // every other to type 7.
                            if (!xListed) {
                                setTrashFolder(context, trashCandidates);
                                setSentFolder(context, sentCandidates);
                                setJunkFolder(context, junkCandidates);
                            }
                        } else {
                            // On later listings new mailboxes get their derived types directly,
                            // and no election runs.
                            int length = personalNamespaces.length;
                            for (int index = 0; index < length; index++) {
                                ImapFolder remoteFolder = (ImapFolder) personalNamespaces[index];
                                if (remoteFolder != null && remoteNames.contains(remoteFolder.getName())
                                        && !localMailboxes.containsKey(remoteFolder.getName())) {
                                    Mailbox mailbox = createImapMailbox(account, remoteFolder, pathDelimiter);
                                    DebugLog.info("MessageOperator",
                                            new StringBuilder("processListFolders - [IMAP] Add New Mailbox, XList = ")
                                            .append(remoteFolder.fromXList ? "TRUE" : "FALSE").append(", remoteName=")
                                            .append(remoteFolder.getName()).append(", type=")
                                            .append(remoteFolder.specialType).toString());
                                    newMailboxes.add(mailbox);
                                }
                            }
                        }
                        try {
                            // All inserts are applied in one batch. True is returned once it
                            // succeeds; otherwise the result of the deletions above is returned.
                            for (Mailbox mailbox : newMailboxes) {
                                operations.add(ContentProviderOperation.newInsert(Mailbox.CONTENT_URI)
                                        .withValues(mailbox.toContentValues()).build());
                            }
                            if (!operations.isEmpty()) {
                                contentResolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                                return true;
                            }
                            // operations is empty only if no listed folder passed the filter, for
                            // example when the matching entries were null; then the deletion
                            // result is returned.
                            return changed;
                        } catch (RemoteException e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.warn("MessageOperator",
                                        "processListFolders - applyBatch Error, RemoteException=[" + e.getMessage()
                                        + "]");
                            }
                            throw new MailException(e.getMessage());
                        } catch (OperationApplicationException e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.warn("MessageOperator",
                                        "processListFolders - applyBatch Error, OperationApplicationException=["
                                        + e.getMessage() + "]");
                            }
                            throw new MailException(e.getMessage());
                        }
                    }
                    // Reached when every server name already has a local mailbox. Only the
                    // selectable state of existing mailboxes is brought in line.
                    ContentResolver contentResolver = context.getContentResolver();
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    if (command.cancelled) {
                        return false;
                    }
                    // correct the type of folders whose selectable state changed
                    int length = personalNamespaces.length;
                    for (int index = 0; index < length; index++) {
                        ImapFolder remoteFolder = (ImapFolder) personalNamespaces[index];
                        if (remoteFolder != null) {
                            MailboxInfo info = (MailboxInfo) localMailboxes.get(remoteFolder.getName());
                            // Only mailboxes of type 6 or 7 are changed. A noSelect folder becomes
                            // 6, and a selectable one still at 6 returns to 7. For example, a
                            // local type 7 whose server folder now reports noSelect is updated to
                            // type 6.
                            if (info != null && (info.type == 7 || info.type == 6)) {
                                ContentValues values = new ContentValues();
                                if (remoteFolder.noSelect) {
                                    if (info.type != 6) {
                                        values.put("type", Integer.valueOf(6));
                                    }
                                } else if (info.type == 6) {
                                    values.put("type", Integer.valueOf(7));
                                }
                                // An update is queued only when the type actually changes, so an
                                // unchanged listing ends with an empty batch and false.
                                if (values.size() > 0) {
                                    operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI,
                                            info.id)).withValues(values).build());
                                }
                            }
                        }
                    }
                    try {
                        // A cancel here drops the queued type corrections and returns false, even
                        // if mailboxes were deleted above.
                        if (command.cancelled) {
                            return false;
                        }
                        if (!operations.isEmpty()) {
                            contentResolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                            return true;
                        }
                        return changed;
                    } catch (RemoteException e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("MessageOperator",
                                    "processListFolders - applyBatch Error, RemoteException=[" + e.getMessage() + "]");
                        }
                        throw new MailException(e.getMessage());
                    } catch (OperationApplicationException e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("MessageOperator",
                                    "processListFolders - applyBatch Error, OperationApplicationException=["
                                    + e.getMessage() + "]");
                        }
                        throw new MailException(e.getMessage());
                    }
                }
                // Reached when the local and remote name sets are equal. There is nothing to add,
                // delete or retype.
                return changed;
            }
            changed = false;
        }
        return changed;
    }

    /**
     * Builds an unsaved Mailbox from a server folder; the caller batches the insert. When the
     * folder has a special type, that type wins over the name-based one. remoteType always keeps
     * the server's value, so the first-listing election can still see it after the type is
     * overridden.
     */
    private Mailbox createImapMailbox(EmailContent.Account account, ImapFolder remoteFolder, String pathDelimiter) {
        Mailbox mailbox = new Mailbox();
        // The display name is derived from the full server path and the delimiter, while serverId
        // keeps the full path for every later server call.
        String displayName = FolderNameUtils.getDisplayName(remoteFolder.getName(), pathDelimiter);
        mailbox.displayName = displayName;
        mailbox.accountKey = account.id;
        // hasSpecialType selects the server's special-use type. Otherwise the same name mapping as
        // the POP3 path is used.
        mailbox.type = remoteFolder.hasSpecialType ? remoteFolder.specialType
                : MessageConverter.getMailboxType(context, remoteFolder.getName());
        mailbox.remoteType = remoteFolder.specialType;
        // Only the first character of the delimiter is stored, and an empty delimiter string makes
        // charAt throw.
        mailbox.delimiter = pathDelimiter.charAt(0);
        mailbox.flagVisible = true;
        mailbox.serverId = remoteFolder.getName();
        mailbox.parentServerId = null;
        mailbox.visibleLimit = 25;
        // A non-system folder of type 7 that cannot be selected becomes type 6. This is the same
        // rule processListFolders applies to existing mailboxes on later listings.
        if (!remoteFolder.isSystemFolder) {
            mailbox.type = mailbox.type == 7 && remoteFolder.noSelect ? 6 : mailbox.type;
        }
        // Flag bit 8 records that the server reported child folders for this mailbox.
        if (remoteFolder.hasChildren) {
            mailbox.flags |= 8;
        }
        return mailbox;
    }

    /**
     * Maps a list size to 0 for empty, 1 for a single entry and 2 for two or more. The three
     * setters act only on 2.
     */
    private static int classifyListSize(ArrayList list) {
        int select = 0;
        int size = list.size();
        if (size == 0) {
            select = 0;
        } else if (size == 1) {
            select = 1;
        } else {
            select = 2;
        }
        return select;
    }

    /**
     * Compares a wanted name with each mailbox's serverId, ignoring case. Only the first match is
     * retyped, and true tells the caller to stop trying further names.
     */
    private static boolean setFolderTypeByServerId(ArrayList list, String serverType, int type) {
        boolean find = false;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Mailbox mailbox = (Mailbox) iter.next();
            if (serverType.equalsIgnoreCase(mailbox.serverId)) {
                DebugLog.info("MessageOperator", "setFolderType - [FOLDER_MULTI] - mailbox.mServerId");
                mailbox.type = type;
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * Elects one type 4 mailbox among the first-listing candidates. With two or more, the first
     * whose server type is 4 keeps type 4 and all others become 7. If none has server type 4, all
     * become 7, and the first two localized names are then tried in order against serverId. For
     * example, 'Trash' (remote 4) and 'Deleted' (name-derived 4) end as 4 and 7.
     */
    private static void setTrashFolder(Context context, ArrayList list) {
        try {
            int selection = classifyListSize(list);
            switch (selection) {
                // A single candidate keeps its type unchanged, and an empty list does nothing.
                case 1:
                    break;
                case 2:
                    boolean find = false;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        Mailbox mailbox = (Mailbox) iter.next();
                        if (!find && mailbox.remoteType == 4) {
                            mailbox.type = 4;
                            find = true;
                        } else {
                            mailbox.type = 7;
                        }
                    }
                    if (!find) {
                        String[] type = MessageConverter.getTrashMailboxNames(context);
                        // Exactly two names are read from the array, so it needs at least two
                        // entries. The first name that matches a candidate ends the search.
                        for (int i = 0; i < 2; i++) {
                            if (setFolderTypeByServerId(list, type[i], 4)) {
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.error("MessageOperator", "setTrashFolder - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Same election as setTrashFolder, but for type 1 using the sent-folder names. With two or
     * more candidates, the first with server type 1 wins and the rest become 7.
     */
    private static void setSentFolder(Context context, ArrayList list) {
        try {
            int selection = classifyListSize(list);
            switch (selection) {
                case 1:
                    break;
                case 2:
                    boolean find = false;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        Mailbox mailbox = (Mailbox) iter.next();
                        if (!find && mailbox.remoteType == 1) {
                            mailbox.type = 1;
                            find = true;
                        } else {
                            mailbox.type = 7;
                        }
                    }
                    if (!find) {
                        String[] type = MessageConverter.getSentMailboxNames(context);
                        for (int i = 0; i < 2; i++) {
                            if (setFolderTypeByServerId(list, type[i], 1)) {
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.error("MessageOperator", "setSentFolder - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Same election for type 5 with the junk-folder names. With no server type 5 among several
     * candidates, every candidate becomes 7 unless one of the first two names matches a serverId.
     */
    private static void setJunkFolder(Context context, ArrayList list) {
        try {
            int selection = classifyListSize(list);
            switch (selection) {
                case 1:
                    break;
                case 2:
                    boolean find = false;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        Mailbox mailbox = (Mailbox) iter.next();
                        if (!find && mailbox.remoteType == 5) {
                            mailbox.type = 5;
                            find = true;
                        } else {
                            mailbox.type = 7;
                        }
                    }
                    if (!find) {
                        String[] type = MessageConverter.getJunkMailboxNames(context);
                        for (int i = 0; i < 2; i++) {
                            if (setFolderTypeByServerId(list, type[i], 5)) {
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.error("MessageOperator", "setJunkFolder - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Queues a synchronization of a single mailbox.
     */
    public final void dispatchSynchronizeMailbox(long accountId, long mailboxId)
    {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator", "dispatchSynchronizeMailbox"
                    + " - dispatch SynchronizeMailbox, accountId=["+accountId+"], mailboxId=["+mailboxId+"]");
        }

        // Kind 1 with the account and mailbox ids. dispatchCheckMail also uses kind 1 but with
        // mailbox 0, so the two keys differ.
        SynchronizeMailboxTask task = new SynchronizeMailboxTask(this, Command.buildKey(1, accountId, mailboxId), accountId, mailboxId);
        dispatcher.putCommand(task);
    }

    /**
     * Queues a polling synchronization of a single mailbox.
     */
    public final void pollingSynchronizeMailbox(long accountId, long mailboxId, PollingCallback callback)
    {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator", "pollingSynchronizeMailbox"
                    + " - polling SynchronizeMailbox, accountId=["+accountId+"], mailboxId=["+mailboxId+"]");
        }

        // Kind 2 keys the polling variant apart from a user sync of the same mailbox. The callback
        // travels inside the task.
        PollingSyncMailboxTask task = new PollingSyncMailboxTask(this, Command.buildKey(2, accountId, mailboxId), accountId, mailboxId, callback);
        dispatcher.putCommand(task);
    }

    /**
     * Uploads pending local changes first, then synchronizes the mailbox
     * unless the store has its own synchronizer.
     *
     * @throws MailException
     */
    void synchronizeMailboxSynchronous(Command command, EmailContent.Account account, Mailbox folder)
            throws MailException
    {
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("synchronizeMailboxSynchronous - synchronize Mailbox, account.mId=[").append(account.id)
                    .append("], folder.mId=[").append(folder.id).append("]");
            DebugLog.getPendingLogCount();
        }

        // Local changes are sent before anything is pulled, so the pull that follows reads the
        // server after those changes. A MailException from the delete or update step propagates
        // and skips the pull.
        processPendingActionsSynchronous(account);

        // When the store supplies its own message synchronizer, nothing more happens here. The
        // generic pull runs only when it returns null.
        if (RemoteStore.getInstance(context, account, null).getMessageSynchronizer() == null)
        {
            // Type 3 mailboxes take the full resync that refreshes every message. All others go
            // through the windowed generic sync, which itself returns 0 for types 2 and 3.
            if (folder.type == 3) {
                synchronizeMailboxWithFlags(command, account, folder);
            }
            else {
                synchronizeMailboxGeneric(command, account, folder);
            }
        }
    }

    /**
     * Returns the message's own mailbox, except for a POP3 account whose message sits in a mailbox
     * other than type 0; then the account's type 0 mailbox is returned. A null account skips the
     * substitution. The message's mailbox row must exist, since its type is read.
     */
    static Mailbox lookupMailboxForMessage(EmailContent.Account account, MessageRecord message) {
    	Mailbox mailbox = Mailbox.restoreMailboxWithId(message.mailboxKey);
        return account != null && account.isPop3() && mailbox.type != 0
                ? Mailbox.restoreMailboxOfType(account.id, 0) : mailbox;
    }

    /**
     * Downloads the entire specified message so that it can be viewed.
     */
    public final void dispatchLoadMessageForView(EmailContent.Account account, MessageRecord message)
    {
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("dispatchLoadMessageForView - dispatch DownloadBody, messageId=[").append(message.id)
                    .append("]");
            DebugLog.getPendingLogCount();
        }

        // Keyed by the message id alone with kind 7, so there is one key per message regardless of
        // account.
        LoadMessageForViewTask task = new LoadMessageForViewTask(this, Command.buildKey(7, message.id, 0L), account, message);
        dispatcher.putCommand(task);
    }

    //
    // Download
    //
    /**
     * Downloads more messages of the mailbox from the server.
     */
    public final void dispatchDownloadMailbox(EmailContent.Account account, Mailbox mailbox)
    {
        long accountId = account.id;
        long mailboxId = mailbox.id;
        // Kind 4 with the account and mailbox ids. The task receives both the ids and the objects.
        LoadMoreMessagesTask task = new LoadMoreMessagesTask(this, Command.buildKey(4, accountId, mailboxId), accountId, mailboxId, account, mailbox);
        dispatcher.putCommand(task);
    }

    /**
     * Loads the given attachment. A negative mailbox id is looked up from the message,
     * a message id of -1 from the attachment.
     */
    public final void dispatchDownloadAttachment(long accountId, long mailboxId, long messageId, long attachmentId, int pushFlag)
    {
        // -1 means the caller does not know the message id, so it is read from the attachment row.
        // That row must exist, or this line throws.
        if (messageId == -1L) {
            messageId = EmailContent.Attachment.restoreAttachmentWithId(attachmentId).messageKey;
        }

        // Any negative mailbox id is resolved from the message, after the message id itself has
        // been resolved above.
        if (mailboxId < 0L) {
            mailboxId = database.getMailboxIdOfMessage(messageId);
        }

        // Keyed by message and attachment ids with kind 5, the same key
        // dispatchDownloadAttachmentWithCallback builds for the same pair.
        LoadAttachmentTask task = new LoadAttachmentTask(
                this,
                Command.buildKey(5, messageId, attachmentId),
                accountId,
                mailboxId,
                messageId,
                attachmentId,
                pushFlag
        );
        dispatcher.putCommand(task);
    }


    /**
     * Unlike dispatchDownloadAttachment, the ids are used exactly as given: no -1 message id or
     * negative mailbox id is resolved here.
     */
    public final void dispatchDownloadAttachmentWithCallback(long accountId, long mailboxId, long messageId, long attachmentId, ProgressCallback callback) {
        AttachmentLoadTask task = new AttachmentLoadTask(
                this,
                Command.buildKey(5, messageId, attachmentId),
                attachmentId,
                messageId,
                callback,
                accountId,
                mailboxId
        );
        dispatcher.putCommand(task);
    }

    //
    // Draft Upload
    //
    /**
     * Queues the upload of a draft message.
     *
     * @param message the local message we're working on
     */
    public final void dispatchUploadDraft(MessageRecord message)
    {
        // Draft uploads share kind 6 with the mailbox management tasks and are keyed by the
        // draft's account and mailbox.
        DraftUploadTask task = new DraftUploadTask(this, Command.buildKey(6, message.accountKey, message.mailboxKey), message);
        dispatcher.putCommand(task);
    }

    //
    // Utility Methods
    //
    /**
     * Scans the account's cached attachments directory and discards files
     * that no attachment in the database refers to.
     */
    static void pruneCachedAttachments(MessageOperator mailService, long nId) {
        // Static, so the operator is passed in explicitly; only its database field is used. Any
        // failure in the scan ends it and is at most logged, so pruning never throws to the
        // caller.
        try {
            // The directory comes from AttachmentProvider for this account id. listFiles returns
            // null when it is not a directory or cannot be read, and then nothing is pruned.
            File dir = AttachmentProvider.getAccountDatabaseFile(nId);
            File[] files = dir.listFiles();
            if (files != null) {
                // Attachment ids that still have a content URI in the database. A cached file
                // named after one of them is kept.
                ArrayList fileNames = mailService.database.getAttachmentIdsWithUri(nId);
                // iterate through all cached attachments
                for (File file : files) {
                    // Skips entries that vanished between the listing and this check.
                    if (!file.exists()) {
                        continue;
                    }
                    try {
                        // File names are expected to be decimal ids: '42' parses to 42 and the
                        // file is kept if the list contains that value. A name that is not a
                        // number lands in the catch below, is logged and then deleted like an
                        // unreferenced file.
                        long fileId = Long.valueOf(file.getName());
                        // keep the file if an attachment in the DB refers to it
                        if (fileNames.contains(fileId)) {
                            continue;
                        }
                    } catch (Exception e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.error("MessageOperator", "pruneCachedAttachments"
                                    + " - NumberFormatException=["+e.getMessage()+"]", e);
                        }
                    }
                    // When an immediate delete fails, deleteOnExit asks for the file to be removed
                    // when the virtual machine terminates.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the per-file parse, such as in the database query, end the whole
            // scan quietly apart from the debug log.
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MessageOperator", "pruneCachedAttachments"
                        + " - Exception=["+e.getMessage()+"]", e);
            }
        }
    }

    //
    // Synchronous
    //
    /**
     * Queues the processing of the account's pending actions.
     */
    public final void dispatchPendingActions(EmailContent.Account account)
    {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator", "dispatchPendingActions"
                    + " - dispatch PendingActions, accountId=["+account.id+"]");
        }

        // Not keyed by Command.buildKey; the task is built from the account alone.
        PendingActionsTask task = new PendingActionsTask(this, account);
        dispatcher.putCommand(task);
    }

    public final void dispatchPendingDeletes(EmailContent.Account account) {
        // Queues a PendingDeleteTask for the account. Like dispatchPendingActions, it builds no
        // key.
        PendingDeleteTask task = new PendingDeleteTask(this, account);
        dispatcher.putCommand(task);
    }

    public final void dispatchPendingUpdates(EmailContent.Account account) {
        // Queues a PendingFlagTask for the account, again without a key.
        PendingFlagTask task = new PendingFlagTask(this, account);
        dispatcher.putCommand(task);
    }

    /**
     * Processes pending deletes, uploads and updates of the account.
     */
    void processPendingActionsSynchronous(EmailContent.Account account)
            throws MailException
    {
        ContentResolver resolver = context.getContentResolver();
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("pendingActionsSynchronous - Do PendingActions Synchronous, accountId=[")
                    .append(account.id).append("]");
            DebugLog.getPendingLogCount();
        }
        // Runs deletes, then uploads, then updates, in this fixed order. A MailException from the
        // delete or update step propagates to the caller, while the upload step catches and logs
        // its own.
        processPendingDeletes(resolver, account);
        processPendingUploads(resolver, account);
        processPendingUpdates(resolver, account);
    }

    /**
     * Reads the account's pending-delete messages, groups them by mailbox, and removes their
     * server copies through pendingDeleteFromFolder. The collector turns each finished message
     * into provider operations. These are applied in one batch in the finally block, even when a
     * server call threw partway.
     */
    void processPendingDeletes(ContentResolver resolver, EmailContent.Account account)
            throws MailException {
        Cursor messagesCursor = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<Long> deleteMailboxIds = new ArrayList<Long>();
        ArrayList<MessageRecord> deleteMessageList = new ArrayList<MessageRecord>();

        try {
            // The store is obtained before the cursor is opened, so a store failure ends the
            // method before any row is read.
            RemoteStore remote = RemoteStore.getInstance(context, account, null);
            messagesCursor = database.getPendingDeleteMessages(account.id);
            while (messagesCursor.moveToNext()) {
                MessageRecord message = (MessageRecord) EmailContent.getContent(messagesCursor, MessageRecord.class);
                if (message != null) {
                    // contains is checked on the boxed list, so each mailbox id appears once, in
                    // the order it is first seen.
                    if (!deleteMailboxIds.contains(message.mailboxKey)) {
                        deleteMailboxIds.add(Long.valueOf(message.mailboxKey));
                    }
                    deleteMessageList.add(message);
                }
            }
            // Messages are partitioned per mailbox, so each server folder is opened once per call.
            for (Long mailboxId : deleteMailboxIds) {
                ArrayList<MessageRecord> deleteMessages = new ArrayList<MessageRecord>();
                for (MessageRecord message : deleteMessageList) {
                    if (message.mailboxKey == mailboxId.longValue()) {
                        deleteMessages.add(message);
                    }
                }
                if (!deleteMessages.isEmpty()) {
                    // A mailbox whose row is gone restores to null. pendingDeleteFromFolder then
                    // reports every message of that group as done without a server call.
                    pendingDeleteFromFolder(remote, account, Mailbox.restoreMailboxWithId(mailboxId.longValue()),
                            deleteMessages, new DeletedMessageCollector(this, operations));
                }
            }
        } finally {
            // Runs in finally, so deletions already confirmed are recorded locally even if a later
            // mailbox threw. A failure of the batch itself is only logged.
            if (!operations.isEmpty()) {
                try {
                    resolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                } catch (Exception e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MessageOperator", "pendingDeletesSynchronous - Exception=["+e.getMessage()+"]");
                    }
                }
            }
            if (messagesCursor != null) {
                messagesCursor.close();
            }
            deleteMailboxIds.clear();
            deleteMessageList.clear();
        }
    }

    /**
     * Walks the mailboxes from getTypeOneMailboxesCursor. For each one it uploads messages that
     * have no server id, then messages listed as updated, both through uploadPendingMessage. The
     * store and each Mailbox are loaded lazily when the first message needs them. A MailException
     * stops the whole walk and is only logged, and the cursors are closed in every case.
     */
    private void processPendingUploads(ContentResolver resolver, EmailContent.Account account) {
        // Tracks the last message tried, only so the error log can name the message that failed.
        long messageId = -1;
        Cursor mailboxCursor = database.getTypeOneMailboxesCursor(account.id);
        try {
            // mailboxes with messages to upload
            RemoteStore remote = null;
            while (mailboxCursor.moveToNext()) {
                // Column 0 of the mailbox cursor is read as the mailbox id.
                long mailboxId = mailboxCursor.getLong(0);
                // new messages of the mailbox
                Cursor messageCursor = database.getMessagesMissingServerId(mailboxId);
                Mailbox mailbox = null;
                try {
                    while (messageCursor.moveToNext()) {
                        messageId = messageCursor.getLong(0);
                        if (remote == null) {
                            remote = RemoteStore.getInstance(context, account, null);
                        }
                        // If the mailbox row is gone, mailbox stays null and is queried again for
                        // each message, and every message of it is skipped.
                        if (mailbox == null) {
                            mailbox = Mailbox.restoreMailboxWithId(mailboxId);
                            if (mailbox == null) {
                                continue;
                            }
                        }
                        uploadPendingMessage(resolver, remote, mailbox, messageId);
                    }
                } finally {
                    // Each message cursor is closed before the next query, even when an upload
                    // throws.
                    if (messageCursor != null) {
                        messageCursor.close();
                    }
                }

                // updated messages of the mailbox
                messageCursor = database.getUpdateMessageIds(account.id, mailboxId);
                try {
                    while (messageCursor.moveToNext()) {
                        messageId = messageCursor.getLong(0);
                        if (remote == null) {
                            remote = RemoteStore.getInstance(context, account, null);
                        }
                        if (mailbox == null) {
                            mailbox = Mailbox.restoreMailboxWithId(mailboxId);
                            if (mailbox == null) {
                                continue;
                            }
                        }
                        uploadPendingMessage(resolver, remote, mailbox, messageId);                    }
                } finally {
                    if (messageCursor != null) {
                        messageCursor.close();
                    }
                }
            }
        } catch (MailException me) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MessageOperator", "pendingUploadsSynchronous"
                        + " - Unable to process pending upsync for messageId=["+messageId+"], Exception=["+me+"]", me);
            }
        } finally {
            if (mailboxCursor != null) {
                mailboxCursor.close();
            }
        }
    }

    /**
     * Replays local moves and flag edits on the server, one source mailbox at a time. Each changed
     * message is compared with its current row and put into exactly one change list. Each
     * non-empty list is then sent to the server and finished through a collector, whose provider
     * operations are applied as a batch. Rows with nothing to do are deleted from the
     * updated-messages table directly.
     */
    void processPendingUpdates(ContentResolver resolver, EmailContent.Account account)
            throws MailException {

        HashMap<Long, Mailbox> mailboxMap;
        Cursor updatesCursor = null;

        try {
            // Caches restored mailboxes by id for the whole run, covering both source mailboxes
            // and the mailboxes messages were moved to.
            mailboxMap = new HashMap<Long, Mailbox>();
            // One row per mailbox of the account that has pending updates, with column 0 read as
            // its id.
            updatesCursor = database.getPendingUpdateMailboxKeys(account.id);
            while (updatesCursor.moveToNext()) {
                long mailboxId = updatesCursor.getLong(0);
                Mailbox mailbox = mailboxMap.get(mailboxId);
                if (mailbox == null) {
                    // A mailbox missing from the database leaves mailbox null, and every message
                    // of it is then discarded by the account check below.
                    mailbox = Mailbox.restoreMailboxWithId(mailboxId);
                    if (mailbox != null) {
                        mailboxMap.put(mailboxId, mailbox);
                    }
                }

                // 0: move to trash, 1: move to folder, 2-6: flag changes
                HashMap<Integer, PendingChangeList> changeLists = new HashMap<Integer, PendingChangeList>();
                // Fresh lists are made for each source mailbox. The two move lists are later
                // iterated per target mailbox through mailboxIds and getChangesForMailbox.
                changeLists.put(0, new PendingMoveList(0));
                changeLists.put(1, new PendingMoveList(1));
                changeLists.put(2, new PendingChangeList(2));
                changeLists.put(3, new PendingChangeList(3));
                changeLists.put(4, new PendingChangeList(4));
                changeLists.put(5, new PendingChangeList(5));
                changeLists.put(6, new PendingChangeList(6));

                Cursor messageCursor = database.getPendingUpdateMessages(account.id, mailboxId);
                try {
                    while (messageCursor.moveToNext()) {
                        try {
                            // The row from the pending-update cursor is compared with the
                            // message's current row from getById to find what changed.
                            MessageRecord originalMessage = (MessageRecord) EmailContent.getContent(messageCursor,
                                    MessageRecord.class);
                            MessageRecord message = MessageRecord.getById(originalMessage.id);
                            // Rows whose message no longer exists, or is local-only, are removed
                            // from the updated table without any server call.
                            if (originalMessage == null || message == null || originalMessage.isLocal()) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.warn("MessageOperator", "pendingUpdatesSynchronous"
                                            + " - [Delete] NoExist message=Null or change=Null or message=Local");
                                }
                                resolver.delete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                        originalMessage.id), null, null);
                                continue;
                            }
                            // The message's current mailbox, which differs from the source mailbox
                            // when the message was moved. It is cached for the target lookups
                            // below.
                            Mailbox changeMailbox = mailboxMap.get(message.mailboxKey);
                            if (changeMailbox == null) {
                                changeMailbox = Mailbox.restoreMailboxWithId(message.mailboxKey);
                                if (changeMailbox != null) {
                                    mailboxMap.put(message.mailboxKey, changeMailbox);
                                }
                            }
                            // Both the source and the current mailbox must exist and belong to
                            // this account; otherwise the change row is removed.
                            if (mailbox == null || mailbox.accountKey != account.id || changeMailbox == null
                                    || changeMailbox.accountKey != account.id) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.warn("MessageOperator", "pendingUpdatesSynchronous"
                                            + " - [Delete] NoExist mailbox=Null or boxChanged=Null or accountId NoMatch");
                                }
                                resolver.delete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                        originalMessage.id), null, null);
                                continue;
                            }

                            // Only one change per message is queued, by priority: trash move,
                            // other move, read, favourite, answered. For example, a message that
                            // was both marked read and flagged queues only the read change.
                            boolean moved = originalMessage.mailboxKey != message.mailboxKey;
                            // A move counts as a move to trash when the new mailbox has type 4.
                            boolean movedToTrash = moved && changeMailbox.type == 4;
                            boolean readChanged = message.flagRead ^ originalMessage.flagRead;
                            boolean favoriteChanged = message.flagFavorite ^ originalMessage.flagFavorite;
                            // Compares only bit 0x40000 of flags, the bit that the syncs mirror to
                            // the server's ANSWERED flag. For example, flags 0x40001 against
                            // 0x00001 count as changed.
                            boolean answeredChanged = (originalMessage.flags & 0x40000) != (message.flags & 0x40000);

                            if (movedToTrash) {
                                PendingMoveList.addMove(changeLists, new PendingMoveToTrash(message.id, message.serverId,
                                        changeMailbox.id, changeMailbox.serverId));
                            } else if (moved) {
                                PendingMoveList.addMove(changeLists, new PendingMoveToFolder(message.id, message.serverId,
                                        changeMailbox.id, changeMailbox.serverId));
                            } else if (readChanged) {
                                if (message.flagRead) {
                                    PendingChangeList.addChange(changeLists, new PendingMarkRead(message.id, message.serverId));
                                } else {
                                    PendingChangeList.addChange(changeLists, new PendingMarkUnread(message.id, message.serverId));
                                }
                            } else if (favoriteChanged) {
                                if (message.flagFavorite) {
                                    PendingChangeList.addChange(changeLists, new PendingMarkFavorite(message.id, message.serverId));
                                } else {
                                    PendingChangeList.addChange(changeLists, new PendingUnmarkFavorite(message.id, message.serverId));
                                }
                            } else if (answeredChanged) {
                                // The answered change carries no direction. The type 6 handler
                                // below always sets ANSWERED on the server.
                                PendingChangeList.addChange(changeLists, new PendingAnsweredChange(message.id, message.serverId));
                            } else {
                                // None of the compared fields differ, so the change row is removed
                                // with no server call.
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.warn("MessageOperator", "pendingUpdatesSynchronous"
                                            + " - [Delete] NoAction !!!!");
                                }
                                resolver.delete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                        originalMessage.id), null, null);
                            }
                        } catch (Exception e) {
                            // A failure on one row is logged, and the loop moves on to the next
                            // row.
                            if (DebugLog.logToFileEnabled) {
                            	DebugLog.error("MessageOperator", "pendingUpdatesSynchronous"
                                        + " - UnExpect Exception=["+e.getMessage()+"]", e);
                            }
                        }
                    }

                    // HashMap iteration, so the change types are not processed in a fixed order.
                    Iterator iterator = changeLists.values().iterator();
                    while (iterator.hasNext()) {
                        PendingChangeList changes = (PendingChangeList) iterator.next();
                        if (changes.isEmpty()) {
                            continue;
                        }
                        try {
                            switch (changes.type) {
                                // Moves to trash. Each target mailbox gets its own server pass and
                                // its own batch of provider operations.
                                case 0: {
                                    if (DebugLog.logToFileEnabled) {
                                        DebugLog.info("MessageOperator",
                                                "pendingUpdatesSynchronous - [MOVETO_TRASH] -----------------------");
                                    }
                                    RemoteStore remoteStore = RemoteStore.getInstance(context, account, null);
                                    PendingMoveList moves = (PendingMoveList) changes;
                                    Iterator targetIds = moves.mailboxIds.iterator();
                                    while (targetIds.hasNext()) {
                                        // The target must already be in mailboxMap, which happens
                                        // when a message row pointed at it above. Otherwise, and
                                        // for an empty group, the group is skipped.
                                        long targetId = (Long) targetIds.next();
                                        Mailbox target = mailboxMap.get(targetId);
                                        PendingMoveList targetMoves = moves.getChangesForMailbox(targetId);
                                        if (targetMoves.isEmpty() || target == null) {
                                            continue;
                                        }
                                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                        try {
                                            // mailbox is the source whose pending rows are being
                                            // handled, and it is the same for every target group.
                                            processPendingMoveToTrash(remoteStore, mailbox, target, targetMoves,
                                                    new TrashMoveCollector(this, operations));
                                        } finally {
                                            // Applied in finally, so changes completed before a
                                            // server error are still recorded locally. Batch
                                            // failures are only logged.
                                            if (!operations.isEmpty()) {
                                                try {
                                                    context.getContentResolver()
                                                            .applyBatch("com.zendato.email.lite.blue.provider", operations);
                                                } catch (Exception e) {
                                                    if (DebugLog.logToFileEnabled) {
                                                        DebugLog.error("MessageOperator",
                                                                "deleteToTrash - Exception=[" + e.getMessage() + "]", e);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Moves to ordinary folders follow the same per-target pattern,
                                // using processPendingMoveToFolder and the folder-move collector.
                                case 1: {
                                    if (DebugLog.logToFileEnabled) {
                                        DebugLog.info("MessageOperator",
                                                "pendingUpdatesSynchronous - [MOVETO_FOLDER] -----------------------");
                                    }
                                    RemoteStore remoteStore = RemoteStore.getInstance(context, account, null);
                                    PendingMoveList moves = (PendingMoveList) changes;
                                    Iterator targetIds = moves.mailboxIds.iterator();
                                    while (targetIds.hasNext()) {
                                        long targetId = (Long) targetIds.next();
                                        Mailbox target = mailboxMap.get(targetId);
                                        PendingMoveList targetMoves = moves.getChangesForMailbox(targetId);
                                        if (targetMoves.isEmpty() || target == null) {
                                            continue;
                                        }
                                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                        try {
                                            processPendingMoveToFolder(remoteStore, mailbox, target, targetMoves,
                                                    new FolderMoveCollector(this, operations));
                                        } finally {
                                            if (!operations.isEmpty()) {
                                                try {
                                                    context.getContentResolver()
                                                            .applyBatch("com.zendato.email.lite.blue.provider", operations);
                                                } catch (Exception e) {
                                                    if (DebugLog.logToFileEnabled) {
                                                        DebugLog.error("MessageOperator",
                                                                "deleteToTrash - Exception=[" + e.getMessage() + "]", e);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Flag changes, all applied to the source mailbox's own server
                                // folder.
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6: {
                                    RemoteStore remoteStore = RemoteStore.getInstance(context, account, null);
                                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                    try {
                                        FlagChangeCollector collector = new FlagChangeCollector(this, operations);
                                        // For types 3 and 2 no server call is made; the changes
                                        // are finished through the collector at once.
                                        if (mailbox.type == 3 || mailbox.type == 2) {
                                            discardChanges(changes, collector);
                                        } else {
                                            RemoteFolder folder = remoteStore.getFolder(mailbox.serverId);
                                            if (folder.exists()) {
                                                folder.open(FolderMode.READ_WRITE);
                                                // If the folder opens without read-write access, it
                                                // is closed and none of the changes is finished.
                                                if (folder.getMode() != FolderMode.READ_WRITE) {
                                                    folder.close(true);
                                                } else {
                                                    try {
                                                        // The messages are looked up by their server ids. If
                                                        // none is found, nothing is sent and nothing is
                                                        // finished.
                                                        Message[] remoteMessages = folder.getMessages(changes.getServerIds());
                                                        if (remoteMessages != null && remoteMessages.length > 0) {
                                                            switch (changes.type) {
                                                                // The change type picks the flag and the direction:
                                                                // 2 clears SEEN, 3 sets SEEN, 4 clears FLAGGED, 5
                                                                // sets FLAGGED and 6 sets ANSWERED. Each case
                                                                // finishes the whole list after one setFlags call.
                                                                case 2:
                                                                    folder.setFlags(remoteMessages, new Flag[]{Flag.SEEN}, false);
                                                                    completeChanges(changes, collector);
                                                                    break;
                                                                case 3:
                                                                    folder.setFlags(remoteMessages, new Flag[]{Flag.SEEN}, true);
                                                                    completeChanges(changes, collector);
                                                                    break;
                                                                case 4:
                                                                    folder.setFlags(remoteMessages, new Flag[]{Flag.FLAGGED}, false);
                                                                    completeChanges(changes, collector);
                                                                    break;
                                                                case 5:
                                                                    folder.setFlags(remoteMessages, new Flag[]{Flag.FLAGGED}, true);
                                                                    completeChanges(changes, collector);
                                                                    break;
                                                                case 6:
                                                                    folder.setFlags(remoteMessages, new Flag[]{Flag.ANSWERED}, true);
                                                                    completeChanges(changes, collector);
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    } catch (MailException e) {
                                                        // A permanent mail error finishes the changes before
                                                        // rethrowing. A transient one rethrows with the
                                                        // changes left unfinished, and any other exception
                                                        // finishes them without a rethrow.
                                                        if (!e.isTransient()) {
                                                            discardChanges(changes, collector);
                                                        }
                                                        throw e;
                                                    } catch (Exception e) {
                                                        discardChanges(changes, collector);
                                                    } finally {
                                                        // The folder is closed before the enclosing finally
                                                        // applies the collected operations.
                                                        folder.close(false);
                                                    }
                                                }
                                            }
                                        }
                                    } finally {
                                        if (!operations.isEmpty()) {
                                            try {
                                                context.getContentResolver()
                                                        .applyBatch("com.zendato.email.lite.blue.provider", operations);
                                            } catch (Exception e) {
                                                if (DebugLog.logToFileEnabled) {
                                                    DebugLog.error("MessageOperator",
                                                            "changeToUnRead - Exception=[" + e.getMessage() + "]", e);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Errors from one change list are logged. A transient mail error ends
                            // the whole method. Any other error deletes every change row of that
                            // list from the updated table, and the loop goes on with the next
                            // list.
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator", "pendingUpdatesSynchronous"
                                        + " - UnExpect Exception=[" + e.getMessage() + "]", e);
                            }
                            if (e instanceof MailException && ((MailException) e).isTransient()) {
                                throw (MailException) e;
                            }
                            try {
                                for (PendingChange change : (Iterable<PendingChange>) changes) {
                                    resolver.delete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                            change.messageId), null, null);
                                }
                            } catch (Exception deleteException) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.error("MessageOperator",
                                            "pendingUpdatesSynchronous - ContentResolver.delete Exception=["
                                            + deleteException.getMessage() + "]", deleteException);
                                }
                            }
                        }
                    }
                } finally {
                    // The message cursor is closed per mailbox, even when a transient error
                    // propagates.
                    messageCursor.close();
                }
                changeLists.clear();
            }
        } finally {
            // Closed even if a transient MailException escapes from the loop.
            updatesCursor.close();
        }
    }

    /**
     * Moves a group of messages from mailbox to the trash mailbox on the server: copy them there,
     * then flag them DELETED and expunge the source. If the trash folder cannot be created or is
     * still missing, the messages are deleted in place instead. Permanent failures finish the
     * changes; transient ones leave them unfinished and rethrow.
     */
    private void processPendingMoveToTrash(RemoteStore remoteStore, Mailbox mailbox, Mailbox trash,
            PendingChangeList changes, PendingChangeCallback callback) throws MailException {
        // Source already of type 4: no server call. A change is finished when its recorded mailbox
        // is this one or its server id is null, empty or starts with 'Local-'. Any other change is
        // skipped and left unfinished.
        if (mailbox.type == 4) {
            for (PendingChange change : (Iterable<PendingChange>) changes) {
                PendingMoveToTrash move = (PendingMoveToTrash) change;
                String serverId = change.serverId;
                if (mailbox.id != move.mailboxId && serverId != null && !serverId.equals("")
                        && !serverId.startsWith("Local-")) {
                    continue;
                }
                callback.onChangeDone(change);
            }
            return;
        }
        RemoteFolder folder = remoteStore.getFolder(mailbox.serverId);
        // A source folder missing on the server leaves every change unfinished and returns.
        if (folder.exists()) {
            folder.open(FolderMode.READ_WRITE);
            // Read-only access: the folder is closed and the changes stay unfinished.
            if (folder.getMode() != FolderMode.READ_WRITE) {
                folder.close(false);
            } else {
                try {
                    RemoteFolder trashFolder = remoteStore.getFolder(trash.serverId);
                    // Tries to create the trash folder. A creation error finishes the changes only
                    // if it is not transient, and returns without rethrowing in both cases.
                    if (!trashFolder.exists()) {
                        try {
                            FolderType folderType = FolderType.HOLDS_MESSAGES;
                            trashFolder.create();
                        } catch (MailException e) {
                            if (!e.isTransient()) {
                                completeChanges(changes, callback);
                            }
                            return;
                        }
                    }
                    // The result of create() is not checked, so existence is tested again. A
                    // still-missing trash folder leads to deleting the messages in place.
                    if (!trashFolder.exists()) {
                        // no trash on the server: delete the messages in place
                        try {
                            Message[] remoteMessages = folder.getMessages(changes.getServerIds());
                            if (remoteMessages != null && remoteMessages.length > 0) {
                                folder.setFlags(remoteMessages, new Flag[]{Flag.DELETED}, true);
                                folder.expunge();
                            }
                            completeChanges(changes, callback);
                            return;
                        } catch (MailException e) {
                            if (!e.isTransient()) {
                                completeChanges(changes, callback);
                            }
                            throw e;
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator",
                                        "processPendingMoveToFolder - Exception=[" + e.getMessage() + "]", e);
                            }
                            completeChanges(changes, callback);
                            return;
                        }
                    }
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    try {
                        // The trash folder must open read-write; otherwise it is closed and the
                        // changes stay unfinished.
                        trashFolder.open(FolderMode.READ_WRITE);
                        if (trashFolder.getMode() != FolderMode.READ_WRITE) {
                            trashFolder.close(false);
                            return;
                        }
                        try {
                            Message[] remoteMessages = folder.getMessages(changes.getServerIds());
                            if (remoteMessages != null && remoteMessages.length > 0) {
                                // Copy first, then delete from the source, so a copy that throws
                                // leaves the source messages unflagged. TrashCopyCallback receives
                                // the operations list, which is applied in the finally below.
                                folder.copyMessages(remoteMessages, trashFolder,
                                        new TrashCopyCallback(this, changes, operations));
                                folder.setFlags(remoteMessages, new Flag[]{Flag.DELETED}, true);
                                folder.expunge();
                            }
                            // Completion is reported even when no server message matched, for
                            // example when every id was already gone.
                            completeChanges(changes, callback);
                        } catch (MailException e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator",
                                        "processPendingMoveToTrash - [EXCEPTION_TYPE=" + e.getErrorCode()
                                        + "] Exception=[" + e.getMessage() + "]", e);
                            }
                            if (!e.isTransient()) {
                                completeChanges(changes, callback);
                            }
                            throw e;
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator",
                                        "processPendingMoveToFolder - Exception=[" + e.getMessage() + "]", e);
                            }
                            completeChanges(changes, callback);
                        }
                    } finally {
                        // Operations gathered by the copy callback are applied before the trash
                        // folder is closed.
                        if (!operations.isEmpty()) {
                            try {
                                context.getContentResolver()
                                        .applyBatch("com.zendato.email.lite.blue.provider", operations);
                            } catch (Exception e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.error("MessageOperator",
                                            "processPendingMoveToFolder - Exception=[" + e.getMessage() + "]", e);
                                }
                            }
                        }
                        trashFolder.close(false);
                    }
                } finally {
                    // The source folder is closed last, after the trash folder's own finally has
                    // run.
                    folder.close(false);
                }
            }
        }
    }

    /**
     * Moves a group of messages to target's server folder with the same copy, flag and expunge
     * sequence as the trash move. If the target folder does not exist, the messages are deleted in
     * place instead of being copied.
     */
    private void processPendingMoveToFolder(RemoteStore remoteStore, Mailbox mailbox, Mailbox target,
            PendingChangeList changes, PendingChangeCallback callback) throws MailException {
        // A missing server id on either mailbox, or identical server ids (for example 'INBOX' and
        // 'INBOX'), finishes every change with no server call.
        if (mailbox.serverId == null || target.serverId == null || mailbox.serverId.equals(target.serverId)) {
            for (PendingChange change : (Iterable<PendingChange>) changes) {
                callback.onChangeDone(change);
            }
            return;
        }
        RemoteFolder folder = remoteStore.getFolder(mailbox.serverId);
        if (folder.exists()) {
            folder.open(FolderMode.READ_WRITE);
            // Read-only access to the source leaves the changes unfinished.
            if (folder.getMode() != FolderMode.READ_WRITE) {
                folder.close(true);
            } else {
                try {
                    RemoteFolder targetFolder = remoteStore.getFolder(target.serverId);
                    if (!targetFolder.exists()) {
                        // no target folder on the server: delete the messages in place
                        try {
                            Message[] remoteMessages = folder.getMessages(changes.getServerIds());
                            if (remoteMessages != null && remoteMessages.length > 0) {
                                folder.setFlags(remoteMessages, new Flag[]{Flag.DELETED}, true);
                                folder.expunge();
                            }
                            completeChanges(changes, callback);
                            return;
                        } catch (MailException e) {
                            if (!e.isTransient()) {
                                completeChanges(changes, callback);
                            }
                            throw e;
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator",
                                        "processPendingMoveToFolder - Exception=[" + e.getMessage() + "]", e);
                            }
                            completeChanges(changes, callback);
                            return;
                        }
                    }
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    targetFolder.open(FolderMode.READ_WRITE);
                    // The copy is attempted only when the target opens read-write. Otherwise the
                    // target is closed and the changes stay unfinished.
                    if (targetFolder.getMode() == FolderMode.READ_WRITE) {
                        try {
                            Message[] remoteMessages = folder.getMessages(changes.getServerIds());
                            if (remoteMessages != null && remoteMessages.length > 0) {
                                folder.copyMessages(remoteMessages, targetFolder,
                                        new FolderCopyCallback(this, changes, operations));
                                folder.setFlags(remoteMessages, new Flag[]{Flag.DELETED}, true);
                                folder.expunge();
                            }
                            completeChanges(changes, callback);
                        } catch (MailException e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator",
                                        "processPendingMoveToFolder - [EXCEPTION_TYPE=" + e.getErrorCode()
                                        + "] Exception=[" + e.getMessage() + "]", e);
                            }
                            if (!e.isTransient()) {
                                completeChanges(changes, callback);
                            }
                            throw e;
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MessageOperator",
                                        "processPendingMoveToFolder - Exception=[" + e.getMessage() + "]", e);
                            }
                            completeChanges(changes, callback);
                        } finally {
                            if (!operations.isEmpty()) {
                                try {
                                    context.getContentResolver()
                                            .applyBatch("com.zendato.email.lite.blue.provider", operations);
                                } catch (Exception e) {
                                    if (DebugLog.logToFileEnabled) {
                                        DebugLog.error("MessageOperator",
                                                "processPendingMoveToFolder - Exception=[" + e.getMessage() + "]", e);
                                    }
                                }
                            }
                            targetFolder.close(false);
                        }
                        return;
                    }
                    targetFolder.close(true);
                } finally {
                    folder.close(false);
                }
            }
        }
    }

    /**
     * Calls onChangeDone for each change in the list. It is used after success, after permanent
     * errors and in the in-place delete fallback.
     */
    private static void completeChanges(PendingChangeList changes, PendingChangeCallback callback) {
        for (PendingChange change : (Iterable<PendingChange>) changes) {
            callback.onChangeDone(change);
        }
    }

    /**
     * Runs the same loop as completeChanges. It is used where the server was not updated, such as
     * mailbox types 2 and 3 or a failed flag update.
     */
    private static void discardChanges(PendingChangeList changes, PendingChangeCallback callback) {
        for (PendingChange change : (Iterable<PendingChange>) changes) {
            callback.onChangeDone(change);
        }
    }

    public final void dispatchCheckMail(long accountId, long mailboxId) {
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("dispatchCheckMail - Check Mail, account.mId=[").append(accountId).append("]");
            DebugLog.getPendingLogCount();
        }
        // Kind 1 with mailbox 0, so check-mail requests for different mailboxes of one account
        // build the same key. The mailbox id still travels inside the task.
        CheckMailOperation task = new CheckMailOperation(this, Command.buildKey(1, accountId, 0L), accountId, mailboxId);
        dispatcher.putCommand(task);
    }

    public final void dispatchSearchMessages(long accountId, SearchParams params, SearchField listener,
            long destMailboxId, SyncProgressListener callback) {
        // Kind 10 with mailbox 0 gives one search key per account. The callback, the listener and
        // the destination mailbox travel inside the task.
        SearchOperation task = new SearchOperation(this, Command.buildKey(10, accountId, 0L), callback, accountId, params,
                destMailboxId, listener);
        dispatcher.putCommand(task);
    }

    /**
     * Searches params.mailboxId on the server and downloads the hits of one page that are not yet
     * stored locally, handing them to a listener for destMailboxId. The first page (offset 0)
     * searches and sorts the hits, caching them per account; later pages read the cache. Returns
     * the number of messages fetched, or 0 when something is missing, cancelled or the page is
     * empty.
     */
    public final int searchMessages(Command command, long accountId, SearchParams params, SearchField listener,
            long destMailboxId) throws MailException {
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(params.mailboxId);
        Mailbox destMailbox = Mailbox.restoreMailboxWithId(destMailboxId);
        int result;
        // The account, the source mailbox and the destination mailbox must all exist; otherwise
        // nothing is contacted and 0 is returned.
        if (account != null && mailbox != null && destMailbox != null) {
            ArrayList list = new ArrayList();
            RemoteFolder folder = RemoteStore.getInstance(context, account, null).getFolder(mailbox.serverId);
            if (command.cancelled) {
                result = 0;
            } else {
                folder.open(FolderMode.READ_WRITE);
                try {
                // Local messages of the source mailbox keyed by server id, used to leave out hits
                // that are already stored.
                HashMap localMessages = new HashMap();
                Cursor cursor = null;
                try {
                    long mailboxId = mailbox.id;
                    cursor = database.getMessageUpdateRows(accountId, mailboxId);
                    while (cursor.moveToNext()) {
                        LocalMessageInfo info = new LocalMessageInfo(cursor, 0);
                        localMessages.put(info.serverId, info);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                MessageSequencePair[] sortedMessages = new MessageSequencePair[0];
                if (params.offset == 0) {
                    Message[] foundMessages = folder.searchMessages(params, listener);
                    int length = foundMessages.length;
                    if (length > 0) {
                        sortedMessages = new MessageSequencePair[length];
                        int index = 0;
                        for (Message message : foundMessages) {
                            // Pairs each hit with its uid parsed as a long, so a uid that is not
                            // numeric throws NumberFormatException here.
                            sortedMessages[index] = new MessageSequencePair(message, Long.parseLong(message.getUid()));
                            index++;
                        }
                        // Sorted with DescendingDateComparator and stored in the static cache
                        // under the account id, replacing the previous search. A search with no
                        // hits leaves the old entry in place.
                        Arrays.sort(sortedMessages, new DescendingDateComparator(this));
                        searchResultCache.put(accountId, sortedMessages);
                    }
                } else if (searchResultCache.get(accountId) != null) {
                    sortedMessages = (MessageSequencePair[]) searchResultCache.get(accountId);
                }
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("MessageOperator",
                            "dispatchSearchMessagesFromMailbox - searchWord=[" + params.keyword + "], offset=["
                            + params.offset + "], limit=[" + params.pageSize + "]");
                }
                // The page size is clipped at the end of the results. For example, 45 hits with
                // offset 40 and pageSize 20 give count 5, covering indices 40 to 44.
                int count = Math.min(sortedMessages.length - params.offset, params.pageSize);
                if (count > 0) {
                    for (int index = params.offset; index < params.offset + count; index++) {
                        Message message = sortedMessages[index].message;
                        // Hits already stored in the source mailbox are left out, so the return
                        // value can be smaller than count.
                        if (!localMessages.containsKey(message.uid)) {
                            list.add(message);
                        }
                    }
                    if (!list.isEmpty() && !command.cancelled) {
                        // Two passes over the same hits. Flags and envelope go through
                        // LocalCopyCallback first; then structure and a sane body go to
                        // StoreDownloadedListener, which is given destMailboxId.
                        FetchProfile envelopeProfile = new FetchProfile();
                        envelopeProfile.add(FetchProfileItem.FLAGS);
                        envelopeProfile.add(FetchProfileItem.ENVELOPE);
                        folder.fetch((Message[]) list.toArray(new Message[0]), envelopeProfile,
                                new LocalCopyCallback(this, command, account, mailbox));
                        FetchProfile bodyProfile = new FetchProfile();
                        bodyProfile.add(FetchProfileItem.STRUCTURE);
                        bodyProfile.add(FetchProfileItem.BODY_SANE);
                        folder.fetch((Message[]) list.toArray(new Message[0]), bodyProfile,
                                new StoreDownloadedListener(this, destMailboxId));
                        // The finally still closes the folder on this early return.
                        return list.size();
                    }
                    return 0;
                }
                result = 0;
                } finally {
                    folder.close(false);
                }
            }
        } else {
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("searchMessagesFromMailbox - Attempted search for ").append(params)
                        .append(" but account or mailbox information was missing");
                DebugLog.getPendingLogCount();
            }
            result = 0;
        }
        return result;
    }

    /** Visible limits of 100 and more are set by the user. */
    private static boolean isCustomVisibleLimit(int visibleLimit) {
        // For example, 100 counts as custom and 99 does not.
        return visibleLimit >= 100;
    }

    /** A cancel request stops the sync unless it is the first sync of the inbox. */
    private static boolean canStopSync(boolean wasEmpty, int type) {
        // For example, a cancel during the first sync of a type 0 mailbox (wasEmpty true, type 0)
        // returns false, so that sync runs to the end.
        return !wasEmpty || type != 0;
    }

    /**
     * Full resync for type 3 mailboxes of non-POP3 accounts. It reads every remote message and
     * keeps those not loaded or with a newer server date. It refreshes their records, deletes
     * local rows whose uid left the server, then downloads bodies and stores the messages as read
     * and not favourite. It returns quietly at each cancel checkpoint and closes the folder once
     * opened.
     */
    private void synchronizeMailboxWithFlags(Command command, EmailContent.Account account, Mailbox mailbox)
            throws MailException {
        boolean isPop3 = account.isPop3();
        if (!command.cancelled && !isPop3 && mailbox.type == 3) {
            ContentResolver contentResolver = context.getContentResolver();
            long accountId = account.id;
            long mailboxId = mailbox.id;
            Cursor cursor = null;
            HashMap localMessages = new HashMap();
            try {
                // Local-only rows are left out, so they are never treated as deleted on the
                // server.
                cursor = database.getMessageUpdateRows(accountId, mailboxId);
                while (cursor.moveToNext()) {
                    LocalMessageInfo info = new LocalMessageInfo(cursor, 0);
                    if (!info.isLocalOnly()) {
                        localMessages.put(info.serverId, info);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            RemoteFolder folder = RemoteStore.getInstance(context, account, null).getFolder(mailbox.serverId);
            if (folder.exists()) {
                ArrayList changedMessages = new ArrayList();
                try {
                    folder.open(FolderMode.READ_WRITE);
                    // The count is read before refreshStatus. The whole range 1 to count is then
                    // requested, unlike the windowed generic sync.
                    int remoteCount = folder.getMessageCount();
                    folder.refreshStatus();
                    HashMap remoteUidMap = new HashMap();
                    if (remoteCount > 0) {
                        Message[] remoteMessages = folder.getMessages(1, remoteCount);
                        FetchProfile fetchProfile = new FetchProfile();
                        fetchProfile.add(FetchProfileItem.FLAGS);
                        fetchProfile.add(FetchProfileItem.ENVELOPE);
                        folder.fetch(remoteMessages, fetchProfile, null);
                        for (Message message : remoteMessages) {
                            remoteUidMap.put(message.getUid(), message);
                            LocalMessageInfo info = (LocalMessageInfo) localMessages.get(message.getUid());
                            // A loaded message is refetched only if the server's internal date is
                            // later than its stored server timestamp. Unknown or unloaded messages
                            // always are. For example, a stored timestamp of 10:00 against a
                            // server date of 10:05 marks the message as changed.
                            if (info != null && info.flagLoaded != 0) {
                                Date date = new Date(info.serverTimeStamp);
                                if (message.getInternalDate().compareTo(date) > 0) {
                                    changedMessages.add(message);
                                }
                            } else {
                                changedMessages.add(message);
                            }
                        }
                    }
                    if (command.cancelled) {
                        return;
                    }
                    if (changedMessages.size() > 0) {
                        // Each changed message gets a MessageRecord, either new or restored from
                        // its row, filled from the envelope and attached to the message for the
                        // body pass.
                        HashMap localMessagesCopy = new HashMap(localMessages);
                        for (Message message : (ArrayList<Message>) changedMessages) {
                            try {
                                LocalMessageInfo info = (LocalMessageInfo) localMessagesCopy.get(message.getUid());
                                MessageRecord localMessage;
                                if (info == null) {
                                    localMessage = new MessageRecord();
                                } else {
                                    // getById returns null when the row was removed in the
                                    // meantime. Such a message carries no local record and is
                                    // skipped in the large-message loop.
                                    localMessage = MessageRecord.getById(info.id);
                                }
                                if (localMessage != null) {
                                    MessageConverter.fillMessageRecord(localMessage, message, account.id, mailboxId);
                                    message.setLocalMessage(localMessage);
                                }
                            } catch (MailException e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.error("MessageOperator",
                                            "synchronizeMailboxGeneric - Error while copying downloaded message, MessagingException=["
                                            + e.getMessage() + "]", e);
                                }
                            }
                        }
                    }
                    if (command.cancelled) {
                        return;
                    }
                    // Uids stored locally but missing from the full remote list. getExistingUids
                    // then removes any that the server still reports.
                    HashSet deletedUids = new HashSet(localMessages.keySet());
                    deletedUids.removeAll(remoteUidMap.keySet());
                    if (deletedUids.size() > 0) {
                        try {
                            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                            // A second check against the server, so a uid only counts as deleted
                            // if the server does not confirm it.
                            for (String uid : folder.getExistingUids((String[]) deletedUids.toArray(new String[0]))) {
                                if (deletedUids.contains(uid)) {
                                    deletedUids.remove(uid);
                                }
                            }
                            for (String uid : (HashSet<String>) deletedUids) {
                                LocalMessageInfo info = (LocalMessageInfo) localMessages.get(uid);
                                // Attachment files are removed right away, before the batch that
                                // deletes the message row and its update row.
                                AttachmentProvider.deleteAttachmentFiles(account.id, info.id);
                                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI,
                                        info.id)).build());
                                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                        info.id)).build());
                            }
                            if (!operations.isEmpty()) {
                                contentResolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                            }
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.warn("MessageOperator",
                                        "synchronizeMailboxGeneric - Error while Delete message, Exception=["
                                        + e.getMessage() + "]");
                            }
                        }
                    }
                    if (command.cancelled) {
                        return;
                    }
                    // Split by reported size at 128000. Small messages are fetched whole and
                    // stored by SmallMessageSaveCallback. Large ones get their structure first,
                    // then each viewable part.
                    ArrayList smallMessages = new ArrayList();
                    ArrayList largeMessages = new ArrayList();
                    for (Message message : (ArrayList<Message>) changedMessages) {
                        if (message.getSize() > 128000) {
                            largeMessages.add(message);
                            continue;
                        }
                        smallMessages.add(message);
                    }
                    FetchProfile fetchProfile = new FetchProfile();
                    fetchProfile.add(FetchProfileItem.BODY);
                    folder.fetch((Message[]) smallMessages.toArray(new Message[smallMessages.size()]), fetchProfile,
                            new SmallMessageSaveCallback(this, account, mailbox, accountId, mailboxId));
                    fetchProfile.clear();
                    fetchProfile.add(FetchProfileItem.STRUCTURE);
                    folder.fetch((Message[]) largeMessages.toArray(new Message[largeMessages.size()]), fetchProfile, null);
                    fetchProfile.clear();
                    for (Message message : (ArrayList<Message>) largeMessages) {
                        MessageRecord localMessage = message.getLocalMessage();
                        if (localMessage != null) {
                            try {
                                if (message.getBody() != null) {
                                    ArrayList parts = new ArrayList();
                                    // Only viewable parts are collected, with attachments going to
                                    // a throwaway list. Each part is fetched in its own request.
                                    MimeUtility.collectParts(message, parts, new ArrayList());
                                    for (Part part : (ArrayList<Part>) parts) {
                                        fetchProfile.add(part);
                                        folder.fetch(new Message[]{message}, fetchProfile, null);
                                        fetchProfile.clear();
                                    }
                                    saveContent(localMessage);
                                    // Load state 1 is written after a part-by-part fetch, and
                                    // state 2 after a BODY_SANE fetch when no body structure came
                                    // back.
                                    copyMessageToProviderAsRead(message, account, mailbox, 1);
                                } else {
                                    fetchProfile.add(FetchProfileItem.BODY_SANE);
                                    folder.fetch(new Message[]{message}, fetchProfile, null);
                                    fetchProfile.clear();
                                    saveContent(localMessage);
                                    copyMessageToProviderAsRead(message, account, mailbox, 2);
                                }
                                if (progressListener != null) {
                                    progressListener.notifyLongPair(accountId, mailboxId);
                                }
                            } catch (MailException e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.error("MessageOperator",
                                            "synchronizeMailboxGeneric - MessagingException=[" + e.getMessage()
                                            + "]", e);
                                }
                            }
                        }
                    }
                    // The sync time is saved only when the run reaches this point, not after a
                    // cancel or an exception.
                    MailingController.saveSyncTime(contentResolver, mailboxId, System.currentTimeMillis());
                } finally {
                    folder.close(false);
                }
                localMessages.clear();
            }
        }
    }

    /**
     * Windowed pull for one mailbox. It compares the newest remote messages with local rows,
     * downloads new or unloaded ones and mirrors server flags. It removes local rows gone from the
     * server and records progress and sync time. New messages are tracked for notification.
     * Returns the number of messages selected for download, or 0 when skipped or stopped.
     */
    final int synchronizeMailboxGeneric(Command command, EmailContent.Account account, Mailbox mailbox)
            throws MailException {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator",
                    "synchronizeMailboxGeneric - [START][" + account.emailAddress + ":" + mailbox.serverId + "] synchronize Mailbox");
        }
        int result;
        // Types 3 and 2 are never pulled here, and neither is a command cancelled before the call.
        if (!command.cancelled && mailbox.type != 3 && mailbox.type != 2) {
            boolean isPop3 = account.isPop3();
            // A POP3 mailbox other than type 0 has nothing on the server, so 0 is returned.
            if (!hasRemoteFolder(isPop3, mailbox)) {
                result = 0;
            } else {
                ContentResolver contentResolver = context.getContentResolver();
                long accountId = account.id;
                long mailboxId = mailbox.id;
                int type = mailbox.type;
                // The tracker counts new messages, collects those to notify about, filters
                // messages through the junk mailbox and decides whether progress counts are
                // reported.
                NewMessageTracker tracker = new NewMessageTracker(context, type);
                // Time of the newest stored message. Only messages later than it are added to the
                // tracker as new.
                long latestTimeStamp = database.getLastMessageTime(accountId, mailboxId);
                Cursor cursor = null;
                HashMap localMessages = new HashMap();
                try {
                    cursor = database.getMessageUpdateRows(accountId, mailboxId);
                    while (cursor.moveToNext()) {
                        LocalMessageInfo info = new LocalMessageInfo(cursor, 0);
                        // Local-only rows and rows flagged deleted are left out, so they are
                        // neither refetched nor deleted below.
                        if (!info.isLocalOnly() && !info.flagDeleted) {
                            localMessages.put(info.serverId, info);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                boolean wasEmpty = localMessages.isEmpty();
                // The first of several checkpoints. Each one returns 0 when canStopSync allows it,
                // which is every case except the first sync of a type 0 mailbox.
                if (command.cancelled && canStopSync(wasEmpty, type)) {
                    result = 0;
                } else {
                    RemoteFolder folder = RemoteStore.getInstance(context, account, null).getFolder(mailbox.serverId);
                    // Types 4 and 1 are created on the server when missing. If creation fails, the
                    // sync returns 0.
                    if ((type == 4 || type == 1) && !folder.exists()) {
                        FolderType folderType = FolderType.HOLDS_MESSAGES;
                        if (!folder.create()) {
                            return 0;
                        }
                    }
                    ArrayList unsyncedMessages = new ArrayList();
                    try {
                        folder.open(FolderMode.READ_WRITE);
                        int remoteCount = folder.getMessageCount();
                        folder.refreshStatus();
                        int visibleLimit;
                        // The window is the custom limit if one is set, else the current local
                        // count, with a floor of 25. For example, 10 stored messages give 25 and
                        // 300 give 300.
                        if (isCustomVisibleLimit(mailbox.visibleLimit)) {
                            visibleLimit = mailbox.visibleLimit;
                        } else {
                            visibleLimit = localMessages.size();
                        }
                        int limit = visibleLimit < 25 ? 25 : visibleLimit;
                        Message[] remoteMessages = new Message[0];
                        HashMap remoteUidMap = new HashMap();
                        if (remoteCount > 0) {
                            // A window over the highest sequence numbers. For example, remoteCount
                            // 120 with limit 25 gives 96 to 120, and remoteCount 10 gives 1 to 10.
                            int remoteStart = Math.max(0, remoteCount - limit) + 1;
                            remoteMessages = folder.getMessages(remoteStart, remoteCount);
                            for (Message message : remoteMessages) {
                                remoteUidMap.put(message.getUid(), message);
                                LocalMessageInfo info = (LocalMessageInfo) localMessages.get(message.getUid());
                                // Unknown uids are counted as new; known but unloaded ones are
                                // refetched without being counted.
                                if (info == null || info.flagLoaded == 0) {
                                    if (info == null) {
                                        tracker.newMessageCount++;
                                    }
                                    unsyncedMessages.add(message);
                                }
                            }
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.info("MessageOperator",
                                        "synchronizeMailboxGeneric -remoteStart=[" + remoteStart + "],  remoteEnd=[" + remoteCount
                                        + "] unSyncMessage Count=[" + unsyncedMessages.size() + "]");
                            }
                        }
                        if (command.cancelled && canStopSync(wasEmpty, type)) {
                            return 0;
                        }
                        if (unsyncedMessages.size() > 0) {
                            FetchProfile fetchProfile = new FetchProfile();
                            fetchProfile.add(FetchProfileItem.FLAGS);
                            fetchProfile.add(FetchProfileItem.ENVELOPE);
                            // The callback receives a copy of the local map, so the original stays
                            // as read for the flag and deletion steps.
                            HashMap localMessagesCopy = new HashMap(localMessages);
                            folder.fetch((Message[]) unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), fetchProfile,
                                    new DownloadedMessageStoreCallback(this, localMessagesCopy, account, mailboxId, isPop3, latestTimeStamp, tracker));
                        }
                        if (command.cancelled && canStopSync(wasEmpty, type)) {
                            return 0;
                        }
                        FetchProfile flagsProfile = new FetchProfile();
                        flagsProfile.add(FetchProfileItem.FLAGS);
                        boolean seenSupported = false;
                        boolean answeredSupported = false;
                        boolean flaggedSupported = false;
                        // Flags are fetched for the whole window, including messages already
                        // stored.
                        folder.fetch(remoteMessages, flagsProfile, null);
                        // Only flags in the folder's permanent set are compared. For example, with
                        // no FLAGGED in that set, a favourite difference never triggers an update
                        // here.
                        for (Flag flag : folder.getPermanentFlags()) {
                            seenSupported = flag == Flag.SEEN ? true : seenSupported;
                            answeredSupported = flag == Flag.ANSWERED ? true : answeredSupported;
                            flaggedSupported = flag == Flag.FLAGGED ? true : flaggedSupported;
                        }
                        if (seenSupported || flaggedSupported) {
                            for (Message message : remoteMessages) {
                                LocalMessageInfo info = (LocalMessageInfo) localMessages.get(message.getUid());
                                // Rows at load state 3 are not touched by the flag sync.
                                if (info != null && info.flagLoaded != 3) {
                                    boolean localRead = info.flagRead;
                                    boolean remoteRead = message.isSet(Flag.SEEN);
                                    boolean readChanged = seenSupported && remoteRead != localRead;
                                    boolean localFavorite = info.flagFavorite;
                                    boolean remoteFavorite = message.isSet(Flag.FLAGGED);
                                    boolean favoriteChanged = flaggedSupported && localFavorite != remoteFavorite;
                                    boolean localAnswered = (info.flags & 0x40000) != 0;
                                    boolean remoteAnswered = message.isSet(Flag.ANSWERED);
                                    // When any supported flag differs, all three values are
                                    // written from the server, including flags the folder does not
                                    // list as permanent.
                                    if (readChanged || favoriteChanged || (answeredSupported && localAnswered != remoteAnswered)) {
                                        Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.id);
                                        ContentValues values = new ContentValues();
                                        values.put("flagRead", Boolean.valueOf(remoteRead));
                                        values.put("flagFavorite", Boolean.valueOf(remoteFavorite));
                                        if (remoteAnswered) {
                                            info.flags |= 0x40000;
                                        } else {
                                            info.flags &= ~0x40000;
                                        }
                                        values.put("flags", Integer.valueOf(info.flags));
                                        contentResolver.update(uri, values, null, null);
                                    }
                                }
                            }
                        }
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.getPendingLogCount();
                        }
                        // Local uids outside the remote window. Whether each one is rechecked on
                        // the server depends on the branch below.
                        HashSet deletedUids = new HashSet(localMessages.keySet());
                        deletedUids.removeAll(remoteUidMap.keySet());
                        if (deletedUids.size() > 0) {
                            try {
                                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                                if (isPop3) {
                                    // POP3 with delete-never: after the server recheck, the rows
                                    // still missing are only marked flagDeleted and stay stored.
                                    if (account.getDeleteNever()) {
                                        for (String uid : folder.getExistingUids((String[]) deletedUids.toArray(new String[0]))) {
                                            if (deletedUids.contains(uid)) {
                                                deletedUids.remove(uid);
                                            }
                                        }
                                        for (String uid : (HashSet<String>) deletedUids) {
                                            LocalMessageInfo info = (LocalMessageInfo) localMessages.get(uid);
                                            ContentValues values = new ContentValues();
                                            values.put("flagDeleted", Integer.valueOf(1));
                                            operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI,
                                                    info.id)).withValues(values).build());
                                        }
                                    } else {
                                        // Other POP3 accounts and IMAP: with a custom limit the
                                        // recheck is skipped, so every stored uid outside the
                                        // window is deleted, its attachment files first. With the
                                        // default limit only uids the server no longer reports go.
                                        if (!isCustomVisibleLimit(mailbox.visibleLimit)) {
                                            for (String uid : folder.getExistingUids((String[]) deletedUids.toArray(new String[0]))) {
                                                if (deletedUids.contains(uid)) {
                                                    deletedUids.remove(uid);
                                                }
                                            }
                                        }
                                        for (String uid : (HashSet<String>) deletedUids) {
                                            LocalMessageInfo info = (LocalMessageInfo) localMessages.get(uid);
                                            if (!info.flagDeleted) {
                                                AttachmentProvider.deleteAttachmentFiles(account.id, info.id);
                                                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI,
                                                        info.id)).build());
                                                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                                        info.id)).build());
                                            }
                                        }
                                    }
                                } else {
                                    if (!isCustomVisibleLimit(mailbox.visibleLimit)) {
                                        for (String uid : folder.getExistingUids((String[]) deletedUids.toArray(new String[0]))) {
                                            if (deletedUids.contains(uid)) {
                                                deletedUids.remove(uid);
                                            }
                                        }
                                    }
                                    for (String uid : (HashSet<String>) deletedUids) {
                                        LocalMessageInfo info = (LocalMessageInfo) localMessages.get(uid);
                                        AttachmentProvider.deleteAttachmentFiles(account.id, info.id);
                                        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI,
                                                info.id)).build());
                                        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                                info.id)).build());
                                    }
                                }
                                if (!operations.isEmpty()) {
                                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                                }
                            } catch (Exception e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.warn("MessageOperator",
                                            "synchronizeMailboxGeneric - Error while Delete message, Exception=["
                                            + e.getMessage() + "]");
                                }
                            }
                        }
                        if (command.cancelled && canStopSync(wasEmpty, type)) {
                            return 0;
                        }
                        // Looked up once per run and passed to every tracker filter call.
                        long junkMailboxId = Mailbox.findMailboxIdByType(accountId, 5);
                        ArrayList smallMessages = new ArrayList();
                        ArrayList largeMessages = new ArrayList();
                        int downloadSizeLimit = account.fetchMessageSize;
                        // The size threshold is the account's fetch size with a floor of 128000.
                        // For example, a fetch size of 50000 still gives 128000, and 500000 gives
                        // 500000.
                        int sizeLimit = downloadSizeLimit < 128000 ? 128000 : downloadSizeLimit;
                        for (Message message : (ArrayList<Message>) unsyncedMessages) {
                            if (message.getSize() > sizeLimit) {
                                largeMessages.add(message);
                                continue;
                            }
                            smallMessages.add(message);
                        }
                        // POP3: small messages are fetched with BODY and stored by
                        // MailboxSaveCallback. Large ones get BODY_SANE and are stored at load
                        // state 2.
                        if (isPop3) {
                            FetchProfile fetchProfile = new FetchProfile();
                            fetchProfile.add(FetchProfileItem.BODY);
                            folder.fetch((Message[]) smallMessages.toArray(new Message[smallMessages.size()]), fetchProfile,
                                    new MailboxSaveCallback(this, account, mailbox, tracker, contentResolver, junkMailboxId, latestTimeStamp, accountId, mailboxId));
                            fetchProfile.clear();
                            fetchProfile.add(FetchProfileItem.BODY_SANE);
                            folder.fetch((Message[]) largeMessages.toArray(new Message[largeMessages.size()]), fetchProfile, null);
                            fetchProfile.clear();
                            for (Message message : (ArrayList<Message>) largeMessages) {
                                MessageRecord localMessage = message.getLocalMessage();
                                if (localMessage != null) {
                                    saveContent(localMessage);
                                    long timeStamp = copyOneMessageToProvider(message, account, mailbox, localMessage, 2);
                                    // Messages the tracker filters are neither added as new nor
                                    // reported as progress.
                                    if (!tracker.filterPop3Message(contentResolver, junkMailboxId, localMessage, localMessage.fromList)) {
                                        if (latestTimeStamp < timeStamp) {
                                            tracker.addNewMessage(localMessage.id, timeStamp);
                                        }
                                        if (progressListener != null) {
                                            progressListener.notifyLongPair(accountId, mailboxId);
                                        }
                                    }
                                }
                            }
                        } else {
                            // IMAP: the same split. A large message whose body structure came back
                            // is fetched part by part and stored at load state 1; others are
                            // fetched with BODY_SANE and stored at load state 2.
                            FetchProfile fetchProfile = new FetchProfile();
                            fetchProfile.add(FetchProfileItem.BODY);
                            folder.fetch((Message[]) smallMessages.toArray(new Message[smallMessages.size()]), fetchProfile,
                                    new SyncMailboxMessageCallback(this, account, mailbox, tracker, contentResolver, junkMailboxId, latestTimeStamp, accountId, mailboxId, type));
                            fetchProfile.clear();
                            fetchProfile.add(FetchProfileItem.STRUCTURE);
                            folder.fetch((Message[]) largeMessages.toArray(new Message[largeMessages.size()]), fetchProfile, null);
                            fetchProfile.clear();
                            for (Message message : (ArrayList<Message>) largeMessages) {
                                MessageRecord localMessage = message.getLocalMessage();
                                if (localMessage != null) {
                                    try {
                                        if (message.getBody() != null) {
                                            ArrayList parts = new ArrayList();
                                            MimeUtility.collectParts(message, parts, new ArrayList());
                                            for (Part part : (ArrayList<Part>) parts) {
                                                fetchProfile.add(part);
                                                folder.fetch(new Message[]{message}, fetchProfile, null);
                                                fetchProfile.clear();
                                            }
                                            saveContent(localMessage);
                                            copyOneMessageToProvider(message, account, mailbox, 1);
                                            // A filtered message skips the rest of the loop. An
                                            // unread message newer than the newest stored one is
                                            // added to the tracker.
                                            if (tracker.filterMessage(contentResolver, junkMailboxId, localMessage, localMessage.fromList)) {
                                                continue;
                                            }
                                            if (!message.isSet(Flag.SEEN) && latestTimeStamp < localMessage.timeStamp) {
                                                tracker.addNewMessage(localMessage.id, localMessage.timeStamp);
                                            }
                                        } else {
                                            fetchProfile.add(FetchProfileItem.BODY_SANE);
                                            folder.fetch(new Message[]{message}, fetchProfile, null);
                                            fetchProfile.clear();
                                            saveContent(localMessage);
                                            copyOneMessageToProvider(message, account, mailbox, 2);
                                            if (tracker.filterMessage(contentResolver, junkMailboxId, localMessage, localMessage.fromList)) {
                                                continue;
                                            }
                                            if (!message.isSet(Flag.SEEN) && latestTimeStamp < localMessage.timeStamp) {
                                                tracker.addNewMessage(localMessage.id, localMessage.timeStamp);
                                            }
                                        }
                                        if (!tracker.filterMessage(contentResolver, junkMailboxId, localMessage, localMessage.fromList)
                                                && progressListener != null) {
                                            // Progress for each stored large message: fetched and
                                            // new counts when the tracker reports progress,
                                            // otherwise just the account and mailbox pair.
                                            if (tracker.reportsProgress()) {
                                                progressListener.notifyTwoLongsThreeInts(accountId, mailboxId, type,
                                                        tracker.getFetchedCount(), tracker.newMessageCount);
                                            } else {
                                                progressListener.notifyLongPair(accountId, mailboxId);
                                            }
                                        }
                                    } catch (MailException e) {
                                        if (DebugLog.logToFileEnabled) {
                                            DebugLog.error("MessageOperator",
                                                    "synchronizeMailboxGeneric - MessagingException=["
                                                    + e.getMessage() + "]", e);
                                        }
                                    }
                                }
                            }
                            // The final progress report passes newMessageCount as both count
                            // arguments.
                            if (progressListener != null && tracker.reportsProgress()) {
                                int newMessageCount = tracker.newMessageCount;
                                progressListener.notifyTwoLongsThreeInts(accountId, mailboxId, type, newMessageCount, newMessageCount);
                            }
                        }
                        // The remote count and the stored local count become the mailbox's
                        // progress pair.
                        int localCount = database.countMessagesInMailboxById(mailboxId);
                        MailingController.putMailboxProgress(mailboxId, new IntPair(remoteCount, localCount));
                        MailingController.saveSyncTime(contentResolver, mailboxId, System.currentTimeMillis());
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.info("MessageOperator",
                                    "synchronizeMailboxGeneric - [END][" + account.emailAddress + ":" + mailbox.serverId
                                    + "] remoteMessageCount=" + remoteCount + ", localMessageCount=" + localCount);
                        }
                    } finally {
                        folder.close(false);
                    }
                    // Types 1 and 4 never raise new-message notifications here and never replay
                    // pending updates after the pull.
                    if (type != 1 && type != 4) {
                        if (tracker.hasNewMessages()) {
                            // Adds the number of tracked new messages to the account's
                            // newMessageCount field through the add-to-field URI, then posts the
                            // notification.
                            ContentValues values = new ContentValues();
                            values.put("FIELD", "newMessageCount");
                            values.put("ADD", Integer.valueOf(tracker.newMessages.size()));
                            contentResolver.update(ContentUris.withAppendedId(EmailContent.Account.ADD_TO_FIELD_URI, accountId), values,
                                    null, null);
                            MailService.notifyNewMessages(context, accountId, mailbox.id, mailbox.type, tracker.getNotificationInfo());
                        }
                        localMessages.clear();
                        // Set by the tracker during the pull; when true, pending updates are
                        // replayed before returning.
                        if (tracker.needsPendingUpdates) {
                            processPendingUpdates(contentResolver, account);
                        }
                        return unsyncedMessages.size();
                    }
                    return unsyncedMessages.size();
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Extends a mailbox by 25 older messages: the window becomes the local count plus 25, and
     * every message in it without a local row is downloaded. Large messages newer than the newest
     * stored one are left to a regular sync, which runs in the finally block when any uid is
     * collected. A custom visible limit grows to cover what is now stored. Returns the number of
     * missing messages found.
     */
    final int loadMoreMailboxGeneric(Command command, EmailContent.Account account, Mailbox mailbox)
            throws MailException {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator",
                    "loadMoreMailboxGeneric - [START][" + account.emailAddress + ":" + mailbox.serverId + "] loadmore Mailbox");
        }
        boolean isPop3 = account.isPop3();
        int result;
        if (!hasRemoteFolder(isPop3, mailbox)) {
            result = 0;
        } else if (!command.cancelled && mailbox.type != 3 && mailbox.type != 2) {
            long accountId = account.id;
            long mailboxId = mailbox.id;
            Cursor cursor = null;
            HashMap localMessages = new HashMap();
            try {
                cursor = database.getMessageUpdateRows(accountId, mailboxId);
                while (cursor.moveToNext()) {
                    LocalMessageInfo info = new LocalMessageInfo(cursor, 0);
                    // Every local row counts here, including local-only ones, unlike the generic
                    // sync.
                    localMessages.put(info.serverId, info);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            long latestTimeStamp = database.getLastMessageTime(accountId, mailboxId);
            if (command.cancelled) {
                result = 0;
            } else {
                RemoteFolder folder = RemoteStore.getInstance(context, account, null).getFolder(mailbox.serverId);
                ArrayList unsyncedMessages = new ArrayList();
                // uids of messages newer than the local ones; they need a regular sync
                ArrayList newerUids = new ArrayList();
                try {
                    folder.open(FolderMode.READ_WRITE);
                    int remoteCount = folder.getMessageCount();
                    folder.refreshStatus();
                    // For example, 40 stored messages give a window of 65. The store's default
                    // limit applies only if the sum is not positive.
                    int limit = localMessages.size() + 25;
                    if (limit <= 0) {
                        limit = StoreInfo.fromUri(account.getStoreUri()).visibleLimitDefault;
                    }
                    HashMap remoteUidMap = new HashMap();
                    if (remoteCount > 0) {
                        int remoteStart = Math.max(0, remoteCount - limit) + 1;
                        Message[] remoteMessages = folder.getMessages(remoteStart, remoteCount);
                        for (Message message : remoteMessages) {
                            remoteUidMap.put(message.getUid(), message);
                            if ((LocalMessageInfo) localMessages.get(message.getUid()) == null) {
                                unsyncedMessages.add(message);
                                // Each missing message gets a new empty record, which the fetch
                                // callbacks fill.
                                message.setLocalMessage(new MessageRecord());
                            }
                        }
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.info("MessageOperator",
                                    "loadMoreMailboxGeneric -remoteStart=[" + remoteStart + "],  remoteEnd=[" + remoteCount
                                    + "] unSyncMessage Count=[" + unsyncedMessages.size() + "]");
                        }
                    }
                    if (unsyncedMessages.size() > 0) {
                        FetchProfile envelopeProfile = new FetchProfile();
                        envelopeProfile.add(FetchProfileItem.FLAGS);
                        envelopeProfile.add(FetchProfileItem.ENVELOPE);
                        // Envelope and flags come first, stored through LoadMoreCopyCallback.
                        folder.fetch((Message[]) unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), envelopeProfile,
                                new LoadMoreCopyCallback(this, account, mailboxId));
                        if (!isPop3) {
                            ArrayList smallMessages = new ArrayList();
                            ArrayList largeMessages = new ArrayList();
                            for (Message message : (ArrayList<Message>) unsyncedMessages) {
                                if (message.getSize() > 128000) {
                                    largeMessages.add(message);
                                    continue;
                                }
                                smallMessages.add(message);
                            }
                            FetchProfile bodyProfile = new FetchProfile();
                            bodyProfile.add(FetchProfileItem.BODY);
                            // PushCollectCallback is given latestTimeStamp and the newerUids list
                            // along with the mailbox.
                            folder.fetch((Message[]) smallMessages.toArray(new Message[smallMessages.size()]), bodyProfile,
                                    new PushCollectCallback(this, latestTimeStamp, newerUids, account, mailbox, accountId, mailboxId));
                            FetchProfile structureProfile = new FetchProfile();
                            structureProfile.add(FetchProfileItem.STRUCTURE);
                            folder.fetch((Message[]) largeMessages.toArray(new Message[largeMessages.size()]), structureProfile, null);
                            structureProfile.clear();
                            for (Message message : (ArrayList<Message>) largeMessages) {
                                // A large message newer than the newest stored one is not stored
                                // here. Its uid is collected so the regular sync afterwards picks
                                // it up.
                                if (latestTimeStamp < getTimeStamp(message)) {
                                    newerUids.add(message.getUid());
                                    continue;
                                }
                                MessageRecord localMessage = message.getLocalMessage();
                                if (localMessage != null) {
                                    try {
                                        if (message.getBody() != null) {
                                            ArrayList parts = new ArrayList();
                                            MimeUtility.collectParts(message, parts, new ArrayList());
                                            for (Part part : (ArrayList<Part>) parts) {
                                                structureProfile.add(part);
                                                folder.fetch(new Message[]{message}, structureProfile, null);
                                                structureProfile.clear();
                                            }
                                            saveContent(localMessage);
                                            copyOneMessageToProvider(message, account, mailbox, 1);
                                        } else {
                                            structureProfile.add(FetchProfileItem.BODY_SANE);
                                            folder.fetch(new Message[]{message}, structureProfile, null);
                                            structureProfile.clear();
                                            saveContent(localMessage);
                                            copyOneMessageToProvider(message, account, mailbox, 2);
                                        }
                                        if (progressListener != null) {
                                            progressListener.notifyLongPair(accountId, mailboxId);
                                        }
                                    } catch (MailException e) {
                                        if (DebugLog.logToFileEnabled) {
                                            DebugLog.error("MessageOperator",
                                                    "syncMailboxPushMessages - MessagingException=[" + e.getMessage()
                                                    + "]", e);
                                        }
                                    }
                                }
                            }
                        } else {
                            // POP3: all missing messages are fetched with BODY_SANE in one pass,
                            // and the callback gets the same timestamp and uid list.
                            FetchProfile bodyProfile = new FetchProfile();
                            bodyProfile.add(FetchProfileItem.BODY_SANE);
                            folder.fetch((Message[]) unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), bodyProfile,
                                    new LoadMoreCollectCallback(this, latestTimeStamp, newerUids, account, mailbox, accountId, mailboxId));
                        }
                    }
                    int localCount = database.countMessagesInMailboxById(mailboxId);
                    MailingController.putMailboxProgress(mailboxId, new IntPair(remoteCount, localCount));
                    // Custom limits only grow. For example, limit 120 with 110 stored and 25
                    // fetched gives 135, which is saved to the mailbox row.
                    if (isCustomVisibleLimit(mailbox.visibleLimit)) {
                        int total = localMessages.size() + unsyncedMessages.size();
                        if (total > mailbox.visibleLimit) {
                            mailbox.visibleLimit = total;
                            ContentValues values = new ContentValues();
                            values.put("visibleLimit", Integer.valueOf(mailbox.visibleLimit));
                            mailbox.update(context, values);
                        }
                    }
                    localMessages.clear();
                    result = unsyncedMessages.size();
                } finally {
                    folder.close(false);
                    // The follow-up sync runs after the folder is closed, and its result is
                    // discarded. If it throws, that exception replaces any exception already
                    // leaving the try.
                    if (!newerUids.isEmpty()) {
                        synchronizeMailboxGeneric(command, account, mailbox);
                    }
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Prefers the sent date, then the internal date. It returns 0 when neither is set or reading
     * them fails.
     */
    static long getTimeStamp(Message message) {
        try {
            Date sentDate = message.getSentDate();
            Date internalDate = message.getInternalDate();
            if (sentDate != null) {
                return sentDate.getTime();
            }
            if (internalDate != null) {
                return internalDate.getTime();
            }
        } catch (Exception e) {
            DebugLog.error("MessageOperator", "getTimeStamp - Exception=" + e.getMessage(), e);
        }
        return 0L;
    }

    /**
     * Stores a fetched message into its existing local row, found by uid. It fills the record,
     * builds the body from viewable parts, saves the record, body and attachments, then writes
     * load state, size and the attachment flag. Returns the record's timestamp, or 0 when the row
     * is missing or storing fails.
     */
    long copyOneMessageToProvider(Message message, EmailContent.Account account, Mailbox mailbox, int loadState) {
        try {
            MessageRecord localMessage = database.getMessageByServerId(account.id, mailbox.id, message.getUid());
            if (localMessage == null) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MessageOperator",
                            "copyOneMessageToProvider - localMessage isn't exist");
                }
                return 0L;
            }
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("copyOneMessageToProvider - copy ToProvider, accountId=[").append(account.id)
                        .append("], mailboxId=[").append(mailbox.id).append("], messageId=[").append(localMessage.id)
                        .append("], uuId=[").append(message.getUid()).append("]");
                DebugLog.getPendingLogCount();
            }
            // Reuses the message's body row when one exists, so a new download updates it rather
            // than inserting a second one.
            Body body = Body.getById(localMessage.id);
            if (body == null) {
                body = new Body();
            }
            try {
                MessageConverter.fillMessageRecord(localMessage, message, account.id, mailbox.id);
                ArrayList viewables = new ArrayList();
                ArrayList attachments = new ArrayList();
                MimeUtility.collectParts(message, viewables, attachments);
                MessageConverter.fillBodyParts(body, localMessage, viewables);
                // Saved in order: record, body, then attachments. The attachment save may set
                // flagAttachment, which the update below writes.
                saveContent(localMessage);
                saveContent(body);
                MessageConverter.saveAttachments(context, localMessage, attachments);
                // Set after saveContent, so these values reach the row only through the explicit
                // update that follows.
                localMessage.flagLoaded = loadState;
                localMessage.size = message.getSize();
                ContentValues values = new ContentValues();
                values.put("flagAttachment", Boolean.valueOf(localMessage.flagAttachment));
                values.put("flagLoaded", Integer.valueOf(localMessage.flagLoaded));
                values.put("size", Integer.valueOf(localMessage.size));
                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.id);
                context.getContentResolver().update(uri, values, null, null);
                return localMessage.timeStamp;
            } catch (MailException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MessageOperator", "Error while copying downloaded message.");
                }
            }
        } catch (RuntimeException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator",
                        "Error while storing downloaded message." + e.toString());
            }
        } catch (IOException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator", "Error while storing attachment." + e.toString());
            }
        }
        return 0L;
    }

    /**
     * Variant for a record the caller already holds. The record must be saved; otherwise 0 is
     * returned without writing anything.
     */
    long copyOneMessageToProvider(Message message, EmailContent.Account account, Mailbox mailbox,
            MessageRecord localMessage, int loadState) {
        try {
            if (localMessage == null || !localMessage.isSaved()) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MessageOperator",
                            "copyOneMessageToProvider - localMessage isn't exist");
                }
                return 0L;
            }
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("copyOneMessageToProvider - copy ToProvider, accountId=[").append(account.id)
                        .append("], mailboxId=[").append(mailbox.id).append("], messageId=[").append(localMessage.id)
                        .append("], uuId=[").append(message.getUid()).append("]");
                DebugLog.getPendingLogCount();
            }
            Body body = Body.getById(localMessage.id);
            if (body == null) {
                body = new Body();
            }
            try {
                MessageConverter.fillMessageRecord(localMessage, message, account.id, mailbox.id);
                ArrayList viewables = new ArrayList();
                ArrayList attachments = new ArrayList();
                MimeUtility.collectParts(message, viewables, attachments);
                MessageConverter.fillBodyParts(body, localMessage, viewables);
                saveContent(localMessage);
                saveContent(body);
                MessageConverter.saveAttachments(context, localMessage, attachments);
                localMessage.flagLoaded = loadState;
                localMessage.size = message.getSize();
                ContentValues values = new ContentValues();
                values.put("flagAttachment", Boolean.valueOf(localMessage.flagAttachment));
                values.put("flagLoaded", Integer.valueOf(localMessage.flagLoaded));
                values.put("size", Integer.valueOf(localMessage.size));
                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.id);
                context.getContentResolver().update(uri, values, null, null);
                return localMessage.timeStamp;
            } catch (MailException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MessageOperator", "Error while copying downloaded message.");
                }
            }
        } catch (RuntimeException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator",
                        "Error while storing downloaded message." + e.toString());
            }
        } catch (IOException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator", "Error while storing attachment." + e.toString());
            }
        }
        return 0L;
    }

    /**
     * Like copyOneMessageToProvider, but no attachment rows are saved, and the row is forced to
     * read and not favourite. Within this class only the type 3 resync calls it.
     */
    final void copyMessageToProviderAsRead(Message message, EmailContent.Account account, Mailbox mailbox, int loadState) {
        try {
            MessageRecord localMessage = database.getMessageByServerId(account.id, mailbox.id, message.getUid());
            if (localMessage == null) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MessageOperator",
                            "copyOneMessageToProvider - localMessage isn't exist");
                }
            } else {
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("copyOneMessageToProvider - copy ToProvider, accountId=[").append(account.id)
                            .append("], mailboxId=[").append(mailbox.id).append("], messageId=[").append(localMessage.id)
                            .append("], uuId=[").append(message.getUid()).append("]");
                    DebugLog.getPendingLogCount();
                }
                Body body = Body.getById(localMessage.id);
                if (body == null) {
                    body = new Body();
                }
                try {
                    MessageConverter.fillMessageRecord(localMessage, message, account.id, mailbox.id);
                    ArrayList viewables = new ArrayList();
                    MimeUtility.collectParts(message, viewables, new ArrayList());
                    MessageConverter.fillBodyParts(body, localMessage, viewables);
                    saveContent(localMessage);
                    saveContent(body);
                    localMessage.flagLoaded = loadState;
                    localMessage.size = message.getSize();
                    localMessage.flagRead = true;
                    localMessage.flagFavorite = false;
                    ContentValues values = new ContentValues();
                    values.put("flagLoaded", Integer.valueOf(localMessage.flagLoaded));
                    values.put("size", Integer.valueOf(localMessage.size));
                    values.put("flagRead", Boolean.valueOf(true));
                    values.put("flagFavorite", Boolean.valueOf(false));
                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.id);
                    context.getContentResolver().update(uri, values, null, null);
                } catch (MailException e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MessageOperator", "Error while copying downloaded message.");
                    }
                }
            }
        } catch (RuntimeException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator",
                        "Error while storing downloaded message." + e.toString());
            }
        }
    }

    /**
     * Store path for a caller-held record. Load state 2 saves the record and body with
     * flagAttachment taken from the non-signature parts, but saves no attachment rows. Other
     * states save attachments too, then update only flagAttachment and flagLoaded.
     */
    public final void copyMessageToProvider(Message message, MessageRecord localMessage, int loadState) {
        try {
            Body body = Body.getById(localMessage.id);
            if (body == null) {
                body = new Body();
            }
            try {
                if (loadState == 2) {
                    MessageConverter.fillMessageRecord(localMessage, message, localMessage.accountKey, localMessage.mailboxKey);
                    ArrayList viewables = new ArrayList();
                    ArrayList attachments = new ArrayList();
                    MimeUtility.collectParts(message, viewables, attachments);
                    // Set before saveContent here, so the load state is written together with the
                    // rest of the record.
                    localMessage.flagLoaded = loadState;
                    localMessage.flagAttachment = MessageConverter.hasNonSignaturePart(attachments);
                    saveContent(localMessage);
                    MessageConverter.fillBodyParts(body, localMessage, viewables);
                    saveContent(body);
                } else {
                    MessageConverter.fillMessageRecord(localMessage, message, localMessage.accountKey, localMessage.mailboxKey);
                    saveContent(localMessage);
                    ArrayList viewables = new ArrayList();
                    ArrayList attachments = new ArrayList();
                    MimeUtility.collectParts(message, viewables, attachments);
                    MessageConverter.fillBodyParts(body, localMessage, viewables);
                    saveContent(body);
                    MessageConverter.saveAttachments(context, localMessage, attachments);
                    localMessage.flagLoaded = loadState;
                    ContentValues values = new ContentValues();
                    values.put("flagAttachment", Boolean.valueOf(localMessage.flagAttachment));
                    values.put("flagLoaded", Integer.valueOf(localMessage.flagLoaded));
                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, localMessage.id);
                    context.getContentResolver().update(uri, values, null, null);
                }
            } catch (MailException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MessageOperator",
                            "copyOneMessageToProvider - Error while copying downloaded message", e);
                }
            } catch (IOException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MessageOperator",
                            "Error while storing attachment." + e.toString());
                }
            }
        } catch (RuntimeException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MessageOperator",
                        "copyOneMessageToProvider - Error while storing downloaded message", e);
            }
        }
    }

    /**
     * Stores the body and attachments of a partly fetched message and marks the record load state
     * 1 through a full save. Envelope fields are not refilled.
     */
    public final void copyPartialMessageToProvider(Message message, MessageRecord localMessage) {
        try {
            Body body = Body.getById(localMessage.id);
            if (body == null) {
                body = new Body();
            }
            ArrayList viewables = new ArrayList();
            ArrayList attachments = new ArrayList();
            MimeUtility.collectParts(message, viewables, attachments);
            MessageConverter.fillBodyParts(body, localMessage, viewables);
            saveContent(body);
            MessageConverter.saveAttachments(context, localMessage, attachments);
            localMessage.flagLoaded = 1;
            saveContent(localMessage);
        } catch (RuntimeException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator",
                        "Error while storing downloaded message." + e.toString());
            }
        } catch (IOException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator", "Error while storing attachment." + e.toString());
            }
        }
    }

    /**
     * Uploads a draft to folder. A draft without a server copy is appended. One whose server copy
     * is newer than its stored server timestamp is left alone. Otherwise a new copy is appended
     * and the old one flagged DELETED. Transient mail errors propagate, permanent ones are
     * swallowed with true returned, and other errors return false.
     */
    boolean processUploadDraft(RemoteFolder folder, EmailContent.Account account, MessageRecord message) throws MailException {
        Message remoteMessage = null;
        boolean result = true;
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator",
                    "processUploadDraft - process upload draft message, account.mId=[" + account.id + "]");
        }
        try {
            // A null or empty server id means the draft was never uploaded.
            if (message.serverId != null && message.serverId.length() > 0) {
                remoteMessage = folder.getMessage(message.serverId);
            }
            boolean updateMessage;
            boolean uploaded;
            if (remoteMessage == null) {
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("pendingUploadDraft - remoteMessage Is NULL, upload MyMessage, messageId=[")
                            .append(message.id).append("], updateMessage=[TRUE]");
                    DebugLog.getPendingLogCount();
                }
                Message localMessage = MessageConverter.buildSimpleMessage(context, message);
                new FetchProfile().add(FetchProfileItem.BODY);
                folder.appendMessages(new Message[]{localMessage});
                // The new uid is read from the appended message object after appendMessages.
                message.serverId = localMessage.getUid();
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("pendingUploadDraft - Upload MyMessage Is Success, serverId=[").append(message.serverId)
                            .append("]");
                    DebugLog.getPendingLogCount();
                }
                updateMessage = true;
                uploaded = true;
            } else {
                FetchProfile fetchProfile = new FetchProfile();
                fetchProfile.add(FetchProfileItem.ENVELOPE);
                folder.fetch(new Message[]{remoteMessage}, fetchProfile, null);
                Date date = new Date(message.serverTimeStamp);
                // For example, a server copy dated 10:05 against a stored timestamp of 10:00: the
                // server copy is kept, and nothing is uploaded or written.
                if (remoteMessage.getInternalDate().compareTo(date) > 0) {
                    // the server copy is newer
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.getPendingLogCount();
                    }
                    updateMessage = false;
                    uploaded = false;
                } else {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.getPendingLogCount();
                    }
                    Message localMessage = MessageConverter.buildSimpleMessage(context, message);
                    fetchProfile.clear();
                    new FetchProfile().add(FetchProfileItem.BODY);
                    folder.appendMessages(new Message[]{localMessage});
                    message.serverId = localMessage.getUid();
                    // The old server copy is only flagged here; this method does not expunge it.
                    remoteMessage.setFlag(Flag.DELETED, true);
                    updateMessage = true;
                    uploaded = true;
                }
            }
            // Reads back the uploaded message to store its server internal date. If that fails,
            // the old timestamp is kept and the new id is still written.
            if (uploaded && message.serverId != null) {
                try {
                    Message uploadedMessage = folder.getMessage(message.serverId);
                    if (uploadedMessage != null) {
                        FetchProfile fetchProfile = new FetchProfile();
                        fetchProfile.add(FetchProfileItem.ENVELOPE);
                        folder.fetch(new Message[]{uploadedMessage}, fetchProfile, null);
                        Date date = uploadedMessage.getInternalDate();
                        if (date != null) {
                            message.serverTimeStamp = date.getTime();
                            updateMessage = true;
                        }
                    }
                } catch (MailException e) {
                    // keep the previous server timestamp
                }
            }
            if (updateMessage) {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, message.id);
                ContentValues values = new ContentValues();
                // Only the server id and the server timestamp are written to the row.
                values.put("syncServerId", message.serverId);
                values.put("syncServerTimeStamp", Long.valueOf(message.serverTimeStamp));
                contentResolver.update(uri, values, null, null);
            }
        } catch (MailException e) {
            if (e.isTransient()) {
                throw e;
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MessageOperator", "pendingUploadDraft - Exception=[" + e + "]", e);
            }
            result = false;
        }
        return result;
    }

    /**
     * Uploads one message and decides whether its change row goes. A missing message always drops
     * the row. For mailbox types other than 3, 2 and 4, while the message is still in this
     * mailbox, the row is dropped when processPendingAppend returns true. In every other case the
     * row stays.
     */
    private void uploadPendingMessage(ContentResolver resolver, RemoteStore remoteStore, Mailbox mailbox, long messageId)
            throws MailException {
        boolean deleteUpdate = false;
        MessageRecord message = MessageRecord.getById(messageId);
        if (message == null) {
            deleteUpdate = true;
        } else if (mailbox.type != 3 && mailbox.type != 2 && mailbox.type != 4
                && (message == null || message.mailboxKey == mailbox.id)) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MessageOperator",
                        "processUploadMessage - append message, Upload Mailbox=[" + mailbox.serverId + "]");
            }
            deleteUpdate = processPendingAppend(remoteStore, mailbox, message);
        }
        if (deleteUpdate) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MessageOperator",
                        "processUploadMessage - [ deleteUpdate TRUE ] Delete mailbox=[" + mailbox.serverId + "]");
            }
            resolver.delete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI, messageId), null, null);
        }
    }

    /**
     * Appends a local message to mailbox's server folder, creating the folder when allowed. A
     * server copy newer than the stored timestamp wins, and the local row is deleted. Otherwise
     * the local version is appended and the old copy flagged DELETED. Returns false only when
     * folder creation fails or the folder opens read-only.
     */
    private boolean processPendingAppend(RemoteStore remoteStore, Mailbox mailbox, MessageRecord message)
            throws MailException {
        Message remoteMessage = null;
        boolean updateMessage = false;
        boolean result = true;
        try {
            RemoteFolder folder = remoteStore.getFolder(mailbox.serverId);
            if (!folder.exists()) {
                FolderType folderType = FolderType.HOLDS_MESSAGES;
                if (!folder.canCreate()) {
                    // Already has a server id: nothing is done, and true is returned, so the
                    // caller drops the change row.
                    if (message.serverId != null && message.serverId.length() != 0) {
                        return result;
                    }
                    // For example, message 57 gets 'Local-57'. This prefix is what the delete,
                    // trash and push paths test to treat a message as local.
                    message.serverId = "Local-" + message.id;
                    if (DebugLog.logToFileEnabled) {
                        new StringBuilder("processPedingAppend - Not Exist Folder, Make ServerId By Manual, FolderName=[")
                                .append(mailbox.serverId).append("]");
                        DebugLog.getPendingLogCount();
                    }
                    ContentValues values = new ContentValues();
                    values.put("syncServerId", message.serverId);
                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, message.id);
                    context.getContentResolver().update(uri, values, null, null);
                    return result;
                }
                FolderType createType = FolderType.HOLDS_MESSAGES;
                if (!folder.create()) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MessageOperator",
                                "processPendingAppend - Fail Create Folder, FolderType=[HOLDS_MESSAGES]");
                    }
                    return false;
                }
            }
            folder.open(FolderMode.READ_WRITE);
            try {
            if (folder.getMode() != FolderMode.READ_WRITE) {
                result = false;
            } else {
                if (message.serverId != null && message.serverId.length() > 0) {
                    remoteMessage = folder.getMessage(message.serverId);
                }
                boolean deleteMessage;
                boolean uploaded;
                if (remoteMessage == null) {
                    if (DebugLog.logToFileEnabled) {
                        new StringBuilder("processPendingAppend - remoteMessage Is NULL, upload MyMessage, messageId=[")
                                .append(message.id).append("], updateMessage=[TRUE]");
                        DebugLog.getPendingLogCount();
                    }
                    Message localMessage = MessageConverter.buildMimeMessage(context, message);
                    new FetchProfile().add(FetchProfileItem.BODY);
                    folder.appendMessages(new Message[]{localMessage});
                    message.serverId = localMessage.getUid();
                    if (DebugLog.logToFileEnabled) {
                        new StringBuilder("processPendingAppend - Upload MyMessage Is Success, serverId=[").append(message.serverId)
                                .append("]");
                        DebugLog.getPendingLogCount();
                    }
                    deleteMessage = false;
                    uploaded = true;
                    updateMessage = true;
                } else {
                    FetchProfile fetchProfile = new FetchProfile();
                    fetchProfile.add(FetchProfileItem.ENVELOPE);
                    folder.fetch(new Message[]{remoteMessage}, fetchProfile, null);
                    Date date = new Date(message.serverTimeStamp);
                    // The server copy is newer, so the local row is deleted and the server copy
                    // kept.
                    if (remoteMessage.getInternalDate().compareTo(date) > 0) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.info("MessageOperator",
                                    "processPendingAppend - remoteMessage Is Exist, remoteMessage Is Newer Then MyMessage, delete MyMessage, deleteMessage=[TRUE]");
                        }
                        deleteMessage = true;
                        uploaded = false;
                    } else {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.info("MessageOperator",
                                    "processPendingAppend - remoteMessage Is Exist, remoteMessage Is Older Then MyMessage, update MyMessage, updateMessage=[TRUE]");
                        }
                        Message localMessage = MessageConverter.buildMimeMessage(context, message);
                        fetchProfile.clear();
                        new FetchProfile().add(FetchProfileItem.BODY);
                        folder.appendMessages(new Message[]{localMessage});
                        message.serverId = localMessage.getUid();
                        remoteMessage.setFlag(Flag.DELETED, true);
                        deleteMessage = false;
                        uploaded = true;
                        updateMessage = true;
                    }
                }
                if (uploaded && message.serverId != null) {
                    try {
                        Message uploadedMessage = folder.getMessage(message.serverId);
                        if (uploadedMessage != null) {
                            FetchProfile fetchProfile = new FetchProfile();
                            fetchProfile.add(FetchProfileItem.ENVELOPE);
                            folder.fetch(new Message[]{uploadedMessage}, fetchProfile, null);
                            Date date = uploadedMessage.getInternalDate();
                            if (date != null) {
                                message.serverTimeStamp = date.getTime();
                                updateMessage = true;
                            }
                        }
                    } catch (MailException e) {
                        // keep the previous server timestamp
                    }
                }
                // Exactly one provider write happens: the delete when the server copy won,
                // otherwise the server id and timestamp update.
                if (deleteMessage || updateMessage) {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, message.id);
                    if (deleteMessage) {
                        contentResolver.delete(uri, null, null);
                    } else if (updateMessage) {
                        ContentValues values = new ContentValues();
                        values.put("syncServerId", message.serverId);
                        values.put("syncServerTimeStamp", Long.valueOf(message.serverTimeStamp));
                        contentResolver.update(uri, values, null, null);
                    }
                }
            }
            } finally {
                folder.close(false);
            }
        } catch (MailException e) {
            // A transient error is rethrown; a non-transient one is swallowed, and the method
            // still returns true.
            if (e.isTransient()) {
                throw e;
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MessageOperator", "processPendingAppend - Exception=[" + e + "]", e);
            }
        }
        return result;
    }

    /**
     * Reports each message of the list as handled to the delete callback.
     */
    private static void notifyDeleted(ArrayList messages, DeletedMessageCallback callback) {
        for (MessageRecord message : (ArrayList<MessageRecord>) messages) {
            callback.onMessageDone(message);
        }
    }

    /** POP3 accounts only have the inbox on the server. */
    private static boolean hasRemoteFolder(boolean isPop3, Mailbox mailbox) {
        // Also false for a null mailbox.
        return mailbox != null && (!isPop3 || mailbox.type == 0);
    }

    /**
     * Deletes messages from mailbox's server folder by flagging them DELETED and expunging.
     * Messages with a null, empty or 'Local-' server id are reported done at once. Remote ones are
     * reported after success or a permanent failure; a transient failure rethrows. A null mailbox
     * or a POP3 mailbox other than type 0 reports every message done with no server call.
     */
    private static void pendingDeleteFromFolder(RemoteStore remoteStore, EmailContent.Account account, Mailbox mailbox,
            ArrayList messages, DeletedMessageCallback callback) throws MailException {
        if (mailbox != null && hasRemoteFolder(account.isPop3(), mailbox)) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MessageOperator",
                        "penddingDeleteFromFolder - pending Delete FromFolder, FolderName=[" + mailbox.displayName + "]");
            }
            ArrayList remoteMessages = new ArrayList();
            ArrayList serverIds = new ArrayList();
            for (MessageRecord message : (ArrayList<MessageRecord>) messages) {
                if (message.serverId != null && !message.serverId.equals("") && !message.serverId.startsWith("Local-")) {
                    remoteMessages.add(message);
                    serverIds.add(message.serverId);
                    continue;
                }
                callback.onMessageDone(message);
            }
            RemoteFolder folder = remoteStore.getFolder(mailbox.serverId);
            // If the server folder is missing, or opens read-only, the remote messages are not
            // reported.
            if (folder.exists()) {
                folder.open(FolderMode.READ_WRITE);
                if (folder.getMode() != FolderMode.READ_WRITE) {
                    folder.close(false);
                    return;
                }
                try {
                    // Looked up by server id; ids the server no longer knows are simply not found,
                    // and the messages are still reported done.
                    Message[] found = folder.getMessages((String[]) serverIds.toArray(new String[0]));
                    if (found != null && found.length > 0) {
                        folder.setFlags(found, new Flag[]{Flag.DELETED}, true);
                        folder.expunge();
                    }
                    notifyDeleted(remoteMessages, callback);
                } catch (MailException e) {
                    if (!e.isTransient()) {
                        notifyDeleted(remoteMessages, callback);
                    }
                    throw e;
                } catch (Exception e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("MessageOperator",
                                "pendingDeleteFromFolder - Exception=[" + e.getMessage() + "]", e);
                    }
                    notifyDeleted(remoteMessages, callback);
                } finally {
                    folder.close(false);
                }
            }
            return;
        }
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MessageOperator",
                    "penddingDeleteFromFolder - pending Delete FromFolder, Mailbox Is NULL OR POP3 LocalFolder");
        }
        for (MessageRecord message : (ArrayList<MessageRecord>) messages) {
            callback.onMessageDone(message);
        }
    }

    public final void dispatchSendPendingMessages(EmailContent.Account account, long sentMailboxId) {
        // Kind 8 with the account id and the sent mailbox id.
        SendPendingMessagesTask task = new SendPendingMessagesTask(this, Command.buildKey(8, account.id, sentMailboxId),
                account, sentMailboxId);
        dispatcher.putCommand(task);
    }

    /**
     * Sends all messages of the outbox. Sent messages are moved to the given
     * mailbox when the store keeps a copy in the sent folder, otherwise deleted.
     */
    public final void sendPendingMessagesSynchronous(EmailContent.Account account, long sentMailboxId) {
        long accountId = account.id;
        // The account's type 2 mailbox holds the messages to send. -1 means there is none, and
        // only a warning is logged.
        long outboxId = Mailbox.findMailboxIdByType(accountId, 2);
        if (outboxId != -1L) {
            boolean failed = false;
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = database.getMessageIdsCursor(accountId, outboxId);
            try {
                NotificationHelper notificationHelper = NotificationHelper.getInstance();
                // A send notification still on screen is hidden before the new attempt.
                if (notificationHelper.isSendShown()) {
                    notificationHelper.hideSend((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
                }
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("sendPendingMessagesSynchronous - Outbox Message Count=[")
                            .append(cursor.getCount()).append("]");
                    DebugLog.getPendingLogCount();
                }
                // An empty outbox returns here, and the finally still closes the cursor.
                if (cursor.getCount() <= 0) {
                    return;
                }
                MailSender sender = MailSender.getInstance(context, account);
                // Decides for the whole run whether sent messages are moved to sentMailboxId or
                // deleted.
                boolean requireCopyMessageToSentFolder = RemoteStore.getInstance(context, account, null)
                        .requireCopyMessageToSentFolder();
                ContentValues values = null;
                // Built once and reused for every message sent.
                if (requireCopyMessageToSentFolder) {
                    values = new ContentValues();
                    values.put("mailboxKey", Long.valueOf(sentMailboxId));
                }
                long messageId = -1L;
                while (cursor.moveToNext()) {
                    try {
                        messageId = cursor.getLong(0);
                        sender.sendMessage(messageId);
                    } catch (MailException e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("MessageOperator",
                                    "sendPendingMessagesSynchronous - Sending Fail, MessagingException=["
                                    + e.getMessage() + "]");
                        }
                        // The failed message is reported and skipped, and the loop goes on.
                        // Permanent errors get a generic resource string; transient ones get the
                        // exception's own text.
                        failed = true;
                        if (errorListener != null) {
                            String message = !e.isTransient()
                                    ? context.getString(R.string.account_setup_failed_ioerror)
                                    : e.getMessage();
                            errorListener.onResultError(accountId, messageId, message);
                        }
                        continue;
                    }
                    // Synced-content URI of the sent message. With a copy required only mailboxKey
                    // is updated through it; otherwise the attachment files, the message row and
                    // this row are deleted.
                    Uri uri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                    if (requireCopyMessageToSentFolder) {
                        contentResolver.update(uri, values, null, null);
                    } else {
                        AttachmentProvider.deleteAttachmentFiles(account.id, messageId);
                        contentResolver.delete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId), null, null);
                        contentResolver.delete(uri, null, null);
                    }
                    if (errorListener != null) {
                        errorListener.onResult(accountId, messageId);
                    }
                }
                // After the loop, the account's pending actions run in the same call.
                processPendingActionsSynchronous(account);
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MessageOperator",
                            "sendPendingMessagesSynchronous - sending Exception=[" + e.getMessage() + "]", e);
                }
                // Any other exception, including one from the pending actions, ends sending and is
                // reported with message id 0 and a combined message.
                failed = true;
                if (errorListener != null) {
                    String message = String.format("%s (%s)",
                            context.getString(R.string.message_compose_send_pending_messages_fail_toast),
                            e.getMessage());
                    errorListener.onResultError(accountId, 0L, message);
                }
            } finally {
                cursor.close();
                // Any failure posts the send-failure notification and reschedules the mail
                // service so the outbox is retried later.
                if (failed) {
                    MailService.sendFailNotification(context);
                    MailService.requestReschedule(context);
                }
            }
            return;
        }
        if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MessageOperator",
                    "sendPendingMessagesSynchronous - Try To Send Message, But Outbox Isn't Exist...!!!");
        }
    }

    /**
     * Starts push for the syncable mailboxes of an IMAP account, replacing any pusher the account
     * had. POP3 accounts return false. Otherwise true is returned even when setup failed or no
     * mailbox qualified. The account row must exist.
     */
    public final boolean startPusher(long accountId) {
        Cursor cursor = null;
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
        boolean result;
        if (account.isPop3()) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MessageOperator", "startPusher - Pusher Isn't availeble at POP3");
            }
            result = false;
        } else {
            ArrayList folders = new ArrayList();
            try {
                // The old pusher is removed and cleared first, so a restart does not keep two
                // pushers for one account.
                KeyCollection previousPusher = (KeyCollection) pushers.remove(Long.valueOf(accountId));
                if (previousPusher != null) {
                    previousPusher.clear();
                }
                RemoteStore remoteStore = RemoteStore.getInstance(context, account, null);
                cursor = database.getSyncMailboxesCursor(accountId);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Mailbox mailbox = (Mailbox) EmailContent.getContent(cursor, Mailbox.class);
                        // Types 3 and 2, and mailboxes with no server id or a 'Local-' one, are
                        // not pushed.
                        if (mailbox.type != 3 && mailbox.type != 2 && mailbox.serverId != null
                                && !mailbox.serverId.startsWith("Local-")) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.info("MessageOperator",
                                        "startPusher - FolderPusher FolderName=[" + mailbox.serverId + "]");
                            }
                            folders.add(mailbox);
                        }
                    } while (cursor.moveToNext());
                }
                if (!folders.isEmpty()) {
                    KeyCollection pusher = remoteStore.createMessagePusher(new ImapPushCallback(this, context, accountId, this));
                    // putIfAbsent keeps a pusher that another call stored meanwhile; only the
                    // pusher that gets stored receives the folders.
                    if (pusher != null && (KeyCollection) pushers.putIfAbsent(accountId, pusher) == null) {
                        pusher.addAll(folders);
                    }
                } else if (DebugLog.logToFileEnabled) {
                    new StringBuilder("startImapPushing - No folders are configured for pushing, account=[")
                            .append(account.toString()).append("]");
                    DebugLog.getPendingLogCount();
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MessageOperator",
                            "startPushing - Exception=[Exception while setting up pushing]", e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns a live view of the map's values, not a copy.
     */
    public final Collection getPushers() {
        return pushers.values();
    }

    public final KeyCollection getPusher(long accountId) {
        return (KeyCollection) pushers.get(accountId);
    }

    public final boolean hasPusher(long accountId) {
        return pushers.containsKey(accountId);
    }

    public final boolean hasPushers() {
        return pushers.size() > 0;
    }

    public final void stopPusher(long accountId) {
        KeyCollection pusher = (KeyCollection) pushers.remove(Long.valueOf(accountId));
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("stopPusher - Remove pusher, accountId=[").append(accountId).append("], Exist pusher count=[")
                    .append(pushers.size()).append("]");
            DebugLog.getPendingLogCount();
        }
        if (pusher != null) {
            pusher.clear();
        }
    }

    /**
     * Each pusher is removed through the iterator before it is cleared, so the map is empty when
     * the loop ends.
     */
    public final void stopAllPushers() {
        if (DebugLog.logToFileEnabled) {
            DebugLog.getPendingLogCount();
        }
        Iterator iterator = pushers.values().iterator();
        while (iterator.hasNext()) {
            KeyCollection pusher = (KeyCollection) iterator.next();
            iterator.remove();
            pusher.clear();
        }
    }

    /**
     * Queues the processing of pushed messages and waits until it is done.
     */
    public final void onPushMessagesArrived(long accountId, long mailboxId, RemoteFolder folder) {
        // Blocks the calling thread until the latch, handed to the task, is counted down. An
        // interrupt ends the wait early and is only logged.
        CountDownLatch latch = new CountDownLatch(1);
        PushArrivedTask task = new PushArrivedTask(this, Command.buildKey(9, accountId, mailboxId), latch, accountId,
                mailboxId, folder);
        // When putCommand returns false, there is no wait.
        if (dispatcher.putCommand(task)) {
            try {
                latch.await();
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MessageOperator",
                            "onPushMessagesArrived - Exception=[Interrupted while awaiting latch release]", e);
                }
            }
        }
    }

    /**
     * Push-triggered pull, synchronized on this operator, so two pushes never run it at once. It
     * works like the generic sync, but its local map combines three sources, and messages with
     * pending local changes keep their local flags. Types 3 and 2 are skipped, and the folder is
     * opened read-only.
     */
    synchronized void syncMailboxPushMessages(EmailContent.Account account, Mailbox mailbox, RemoteFolder folder)
            throws MailException {
        ContentResolver contentResolver = context.getContentResolver();
        if (mailbox.type != 3 && mailbox.type != 2) {
            folder.open(FolderMode.READ_ONLY);
            long accountId = account.id;
            long mailboxId = mailbox.id;
            int type = mailbox.type;
            NewMessageTracker tracker = new NewMessageTracker(context, type);
            long latestTimeStamp = database.getLastMessageTime(accountId, mailboxId);
            Cursor cursor = null;
            HashMap localMessages = new HashMap();
            try {
                // Source 1: rows with a pending delete. They take the map slot first, so they win
                // over the other sources for the same uid.
                cursor = database.getPendingDeleteRows(accountId, mailboxId);
                while (cursor.moveToNext()) {
                    LocalMessageInfo info = new LocalMessageInfo(cursor, 1);
                    localMessages.put(info.serverId, info);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                // Source 2: rows with pending updates, added only when no pending delete holds the
                // uid.
                cursor = database.getPendingUpdateRows(accountId, mailboxId);
                while (cursor.moveToNext()) {
                    LocalMessageInfo info = new LocalMessageInfo(cursor, 2);
                    if (!localMessages.containsKey(info.serverId)) {
                        localMessages.put(info.serverId, info);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                // Source 0: every other stored row.
                cursor = database.getMessageUpdateRows(accountId, mailboxId);
                while (cursor.moveToNext()) {
                    LocalMessageInfo info = new LocalMessageInfo(cursor, 0);
                    if (!localMessages.containsKey(info.serverId)) {
                        localMessages.put(info.serverId, info);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            int remoteCount = folder.getMessageCount();
            folder.refreshStatus();
            int visibleLimit;
            if (isCustomVisibleLimit(mailbox.visibleLimit)) {
                visibleLimit = mailbox.visibleLimit;
            } else {
                visibleLimit = localMessages.size();
            }
            // The window has the same floor of 25 as the generic sync. For example, 12 combined
            // rows still give 25.
            if (visibleLimit < 25) {
                visibleLimit = 25;
            }
            Message[] remoteMessages = new Message[0];
            ArrayList unsyncedMessages = new ArrayList();
            HashMap remoteUidMap = new HashMap();
            if (remoteCount > 0) {
                int remoteStart = Math.max(0, remoteCount - visibleLimit) + 1;
                remoteMessages = folder.getMessages(remoteStart, remoteCount);
                for (Message message : remoteMessages) {
                    remoteUidMap.put(message.getUid(), message);
                }
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("MessageOperator",
                            "syncMailboxPushMessages - Determine VisibleLimit, visibleLimit=[" + visibleLimit + "], remoteStart=["
                            + remoteStart + "],  remoteEnd=[" + remoteCount + "]");
                }
                // Every unknown uid counts as new; unknown or unloaded ones are fetched.
                for (Message message : remoteMessages) {
                    LocalMessageInfo info = (LocalMessageInfo) localMessages.get(message.getUid());
                    if (info == null) {
                        tracker.newMessageCount++;
                    }
                    if (info == null || info.flagLoaded == 0) {
                        unsyncedMessages.add(message);
                    }
                }
            }
            if (unsyncedMessages.size() > 0) {
                FetchProfile fetchProfile = new FetchProfile();
                fetchProfile.add(FetchProfileItem.FLAGS);
                fetchProfile.add(FetchProfileItem.ENVELOPE);
                HashMap localMessagesCopy = new HashMap(localMessages);
                folder.fetch((Message[]) unsyncedMessages.toArray(new Message[unsyncedMessages.size()]), fetchProfile,
                        new PushCopyCallback(this, localMessagesCopy, account, mailboxId, latestTimeStamp, tracker));
            }
            FetchProfile flagsProfile = new FetchProfile();
            flagsProfile.add(FetchProfileItem.FLAGS);
            boolean seenSupported = false;
            boolean answeredSupported = false;
            boolean flaggedSupported = false;
            folder.fetch(remoteMessages, flagsProfile, null);
            for (Flag flag : folder.getPermanentFlags()) {
                seenSupported = flag == Flag.SEEN ? true : seenSupported;
                answeredSupported = flag == Flag.ANSWERED ? true : answeredSupported;
                flaggedSupported = flag == Flag.FLAGGED ? true : flaggedSupported;
            }
            if (seenSupported || flaggedSupported) {
                for (Message message : remoteMessages) {
                    LocalMessageInfo info = (LocalMessageInfo) localMessages.get(message.getUid());
                    // Rows from the pending-delete or pending-update sources are skipped, so their
                    // local flags are not replaced by server values.
                    if (info != null && info.source != 1 && info.source != 2) {
                        boolean localRead = info.flagRead;
                        boolean remoteRead = message.isSet(Flag.SEEN);
                        boolean readChanged = seenSupported && remoteRead != localRead;
                        boolean remoteAnswered = message.isSet(Flag.ANSWERED);
                        boolean localAnswered = (info.flags & 0x40000) != 0;
                        boolean answeredChanged = answeredSupported && localAnswered != remoteAnswered;
                        boolean localFavorite = info.flagFavorite;
                        boolean remoteFavorite = message.isSet(Flag.FLAGGED);
                        if (readChanged || (flaggedSupported && localFavorite != remoteFavorite) || answeredChanged) {
                            Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, info.id);
                            ContentValues values = new ContentValues();
                            values.put("flagRead", Boolean.valueOf(remoteRead));
                            values.put("flagFavorite", Boolean.valueOf(remoteFavorite));
                            if (remoteAnswered) {
                                info.flags |= 0x40000;
                            } else {
                                info.flags &= ~0x40000;
                            }
                            values.put("flags", Integer.valueOf(info.flags));
                            contentResolver.update(uri, values, null, null);
                        }
                    }
                }
            }
            HashSet deletedUids = new HashSet(localMessages.keySet());
            deletedUids.removeAll(remoteUidMap.keySet());
            if (deletedUids.size() > 0) {
                try {
                    if (!isCustomVisibleLimit(mailbox.visibleLimit)) {
                        for (String uid : folder.getExistingUids((String[]) deletedUids.toArray(new String[0]))) {
                            if (deletedUids.contains(uid)) {
                                deletedUids.remove(uid);
                            }
                        }
                    }
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    for (String uid : (HashSet<String>) deletedUids) {
                        LocalMessageInfo info = (LocalMessageInfo) localMessages.get(uid);
                        AttachmentProvider.deleteAttachmentFiles(account.id, info.id);
                        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI,
                                info.id)).build());
                        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI,
                                info.id)).build());
                    }
                    contentResolver.applyBatch("com.zendato.email.lite.blue.provider", operations);
                } catch (Exception e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MessageOperator",
                                "syncMailboxPushMessages - Error while Delete message, Exception=[" + e.getMessage()
                                + "]");
                    }
                }
            }
            long junkMailboxId = Mailbox.findMailboxIdByType(accountId, 5);
            ArrayList smallMessages = new ArrayList();
            ArrayList largeMessages = new ArrayList();
            int downloadSizeLimit = account.fetchMessageSize;
            // Same size threshold as the generic sync: the account's fetch size, never below
            // 128000.
            int sizeLimit = downloadSizeLimit < 128000 ? 128000 : downloadSizeLimit;
            for (Message message : (ArrayList<Message>) unsyncedMessages) {
                if (message.getSize() > sizeLimit) {
                    largeMessages.add(message);
                    continue;
                }
                smallMessages.add(message);
            }
            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(FetchProfileItem.BODY);
            folder.fetch((Message[]) smallMessages.toArray(new Message[smallMessages.size()]), fetchProfile,
                    new PushSyncCallback(this, account, mailbox, tracker, contentResolver, junkMailboxId, latestTimeStamp, accountId, mailboxId, type));
            fetchProfile.clear();
            fetchProfile.add(FetchProfileItem.STRUCTURE);
            folder.fetch((Message[]) largeMessages.toArray(new Message[largeMessages.size()]), fetchProfile, null);
            fetchProfile.clear();
            for (Message message : (ArrayList<Message>) largeMessages) {
                MessageRecord localMessage = message.getLocalMessage();
                if (localMessage != null) {
                    try {
                        if (message.getBody() != null) {
                            ArrayList parts = new ArrayList();
                            MimeUtility.collectParts(message, parts, new ArrayList());
                            for (Part part : (ArrayList<Part>) parts) {
                                fetchProfile.add(part);
                                folder.fetch(new Message[]{message}, fetchProfile, null);
                                fetchProfile.clear();
                            }
                            saveContent(localMessage);
                            copyOneMessageToProvider(message, account, mailbox, 1);
                            if (tracker.filterMessage(contentResolver, junkMailboxId, localMessage, localMessage.fromList)) {
                                continue;
                            }
                            if (!message.isSet(Flag.SEEN) && latestTimeStamp < localMessage.timeStamp) {
                                tracker.addNewMessage(localMessage.id, localMessage.timeStamp);
                            }
                        } else {
                            fetchProfile.add(FetchProfileItem.BODY_SANE);
                            folder.fetch(new Message[]{message}, fetchProfile, null);
                            fetchProfile.clear();
                            saveContent(localMessage);
                            copyOneMessageToProvider(message, account, mailbox, 2);
                            if (tracker.filterMessage(contentResolver, junkMailboxId, localMessage, localMessage.fromList)) {
                                continue;
                            }
                            if (!message.isSet(Flag.SEEN) && latestTimeStamp < localMessage.timeStamp) {
                                tracker.addNewMessage(localMessage.id, localMessage.timeStamp);
                            }
                        }
                        if (!tracker.filterMessage(contentResolver, junkMailboxId, localMessage, localMessage.fromList)
                                && progressListener != null) {
                            if (tracker.reportsProgress()) {
                                progressListener.notifyTwoLongsThreeInts(accountId, mailboxId, type, tracker.getFetchedCount(),
                                        tracker.newMessageCount);
                            } else {
                                progressListener.notifyLongPair(accountId, mailboxId);
                            }
                        }
                    } catch (MailException e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.error("MessageOperator",
                                    "syncMailboxPushMessages - MessagingException=[" + e.getMessage() + "]", e);
                        }
                    }
                }
            }
            // Progress, sync time and notifications are updated for every mailbox this method
            // handles, including types 1 and 4, unlike the generic sync.
            int localCount = database.countMessagesInMailboxById(mailboxId);
            MailingController.putMailboxProgress(mailboxId, new IntPair(remoteCount, localCount));
            MailingController.saveSyncTime(contentResolver, mailboxId, System.currentTimeMillis());
            if (progressListener != null && tracker.reportsProgress()) {
                int newMessageCount = tracker.newMessageCount;
                progressListener.notifyTwoLongsThreeInts(accountId, mailboxId, type, newMessageCount, newMessageCount);
            }
            if (tracker.hasNewMessages()) {
                ContentValues values = new ContentValues();
                values.put("FIELD", "newMessageCount");
                values.put("ADD", Integer.valueOf(tracker.newMessages.size()));
                contentResolver.update(ContentUris.withAppendedId(EmailContent.Account.ADD_TO_FIELD_URI, accountId), values, null, null);
                MailService.notifyNewMessages(context, accountId, mailbox.id, type, tracker.getNotificationInfo());
            }
            localMessages.clear();
            // Set by the tracker during the pull; when true, pending updates are replayed before
            // returning.
            if (tracker.needsPendingUpdates) {
                processPendingUpdates(contentResolver, account);
            }
        }
    }
}
