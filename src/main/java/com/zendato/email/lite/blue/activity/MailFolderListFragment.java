/*
 * Shows the folder list of one email account with a title bar, a pull-to-refresh list and a
 * loading footer, and lets the user enter an edit mode to delete or create folders, refresh the
 * list or start a new mail. The factory methods store the account id in the fragment arguments.
 * onCreate restores the account and the controller from those arguments, and onCreateView wires
 * the title buttons, swipe layout and list. onActivityCreated then registers the controller
 * listeners and posts the first load after a short delay. Title clicks, swipes, row clicks,
 * dialogs and menus are handled by helper listener objects that each receive this fragment, and
 * onDestroy unregisters the listeners and cancels pending work.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleFolderList;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.MessageStatusListener;
import com.zendato.email.lite.blue.controller.ProgressListener;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.InputDialogFactory;
import com.zendato.email.lite.blue.view.MailListView;
import com.zendato.email.lite.blue.view.MenuPopup;

import java.util.ArrayList;
import java.util.List;

public class MailFolderListFragment extends MailFragment {

    /**
     * Delay in milliseconds between onActivityCreated and the posted first folder load.
     */
    private static final long LOAD_DELAY = 400L; // msec

    /**
     * Told of loading and edit state through onLoadingStateChanged; every use is null-checked, and
     * it is cleared in onDestroy.
     */
    FolderListActionListener listener;

    private View titleBar;
    TextView titleText3;
    private TextView leftButton;
    TextView rightButton;

    View rootView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Set true by initMoreMode only for a single-pane layout with an empty subtitle; canGoBack
     * returns it, and applyTheme uses it to pick the left button background.
     */
    boolean useMoreButton = false;

    EmailContent.Account account = null;
    /**
     * Stays -1 until onCreate reads the id from the arguments.
     */
    long accountId = -1L;

    MailListView messageList = null;
    ItemListAdapter adapter = null;
    View footerView = null;
    private TextView footerText = null;

    boolean editing = false;
    /**
     * Folder chosen while editing, where -1 means none; onItemSelected cases 2 and 4 branch on it,
     * and every setEditing call resets it to -1.
     */
    long selectedFolderId = -1L;
    boolean isImapAccount = false;
    /**
     * Always the inverse of isImapAccount, since both are set together in onCreate.
     */
    boolean isPop3Account = false;

    EmailDataSet emailProvider = EmailDataSet.getInstance();
    MailboxNameResolver cacheManager = null;
    char separator = 0;

    /**
     * Cancelled and set to null in onDestroy.
     */
    LoadFolderListTask pendingTask = null;

    boolean pendingRefresh = false;

    MailingController folderController = null;

    private List selectedItems = new ArrayList();

    BoxDialog dialog = null;
    /**
     * Create/subfolder popup; onConfigurationChanged dismisses it when it is non-null, and
     * dismissMenu sets it back to null.
     */
    MenuPopup createFolderDialog = null;

    FolderListHandler handler = new FolderListHandler(this);

    Activity hostActivity = null;

    private View.OnClickListener clickListener = new FolderListTitleClickListener(this);

    /**
     * Applied to the folder name input dialog opened by onItemSelected case 4.
     */
    InputFilter[] inputFilters = new InputFilter[] {
        new FolderNameCharFilter(this)
    };

    /**
     * cancelAll is called on this tracker in onDestroy.
     */
    TaskContext resourceTracker = new TaskContext();

    /**
     * These three observers are registered in onActivityCreated and removed in onDestroy: the
     * first with the static MailingController registry, the others on folderController.
     */
    private MessageListener folderObserver = new FolderListMessageHandler(this);

    private MessageStatusListener accountObserver = new FolderSyncListener(this);

    private ProgressListener syncObserver = new MailboxChangeListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);

    LayoutInflater layoutInflater = null;

    private ItemViewFactory itemCallback = new FolderItemViewFactory(this);

    TaskContext taskTracker = new TaskContext();

    /**
     * Builds the fragment with an empty subtitle, so on a single-pane layout initMoreMode turns
     * the left title button into a more button.
     */
    public static MailFolderListFragment newInstance(Context context, long accountId) {
        final MailFolderListFragment fragment = createFragment(new BundleFolderList(accountId));
        fragment.inSetup = false;
        fragment.initMoreMode(context);
        return fragment;
    }

    /**
     * With a non-empty optionText, initMoreMode leaves useMoreButton false, and onCreateView shows
     * the text on a visible left button and sets inSetup.
     */
    public static MailFolderListFragment newInstanceWithTitle(
            Context context, final String optionText, long accountId) {
        final MailFolderListFragment fragment = createFragment(new BundleFolderList(accountId));
        fragment.subtitleText = optionText;
        fragment.initMoreMode(context);
        return fragment;
    }

    /**
     * Resets the base fields and puts the account id under "BUNDLE.FOLDER_LIST", which onCreate
     * reads back; callers run initMoreMode afterwards because it reads subtitleText.
     */
    private static MailFolderListFragment createFragment(BundleFolderList data) {
        final MailFolderListFragment fragment = new MailFolderListFragment();
        fragment.titleText = "";
        fragment.subtitleText = "";
        fragment.inSetup = false;
        fragment.dirty = true;
        fragment.backText = "";
        fragment.loading = false;
        fragment.finished = true;

        final Bundle args = new Bundle();
        args.putParcelable("BUNDLE.FOLDER_LIST", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return 1;
    }

    @Override
    public final boolean canGoBack() {
        return useMoreButton;
    }

    /**
     * Example: on a phone layout with subtitle "" this sets true; on a two-pane layout, or with
     * any non-empty subtitle, the field keeps its default false.
     */
    private void initMoreMode(Context context) {
        if (!LayoutUtils.isTwoPaneEnabled(context.getResources())
                && TextUtils.isEmpty(subtitleText)) {
            useMoreButton = true;
        }
    }

    /**
     * Cases 2 and 4 act on the folder chosen in edit mode, case 5 asks the controller to reload
     * the mailbox list, and case 6 opens the composer for this account.
     */
    @Override
    public final void onItemSelected(int id, View view) {
        switch (id) {
            // フォルダ削除
            case 2:
                if (selectedFolderId != -1L) {
                    // 削除するフォルダを取得
                    final Mailbox mailbox = Mailbox.restoreMailboxWithId(selectedFolderId);
                    final String message =
                            getString(R.string.folder_list_delete_folder_question_fmt, mailbox.displayName);
                    DialogFactory.messageDialog(hostActivity, null, message,
                            4278190335L, new DeleteFolderConfirmListener(this))
                            .show();
                }
                break;
            // フォルダ新規作成のときに使用する
            case 4:
                if (selectedFolderId != -1L) {
                    // フォルダ作成/サブフォルダ作成のメニューを表示
                    createFolderDialog = new MenuPopup(hostActivity);
                    createFolderDialog.addItem(R.string.folder_list_create_folder,
                            R.string.folder_list_create_folder);
                    createFolderDialog.addItem(R.string.folder_list_create_folder_sub,
                            R.string.folder_list_create_folder_sub);
                    createFolderDialog.showAnchoredBottom(rootView);
                    createFolderDialog.setSelectListener(new FolderMenuItemListener(this));
                    createFolderDialog.setDismissCallback(new FolderListSyncListener(this));
                } else {
                    // フォルダ名の入力ダイアログを表示
                    final BoxDialog dialog =
                            InputDialogFactory.createInputDialog(hostActivity,
                                    inputFilters,
                                    getString(R.string.folder_list_create_folder),
                                    new FolderNameInputListener(this));
                    dialog.setOnDismissListener(new FolderListDismissListener(this));
                    dialog.show();
                }
                break;
            // フォルダ一覧を更新
            case 5:
                folderController.updateMailboxList(account, 0L);
                break;
            // 新規メールの作成
            case 6:
                // 新規作成メール作成アクティビティを起動　（指定のアカウント）
                MailMessageCompose.startComposeForAccount(hostActivity, accountId);
                // トランジションを設定
                hostActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
            default:
                break;
        }
    }

    /**
     * Only forgets the popup reference; it does not dismiss it.
     */
    static void dismissMenu(MailFolderListFragment fragment) {
        fragment.createFolderDialog = null;
    }

    public final void setListener(FolderListActionListener listener) {
        this.listener = listener;
    }

    public final FolderListActionListener getListener() {
        return listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for the dialogs, popups and compose launch in onItemSelected.
        hostActivity = getActivity();

        final Bundle data = getArguments();
        // Requires the arguments written by createFragment; without that entry list is null and
        // reading accountId throws.
        final BundleFolderList list = data.getParcelable("BUNDLE.FOLDER_LIST");

        accountId = list.accountId;
        account = EmailContent.Account.restoreAccountWithId(accountId);
        isImapAccount = account.isImap();
        isPop3Account = !isImapAccount;

        folderController = ControllerProvider
                .getController(hostActivity);

        cacheManager = MailboxNameResolver.getInstance(hostActivity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Kept so the footer can be inflated with the same inflater.
        layoutInflater = inflater;

        // Inflate the folder list layout
        final View view = inflater.inflate(R.layout.mail_folder_list, container, false);
        rootView = view;

        titleBar = ViewLookup.findView(view, R.id.layout_title_bar);
        titleText3 = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        // The Edit button starts disabled.
        rightButton.setEnabled(false);

        // Only reaches a listener set before the view is created.
        if (listener != null) {
            listener.onLoadingStateChanged(false);
        }

        final View pad1 = ViewLookup.findView(titleBar, R.id.title_view_left);
        final View pad2 = ViewLookup.findView(titleBar, R.id.title_view_right);
        // The padding views beside the title share the buttons' click listener.
        pad1.setOnClickListener(clickListener);
        pad2.setOnClickListener(clickListener);

        // Title
        titleText = account.displayName;
        titleText3.setText(titleText);

        // Back button
        if (!TextUtils.isEmpty(subtitleText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(subtitleText);
            inSetup = true;
        } else {
            leftButton.setVisibility(View.INVISIBLE);
            inSetup = false;
        }
        leftButton.setEnabled(true);

        // Right button
        rightButton.setVisibility(View.VISIBLE);

        // backText becomes the Edit label, and the right button shows it.
        loading = true;
        backText = getString(R.string.edit_action);

        rightButton.setText(backText);

        // On a single-pane layout outside setup, the hidden left button becomes visible as an
        // icon-only more button: its minimum widths are zeroed and its text is cleared.
        if (!LayoutUtils.isTwoPaneEnabled(getResources())) {
            if (!inSetup) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setMinWidth(0);
                leftButton.setMinimumWidth(0);
                leftButton.setText("");
                leftButton.setBackgroundResource(R.drawable.btn_more_list_selector);
            }
        }

        // SwipeRefreshLayout settings
        swipeRefresh = (SwipeRefreshLayout) ViewLookup.findView(view, R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new FolderListRefreshListener(this));

        // Get to the list view & hook up the click listeners
        messageList = (MailListView) ViewLookup.findView(view, R.id.message_list);
        messageList.setCacheColorHint(Color.WHITE);
        messageList.setItemViewFactory(itemCallback);
        messageList.setOnItemClickListener(itemClickListener);

        // Add a footer and wire it up
        footerView = layoutInflater.inflate(R.layout.layout_message_list_footer, null);
        messageList.addFooterView(footerView);

        footerText = (TextView) ViewLookup.findView(footerView, R.id.text_mode_display);
        footerText.setText(R.string.status_progress_loading);

        // The list starts without an adapter while the footer shows the loading text.
        messageList.setAdapter(null);

        // theme
        applyTheme(view);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Register observers
        MailingController.addSyncListener(folderObserver);
        folderController.addMessageStatusListener(accountObserver);
        folderController.addProgressListener(syncObserver);

        // Load the folder list after a short delay
        handler.postDelayed(new FolderLoadRunnable(this), LOAD_DELAY);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The anchored popup is dismissed when the configuration changes.
        if (createFolderDialog != null) {
            createFolderDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;

        // The remaining steps undo, in turn, the pending task and the observer registrations made
        // in onActivityCreated.
        resourceTracker.cancelAll();

        Utility.cancel(pendingTask);
        pendingTask = null;

        MailingController.removeSyncListener(folderObserver);
        folderController.removeMessageStatusListener(accountObserver);
        folderController.removeProgressListener(syncObserver);

        // Null only if the view was never created; detaching the adapter drops its reference from
        // the list.
        if (messageList != null) {
            messageList.setAdapter(null);
        }

        selectedItems.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * While editing, a refresh request just leaves edit mode and returns false; otherwise it
     * returns true.
     */
    @Override
    public final boolean canRefresh() {
        if (editing) {
            setEditing(false);
            return false;
        } else {
            return true;
        }
    }

    public final boolean isEditing() {
        return editing;
    }

    /**
     * Stops any running refresh, disables the swipe gesture while editing, clears the chosen
     * folder, swaps the right button label between Cancel and Edit, and notifies the listener.
     */
    public final void setEditing(final boolean flag) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        swipeRefresh.setEnabled(!flag);
        editing = flag;
        selectedFolderId = -1L;
        if (editing) {
            // In setup mode the back button is hidden during editing and shown again afterwards,
            // so it cannot be used mid-edit.
            if (inSetup) {
                leftButton.setVisibility(View.INVISIBLE);
            }
            rightButton.setText(R.string.cancel_action);
        } else {
            if (inSetup) {
                leftButton.setVisibility(View.VISIBLE);
            }
            rightButton.setText(R.string.edit_action);
        }
        if (listener != null) {
            listener.onLoadingStateChanged(editing);
        }
        // Rebinding the rows lets them redraw for the new mode; this is skipped before an adapter
        // exists.
        final ItemListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every themed resource is resolved through ThemeManager.getResource; this needs the views
     * that onCreateView assigns.
     */
    public final void applyTheme(View view) {
        final Context context = view.getContext();
        final Resources r = view.getResources();
        titleText3.setTextColor(r.getColorStateList(
                ThemeManager.getResource(R.color.title_bar_title_color)));
        leftButton.setTextAppearance(context,
                ThemeManager.getResource(R.style.TitleBarButton));
        rightButton.setTextAppearance(context,
                ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(leftButton);
        ThemeManager.alignTextRight(rightButton);
        titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
        // This overrides the background onCreateView set. Example: newInstance on a phone gives
        // useMoreButton true, so the more selector is used; with a subtitle, the back selector is
        // used.
        if (!useMoreButton) {
            leftButton.setBackgroundResource(
                    ThemeManager.getResource(R.drawable.btn_title_back_selector));
        } else {
            leftButton.setBackgroundResource(
                    ThemeManager.getResource(R.drawable.btn_more_list_selector));
        }
        rightButton.setBackgroundResource(
                ThemeManager.getResource(R.drawable.btn_title_normal_selector));

        swipeRefresh.setColorSchemeResources(
                ThemeManager.getResource(R.color.swipe_refresh_color));
    }
}
