package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleMessageList;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.controller.ProgressListener;
import com.zendato.email.lite.blue.controller.StatusListener;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MailListAdapter;
import com.zendato.email.lite.blue.view.MailListView;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.swipe.list.SelectableListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message list of a query across folders: the unread (-3) or starred (-4) messages of one account,
 * or of all accounts (account -1).
 */
public class MailMessageQueryListFragment extends MailFragment {
    static final Comparator ORDER_COMPARATOR = new PositionComparator2();

    MailListCallback2 callback;
    long accountId = -1L;
    long mailboxId = -1L;
    int mailboxType = -1;
    EmailContent.Account account = null;
    Activity activity;
    Context context;
    String title;

    QueryListHandler handler = new QueryListHandler(this, (byte) 0);
    TaskContext taskContext = new TaskContext();
    MailingController controller = null;
    NotificationHelper notificationState = null;
    EmailDataSet database = EmailDataSet.getInstance();
    AppSettings preferences = null;
    int status = 0;

    MailListView listView;
    MailListAdapter adapter;
    SelectableListAdapter swipeController;
    SwipeRefreshLayout swipeRefresh;
    View rootView;
    View footerView;
    View headerView;
    TextView titleNameView;
    TextView leftButton;
    TextView rightButton;
    LayoutInflater layoutInflater;
    MenuPopup contextMenu;

    ArrayList messageItems = new ArrayList();
    ConcurrentHashMap checkedMessages = new ConcurrentHashMap();
    ArrayList checkedList = new ArrayList();
    long selectedMessageId = -1L;
    int selectedPosition = -1;
    boolean selectionMode = false;
    boolean editMode = false;
    boolean autoSelectNext = false;
    boolean pendingSelection = false;
    boolean highlightSelected = false;
    boolean showRecipientIcons = false;

    Drawable readIconDrawable;
    Drawable starIconDrawable;
    Drawable checkedDrawable;
    Drawable uncheckedDrawable;
    Drawable answeredDrawable;
    Drawable answeredCompactDrawable;
    Drawable forwardedDrawable;
    Drawable forwardedCompactDrawable;
    Drawable directRecipientDrawable;
    Drawable ccRecipientDrawable;
    Drawable attachmentDrawable;
    Drawable invitationDrawable;

    private View.OnClickListener titleClickListener = new ClickListenerImpl(this);
    private MessageListener folderListener = new MessageListHandler2(this);
    private ProgressListener syncListener = new SyncEventListener(this);
    private StatusListener statusListener = new FolderEventListener(this);

    public static MailMessageQueryListFragment newInstance(Context context, String backText, long accountId, long mailboxId) {
        MailMessageQueryListFragment fragment = new MailMessageQueryListFragment();
        Resources res = context.getResources();
        fragment.subtitleText = backText;
        fragment.titleText = res.getString(mailboxId == -4L ? R.string.account_folder_list_summary_starred
                : R.string.account_folder_list_summary_unread);
        fragment.backText = res.getString(R.string.edit_action);
        fragment.dirty = true;
        fragment.finished = true;
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE.MESSAGE_LIST", new BundleMessageList(accountId, mailboxId));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return 3;
    }

    @Override
    public final boolean canGoBack() {
        return true;
    }

    /**
     * Back first closes an opened row, then leaves selection mode; only then may the host go back.
     */
    @Override
    public final boolean canRefresh() {
        if (isItemSwiped()) {
            resetSwipedItem();
            return false;
        }
        if (selectionMode) {
            setEditMode(false);
            refreshViews();
            return false;
        }
        return true;
    }

    public final void setCallback(MailListCallback2 callback) {
        this.callback = callback;
    }

    public final MailListCallback2 getCallback() {
        return callback;
    }

    /**
     * The row of this message is highlighted when it is bound next.
     */
    public final void setFocusMessageId(long messageId) {
        this.selectedMessageId = messageId;
        this.pendingSelection = true;
    }

    final void clearPendingSelection() {
        this.pendingSelection = false;
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    public final boolean hasOpenedItem() {
        return isItemSwiped();
    }

    final boolean isItemSwiped() {
        return swipeController != null && swipeController.hasOpenedItem();
    }

    final void resetSwipedItem() {
        if (swipeController != null) {
            swipeController.closeOpenedItem();
        }
    }

    final void closeSwipedView(View view) {
        if (swipeController != null) {
            swipeController.closeItem(view);
        }
    }

    /**
     * The bottom toolbar on the checked messages: 2 deletes (asking first when the settings say
     * so), 3 moves to a picked folder, 4 marks read or unread from a popup.
     */
    @Override
    public final void onItemSelected(int command, View view) {
        if (checkedMessages.isEmpty()) {
            return;
        }
        switch (command) {
            case 2:
                if (callback != null) {
                    callback.onPositionChanged(2, false);
                }
                if (preferences.getConfirmDeleteDialog()) {
                    BoxDialog dialog = DialogFactory.messageDialogFromResource(activity, R.string.message_delete_question, 4278190335L, new ConfirmDialogListener2(this));
                    dialog.addCheckbox(layoutInflater, getString(R.string.message_deleted_complete));
                    dialog.show();
                } else {
                    handler.deleteSelected(false);
                }
                break;
            case 3:
                handler.sendEmptyMessage(2);
                break;
            case 4:
                contextMenu = new MenuPopup(activity);
                contextMenu.addItem(R.string.read_btn_action, R.string.mark_as_read_action);
                contextMenu.addItem(R.string.unread_btn_action, R.string.mark_as_unread_action);
                contextMenu.setDismissCallback(new PopupDismissListener2(this));
                contextMenu.setSelectListener(new MarkReadMenuListener(this));
                contextMenu.showAnchoredBottom(rootView);
                break;
            default:
                break;
        }
    }

    /**
     * Selection mode shows the check marks; leaving it clears the selection.
     */
    final void setEditMode(boolean edit) {
        this.selectionMode = edit;
        this.editMode = edit;
        if (!edit) {
            checkedMessages.clear();
            checkedList.clear();
        }
        if (swipeController != null) {
            swipeController.setSwipeEnabled(!edit);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(!edit);
        }
        if (rightButton != null) {
            rightButton.setText(edit ? R.string.cancel_action : R.string.edit_action);
        }
        if (callback != null) {
            callback.onStateChanged(edit, checkedMessages.isEmpty(), getSelectedReadState());
        }
    }

    final void refreshViews() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void updateHeader(View header) {
        if (titleNameView != null) {
            titleNameView.setText(titleText);
        }
    }

    final boolean isSelected(long messageId) {
        return checkedMessages.containsKey(messageId);
    }

    final void addSelection(int position, long accountId, long messageId, boolean read) {
        if (!checkedMessages.containsKey(messageId)) {
            CheckedPosition item = new CheckedPosition(position, accountId, mailboxId, messageId, read);
            checkedMessages.put(messageId, item);
            checkedList.add(item);
        }
    }

    final void removeSelection(long messageId) {
        Object item = checkedMessages.remove(messageId);
        if (item != null) {
            checkedList.remove(item);
        }
    }

    final int getSelectedCount() {
        return checkedMessages.size();
    }

    // Bit 1: an unread message is selected, bit 2: a read message is selected
    final int getSelectedReadState() {
        int state = 0;
        Enumeration enumeration = checkedMessages.elements();
        while (enumeration.hasMoreElements()) {
            state |= ((CheckedPosition) enumeration.nextElement()).read ? 2 : 1;
        }
        return state;
    }

    final long[] getSelectedIds() {
        long[] ids = new long[checkedList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((CheckedPosition) checkedList.get(i)).messageId;
        }
        return ids;
    }

    static long[] getSelectedIds(MailMessageQueryListFragment fragment) {
        return fragment.getSelectedIds();
    }

    final long[] getMessageIds() {
        long[] ids = new long[messageItems.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((MessageItem) messageItems.get(i)).id;
        }
        return ids;
    }

    final MessageItem findMessageItem(long messageId) {
        for (int i = 0; i < messageItems.size(); i++) {
            MessageItem item = (MessageItem) messageItems.get(i);
            if (item.id == messageId) {
                return item;
            }
        }
        return null;
    }

    static long getItemIdAt(MailMessageQueryListFragment fragment, int position) {
        if (position < 0 || position >= fragment.messageItems.size()) {
            return -1L;
        }
        return ((MessageItem) fragment.messageItems.get(position)).id;
    }

    /** A sync still running holds the delete back, as in the other lists. */
    static boolean isBusy(MailMessageQueryListFragment fragment) {
        return fragment.controller.isSyncRunning();
    }

    /**
     * The footer only shows while the first load runs.
     */
    static void refreshFooter(MailMessageQueryListFragment fragment) {
        fragment.footerView = null;
    }

    /**
     * Opens the message once the list is ready; the callback runs at once when it is.
     */
    final void loadMessages(long messageId, Callback completion) {
        this.selectedMessageId = messageId;
        completion.onComplete();
    }

    /**
     * Moves the selection off a message the viewer deleted; returns whether a message is left to
     * show.
     */
    public final boolean advanceSelection(long messageId) {
        int count = messageItems.size();
        int position = -1;
        for (int i = 0; i < count; i++) {
            if (((MessageItem) messageItems.get(i)).id == messageId) {
                position = i;
                break;
            }
        }
        if (position == -1 || count <= 1) {
            selectedMessageId = -1L;
            return false;
        }
        int next = (position < count - 1) ? position + 1 : position - 1;
        selectedMessageId = ((MessageItem) messageItems.get(next)).id;
        selectedPosition = next;
        handler.postDelayed(new NotifySelectionRunnable(this), 200L);
        return true;
    }

    public final boolean markMessageDeleted(long messageId, int result) {
        boolean moreMessages = advanceSelection(messageId);
        handler.deleteMessage(messageId, result != 0);
        return moreMessages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity;
        BundleMessageList args = (BundleMessageList) getArguments().getParcelable("BUNDLE.MESSAGE_LIST");
        accountId = args.accountId;
        mailboxId = args.mailboxId;
        title = titleText;
        if (accountId != -1L) {
            account = EmailContent.Account.restoreAccountWithId(accountId);
        }
        controller = ControllerProvider.getController(activity);
        notificationState = NotificationHelper.getInstance();
        preferences = AppSettings.getInstance(activity);
        highlightSelected = false;

        Resources res = getResources();
        readIconDrawable = res.getDrawable(R.drawable.icon_star_on);
        starIconDrawable = res.getDrawable(R.drawable.icon_star_on);
        checkedDrawable = res.getDrawable(R.drawable.btn_selected_no);
        uncheckedDrawable = res.getDrawable(R.drawable.btn_selected_off);
        answeredDrawable = res.getDrawable(R.drawable.icon_replay_ind);
        answeredCompactDrawable = res.getDrawable(R.drawable.icon_replay_top_ind);
        forwardedDrawable = res.getDrawable(R.drawable.icon_forward_ind);
        forwardedCompactDrawable = res.getDrawable(R.drawable.icon_forward_top_ind);
        directRecipientDrawable = res.getDrawable(R.drawable.icon_recipient_to);
        ccRecipientDrawable = res.getDrawable(R.drawable.icon_recipient_cc);
        attachmentDrawable = res.getDrawable(R.drawable.ic_email_attachment_small);
        invitationDrawable = res.getDrawable(R.drawable.icon_file_calendar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View v = inflater.inflate(R.layout.mail_message_list_fragment, container, false);
        rootView = v;
        swipeRefresh = (SwipeRefreshLayout) ViewLookup.findView(v, R.id.swipe_refresh_layout);
        swipeRefresh.setEnabled(false);
        ViewLookup.findView(v, R.id.layout_search_bar).setVisibility(View.GONE);

        titleNameView = (TextView) ViewLookup.findView(v, R.id.text_title_name);
        leftButton = (TextView) ViewLookup.findView(v, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(v, R.id.btn_title_right);
        titleNameView.setText(titleText);
        leftButton.setText(subtitleText);
        rightButton.setText(backText);
        leftButton.setOnClickListener(titleClickListener);
        rightButton.setOnClickListener(titleClickListener);
        titleNameView.setOnClickListener(titleClickListener);
        ViewLookup.findView(v, R.id.title_view_left).setOnClickListener(titleClickListener);
        ViewLookup.findView(v, R.id.title_view_right).setOnClickListener(titleClickListener);

        listView = (MailListView) ViewLookup.findView(v, R.id.message_list);
        listView.setItemViewFactory(new MessageListRowBinder(this));
        adapter = listView.createAdapter(activity, null);
        footerView = inflater.inflate(R.layout.layout_message_list_footer, null);
        listView.addFooter(footerView);
        listView.setOnItemClickListener(new MessageItemClickListener2(this));
        listView.setOnScrollListener(new NoOpScrollListener(this));
        if (preferences.getMessageListSwipe()) {
            swipeController = new SelectableListAdapter(adapter);
            swipeController.setListView(listView);
            swipeController.setItemActionCallback(new SwipeActionListener(this));
            swipeController.setSwipeCallback(new SwipeAlwaysAllowListener(this));
            listView.setAdapter(swipeController);
            listView.setOnItemLongClickListener(new SelectOnLongClickListener(this));
        } else {
            listView.setAdapter(adapter);
            listView.setOnItemLongClickListener(new ContextMenuLongClickListener(this));
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MailingController.addSyncListener(folderListener);
        controller.addProgressListener(syncListener);
        controller.addStatusListener(statusListener);
        new LoadMessagesTask(this, taskContext).execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        taskContext.cancelAll();
        MailingController.removeSyncListener(folderListener);
        controller.removeProgressListener(syncListener);
        controller.removeStatusListener(statusListener);
        if (listView != null) {
            listView.setAdapter(null);
        }
        messageItems.clear();
    }
}
