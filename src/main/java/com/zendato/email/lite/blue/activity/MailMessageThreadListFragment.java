package com.zendato.email.lite.blue.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleMessageThreadList;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.CursorListAdapter;
import com.zendato.email.lite.blue.adapter.CursorViewBinder;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.controller.ProgressListener;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MailListView;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.swipe.list.ItemActionCallback;
import com.zendato.email.lite.blue.view.swipe.list.SelectableListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class MailMessageThreadListFragment extends MailFragment {

    private static final String BUNDLE_MESSAGE_THREAD_LIST = "BUNDLE.MESSAGE_THREAD_LIST";

    private static final int ACTION_DELETE_COMPLETELY = 1;

    static final Comparator COMPARATOR = new SelectionComparator();

    FragmentCallback callback;
    private View titleBar;
    TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    SwipeRefreshLayout swipeRefresh;
    MailListView messageList;
    CursorListAdapter adapter;
    SelectableListAdapter selectionAdapter;
    long threadId;
    long mailboxId;
    int itemCount;

    Activity activity = null;
    boolean isTwoPane = false;
    View rootView = null;
    View footerView = null;
    private TextView footerText = null;
    String query = null;

    EmailContent.Account account = null;
    Mailbox mailbox = null;
    long selectedItemId = -1L;
    int checkedPosition = -1;
    boolean needsReselect = false;
    LoadThreadMessagesTask loadTask = null;
    MailingController controller = null;
    NotificationHelper cacheManager = null;
    AppSettings preferences = null;
    EmailDataSet messageProvider = EmailDataSet.getInstance();

    boolean selectionMode = false;
    private final boolean supportsPaging = true;
    boolean showPreview = true;
    int loadCount = 0;
    // Type of the shown mailbox, read when the list loads
    int displayMode = -1;
    MenuPopup actionMenu = null;

    private View.OnClickListener titleClickListener = new ToolbarClickListener2(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener2(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickSelector(this);
    private AdapterView.OnItemLongClickListener itemLongClickListenerSimple = new ItemLongClickMenuListener(this);
    private ItemActionCallback selectionListener = new MessageItemButtonListener(this);
    private ProgressListener controllerListener = new FolderUpdateListener(this);
    ThreadListHandler handler = new ThreadListHandler(this, (byte) 0);
    private MessageListener accountListener = new AccountListener(this);

    ArrayList selectedList = new ArrayList<>();
    ConcurrentHashMap selectedMap = new ConcurrentHashMap<>();

    Drawable attachmentIcon = null;
    Drawable importantIcon = null;
    Drawable starIcon = null;
    Drawable unreadIcon = null;
    Drawable checkboxOn = null;
    Drawable checkboxOff = null;
    Drawable replyIcon = null;
    Drawable replyTopIcon = null;
    Drawable forwardIcon = null;
    Drawable forwardTopIcon = null;
    Drawable toRecipientIcon = null;
    Drawable ccRecipientIcon = null;

    LayoutInflater inflater = null;
    private CursorViewBinder viewBinder = new MessageViewBinder(this);
    TaskContext loaderGuard = new TaskContext();
    TaskContext mailStore = MailingController.getInstanceHolder();

    /**
     * Creates a new thread list fragment using the provided parameters.
     */
    public static MailMessageThreadListFragment newInstance(Context c, String subtitle, String title, long threadId, long mailboxId, String query) {
        BundleMessageThreadList data = new BundleMessageThreadList(threadId, mailboxId, query);

        Resources resources = c.getResources();
        MailMessageThreadListFragment f = new MailMessageThreadListFragment();
        f.titleText = "";
        f.subtitleText = resources.getString(R.string.cancel_action);
        f.backText = resources.getString(R.string.edit_action);

        f.inSetup = true;
        f.loading = true;
        f.dirty = true;
        f.finished = true;

        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_MESSAGE_THREAD_LIST, data);
        f.setArguments(args);

        f.subtitleText = subtitle;
        f.titleText = title;

        return f;

    }

    static void releaseFooterView(MailMessageThreadListFragment fragment) {
        fragment.footerView = null;
    }

    public final void selectItem(long threadId) {
        selectedItemId = threadId;
        needsReselect = true;
    }

    /**
     * The next row is chosen before the delete task starts, so it is computed from the rows the
     * adapter holds now. The return value is whether the selection moved, not whether deleting
     * succeeded.
     */
    public final boolean markMessageDeleted(long threadId, int action) {
        boolean rcode = advanceSelection(threadId);

        // Any value other than ACTION_DELETE_COMPLETELY, including 0, deletes as the account type decides.
        DeleteThreadMessageTask task = new DeleteThreadMessageTask(this, mailStore, threadId, action == ACTION_DELETE_COMPLETELY);
        task.execute(new Void[0]);

        return rcode;
    }

    /**
     * Picks the row to show after the thread's current row is acted on and stores its id in
     * selectedItemId. With 5 rows, a row at index 2 moves to 3 and a row at index 4 (the last)
     * moves back to 3. A single row clears the selection instead. If the id is not in the adapter
     * and checkedPosition is -1, nothing moves and false is returned.
     */
    public final boolean advanceSelection(long threadId) {
        boolean result = false;

        int count = adapter.getCount();
        int last = count - 1;

        // checkedPosition is tried first; the full scan runs only when that row's id differs, for
        // example after a reload shifted rows.
        int index = checkedPosition;
        if (adapter.getItemId(index) != threadId) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemId(i) == threadId) {
                    index = i;
                    break;
                }
            }
        }

        // The notify tasks are posted 200 ms later rather than run here, so the list is updated
        // outside this call.
        if (count == 1) {
            handler.postDelayed(new NotifyClearSelectionTask(this), 200L);
        } else if (index >= 0 && index < last) {
            // move to the next item
            index += 1;
            threadId = adapter.getItemId(index);
            selectedItemId = threadId;
            handler.postDelayed(new NotifyCurrentItemTask(this), 200L);
            result = true;
        } else if (index == last) {
            // last item: move to the previous one
            index -= 1;
            threadId = adapter.getItemId(index);
            selectedItemId = threadId;
            handler.postDelayed(new NotifyCurrentItemDelayedTask(this), 200L);
            result = true;
        }

        return result;
    }

    @Override
    public final int getLayoutId() {
        return 4;
    }

    /**
     * Commands 2 to 6 correspond to the toolbar actions handled below; any other value is ignored.
     * Delete, move and mark do nothing while the selection is empty.
     */
    @Override
    public final void onItemSelected(int command, View targetView) {
        switch (command) {
            case 2:
                if (callback != null) {
                    callback.onActionStateChanged(2, false);
                }

                if (!selectedMap.isEmpty()) {
                    // When delete confirmation is turned on in the settings, deletion runs only
                    // from the dialog's listener.
                    if (preferences.getConfirmDeleteDialog()) {
                        BoxDialog dialog = DialogFactory.messageDialogFromResource(this.activity, R.string.message_delete_question, 4278190335L, new ConfirmDialogListener3(this));
                        dialog.addCheckbox(this.inflater, getString(R.string.message_deleted_complete));
                        dialog.show();
                    } else {
                        handler.deleteSelected(false);
                    }
                }
                break;
            case 3:
                if (!selectedMap.isEmpty()) {
                    // Message 1 is handled by MessageListHandler; only the selection check happens
                    // here.
                    Message msg = Message.obtain(handler, 1);
                    handler.sendMessage(msg);
                }
                break;
            case 4:
                if (!selectedMap.isEmpty()) {
                    // The tag holds the string resource id of a chosen menu item. A view without a
                    // tag opens the read/unread popup, and a choice from it is handled by
                    // ReadUnreadMenuListener.
                    int state = targetView.getTag() == null ? 0 : ((Integer) targetView.getTag()).intValue();

                    switch (state) {
                        case R.string.read_btn_action:
                            if (callback != null) {
                                callback.onActionStateChanged(4, false);
                            }
                            handler.markSelected(true);
                            break;
                        case R.string.unread_btn_action:
                            if (callback != null) {
                                callback.onActionStateChanged(4, false);
                            }
                            handler.markSelected(false);
                            break;
                        default:
                            actionMenu = new MenuPopup(activity);
                            actionMenu.addItem(R.string.read_btn_action, R.string.mark_as_read_action);
                            actionMenu.addItem(R.string.unread_btn_action, R.string.mark_as_unread_action);

                            actionMenu.setDismissCallback(new DismissCallback(this));
                            actionMenu.setSelectListener(new ReadUnreadMenuListener(this));
                            actionMenu.showAnchoredBottom(rootView);
                            break;
                    }
                }
                break;
            case 5:
                // The mailbox is synced through the controller, with 0 passed as the last
                // argument.
                controller.updateMailbox(account, mailbox, 0L);
                break;
            case 6:
                MailMessageCompose.startComposeForAccount(activity, threadId);
                activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
            default:
                break;
        }
    }

    public final void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public final FragmentCallback getCallback() {
        return callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // This relies on arguments set by newInstance; a fragment built another way would have no
        // BundleMessageThreadList here.
        Bundle args = getArguments();
        BundleMessageThreadList data = args.getParcelable(BUNDLE_MESSAGE_THREAD_LIST);
        threadId = data.threadId;
        mailboxId = data.mailboxId;
        query = data.query;

        this.controller = ControllerProvider.getController(activity);
        this.cacheManager = NotificationHelper.getInstance();

        Resources resources = getResources();
        attachmentIcon = resources.getDrawable(R.drawable.ic_email_attachment_small);
        importantIcon = resources.getDrawable(R.drawable.ic_email_important);
        starIcon = resources.getDrawable(R.drawable.icon_star_on);
        checkboxOn = resources.getDrawable(R.drawable.btn_selected_no);
        checkboxOff = resources.getDrawable(R.drawable.btn_selected_off);

        replyIcon = resources.getDrawable(R.drawable.icon_replay_ind);
        replyTopIcon = resources.getDrawable(R.drawable.icon_replay_top_ind);
        forwardIcon = resources.getDrawable(R.drawable.icon_forward_ind);
        forwardTopIcon = resources.getDrawable(R.drawable.icon_forward_top_ind);

        // locale specific image selection
        String language = getResources().getConfiguration().locale.getLanguage();
        if ("fr".equals(language)) {
            toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_fr);
            ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_fr);
        } else if ("it".equals(language)) {
            toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_it);
            ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_it);
        } else if ("es".equals(language)) {
            toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_es);
            ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_es);
        } else {
            toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to);
            ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc);
        }

        isTwoPane = LayoutUtils.isTwoPaneEnabled(this.getResources());
        this.preferences = AppSettings.getInstance(activity);
        // showPreview is taken from the To/Cc label setting.
        this.showPreview = preferences.getShowLabelTocc();
        this.selectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.mail_message_list_fragment, container, false);
        this.rootView = view;

        this.swipeRefresh = (SwipeRefreshLayout) ViewLookup.findView(view, R.id.swipe_refresh_layout);
        this.swipeRefresh.setOnRefreshListener(new RefreshListener2(this));

        this.messageList = (MailListView) ViewLookup.findView(view, R.id.message_list);
        this.messageList.setViewBinder(viewBinder);
        this.adapter = messageList.createAdapter(activity);
        this.messageList.setOnItemClickListener(itemClickListener);

        // The footer starts with the loading-more text, and releaseFooterView drops the reference
        // to it.
        this.footerView = inflater.inflate(R.layout.layout_message_list_footer, null);
        this.messageList.addFooterView(footerView);

        this.footerText = (TextView) ViewLookup.findView(this.footerView, R.id.text_mode_display);
        this.footerText.setText(R.string.status_loading_more);

        // The swipe wrapper is used only in single-pane mode with list swipe turned on in the
        // settings. Two-pane mode uses single choice so the open message stays checked.
        if (!isTwoPane) {
            messageList.setChoiceMode(ListView.CHOICE_MODE_NONE);

            if (this.preferences.getMessageListSwipe()) {
                selectionAdapter = new SelectableListAdapter(this.adapter);
                selectionAdapter.setListView(messageList);
                messageList.setAdapter(selectionAdapter);

                selectionAdapter.setItemActionCallback(selectionListener);
                selectionAdapter.setSwipeCallback(new SwipeGestureListener(this));
                selectionAdapter.setSwipeEnabledListener(new SwipeEnabledListener2(this));
                messageList.setOnItemLongClickListener(itemLongClickListener);
                messageList.setOnScrollListener(new NoOpScrollListener2(this));
            } else {
                messageList.setAdapter(this.adapter);
                messageList.setOnItemLongClickListener(itemLongClickListenerSimple);
            }

        } else {
            messageList.setItemsCanFocus(false);
            messageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            messageList.setAdapter(this.adapter);
        }

        // ---------- TITLE BEGIN -----------
        this.titleBar = ViewLookup.findView(view, R.id.layout_title_bar);

        this.titleView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        this.leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        this.rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);
        this.leftButton.setOnClickListener(this.titleClickListener);
        this.rightButton.setOnClickListener(this.titleClickListener);

        View left = ViewLookup.findView(view, R.id.title_view_left);
        View right = ViewLookup.findView(view, R.id.title_view_right);

        left.setOnClickListener(this.titleClickListener);
        right.setOnClickListener(this.titleClickListener);

        this.titleView.setText(this.titleText);

        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(this.subtitleText);
        this.leftButton.setEnabled(true);

        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(this.backText);
        this.rightButton.setEnabled(true);
        // ---------- TITLE END --------------

        applyTheme(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are added here and removed in onDestroy, so each registration is matched by
        // one removal. The first load is delayed 500 ms.
        this.controller.addProgressListener(this.controllerListener);
        MailingController.addSyncListener(this.accountListener);
        handler.postDelayed(new LoadMessagesRunnable(this), 500L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pending delete and load work is cancelled and listeners are removed before the adapter and
     * cursor are released. Later callbacks therefore find no callback and no cursor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        this.callback = null;

        Utility.cancel(this.loadTask);
        this.loadTask = null;

        this.loaderGuard.cancelAll();

        this.controller.removeProgressListener(this.controllerListener);
        MailingController.removeSyncListener(this.accountListener);

        this.clearSelection();

        if (this.messageList != null) {
            this.messageList.setAdapter(null);
        }

        if (this.adapter != null) {
            // Setting the cursor to null leaves the adapter with no rows to show.
            this.adapter.changeCursor(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The popup is dismissed because it was anchored to the view layout from before the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.actionMenu != null) {
            this.actionMenu.dismiss();
        }
    }

    /**
     * Returns false when Back was used here to dismiss a swipe selection or to leave selection
     * mode. Returns true only when nothing was open, so the caller may navigate back.
     */
    @Override
    public final boolean canGoBack() {
        boolean result = false;

        if (selectionAdapter != null && selectionAdapter.hasOpenedItem()) {
            this.selectionAdapter.closeOpenedItem();
        } else if (this.selectionMode) {
            this.setSelectionMode(false);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Results with no Intent are ignored. Request 18 closes the swipe menu on success; any
     * exception from that is only logged, when file logging is on.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        final String TAG = "MailMessageThreadListFragment";

        if (data == null) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.getPendingLogCount();
            }

            return;
        }

        switch (reqCode) {
            case 18:
                if (resCode == Activity.RESULT_OK) {
                    try {
                        closeSwipeMenu();
                    } catch (Exception ex) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn(TAG, "onActivityResult" + " - Exception=" + ex.getMessage());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * With "Inbox" and 3, this returns "Inbox (3)". A total of 0 or less returns the title
     * unchanged.
     */
    protected static String formatTitle(String title, int total) {
        if (total > 0) {
            return String.format("%s (%d)", title, total);
        }

        return title;
    }

    /**
     * Counts loads still in flight. A finish without a matching start is clamped at zero, so the
     * count never goes negative.
     */
    static void updatePendingLoads(MailMessageThreadListFragment fragment, boolean done) {
        if (!done) {
            fragment.loadCount++;
        } else {
            fragment.loadCount--;
            if (fragment.loadCount < 0) {
                fragment.loadCount = 0;
            }
        }
    }

    public final boolean hasOpenedItem() {
        return selectionAdapter != null ? selectionAdapter.hasOpenedItem() : false;
    }

    public final void bindSwipeView(View swipeView) {
        if (selectionAdapter != null) {
            selectionAdapter.closeItem(swipeView);
        }
    }

    public final void closeSwipeMenu() {
        if (selectionAdapter != null) {
            selectionAdapter.closeOpenedItem();
        }
    }

    public final boolean isSelectionMode() {
        return this.selectionMode;
    }

    /**
     * While selecting, pull-to-refresh and row swiping are turned off, and any refresh in progress
     * or open swipe menu is closed first.
     */
    public final void setSelectionMode(boolean selectionMode) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        swipeRefresh.setEnabled(!selectionMode);

        if (hasOpenedItem()) {
            closeSwipeMenu();
        }

        boolean swipeEnabled = !selectionMode;
        if (selectionAdapter != null) {
            selectionAdapter.setSwipeEnabled(swipeEnabled);
        }

        this.selectionMode = selectionMode;

        if (this.selectionMode) {
            this.rightButton.setText(R.string.cancel_action);
            leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
            leftButton.setText(R.string.select_all_action);

            // In two-pane mode, the checked row is saved when selection starts and rechecked when
            // it ends. needsReselect then asks for that row to be shown again.
            if (isTwoPane) {
                messageList.setItemsCanFocus(true);
                checkedPosition = messageList.getCheckedItemPosition();
            }

            // Every entry into selection mode starts with an empty selection.
            this.clearSelection();
        } else {
            this.rightButton.setText(R.string.edit_action);
            leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
            leftButton.setText(this.subtitleText);

            if (isTwoPane) {
                messageList.setItemsCanFocus(false);
                messageList.setItemChecked(checkedPosition, true);
                needsReselect = true;
            }
        }

        // Rows are redrawn so they switch between selection and normal appearance.
        adapter.notifyDataSetChanged();

        if (callback != null) {
            callback.onSelectionStateChanged(this.selectionMode, true, 0);
        }
    }

    /**
     * Returns false when no load task exists, as well as while one is still pending or running.
     */
    static boolean isLoadTaskFinished(MailMessageThreadListFragment fragment) {
        return fragment.loadTask != null && fragment.loadTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    static boolean isItemSelected(MailMessageThreadListFragment fragment, long id) {
        return fragment.selectedMap.containsKey(id);
    }

    // Bit 2 is set when a checked item is selected, bit 1 when an unchecked one is.
    static int getSelectedReadFlags(MailMessageThreadListFragment fragment) {
        int flags = 0;
        if (!fragment.selectedMap.isEmpty()) {
            Enumeration elements = fragment.selectedMap.elements();
            flags = 0;
            while (elements.hasMoreElements()) {
                if (((SelectedItem) elements.nextElement()).checked) {
                    flags |= 2;
                    continue;
                }
                flags |= 1;
            }
            return flags;
        }
        return flags;
    }

    static boolean isSelectionEmpty(MailMessageThreadListFragment fragment) {
        return fragment.selectedMap.isEmpty();
    }

    /**
     * selectedMap is keyed by message id and selectedList keeps the order of selection. An id
     * already present is ignored, so selecting the same row twice leaves one entry in both.
     */
    final void addSelectedItem(int position, long id, boolean checked) {
        if (!selectedMap.containsKey(id)) {
            SelectedItem item = new SelectedItem(position, id, checked);
            selectedMap.put(id, item);
            selectedList.add(item);
        }
    }

    /**
     * Column 0 of each row is taken as the id and column 10 as the checked flag, where any
     * non-zero value counts as checked. Rows already selected are skipped by addSelectedItem.
     */
    static void selectAllItems(MailMessageThreadListFragment fragment) {
        int count = fragment.adapter.getCount();
        for (int i = 0; i < count; i++) {
            Cursor item = (Cursor) fragment.adapter.getItem(i);
            fragment.addSelectedItem(item.getPosition(), item.getLong(0), item.getInt(10) != 0);
        }
    }

    /**
     * The entry is removed from both the list and the map so the two collections keep the same
     * entries.
     */
    static void removeSelectedItem(MailMessageThreadListFragment fragment, long id) {
        if (fragment.selectedMap.containsKey(id)) {
            SelectedItem item = (SelectedItem) fragment.selectedMap.get(id);
            fragment.selectedList.remove(item);
            fragment.selectedMap.remove(Long.valueOf(id));
        }
    }

    /**
     * Both collections are cleared together; clearing only one would let isItemSelected and the
     * list disagree.
     */
    final void clearSelection() {
        selectedList.clear();
        selectedMap.clear();
    }

    static Cursor queryMessages(MailMessageThreadListFragment fragment) {
        return fragment.messageProvider.getThreadMessages(fragment.threadId, fragment.mailboxId, fragment.query);
    }

    /**
     * The running load is cancelled through loaderGuard before a new one starts, so an older
     * result does not replace a newer one.
     */
    static void reloadMessages(MailMessageThreadListFragment fragment) {
        fragment.loaderGuard.cancelAll();
        new ReloadTask(fragment, fragment.loaderGuard, true).execute(new Void[0]);
    }

    /**
     * Unlike reloadMessages, this does not cancel a load already running on loaderGuard.
     */
    static void startLoadingMessages(MailMessageThreadListFragment fragment) {
        new ReloadTask(fragment, fragment.loaderGuard, true).execute(new Void[0]);
    }

    static void refreshMessages(MailMessageThreadListFragment fragment) {
        fragment.loaderGuard.cancelAll();
        new ReloadTask(fragment, fragment.loaderGuard, true).execute(new Void[0]);
    }

    /**
     * This is the only loader call that passes false.
     */
    static void loadMoreMessages(MailMessageThreadListFragment fragment) {
        new ReloadTask(fragment, fragment.loaderGuard, false).execute(new Void[0]);
    }

    /**
     * Colours, backgrounds and the unread icon are looked up through ThemeManager. Calling this
     * again after a theme change updates the title bar and later rows. The left button gets the
     * back selector here, and setSelectionMode switches it between selectors.
     */
    public final void applyTheme(View view) {
        Context context = view.getContext();
        Resources resources = view.getResources();

        this.titleView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
        this.titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));

        this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(this.leftButton);
        ThemeManager.alignTextRight(this.rightButton);

        leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));

        unreadIcon = resources.getDrawable(ThemeManager.getResource(R.drawable.icon_unread_ind));
        swipeRefresh.setColorSchemeResources(ThemeManager.getResource(R.color.swipe_refresh_color));
    }

}
