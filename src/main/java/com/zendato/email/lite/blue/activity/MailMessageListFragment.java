/*
 * Shows the messages of one mailbox, or of a combined view across accounts, as a list fragment
 * with pull-to-refresh, optional swipe actions, multi-select and a search bar. The factory methods
 * put the account id, mailbox id and optional message ids into the arguments; onCreate turns them
 * into a mailbox kind, a type, a title and action flags, and onCreateView builds the list, header,
 * footer, title bar and search widgets. After that, onActivityCreated registers the controller
 * listeners and schedules the first load. Selection lives in selectedMap, keyed by message id,
 * with selectedList keeping the order of selection, while cursorMap caches per-thread message
 * batches that selection and read or flag updates consult. The footer serves both as a load-more
 * trigger and as a server-search trigger, driven by footerMode and runFooterAction, and
 * setListState switches the list into and out of search.
 */
package com.zendato.email.lite.blue.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleMessageList;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.CursorListAdapter;
import com.zendato.email.lite.blue.adapter.CursorViewBinder;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.CommandDispatcher;
import com.zendato.email.lite.blue.controller.IntPair;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.controller.ProgressListener;
import com.zendato.email.lite.blue.controller.ResultListener;
import com.zendato.email.lite.blue.controller.StatusListener;
import com.zendato.email.lite.blue.mail.SearchField;
import com.zendato.email.lite.blue.mail.SearchParams;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MailListView;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.swipe.list.ItemActionCallback;
import com.zendato.email.lite.blue.view.swipe.list.SelectableListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MailMessageListFragment extends MailFragment {
    static final Comparator sortComparator = new PositionComparator();
    SwipeRefreshLayout swipeRefreshLayout;
    MailListView messageListView;
    CursorListAdapter messageAdapter;
    SelectableListAdapter selectableAdapter;
    long accountId;
    long mailboxId;
    Activity activity;
    MailListCallback callback;
    View titleBar;
    TextView titleNameView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Set in onCreate from LayoutUtils. In two-pane layouts the list runs in single-choice mode
     * and keeps a checked row instead of using swipe actions.
     */
    boolean twoPane = false;
    View rootView = null;
    View headerView = null;
    View searchBar = null;
    private View searchBarEx = null;
    EditText searchEditText = null;
    private TextView cancelButton = null;
    private TextView senderButton = null;
    private TextView receiverButton = null;
    private TextView subjectButton = null;
    private TextView allFieldsButton = null;
    View footerView = null;
    private TextView footerModeText = null;
    private TextView footerCounterText = null;
    /**
     * Used only by the -8 view, where getListCursor and queryCursor pass it to
     * getThreadCursorForMailboxes; the factories other than newInstanceWithIds leave it out of the
     * bundle.
     */
    long[] messageIds = null;
    /**
     * For a real mailbox this comes from the database; for a negative virtual id onCreate assigns
     * it. Types 2 and 3 turn off actions, and the checks further down also exclude them from
     * refresh, search, moving and deletion.
     */
    int mailboxType = 0;
    EmailContent.Account[] accounts = new EmailContent.Account[0];
    Mailbox[] mailboxes = new Mailbox[0];
    ArrayList accountIdList = new ArrayList();
    /**
     * A value of -1 means no row is waiting for focus. advanceSelection and setFocusMessageId set
     * it, and the delayed runnables posted by advanceSelection run later, after this value has
     * been set.
     */
    long focusMessageId = -1L;
    /**
     * This is a list-view position that counts the header row. It is saved when two-pane selection
     * mode starts and restored when that mode ends, and advanceSelection subtracts one from it
     * when a header is present.
     */
    int checkedPosition = -1;
    boolean selectionChanged = false;
    LoadMessageListTask loadTask = null;
    MailingController mailingController = null;
    CheckMailTask refreshTask = null;
    NotificationHelper mailboxController = null;
    AppSettings preferences = null;
    EmailDataSet messageDatabase = EmailDataSet.getInstance();
    boolean useAllAccounts = false;
    boolean inSelectionMode = false;
    boolean searchPending = false;
    boolean actionsEnabled = false;
    /**
     * 0 is sender, 1 receiver, 2 subject and 3 all fields, the same numbering used by
     * setSearchFieldBackground, queryMessages and runFooterAction. It starts at 3, so the
     * setSearchField(0) call made on entering search really does switch tabs.
     */
    int searchField = 3;
    /**
     * Written only by setListState: 2 after leaving search and 3 while searching, which is the
     * value isSearching and canRefresh test. It starts at -1.
     */
    int listState = -1;
    /**
     * 0 hides the footer text, 1 offers loading more messages and 2 offers a server search.
     * setFooterMode, updateFooterCount and runFooterAction all branch on this value.
     */
    int footerMode = 0;
    /**
     * 1 for a mailbox id above zero, 0 for the negative virtual views, and -1 until onCreate has
     * run.
     */
    int mailboxKind = -1;
    boolean canSearch = true;
    /**
     * Kept between footer searches, so repeating a search with the same keyword and field pages
     * forward instead of starting over.
     */
    SearchParams searchParams = null;
    /**
     * Adjusted by updatePendingLoads, which never lets it go below zero.
     */
    int pendingLoads = 0;
    /**
     * canMoveMessages returns false when this list contains the current account id.
     */
    ArrayList hiddenIds = new ArrayList();
    MenuPopup popupMenu = null;
    private View.OnClickListener titleClickListener = new TitleClickListener2(this);
    String searchWord = "";
    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);
    private View.OnClickListener searchClickListener = new SearchButtonClickListener(this);
    private View.OnClickListener headerClickListener = new ListModeClickListener(this);
    private View.OnClickListener footerClickListener = new FooterRetryClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickSelectListener(this);
    private AdapterView.OnItemLongClickListener popupItemLongClickListener = new ItemPopupMenuListener(this);
    private ItemActionCallback selectionListener = new MessageItemActionListener(this);
    private StatusListener mailListener = new MailboxListener(this);
    private ResultListener accountListener = new ListSyncListener(this);
    private ProgressListener messageListener = new ListUpdateListener(this);
    /**
     * Groups the list-loading tasks so that setListState, reloadList and onDestroy can cancel them
     * together.
     */
    TaskContext loadTaskSet = new TaskContext();
    MessageActionHandler handler = new MessageActionHandler(this, (byte) 0);
    private MessageListener folderListener = new MessageListHandler(this);
    /**
     * Holds the same CheckedPosition objects as selectedMap, in the order they were selected. For
     * a thread, only its first newly added message goes in here, so this list can be shorter than
     * the map.
     */
    ArrayList selectedList = new ArrayList();
    /**
     * One CheckedPosition per selected message id. Every selection check in the file tests this
     * map, not the list.
     */
    ConcurrentHashMap selectedMap = new ConcurrentHashMap();
    Drawable attachmentIcon = null;
    Drawable importantIcon = null;
    Drawable starOnIcon = null;
    Drawable unreadIcon = null;
    Drawable unselectedIcon = null;
    Drawable selectedOffIcon = null;
    Drawable replyIcon = null;
    Drawable replyTopIcon = null;
    Drawable forwardIcon = null;
    Drawable forwardTopIcon = null;
    Drawable recipientToIcon = null;
    Drawable recipientCcIcon = null;
    LayoutInflater inflater = null;
    private CursorViewBinder adapterListener = new MessageListBinder(this);
    /**
     * A task context taken from MailingController rather than created here; onDestroy does not
     * cancel it, so delete tasks started through it are left running.
     */
    TaskContext sharedTaskSet = MailingController.getInstanceHolder();
    /**
     * Maps a thread's message id to a MessageBatch of that thread's messages. selectAll,
     * updateThreadReadState and updateThreadFlagState read it; clearSearchResults empties each
     * batch but keeps its key.
     */
    ConcurrentHashMap cursorMap = new ConcurrentHashMap();
    TaskContext threadTaskSet = new TaskContext();

    /**
     * backText becomes the label of the left title button, replacing the cancel string that
     * createFragment sets as the default subtitle.
     */
    public static MailMessageListFragment newInstance(Context context, String backText, long accountId, long mailboxId) {
        MailMessageListFragment f = createFragment(context, new BundleMessageList(accountId, mailboxId));
        f.subtitleText = backText;
        return f;
    }

    /**
     * Like newInstance, but also sets a title, so onCreate does not fill one in from the mailbox
     * type for a real mailbox.
     */
    public static MailMessageListFragment newInstanceWithTitle(Context context, String backText, String titleText, long accountId, long mailboxId) {
        MailMessageListFragment f = createFragment(context, new BundleMessageList(accountId, mailboxId));
        f.subtitleText = backText;
        f.titleText = titleText;
        return f;
    }

    /**
     * The extra message ids are what the -8 view later lists through getThreadCursorForMailboxes.
     */
    public static MailMessageListFragment newInstanceWithIds(Context context, String backText, long accountId, long mailboxId, long[] messageIds) {
        MailMessageListFragment f = createFragment(context, new BundleMessageList(accountId, mailboxId, messageIds));
        f.subtitleText = backText;
        return f;
    }

    /**
     * Sets the default title-bar texts and the base fragment flags, then stores the ids as a
     * parcel under "BUNDLE.MESSAGE_LIST", the key onCreate reads back. The edit string set as
     * backText ends up on the right title button in onCreateView.
     */
    private static MailMessageListFragment createFragment(Context context, BundleMessageList bundle) {
        Resources resources = context.getResources();
        MailMessageListFragment f = new MailMessageListFragment();
        f.titleText = "";
        f.subtitleText = resources.getString(R.string.cancel_action);
        f.backText = resources.getString(R.string.edit_action);
        f.inSetup = true;
        f.loading = true;
        f.dirty = true;
        f.finished = true;
        Bundle arguments = new Bundle();
        arguments.putParcelable("BUNDLE.MESSAGE_LIST", bundle);
        f.setArguments(arguments);
        return f;
    }

    static boolean hasMessages(MailMessageListFragment fragment) {
        return fragment.messageAdapter.getCount() > 0;
    }

    /**
     * An empty list keeps its footer, so loading more messages stays offered.
     */
    static void showEmptyView(MailMessageListFragment fragment) {
        if (fragment.footerView != null && !fragment.hasFooterView()) {
            fragment.messageListView.addFooter(fragment.footerView);
        }
    }

    static void clearFooterView(MailMessageListFragment fragment) {
        fragment.footerView = null;
    }

    static EmailContent.Account lookupAccount(MailMessageListFragment fragment, long key) {
        return fragment.findAccount(key);
    }

    /**
     * Searches the cached accounts array first and falls back to a database read by id. The result
     * of restoreAccountWithId is returned as it is, so it can be null.
     */
    EmailContent.Account findAccount(long key) {
        if (this.accounts != null) {
            for (EmailContent.Account account : this.accounts) {
                if (account.id == key) {
                    return account;
                }
            }
        }
        return EmailContent.Account.restoreAccountWithId(key);
    }

    static Mailbox lookupMailbox(MailMessageListFragment fragment, long key) {
        return fragment.findMailbox(key);
    }

    /**
     * Same lookup order as findAccount: the cached mailboxes first, then
     * Mailbox.restoreMailboxWithId.
     */
    Mailbox findMailbox(long key) {
        if (this.mailboxes != null) {
            for (Mailbox mailbox : this.mailboxes) {
                if (mailbox.id == key) {
                    return mailbox;
                }
            }
        }
        return Mailbox.restoreMailboxWithId(key);
    }

    static void disableActions(MailMessageListFragment fragment) {
        fragment.actionsEnabled = false;
    }

    static void resetFooterMode(MailMessageListFragment fragment) {
        fragment.footerMode = 0;
    }

    /**
     * Setting selectionChanged marks the focus as changed, in the same way that leaving two-pane
     * selection mode does.
     */
    public final void setFocusMessageId(long messageId) {
        this.focusMessageId = messageId;
        this.selectionChanged = true;
    }

    /**
     * The focus is moved before the delete task starts, so advanceSelection still finds the
     * message in the adapter. The returned flag tells whether another message received the focus,
     * and the deletion itself runs in DeleteMessageTask on the shared task set.
     */
    public final boolean markMessageDeleted(long messageId, int position) {
        boolean moreMessages = advanceSelection(messageId);
        DeleteMessageTask task = new DeleteMessageTask(this, this.sharedTaskSet, messageId, position);
        task.execute(new Void[0]);
        return moreMessages;
    }

    /**
     * Picks the message to focus after messageId leaves the list and returns true only when a
     * neighbour was chosen. Example: with 5 rows, a header and checkedPosition 3, the row position
     * is 2, so the id at row 3 becomes the focus. If the checked row was the last one, row 4, the
     * id at row 3 is used instead.
     */
    public final boolean advanceSelection(long messageId) {
        boolean moreMessages = false;
        int count = this.messageAdapter.getCount();
        boolean hasHeader = hasHeaderView();
        int lastIndex = count - 1;
        // checkedPosition counts the header row, while the adapter does not, so one is subtracted
        // when a header is present.
        int position = hasHeader ? this.checkedPosition - 1 : this.checkedPosition;
        // When the checked row no longer holds messageId, a linear scan finds the row that does;
        // if no row matches, the position keeps its earlier value.
        if (this.messageAdapter.getItemId(position) != messageId) {
            int i = 0;
            while (true) {
                if (i >= this.messageAdapter.getCount()) {
                    break;
                }
                if (this.messageAdapter.getItemId(i) != messageId) {
                    i++;
                } else {
                    position = i;
                    break;
                }
            }
        }
        // A single remaining row is checked first, so there is no neighbour to focus: the
        // selection is cleared after 200 ms and the method returns false.
        if (count == 1) {
            this.handler.postDelayed(new ClearSelectionRunnable(this), 200L);
        } else if (position >= 0 && position < lastIndex) {
            this.focusMessageId = this.messageAdapter.getItemId(position + 1);
            this.handler.postDelayed(new SelectCurrentRunnable(this), 200L);
            moreMessages = true;
        } else if (position == lastIndex) {
            this.focusMessageId = this.messageAdapter.getItemId(position - 1);
            this.handler.postDelayed(new SelectCurrentItemRunnable(this), 200L);
            moreMessages = true;
        }
        return moreMessages;
    }

    @Override
    public final int getLayoutId() {
        return 2;
    }

    @Override
    public final void onItemSelected(int index, View view) {
        switch (index) {
            case 2:
                if (this.callback != null) {
                    this.callback.onMailboxUpdated(2, false);
                }
                if (!this.selectedMap.isEmpty()) {
                    // For a real mailbox of type 4 in a POP3 account that has a delete policy, the
                    // confirmation gets a checkbox labelled with the never-delete policy string
                    // and its own listener.
                    if (isOutboxEditable()) {
                        BoxDialog dialog = DialogFactory.messageDialogFromResource(this.activity, R.string.message_delete_question, 4278190335L, new ConfirmDialogListener(this));
                        dialog.addCheckbox(this.inflater, getString(R.string.account_setup_incoming_delete_policy_never_label));
                        dialog.show();
                        return;
                    } else if (this.preferences.getConfirmDeleteDialog()) {
                        BoxDialog dialog2 = DialogFactory.messageDialogFromResource(this.activity, R.string.message_delete_question, 4278190335L, new SortDialogListener(this));
                        if (canDeleteMessages()) {
                            dialog2.addCheckbox(this.inflater, getString(R.string.message_deleted_complete));
                        }
                        dialog2.show();
                        return;
                    } else {
                        this.handler.postLoadList(0);
                        return;
                    }
                }
                return;
            case 3:
                if (!this.selectedMap.isEmpty()) {
                    this.handler.sendMessage(Message.obtain(this.handler, 2));
                    return;
                }
                return;
            case 4:
                if (!this.selectedMap.isEmpty()) {
                    // The view tag holds a string resource id. The read or unread action id
                    // applies that mark directly; any other tag, or no tag, opens a popup offering
                    // both choices, whose listener handles the pick.
                    switch (view.getTag() == null ? 0 : ((Integer) view.getTag()).intValue()) {
                        case R.string.read_btn_action:
                            if (this.callback != null) {
                                this.callback.onMailboxUpdated(4, false);
                            }
                            this.handler.postRefresh(true);
                            return;
                        case R.string.unread_btn_action:
                            if (this.callback != null) {
                                this.callback.onMailboxUpdated(4, false);
                            }
                            this.handler.postRefresh(false);
                            return;
                        default:
                            this.popupMenu = new MenuPopup(this.activity);
                            this.popupMenu.addItem(R.string.read_btn_action, R.string.mark_as_read_action);
                            this.popupMenu.addItem(R.string.unread_btn_action, R.string.mark_as_unread_action);
                            MenuPopup menuPopup = this.popupMenu;
                            menuPopup.setDismissCallback(new PopupDismissHandler(this));
                            this.popupMenu.setSelectListener(new ReadStateMenuListener(this));
                            this.popupMenu.showAnchoredBottom(this.rootView);
                            return;
                    }
                }
                return;
            case 5:
                // For any type other than 2 this starts a mail check, unless refreshTask is still
                // set; while it is set, a further refresh request starts nothing.
                if (this.mailboxType != 2) {
                    if (this.refreshTask != null && DebugLog.logToFileEnabled) {
                        DebugLog.getPendingLogCount();
                    }
                    if (this.refreshTask == null) {
                        this.refreshTask = new CheckMailTask(this);
                        this.refreshTask.execute(Long.valueOf(0L));
                        return;
                    }
                    return;
                } else if (this.mailboxKind == 1 && this.accountId != -1) {
                    if (this.messageDatabase.countMessagesInAccountMailbox(this.accountId, this.mailboxId) > 0) {
                        this.mailingController.sendOutboxMessages(this.accountId);
                        Toast.makeText(this.activity, R.string.status_sending_messages, Toast.LENGTH_LONG).show();
                        return;
                    } else if (this.swipeRefreshLayout.isRefreshing()) {
                        this.swipeRefreshLayout.setRefreshing(false);
                        return;
                    } else {
                        return;
                    }
                } else if (this.accounts != null) {
                    int refreshed = 0;
                    for (EmailContent.Account account : this.accounts) {
                        long accountId = account.id;
                        if (this.messageDatabase.countMessagesInAccountInbox(accountId) > 0) {
                            this.mailingController.sendOutboxMessages(accountId);
                            refreshed |= 1;
                        }
                    }
                    if (refreshed != 0) {
                        Toast.makeText(this.activity, R.string.status_sending_messages, Toast.LENGTH_LONG).show();
                        return;
                    } else if (this.swipeRefreshLayout.isRefreshing()) {
                        this.swipeRefreshLayout.setRefreshing(false);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                // The composer opens for the fragment's account with a slide-up transition, and
                // the list holds still underneath it.
                MailMessageCompose.startComposeForAccount(this.activity, this.accountId);
                this.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                return;
            default:
                return;
        }
    }

    public final void setCallback(MailListCallback listener) {
        this.callback = listener;
    }

    public final MailListCallback getCallback() {
        return this.callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached for the dialogs, toasts and keyboard calls made later, some of
        // them from callbacks.
        this.activity = getActivity();
        // Reads back the parcel that createFragment stored under the same key.
        BundleMessageList appArgs = (BundleMessageList) getArguments().getParcelable("BUNDLE.MESSAGE_LIST");
        this.accountId = appArgs.accountId;
        this.mailboxId = appArgs.mailboxId;
        this.messageIds = appArgs.messageIds;
        Resources res = getResources();
        this.attachmentIcon = res.getDrawable(R.drawable.ic_email_attachment_small);
        this.importantIcon = res.getDrawable(R.drawable.ic_email_important);
        this.starOnIcon = res.getDrawable(R.drawable.icon_star_on);
        this.unselectedIcon = res.getDrawable(R.drawable.btn_selected_no);
        this.selectedOffIcon = res.getDrawable(R.drawable.btn_selected_off);
        this.replyIcon = res.getDrawable(R.drawable.icon_replay_ind);
        this.replyTopIcon = res.getDrawable(R.drawable.icon_replay_top_ind);
        this.forwardIcon = res.getDrawable(R.drawable.icon_forward_ind);
        this.forwardTopIcon = res.getDrawable(R.drawable.icon_forward_top_ind);
        // The recipient marker icons come in language-specific versions for French, Italian and
        // Spanish; any other language gets the default pair.
        String lang = getResources().getConfiguration().locale.getLanguage();
        if ("fr".equals(lang)) {
            this.recipientToIcon = res.getDrawable(R.drawable.icon_recipient_to_fr);
            this.recipientCcIcon = res.getDrawable(R.drawable.icon_recipient_cc_fr);
        } else if ("it".equals(lang)) {
            this.recipientToIcon = res.getDrawable(R.drawable.icon_recipient_to_it);
            this.recipientCcIcon = res.getDrawable(R.drawable.icon_recipient_cc_it);
        } else if ("es".equals(lang)) {
            this.recipientToIcon = res.getDrawable(R.drawable.icon_recipient_to_es);
            this.recipientCcIcon = res.getDrawable(R.drawable.icon_recipient_cc_es);
        } else {
            this.recipientToIcon = res.getDrawable(R.drawable.icon_recipient_to);
            this.recipientCcIcon = res.getDrawable(R.drawable.icon_recipient_cc);
        }
        this.twoPane = LayoutUtils.isTwoPaneEnabled(getResources());
        this.preferences = AppSettings.getInstance(this.activity);
        // A positive id is a real mailbox: its type is read from the database, and the title falls
        // back to the display name for that type when the factory gave none.
        if (this.mailboxId > 0) {
            this.mailboxKind = 1;
            this.mailboxType = this.messageDatabase.getMailboxType(this.mailboxId);
            if (TextUtils.isEmpty(this.titleText)) {
                MailboxNameResolver resolver = MailboxNameResolver.getInstance(this.activity);
                this.titleText = resolver.getDisplayName(this.mailboxType);
            }
            // Types 2 and 3 turn off bulk actions; every other type of real mailbox allows them.
            switch (this.mailboxType) {
                case 2:
                case 3:
                    this.actionsEnabled = false;
                    break;
                default:
                    this.actionsEnabled = true;
                    break;
            }
        } else {
            this.mailboxKind = 0;
            this.actionsEnabled = true;
            if (this.mailboxId == -2) {
                this.mailboxType = 0;
                this.titleText = getString(R.string.account_folder_list_summary_inbox);
            } else if (this.mailboxId == -5) {
                this.mailboxType = 3;
                this.titleText = getString(R.string.account_folder_list_summary_drafts);
                this.actionsEnabled = false;
            } else if (this.mailboxId == -7) {
                this.mailboxType = 1;
                this.titleText = getString(R.string.account_folder_list_summary_sents);
                this.actionsEnabled = true;
            } else if (this.mailboxId == -6) {
                this.mailboxType = 2;
                this.titleText = getString(R.string.account_folder_list_summary_outbox);
                this.actionsEnabled = false;
            } else if (this.mailboxId == -8) {
                if (this.accountId != -1) {
                    EmailContent.Account account = EmailContent.Account.restoreAccountWithId(this.accountId);
                    this.titleText = account != null ? account.displayName : getString(R.string.notification_multiple_new_messages);
                } else {
                    this.titleText = getString(R.string.notification_multiple_new_messages);
                }
                this.mailboxType = 0;
            } else if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailMessageListFragment", "onCreate - mMailboxKey Is INVALID");
            }
        }
        this.mailingController = ControllerProvider.getController(this.activity);
        this.mailboxController = NotificationHelper.getInstance();
        // Search needs both this preference and isSyncable, which rules out types 1, 2 and 3.
        this.canSearch = this.preferences.getShowLabelTocc();
        if (this.canSearch) {
            this.canSearch = isSyncable();
        }
        // Grouping into threads is switched off for any type that isRefreshable rejects, even when
        // the preference enables it.
        this.useAllAccounts = this.preferences.getThreadGroupMessage();
        if (!isRefreshable()) {
            this.useAllAccounts = false;
        }
        this.inSelectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean loadMessages;
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.mail_message_list_fragment, container, false);
        this.rootView = v;
        this.swipeRefreshLayout = (SwipeRefreshLayout) ViewLookup.findView(v, R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(new MessageListRefreshListener(this));
        this.messageListView = (MailListView) ViewLookup.findView(v, R.id.message_list);
        this.messageListView.setViewBinder(this.adapterListener);
        this.messageAdapter = this.messageListView.createAdapter(this.activity);
        this.messageListView.setOnItemClickListener(this.itemClickListener);
        long accountId = this.accountId;
        long mailboxId = this.mailboxId;
        int mailboxType = this.mailboxType;
        // The -8 and -6 views and types 2 and 3 never load more, while the combined -2 and -7
        // views always can. For any other id the database mailbox decides.
        if (mailboxId == -8 || mailboxId == -6 || mailboxType == 3 || mailboxType == 2) {
            loadMessages = false;
        } else if (mailboxId == -2 || mailboxId == -7) {
            loadMessages = true;
        } else {
            Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
            // Local mailboxes and unknown accounts have nothing more to load from the server
            loadMessages = !((mailbox != null && (mailbox.serverId == null || mailbox.serverId.equals("") || mailbox.serverId.startsWith("Local-"))) || accountId == -1 || mailboxId <= 0);
        }
        // footerMode 1 turns the footer into a load-more trigger; 0 leaves its text hidden.
        this.footerMode = loadMessages ? 1 : 0;
        this.headerView = this.inflater.inflate(R.layout.layout_message_list_header, (ViewGroup) null);
        this.messageListView.addHeaderView(this.headerView);
        this.headerView.setOnClickListener(this.headerClickListener);
        this.footerView = this.inflater.inflate(R.layout.layout_message_list_footer, (ViewGroup) null);
        this.messageListView.addFooter(this.footerView);
        // Load-more starts disabled; setListState(2) turns it on when search is closed.
        this.messageListView.setLoadMoreEnabled(false);
        this.footerView.setOnClickListener(this.footerClickListener);
        this.footerModeText = (TextView) ViewLookup.findView(this.footerView, R.id.text_mode_display);
        this.footerCounterText = (TextView) ViewLookup.findView(this.footerView, R.id.text_message_counters);
        this.footerModeText.setText(R.string.status_loading_more);
        // Two-pane uses single-choice mode with the plain adapter. In single-pane, the swipe
        // preference decides between a SelectableListAdapter wrapper with long-press selection and
        // a plain adapter with a long-press popup menu.
        if (this.twoPane) {
            this.messageListView.setItemsCanFocus(false);
            this.messageListView.setChoiceMode(1);
            this.messageListView.setAdapter(this.messageAdapter);
        } else {
            this.messageListView.setChoiceMode(0);
            if (this.preferences.getMessageListSwipe()) {
                this.selectableAdapter = new SelectableListAdapter(this.messageAdapter);
                this.selectableAdapter.setListView(this.messageListView);
                this.messageListView.setAdapter(this.selectableAdapter);
                this.selectableAdapter.setItemActionCallback(this.selectionListener);
                this.selectableAdapter.setSwipeCallback(new ItemSwipeHandler(this));
                this.selectableAdapter.setSwipeEnabledListener(new SwipeEnabledListener(this));
                this.messageListView.setOnItemLongClickListener(this.itemLongClickListener);
            } else {
                this.messageListView.setAdapter(this.messageAdapter);
                this.messageListView.setOnItemLongClickListener(this.popupItemLongClickListener);
            }
        }
        // The scroll and reach-bottom listeners are set on both paths, so they apply in either
        // adapter setup.
        this.messageListView.setOnScrollListener(new MessageListScrollListener(this));
        this.messageListView.setOnReachBottomListener(new ReachBottomListener(this));
        this.titleBar = ViewLookup.findView(v, R.id.layout_title_bar);
        this.titleNameView = (TextView) ViewLookup.findView(v, R.id.text_title_name);
        this.leftButton = (TextView) ViewLookup.findView(v, R.id.btn_title_left);
        this.rightButton = (TextView) ViewLookup.findView(v, R.id.btn_title_right);
        this.leftButton.setOnClickListener(this.titleClickListener);
        this.rightButton.setOnClickListener(this.titleClickListener);
        View leftTab = ViewLookup.findView(v, R.id.title_view_left);
        View rightTab = ViewLookup.findView(v, R.id.title_view_right);
        leftTab.setOnClickListener(this.titleClickListener);
        rightTab.setOnClickListener(this.titleClickListener);
        // The left button shows the back text from the factory, and the right button shows the
        // edit label that setSelectionMode later swaps with cancel.
        this.titleNameView.setText(this.titleText);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(this.subtitleText);
        this.leftButton.setEnabled(true);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(this.backText);
        this.rightButton.setEnabled(true);
        this.searchBar = ViewLookup.findView(v, R.id.layout_search_bar);
        this.searchBarEx = ViewLookup.findView(v, R.id.edit_text_search_bar_ex);
        // The search bar stays hidden until search is entered.
        this.searchBar.setVisibility(View.GONE);
        this.searchEditText = (EditText) ViewLookup.findView(v, R.id.edit_text_search);
        this.cancelButton = (TextView) ViewLookup.findView(v, R.id.btn_search_cancel);
        this.senderButton = (TextView) ViewLookup.findView(v, R.id.btn_search_sender);
        this.receiverButton = (TextView) ViewLookup.findView(v, R.id.btn_search_receiver);
        this.subjectButton = (TextView) ViewLookup.findView(v, R.id.btn_search_title);
        this.allFieldsButton = (TextView) ViewLookup.findView(v, R.id.btn_search_all);
        this.cancelButton.setText(R.string.cancel_action);
        this.senderButton.setText(R.string.message_list_search_from);
        this.receiverButton.setText(R.string.message_list_search_to);
        this.subjectButton.setText(R.string.message_list_search_subject);
        this.allFieldsButton.setText(R.string.message_list_search_all);
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        this.searchEditText.setOnClickListener(this.searchClickListener);
        this.cancelButton.setOnClickListener(this.searchClickListener);
        this.senderButton.setOnClickListener(this.searchClickListener);
        this.receiverButton.setOnClickListener(this.searchClickListener);
        this.subjectButton.setOnClickListener(this.searchClickListener);
        this.allFieldsButton.setOnClickListener(this.searchClickListener);
        // applyTheme reads the header, title and search views, so it has to run after every one of
        // them has been found above.
        applyTheme(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress, sync, status and result listeners registered here are removed in
        // onDestroy, with the sync listener going through the static MailingController methods.
        this.mailingController.addProgressListener(this.messageListener);
        MailingController.addSyncListener(this.folderListener);
        this.mailingController.addStatusListener(this.mailListener);
        this.mailingController.addResultListener(this.accountListener);
        // The first load is started 400 ms later through the handler rather than straight away.
        this.handler.postDelayed(new LoadTaskStarter(this), 400L);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The callback is cleared and the running refresh and load tasks are cancelled before the
        // listeners are removed. The adapter is then detached and its cursor released, and the
        // selection and cached thread data are emptied last.
        super.onDestroy();
        this.callback = null;
        Utility.cancel(this.refreshTask);
        this.refreshTask = null;
        Utility.cancel(this.loadTask);
        this.loadTask = null;
        this.mailingController.removeProgressListener(this.messageListener);
        MailingController.removeSyncListener(this.folderListener);
        this.mailingController.removeStatusListener(this.mailListener);
        this.mailingController.removeResultListener(this.accountListener);
        this.threadTaskSet.cancelAll();
        this.loadTaskSet.cancelAll();
        clearSelection();
        if (this.messageListView != null) {
            this.messageListView.setAdapter(null);
        }
        if (this.messageAdapter != null) {
            this.messageAdapter.changeCursor(null);
        }
        clearSearchResults();
        this.cursorMap.clear();
        this.selectedList.clear();
    }

    @Override
    public void onDetach() {
        // Commands of the CANCEL_ACCOUNT kind are cancelled when the fragment leaves its activity,
        // the same call canRefresh makes while a server search is pending.
        this.mailingController.cancelCommands(CommandDispatcher.CANCEL_ACCOUNT);
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open read or unread popup is dismissed on a configuration change.
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
    }

    @Override
    public final boolean canRefresh() {
        if (this.selectableAdapter != null && this.selectableAdapter.hasOpenedItem()) {
            this.selectableAdapter.closeOpenedItem();
            return false;
        } else if (this.listState == 3) {
            try {
                // A pending server search is cancelled before the list returns to the normal
                // cursor.
                if (this.searchPending) {
                    this.mailingController.cancelCommands(CommandDispatcher.CANCEL_ACCOUNT);
                }
                setListState(2);
                // queryCursor is passed mailboxKind, so a real mailbox gets its thread cursor, and
                // a virtual view gets either the -8 id list or a type query.
                Cursor searchCursor = queryCursor(this.mailboxKind);
                if (searchCursor != null) {
                    this.messageAdapter.loadCursor(searchCursor);
                    this.handler.post(new ListTopScroller(this));
                    return false;
                }
                return false;
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailMessageListFragment", "onBackPressed - Exception=" + e.getMessage(), e);
                    return false;
                }
                return false;
            }
        } else if (this.inSelectionMode) {
            setSelectionMode(false);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, whatever the request code.
        if (data == null) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.getPendingLogCount();
                return;
            }
            return;
        }
        switch (requestCode) {
            case 18:
                // A result of -1 (Activity.RESULT_OK) for request 18 closes the open swipe item; a
                // failure there is only logged.
                if (resultCode == -1) {
                    try {
                        closeOpenedItem();
                        return;
                    } catch (Exception e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("MailMessageListFragment", "onActivityResult - Exception=" + e.getMessage());
                            return;
                        }
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * A count of zero or less returns the title unchanged, even when it is null. Otherwise a null
     * title is treated as empty and the formatted count is appended in parentheses, as in "Inbox
     * (" plus formatCount(12) plus ")".
     */
    protected static String formatTitleWithCount(String title, int count) {
        return count > 0 ? String.format("%s (%s)", title != null ? title : "", Utility.formatCount(count)) : title;
    }

    /**
     * false counts a load as started and true counts it as finished. A finish with no start
     * recorded, which would take the counter from 0 to -1, is clamped back to 0.
     */
    static void updatePendingLoads(MailMessageListFragment fragment, boolean finished) {
        if (!finished) {
            fragment.pendingLoads++;
        } else {
            fragment.pendingLoads--;
            if (fragment.pendingLoads < 0) {
                fragment.pendingLoads = 0;
            }
        }
    }

    /**
     * Unlike findMailbox, this checks only the cached mailboxes, with no database fallback, and
     * returns false when that array is null.
     */
    static boolean containsMailbox(MailMessageListFragment fragment, long key) {
        boolean found = false;
        if (fragment.mailboxes != null) {
            for (Mailbox mailbox : fragment.mailboxes) {
                if (mailbox.id == key) {
                    return true;
                }
            }
            return found;
        }
        return found;
    }

    final boolean hasHeaderView() {
        return this.messageListView.getHeaderViewsCount() != 0;
    }

    private boolean hasFooterView() {
        return this.messageListView.getFooterViewsCount() != 0;
    }

    public final boolean hasOpenedItem() {
        if (this.selectableAdapter != null) {
            return this.selectableAdapter.hasOpenedItem();
        }
        return false;
    }

    /**
     * Closes the swipe item shown by the given view; there is no effect without the swipe adapter.
     */
    public final void setSearchView(View anchorView) {
        if (this.selectableAdapter != null) {
            this.selectableAdapter.closeItem(anchorView);
        }
    }

    public final void closeOpenedItem() {
        if (this.selectableAdapter != null) {
            this.selectableAdapter.closeOpenedItem();
        }
    }

    public final boolean isSelectionMode() {
        return this.inSelectionMode;
    }

    /**
     * Toggles multi-select. Swiping is turned off while selecting, the title buttons switch
     * between select-all and cancel and back, and entering the mode drops any earlier selection.
     * The callback is told the new mode together with actionsEnabled.
     */
    public final void setSelectionMode(boolean selectionMode) {
        if (hasOpenedItem()) {
            closeOpenedItem();
        }
        boolean compactMode = !selectionMode;
        if (this.selectableAdapter != null) {
            this.selectableAdapter.setSwipeEnabled(compactMode);
        }
        this.inSelectionMode = selectionMode;
        if (this.inSelectionMode) {
            this.rightButton.setText(R.string.cancel_action);
            this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
            this.leftButton.setText(R.string.select_all_action);
            // In two-pane mode the checked row is remembered on entry and re-checked on exit, and
            // selectionChanged is set so the detail pane follows it.
            if (this.twoPane) {
                this.messageListView.setItemsCanFocus(true);
                this.checkedPosition = this.messageListView.getCheckedItemPosition();
            }
            clearSelection();
        } else {
            this.rightButton.setText(R.string.edit_action);
            this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
            this.leftButton.setText(this.subtitleText);
            if (this.twoPane) {
                this.messageListView.setItemsCanFocus(false);
                this.messageListView.setItemChecked(this.checkedPosition, true);
                this.selectionChanged = true;
            }
        }
        setListState(selectionMode ? 1 : 0);
        this.messageAdapter.notifyDataSetChanged();
        if (this.callback != null) {
            this.callback.onSearchChanged(this.inSelectionMode, this.actionsEnabled, true, 0);
        }
    }

    /**
     * Nothing happens when the state is unchanged. Every change cancels the queued list loads,
     * stops the spinner, and turns pull-to-refresh off during selection or for states 1 and 3.
     */
    protected final void setListState(int state) {
        if (this.listState != state) {
            this.loadTaskSet.cancelAll();
            if (this.swipeRefreshLayout.isRefreshing()) {
                this.swipeRefreshLayout.setRefreshing(false);
            }
            if (this.inSelectionMode || state == 1 || state == 3) {
                this.swipeRefreshLayout.setEnabled(false);
            } else {
                this.swipeRefreshLayout.setEnabled(true);
            }
            switch (state) {
                // States 0 and 1 only add or remove the footer; listState is not written for them.
                // State 0 also switches the footer to load-more.
                case 0:
                    if (this.footerView != null && !hasFooterView()) {
                        this.messageListView.addFooter(this.footerView);
                    }
                    setFooterMode(1);
                    break;
                case 1:
                    if (this.footerView != null && hasFooterView()) {
                        this.messageListView.removeFooterView(this.footerView);
                        break;
                    }
                    break;
                // Leaving search: load-more comes back, the search bar fades from alpha 1.0 to
                // 0.8, whose listener handles what follows, the footer returns outside selection
                // mode, and the keyboard is hidden.
                case 2:
                    this.listState = state;
                    this.messageListView.setLoadMoreEnabled(true);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(this.searchBar, "alpha", 1.0f, 0.8f);
                    animator.setDuration(200L);
                    AnimatorSet set = new AnimatorSet();
                    set.addListener(new HeaderAnimatorListener(this));
                    set.play(animator);
                    set.start();
                    if (!this.inSelectionMode) {
                        if (this.footerView != null && !hasFooterView()) {
                            this.messageListView.addFooter(this.footerView);
                        }
                        setFooterMode(1);
                    }
                    KeyboardUtils.hideKeyboard(this.activity, this.searchEditText);
                    break;
                // Entering search: load-more is turned off and the bar fades from 0.8 back to 1.0.
                case 3:
                    this.listState = state;
                    this.messageListView.setLoadMoreEnabled(false);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.searchBar, "alpha", 0.8f, 1.0f);
                    animator2.setDuration(200L);
                    AnimatorSet set2 = new AnimatorSet();
                    set2.addListener(new HeaderShowAnimatorListener(this));
                    set2.play(animator2);
                    set2.start();
                    // The footer stays only while a server search is pending outside selection
                    // mode, and then it shows the search prompt without the counter; in every
                    // other case it is removed.
                    if (this.footerView != null) {
                        if (this.inSelectionMode) {
                            if (hasFooterView()) {
                                this.messageListView.removeFooterView(this.footerView);
                            }
                        } else if (!this.searchPending) {
                            if (hasFooterView()) {
                                this.messageListView.removeFooterView(this.footerView);
                            }
                        } else {
                            if (!hasFooterView()) {
                                this.messageListView.addFooter(this.footerView);
                            }
                            this.footerModeText.setVisibility(View.VISIBLE);
                            this.footerCounterText.setVisibility(View.GONE);
                            setFooterMode(2);
                        }
                    }
                    // The field is cleared and focused, the keyboard is shown, and the sender tab
                    // is selected. In selection mode the selection is also dropped and the rows
                    // are redrawn.
                    this.searchEditText.setText("");
                    this.searchEditText.requestFocus();
                    KeyboardUtils.showKeyboard(this.activity, this.searchEditText);
                    setSearchField(0);
                    if (this.inSelectionMode) {
                        clearSelection();
                        this.messageAdapter.notifyDataSetChanged();
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Types 1 through 5 cannot be refreshed: for example 0 returns true and 4 returns false. The
     * same result decides in onCreate whether thread grouping stays on.
     */
    final boolean isRefreshable() {
        return (this.mailboxType == 3 || this.mailboxType == 2 || this.mailboxType == 5 || this.mailboxType == 4 || this.mailboxType == 1) ? false : true;
    }

    /**
     * Type 2 is never refreshable. A real non-type-0 mailbox of a POP3 account is not either;
     * every other case is.
     */
    static boolean canRefreshMailbox(MailMessageListFragment fragment) {
        boolean result = false;
        if (fragment.mailboxType != 2) {
            if (fragment.mailboxKind == 1) {
                EmailContent.Account account = fragment.findAccount(fragment.accountId);
                if (account != null && account.isPop3() && fragment.mailboxType != 0) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Same rule as canRefreshMailbox, but type 3 is excluded as well.
     */
    static boolean canSyncMailbox(MailMessageListFragment fragment) {
        boolean result = false;
        if (fragment.mailboxType != 2 && fragment.mailboxType != 3) {
            if (fragment.mailboxKind == 1) {
                EmailContent.Account account = fragment.findAccount(fragment.accountId);
                if (account != null && account.isPop3() && fragment.mailboxType != 0) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * isSpecialMailbox below returns exactly the opposite of this method for every type.
     */
    final boolean isSyncable() {
        return (this.mailboxType == 3 || this.mailboxType == 2 || this.mailboxType == 1) ? false : true;
    }

    public final boolean isSpecialMailbox() {
        return this.mailboxType == 3 || this.mailboxType == 2 || this.mailboxType == 1;
    }

    static boolean isEditableMailbox(MailMessageListFragment fragment) {
        return fragment.mailboxType != 3 && fragment.mailboxType != 2;
    }

    /**
     * Types 2 and 3, and accounts listed in hiddenIds, do not allow moving.
     */
    static boolean canMoveMessages(MailMessageListFragment fragment) {
        return fragment.mailboxType != 3 && fragment.mailboxType != 2 && !fragment.hiddenIds.contains(fragment.accountId);
    }

    static boolean isDeleteConfirmEnabled(MailMessageListFragment fragment) {
        return fragment.preferences.getConfirmDeleteDialog();
    }

    final boolean canDeleteMessages() {
        return (this.mailboxType == 4 || this.mailboxType == 3 || this.mailboxType == 2) ? false : true;
    }

    /**
     * True only for a real mailbox of type 4 whose account has a delete policy and is POP3;
     * onItemSelected uses it to choose the delete dialog.
     */
    final boolean isOutboxEditable() {
        EmailContent.Account account;
        return this.mailboxKind == 1 && this.mailboxType == 4 && (account = findAccount(this.accountId)) != null && account.hasDeletePolicy() && account.isPop3();
    }

    /**
     * Mode 1 shows loading or load-more depending on whether the list is loading, then refreshes
     * the counter. Mode 2 shows the search prompt. Any other mode is only stored.
     */
    private void setFooterMode(int mode) {
        this.footerMode = mode;
        switch (mode) {
            case 1:
                setFooterStateText(this.messageListView.isLoading(), mode);
                updateFooterCount(this.mailboxId);
                return;
            case 2:
                setFooterStateText(false, mode);
                return;
            default:
                return;
        }
    }

    static void updateFooterStateText(MailMessageListFragment fragment, boolean active, int mode) {
        fragment.setFooterStateText(active, mode);
    }

    /**
     * Mode 0 hides the text. Mode 1 chooses between the loading and load-more strings, and mode 2
     * between the searching and search-request strings, based on active; other modes leave the
     * text as it is.
     */
    private void setFooterStateText(boolean active, int mode) {
        if (DebugLog.logToFileEnabled) {
            new StringBuilder("setFooterStateText - Set FooterText, mListFooterMode=[").append(this.footerMode).append("], active=[").append(active ? "TRUE" : "FALSE").append("]");
            DebugLog.getPendingLogCount();
        }
        switch (mode) {
            case 0:
                this.footerModeText.setVisibility(View.GONE);
                return;
            case 1: {
                if (this.footerModeText.getVisibility() != View.VISIBLE) {
                    this.footerModeText.setVisibility(View.VISIBLE);
                }
                int resId = active ? R.string.status_progress_loading : R.string.message_list_load_more_messages_action;
                this.footerModeText.setText(resId);
                return;
            }
            case 2: {
                if (this.footerModeText.getVisibility() != View.VISIBLE) {
                    this.footerModeText.setVisibility(View.VISIBLE);
                }
                int resId = active ? R.string.gal_searching : R.string.gal_searchreq;
                this.footerModeText.setText(resId);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Only mode 1 in a real mailbox shows the counter, and only when the controller has progress
     * for that mailbox. The shown value is first minus second, floored at zero: 120 and 100 give
     * 20, while 5 and 8 give 0.
     */
    final void updateFooterCount(long mailboxId) {
        if (this.footerMode == 1 && this.mailboxKind == 1) {
            IntPair count = MailingController.getMailboxProgress(mailboxId);
            if (count != null) {
                if (!this.footerCounterText.isShown()) {
                    this.footerCounterText.setVisibility(View.VISIBLE);
                }
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailMessageListFragment", "setFooterMessageCountText - mListFootMode=[" + this.footerMode + "], TotalMessages=[" + count.first + "]");
                }
                TextView textView = this.footerCounterText;
                Object[] objArr = new Object[1];
                int result = count.first - count.second;
                objArr[0] = result < 0 ? 0 : result;
                textView.setText(getString(R.string.status_unread_messages_counters_pop_fmt, objArr));
            }
        }
    }

    /**
     * Maps the search field numbers 0 to 3 to their tab buttons; other values change nothing.
     */
    private void setSearchFieldBackground(int searchField, int resId) {
        switch (searchField) {
            case 0:
                this.senderButton.setBackgroundResource(resId);
                return;
            case 1:
                this.receiverButton.setBackgroundResource(resId);
                return;
            case 2:
                this.subjectButton.setBackgroundResource(resId);
                return;
            case 3:
                this.allFieldsButton.setBackgroundResource(resId);
                return;
            default:
                return;
        }
    }

    /**
     * Runs the footer's action. Mode 1 loads more messages and mode 2 runs or pages a server
     * search. force skips the check for a pending sync, and every failure path puts the idle
     * footer text back.
     */
    static void runFooterAction(MailMessageListFragment fragment, int mode, boolean force) {
        switch (mode) {
            case 1:
                if (fragment.mailboxKind == 1) {
                    if (fragment.accountId != -1L && fragment.mailboxId != -1L) {
                        // Without force, nothing is loaded unless a sync is pending for the
                        // mailbox.
                        if (!force && !MailingController.isMailboxSyncPending(fragment.mailboxId)) {
                            fragment.setFooterStateText(false, 1);
                            break;
                        }
                        // Syncs and searches are cancelled before any load is
                        // issued.
                        fragment.mailingController.cancelCommands(CommandDispatcher.CANCEL_LOAD);
                        // A false return from loadMoreMessages means no load started, so the
                        // footer goes back to offering load-more.
                        if (!fragment.mailingController.loadMoreMessages(fragment.findAccount(fragment.accountId), fragment.findMailbox(fragment.mailboxId))) {
                            fragment.setFooterStateText(false, 1);
                        }
                    }
                    break;
                }
                // The combined -2 and -7 views load more for each cached mailbox that qualifies,
                // cancelling the earlier loads once before any new load is issued.
                if (fragment.mailboxKind == 0 && (fragment.mailboxId == -2L || fragment.mailboxId == -7L) && fragment.mailboxes != null) {
                    ArrayList<Long> mailboxIds = new ArrayList<>();
                    for (Mailbox mailbox : fragment.mailboxes) {
                        long id = mailbox.id;
                        if (force || MailingController.isMailboxSyncPending(id)) {
                            mailboxIds.add(Long.valueOf(id));
                        }
                    }
                    if (!mailboxIds.isEmpty()) {
                        fragment.mailingController.cancelCommands(CommandDispatcher.CANCEL_LOAD);
                        for (Long id : mailboxIds) {
                            Mailbox mailbox = fragment.findMailbox(id.longValue());
                            if (mailbox != null && !fragment.mailingController.loadMoreMessages(fragment.findAccount(mailbox.accountKey), mailbox)) {
                                fragment.setFooterStateText(false, 1);
                            }
                        }
                    } else {
                        fragment.setFooterStateText(false, 1);
                    }
                }
                break;
            case 2:
                // A server search needs a real mailbox, a known account and a keyword of at least
                // two characters, so a single-character search does nothing.
                if (fragment.mailboxKind == 1 && fragment.accountId != -1L && !TextUtils.isEmpty(fragment.searchWord) && fragment.searchWord.length() > 1) {
                    fragment.setFooterStateText(false, 2);
                    fragment.mailingController.cancelCommands(CommandDispatcher.CANCEL_LOAD);
                    // Unknown field numbers fall back to searching all fields.
                    SearchField entry = SearchField.ALL;
                    switch (fragment.searchField) {
                        case 0:
                            entry = SearchField.FROM;
                            break;
                        case 1:
                            entry = SearchField.TO;
                            break;
                        case 2:
                            entry = SearchField.SUBJECT;
                            break;
                        case 3:
                            entry = SearchField.ALL;
                            break;
                        default:
                            break;
                    }
                    // A first search asks for 20 more rows than the list holds: with 35 rows
                    // shown, pageSize is 55.
                    if (fragment.searchParams == null) {
                        fragment.searchParams = new SearchParams(fragment.mailboxId, entry, fragment.searchWord);
                        Cursor cursor = fragment.messageAdapter.getCursor();
                        int count = cursor != null ? cursor.getCount() : 0;
                        fragment.searchParams.pageSize = count + 20;
                    } else if (fragment.searchParams.keyword.equals(fragment.searchWord) && fragment.searchParams.criteria == entry) {
                        // Same search continued: fetch the next page
                        fragment.searchParams.offset += fragment.searchParams.pageSize;
                    } else {
                        // A new keyword or field reuses the params object but starts again at
                        // offset 0 with a fresh page size.
                        Cursor cursor = fragment.messageAdapter.getCursor();
                        int count = cursor != null ? cursor.getCount() : 0;
                        fragment.searchParams.criteria = entry;
                        fragment.searchParams.keyword = fragment.searchWord;
                        fragment.searchParams.offset = 0;
                        fragment.searchParams.pageSize = count + 20;
                    }
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.info("MailMessageListFragment", "searchMessage - [LIST_FOOTER_SEARCH] mCompSearchWord=" + fragment.searchWord + ", mFilter=" + fragment.searchParams.keyword + ", mOffset=" + fragment.searchParams.offset + ", mLimit=" + fragment.searchParams.pageSize + ", mSearchentry=" + fragment.searchParams.criteria);
                    }
                    // The results come back through MailboxLoadCallback rather than through a
                    // return value.
                    fragment.mailingController.searchMessages(fragment.accountId, fragment.searchParams, entry, new MailboxLoadCallback(fragment));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sender uses the left pane shape, receiver and subject the middle one and all fields the
     * right one, each themed through ThemeManager; -1 means no background for an unknown field.
     */
    private static int getTabBackground(int searchField, boolean selected) {
        int resourceId = -1;
        switch (searchField) {
            case 0:
                if (selected) {
                    resourceId = ThemeManager.getResource(R.drawable.btn_pane_left_select);
                } else {
                    resourceId = ThemeManager.getResource(R.drawable.btn_pane_left);
                }
                return resourceId;
            case 1:
            case 2:
                if (selected) {
                    resourceId = ThemeManager.getResource(R.drawable.btn_pane_middle_select);
                } else {
                    resourceId = ThemeManager.getResource(R.drawable.btn_pane_middle);
                }
                return resourceId;
            case 3:
                if (selected) {
                    resourceId = ThemeManager.getResource(R.drawable.btn_pane_right_select);
                } else {
                    resourceId = ThemeManager.getResource(R.drawable.btn_pane_right);
                }
                return resourceId;
            default:
                return -1;
        }
    }

    static boolean changeSearchField(MailMessageListFragment fragment, int searchField) {
        return fragment.setSearchField(searchField);
    }

    /**
     * Returns whether the field changed. On a change, the new tab gets the selected background,
     * the old tab the plain one, and the current tab's button is disabled while the other three
     * stay enabled.
     */
    private boolean setSearchField(int searchField) {
        boolean changed = this.searchField != searchField;
        if (changed) {
            // Both backgrounds are computed before searchField is overwritten, so the old tab is
            // still known.
            int enabledBackground = getTabBackground(searchField, true);
            int disabledBackground = getTabBackground(this.searchField, false);
            if (enabledBackground != -1) {
                setSearchFieldBackground(searchField, enabledBackground);
            }
            if (disabledBackground != -1) {
                setSearchFieldBackground(this.searchField, disabledBackground);
            }
            this.searchField = searchField;
            switch (this.searchField) {
                case 0:
                    this.senderButton.setEnabled(false);
                    this.receiverButton.setEnabled(true);
                    this.subjectButton.setEnabled(true);
                    this.allFieldsButton.setEnabled(true);
                    break;
                case 1:
                    this.senderButton.setEnabled(true);
                    this.receiverButton.setEnabled(false);
                    this.subjectButton.setEnabled(true);
                    this.allFieldsButton.setEnabled(true);
                    break;
                case 2:
                    this.senderButton.setEnabled(true);
                    this.receiverButton.setEnabled(true);
                    this.subjectButton.setEnabled(false);
                    this.allFieldsButton.setEnabled(true);
                    break;
                case 3:
                    this.senderButton.setEnabled(true);
                    this.receiverButton.setEnabled(true);
                    this.subjectButton.setEnabled(true);
                    this.allFieldsButton.setEnabled(false);
                    break;
            }
        }
        return changed;
    }

    /**
     * A real mailbox queries by account and mailbox; the virtual ids map to a type query or to the
     * -8 id list. Unknown ids and any exception during the query give null.
     */
    final Cursor getListCursor() {
        Cursor listCursor;
        try {
            if (this.mailboxKind == 1) {
                listCursor = this.messageDatabase.getThreadCursor(this.useAllAccounts, this.accountId, this.mailboxId);
            } else {
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("getListMessageQuery - [LIST_QUERY_ALL] mMailboxType=[").append(this.mailboxType).append("]");
                    DebugLog.getPendingLogCount();
                }
                if (this.mailboxId == -2) {
                    listCursor = this.messageDatabase.getThreadCursorByType(this.useAllAccounts, 0);
                } else if (this.mailboxId == -5) {
                    listCursor = this.messageDatabase.getThreadCursorByType(this.useAllAccounts, 3);
                } else if (this.mailboxId == -7) {
                    listCursor = this.messageDatabase.getThreadCursorByType(this.useAllAccounts, 1);
                } else if (this.mailboxId == -6) {
                    listCursor = this.messageDatabase.getThreadCursorByType(this.useAllAccounts, 2);
                } else if (this.mailboxId == -8) {
                    listCursor = this.messageDatabase.getThreadCursorForMailboxes(this.useAllAccounts, this.messageIds);
                } else {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailMessageListFragment", "getListMessageQuery - mMailboxKey Is INVALID");
                    }
                    listCursor = null;
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment", "getListMessageQuery - Exception", e);
            }
            listCursor = null;
        }
        return listCursor;
    }

    static Cursor queryListCursor(MailMessageListFragment fragment, int queryType) {
        return fragment.queryCursor(queryType);
    }

    /**
     * queryType 1 asks for the real-mailbox thread cursor. Any other value uses the -8 id list for
     * that view, and otherwise a query by mailboxType.
     */
    Cursor queryCursor(int queryType) {
        return queryType == 1 ? this.messageDatabase.getThreadCursor(this.useAllAccounts, this.accountId, this.mailboxId) : this.mailboxId == -8 ? this.messageDatabase.getThreadCursorForMailboxes(this.useAllAccounts, this.messageIds) : this.messageDatabase.getThreadCursorByType(this.useAllAccounts, this.mailboxType);
    }

    static boolean containsAccountId(MailMessageListFragment fragment, long id) {
        return fragment.accountIdList.contains(id);
    }

    /**
     * Runs a local search over accountIdList on the chosen field; a field outside 0 to 3 returns
     * null.
     */
    final Cursor queryMessages(EmailDataSet threadUtility, int searchField, String searchWord) {
        Cursor searchCursor = null;
        switch (searchField) {
            case 0:
                searchCursor = threadUtility.searchMessagesByFrom(this.accountIdList, searchWord);
                break;
            case 1:
                searchCursor = threadUtility.searchMessagesByTo(this.accountIdList, searchWord);
                break;
            case 2:
                searchCursor = threadUtility.searchMessagesBySubject(this.accountIdList, searchWord);
                break;
            case 3:
                searchCursor = threadUtility.searchMessagesByAnyField(this.accountIdList, searchWord);
                break;
        }
        return searchCursor;
    }

    public final boolean isSearching() {
        return this.listState == 3;
    }

    static boolean isLoadTaskFinished(MailMessageListFragment fragment) {
        // False while no load task exists, as well as while one is still running.
        return fragment.loadTask != null && fragment.loadTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    static boolean isSelected(MailMessageListFragment fragment, long messageId) {
        return fragment.selectedMap.containsKey(messageId);
    }

    // Bit 1: an unread message is selected, bit 2: a read message is selected
    static int getSelectedReadState(MailMessageListFragment fragment) {
        // Example: one read and one unread selected gives 3, and only read messages give 2. An
        // empty selection, or type 2 or 3, gives 0.
        int state;
        if (!fragment.selectedMap.isEmpty() && fragment.mailboxType != 3 && fragment.mailboxType != 2) {
            Enumeration enumeration = fragment.selectedMap.elements();
            state = 0;
            while (enumeration.hasMoreElements()) {
                if (((CheckedPosition) enumeration.nextElement()).read) {
                    state |= 2;
                    continue;
                }
                state |= 1;
            }
        } else {
            state = 0;
        }
        return state;
    }

    static boolean isSelectionEmpty(MailMessageListFragment fragment) {
        return fragment.selectedMap.isEmpty();
    }

    /**
     * In a real mailbox of a known account, any selection counts as one folder. Otherwise the
     * first item's account and mailbox keys become the reference; any item with a different
     * account or mailbox ends the check with false, and reaching the end returns true.
     */
    static boolean isSameFolderSelection(MailMessageListFragment fragment) {
        if (fragment.mailboxKind != 1 || fragment.accountId == -1L) {
            Enumeration enumeration = fragment.selectedMap.elements();
            long mailboxKey = -1L;
            long accountKey = -1L;
            CheckedPosition item;
            do {
                if (!enumeration.hasMoreElements()) {
                    return true;
                }
                item = (CheckedPosition) enumeration.nextElement();
                if (accountKey == -1L) {
                    accountKey = item.accountKey;
                }
                if (accountKey != item.accountKey) {
                    return false;
                }
                if (mailboxKey == -1L) {
                    mailboxKey = item.mailboxKey;
                }
            } while (mailboxKey == item.mailboxKey);
            return false;
        }
        return true;
    }

    static void addSelection(MailMessageListFragment fragment, int position, long accountKey, long mailboxKey, long messageId, boolean read) {
        fragment.addSelectedItem(position, accountKey, mailboxKey, messageId, read);
    }

    /**
     * A message id already in the map is ignored, which keeps the map and the ordered list free of
     * duplicates.
     */
    private void addSelectedItem(int position, long accountKey, long mailboxKey, long messageId, boolean read) {
        if (!this.selectedMap.containsKey(messageId)) {
            CheckedPosition item = new CheckedPosition(position, accountKey, mailboxKey, messageId, read);
            this.selectedMap.put(messageId, item);
            this.selectedList.add(item);
        }
    }

    // Only the first message of a group is added to the ordered list
    static void addSelectionGroup(MailMessageListFragment fragment, int position, long accountKey, long mailboxKey, ArrayList messageIds, boolean read) {
        // Example: for a group 10, 11, 12 in which 10 is already selected, 11 and 12 go into the
        // map but only 11 goes into the ordered list.
        boolean added = false;
        for (Long messageId : (ArrayList<Long>) messageIds) {
            if (!fragment.selectedMap.containsKey(messageId)) {
                CheckedPosition item = new CheckedPosition(position, accountKey, mailboxKey, messageId, read);
                fragment.selectedMap.put(messageId, item);
                if (!added) {
                    fragment.selectedList.add(item);
                    added = true;
                }
            }
        }
    }

    /**
     * Selects every row. Single messages go through addSelectedItem. A thread with a cached batch
     * adds each of its messages, putting only the first new one in the ordered list, while an
     * uncached thread is loaded by a task, so its messages are added after this method returns. A
     * row that throws is logged and skipped.
     */
    static void selectAll(MailMessageListFragment fragment) {
        int count = fragment.messageAdapter.getCount();
        for (int index = 0; index < count; index++) {
            Cursor item = (Cursor) fragment.messageAdapter.getItem(index);
            try {
                int position = item.getPosition();
                int threadCount = item.getInt(17);
                long accountKey = item.getLong(2);
                long mailboxKey = item.getLong(1);
                long messageId = item.getLong(0);
                // Column 10 is read as the read flag; a nonzero value counts as read.
                boolean read = item.getInt(10) != 0;
                if (threadCount > 1) {
                    MessageBatch entry = (MessageBatch) fragment.cursorMap.get(messageId);
                    if (entry != null && !entry.isEmpty()) {
                        Iterator iterator = entry.items.iterator();
                        boolean added = false;
                        while (iterator.hasNext()) {
                            MessageActionArgs message = (MessageActionArgs) iterator.next();
                            if (!fragment.selectedMap.containsKey(message.extraId)) {
                                CheckedPosition selected = new CheckedPosition(position, accountKey, mailboxKey, message.extraId, message.flags != 0);
                                fragment.selectedMap.put(message.extraId, selected);
                                if (!added) {
                                    fragment.selectedList.add(selected);
                                    added = true;
                                }
                            }
                        }
                    } else {
                        String threadKey = item.getString(18);
                        new LoadThreadGroupChildChecked(fragment, fragment.threadTaskSet, messageId, accountKey, mailboxKey, threadKey).execute(new Void[0]);
                    }
                } else {
                    fragment.addSelectedItem(position, accountKey, mailboxKey, messageId, read);
                }
            } catch (Exception e) {
                DebugLog.error("MailMessageListFragment", "selectCheckedAll - Exception=" + e.getMessage(), e);
            }
        }
    }

    /**
     * The map lookup supplies the object that is then removed from the ordered list.
     */
    static void removeSelection(MailMessageListFragment fragment, long messageId) {
        if (fragment.selectedMap.containsKey(messageId)) {
            CheckedPosition item = (CheckedPosition) fragment.selectedMap.get(messageId);
            fragment.selectedList.remove(item);
            fragment.selectedMap.remove(Long.valueOf(messageId));
        }
    }

    static void removeSelectionGroup(MailMessageListFragment fragment, ArrayList messageIds) {
        for (Long messageId : (ArrayList<Long>) messageIds) {
            if (fragment.selectedMap.containsKey(messageId)) {
                CheckedPosition item = (CheckedPosition) fragment.selectedMap.get(messageId);
                fragment.selectedList.remove(item);
                fragment.selectedMap.remove(messageId);
            }
        }
    }

    final void clearSelection() {
        this.selectedList.clear();
        this.selectedMap.clear();
    }

    /**
     * Tells the callback to refresh indexes 2, 3 and 4, drops the selection, and reruns the local
     * search with the current field and word. A null cursor or an exception leaves the list as it
     * was.
     */
    static void reloadSearchResults(MailMessageListFragment fragment) {
        if (fragment.callback != null) {
            fragment.callback.onMailboxUpdated(2, false);
            fragment.callback.onMailboxUpdated(3, false);
            fragment.callback.onMailboxUpdated(4, false);
        }
        fragment.clearSelection();
        try {
            Cursor cursor = fragment.queryMessages(fragment.messageDatabase, fragment.searchField, fragment.searchWord);
            if (cursor != null) {
                fragment.messageAdapter.loadCursor(cursor);
                fragment.messageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment", "MessageListHandler.handleMessage [MSG_MESSAGE_READ], exception=" + e.getMessage(), e);
            }
        }
    }

    /**
     * Empties the cached thread batches and cancels queued loads before starting a full reload.
     */
    static void reloadList(MailMessageListFragment fragment) {
        fragment.clearSearchResults();
        fragment.loadTaskSet.cancelAll();
        new MessageListLoader(fragment, fragment.loadTaskSet, true).execute(new Void[0]);
    }

    /**
     * Same as reloadList, except that loads already queued keep running.
     */
    static void reloadListKeepingTasks(MailMessageListFragment fragment) {
        fragment.clearSearchResults();
        new MessageListLoader(fragment, fragment.loadTaskSet, true).execute(new Void[0]);
    }

    static void startCountTask(MailMessageListFragment fragment) {
        new ListRefreshTask(fragment, fragment.loadTaskSet).execute(new Void[0]);
    }

    /**
     * Like reloadList, but also starts LoadBodySumupTask for the fragment's account and mailbox on
     * the same task set.
     */
    static void reloadListAndMailbox(MailMessageListFragment fragment) {
        fragment.clearSearchResults();
        fragment.loadTaskSet.cancelAll();
        new MessageListLoader(fragment, fragment.loadTaskSet, true).execute(new Void[0]);
        new LoadBodySumupTask(fragment, fragment.loadTaskSet, fragment.accountId, fragment.mailboxId).execute(new Void[0]);
    }

    /**
     * Passes false instead of true to MessageListLoader and clears neither the cache nor the
     * queued tasks.
     */
    static void refreshListInPlace(MailMessageListFragment fragment) {
        new MessageListLoader(fragment, fragment.loadTaskSet, false).execute(new Void[0]);
    }

    /**
     * Empties each cached batch while keeping its key, so the thread ids stay in the map; it is
     * synchronized on the fragment.
     */
    final synchronized void clearSearchResults() {
        Enumeration enumeration = this.cursorMap.elements();
        while (enumeration.hasMoreElements()) {
            MessageBatch entry = (MessageBatch) enumeration.nextElement();
            if (entry != null) {
                entry.items.clear();
            }
        }
    }

    static ArrayList findThreadMessageIds(MailMessageListFragment fragment, long accountKey, long mailboxKey, String threadKey) {
        return fragment.messageDatabase.getThreadMessageIdList(accountKey, mailboxKey, threadKey);
    }

    /**
     * Finds the message in the cached batches, stores its read state as flags 1 or 0, and
     * recomputes the batch's allSelected as whether any of its messages has flags 0. Example: in a
     * batch with items 7 (flags 0) and 8 (flags 0), marking 7 read leaves allSelected true because
     * of 8. Marking a message unread sets it true and returns at once; the result is false when no
     * batch holds the id.
     */
    static boolean updateThreadReadState(MailMessageListFragment fragment, long messageId, boolean read) {
        for (MessageBatch entry : (Collection<MessageBatch>) fragment.cursorMap.values()) {
            entry.allSelected = false;
            boolean found = false;
            for (MessageActionArgs message : (ArrayList<MessageActionArgs>) entry.items) {
                if (message.extraId == messageId) {
                    message.flags = read ? 1 : 0;
                    if (!read) {
                        entry.allSelected = true;
                        return true;
                    }
                    found = true;
                }
                boolean hasUnread = entry.allSelected;
                entry.allSelected = message.flags == 0 | hasUnread;
            }
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors updateThreadReadState for flags: position holds the flag state, and pending is
     * recomputed as whether any message in the batch has position 1. Setting state 1 returns at
     * once with pending set.
     */
    static boolean updateThreadFlagState(MailMessageListFragment fragment, long messageId, int flagState) {
        for (MessageBatch entry : (Collection<MessageBatch>) fragment.cursorMap.values()) {
            entry.pending = false;
            boolean found = false;
            for (MessageActionArgs message : (ArrayList<MessageActionArgs>) entry.items) {
                if (message.extraId == messageId) {
                    message.position = flagState;
                    if (flagState == 1) {
                        entry.pending = true;
                        return true;
                    }
                    found = true;
                }
                boolean hasFlagged = entry.pending;
                entry.pending = message.position == 1 | hasFlagged;
            }
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the themed drawables, colours and text styles to the title bar, search bar, search
     * tabs and refresh spinner. The unread icon is loaded here rather than in onCreate because it
     * comes from a themed resource. Every view field used here must already be set.
     */
    public final void applyTheme(View v) {
        Context context = v.getContext();
        Resources res = v.getResources();
        this.titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
        this.titleNameView.setTextColor(res.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
        this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(this.leftButton);
        ThemeManager.alignTextRight(this.rightButton);
        this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        this.rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
        ViewLookup.findView(this.headerView, R.id.image_layout_bar).setBackgroundResource(ThemeManager.getResource(R.drawable.search_box_item_bg));
        this.searchEditText.setBackgroundResource(ThemeManager.getResource(R.drawable.edit_search_box_bg));
        this.searchBarEx.setBackgroundResource(ThemeManager.getResource(R.drawable.edit_search_box_bg_ex));
        this.cancelButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
        this.cancelButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        this.senderButton.setTextAppearance(context, ThemeManager.getResource(R.style.TabButtonText));
        this.receiverButton.setTextAppearance(context, ThemeManager.getResource(R.style.TabButtonText));
        this.subjectButton.setTextAppearance(context, ThemeManager.getResource(R.style.TabButtonText));
        this.allFieldsButton.setTextAppearance(context, ThemeManager.getResource(R.style.TabButtonText));
        this.senderButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_pane_left));
        this.receiverButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_pane_middle));
        this.subjectButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_pane_middle));
        this.allFieldsButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_pane_right));
        this.unreadIcon = res.getDrawable(ThemeManager.getResource(R.drawable.icon_unread_ind));
        View searchBarOption = ViewLookup.findView(v, R.id.layout_seach_bar_option);
        searchBarOption.setBackgroundResource(ThemeManager.getResource(R.drawable.search_bar_option_background));
        this.swipeRefreshLayout.setColorSchemeResources(ThemeManager.getResource(R.color.swipe_refresh_color));
    }
}
