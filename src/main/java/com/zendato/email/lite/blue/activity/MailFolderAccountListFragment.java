/*
 * Builds and shows the list of shared folders and accounts as a drag-sortable list, with a title
 * bar, pull-to-refresh and an outbox header row. onCreate fills items from the saved order in
 * folderIds, or builds a fresh layout when no order is saved. onCreateView then wraps that same
 * list in a DragItemListAdapter, so items must be filled first. Edit mode swaps in displayItems, a
 * sorted copy of the folder rows with every shared type added, and turns on dragging; leaving edit
 * mode starts FolderSortTask. Listeners registered in onActivityCreated are removed in onDestroy,
 * which also cancels background work and empties the list.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.controller.CommandDispatcher;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.ProgressListener;
import com.zendato.email.lite.blue.controller.ResultListener;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.drag.DragItemListAdapter;
import com.zendato.email.lite.blue.view.drag.DragSortListView;
import com.zendato.email.lite.blue.view.drag.DropListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Each row in items is cast to FolderItemComparator and told apart by itemType. Type 0 is the
 * mailbox separator header, 1 is the account separator header, 2 to 7 are folder rows, and 8 is an
 * account's own row.
 */
public class MailFolderAccountListFragment extends MailFragment {

    /**
     * Set through setListener and cleared first in onDestroy, so later callbacks find no host to
     * call.
     */
    FolderAccountListCallback listener;
    View rootView;

    private View titleBar;
    private TextView titleText2;

    private TextView leftButton;
    /**
     * Shows backText (the edit label) normally; setEditMode switches it to the cancel label.
     */
    TextView rightButton;

    SwipeRefreshLayout swipeRefresh;
    /**
     * True only when newInstance finds the two-pane layout off; canGoBack returns it and
     * onCreateView uses it to show the left more button.
     */
    boolean showMoreButton = false;

    /**
     * Holds the outbox header and empty footer outside edit mode; setEditMode removes both when it
     * swaps in the drag adapter.
     */
    DragSortListView listView = null;

    View outboxHeader = null;
    View outboxHeaderView = null;

    View emptyFooter = null;

    /**
     * Filled in onCreate from prefs.getOrderAccounts(). Each entry's index is used as a sort key:
     * account ids for account rows, and -2, -3, -4, -7 and -5 for shared types 2, 3, 4, 5 and 6.
     * indexOf is called with boxed Long values, so only equal Long entries match.
     */
    ArrayList folderIds = new ArrayList(); // Loaded Order Folder IDs.
    AppSettings prefs = null;
    EmailDataSet accountStore = EmailDataSet.getInstance();

    MailingController controller = null;
    MailboxNameResolver mailboxNameResolver = null;
    /**
     * Never read or written elsewhere in this class.
     */
    long lastId = 0L;
    /**
     * Set when command 5 starts a task and set back to null in onDestroy; while it is non-null,
     * command 5 does not start another.
     */
    AccountTimestampTask loadTask = null;

    Activity hostActivity = null;

    /**
     * Full row list built in onCreate and shown outside edit mode; displayItems is the separate
     * list that only edit mode fills and shows.
     */
    List items = new ArrayList();
    List displayItems = new ArrayList();
    /**
     * Optional map from account id to mailbox id, read by resolveMailboxId. It may stay null, and
     * this class never adds entries.
     */
    HashMap idCache = null;

    DragItemListAdapter dragAdapter;
    boolean editing = false;

    private View.OnClickListener clickListener = new TitleClickListener(this);
    private AsyncTask refreshTask = null;
    DropListener dragListener = new ItemDragListener(this);
    private View.OnClickListener outboxClickListener = new SpecialFolderClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /**
     * onDestroy calls cancelAll on it, so tasks tied to it are cancelled with the fragment.
     */
    TaskContext taskContext = new TaskContext();

    private MessageListener accountListener = new AccountListMessageListener(this);
    private ProgressListener updateListener = new AccountListProgressListener(this);
    private ResultListener syncListener = new LoadListener(this);
    LayoutInflater inflater = null;
    ItemViewFactory itemViewFactory = new FolderAccountListCellRenderer(this);
    /**
     * Builds rows for edit mode, while itemViewFactory builds them in the normal list.
     */
    private ItemViewFactory dragCallback = new FolderAccountDragCellRenderer(this);

    // タイトルバーの表示パラメータを設定したインスタンスを生成する.
    public static MailFolderAccountListFragment newInstance(Context context) {
        // Title, edit label and flags are set on the instance here. The more button is enabled
        // only when the resources report no two-pane layout.
        MailFolderAccountListFragment instance = new MailFolderAccountListFragment();
        instance.titleText = context.getResources().getString(R.string.account_folder_list_title);
        instance.subtitleText = "";
        instance.inSetup = false;
        instance.dirty = true;
        instance.backText = context.getResources().getString(R.string.edit_action);
        instance.loading = false;
        instance.finished = true;
        if (!LayoutUtils.isTwoPaneEnabled(context.getResources())) {
            instance.showMoreButton = true;
        }
        return instance;
    }

    public MailFolderAccountListFragment() {
        super();
    }

    /**
     * Resets only the flag and leaves the views as they are, unlike setEditMode(false).
     */
    static void clearEditing(MailFolderAccountListFragment fragment) {
        fragment.editing = false;
    }

    @Override
    public final int getLayoutId() {
        // Returns 0; onCreateView inflates mail_folder_account_list_fragment by name instead.
        return 0;
    }

    @Override
    public final boolean canGoBack() {
        if (showMoreButton) {
            return true;
        } else {
            return false;
        }
    }

    // キャッシュに無い場合はアカウントのメールボックスIDを取得する.
    static long resolveMailboxId(MailFolderAccountListFragment fragment, long accountId) {
        // On a miss or a null map, the id is looked up from the store with type 0 each time. The
        // result is not written back to idCache.
        if (fragment.idCache != null) {
            Long cached = (Long) fragment.idCache.get(accountId);
            if (cached != null) {
                return cached;
            }
        }
        return fragment.accountStore.findMailboxIdByType(accountId, 0);
    }

    @Override
    public final void onItemSelected(int cmd, View view) {
        // Command 5 starts AccountTimestampTask with argument 0 unless one is already held in
        // loadTask. Command 6 opens compose with a slide-up animation. Other values do nothing.
        switch (cmd) {
        case 5:
            if (loadTask == null) {
                loadTask = new AccountTimestampTask(this);
                loadTask.execute(0L);
            }
            break;

        case 6:
            MailMessageCompose.startCompose(hostActivity);
            hostActivity.overridePendingTransition(R.anim.slide_from_bottom,  R.anim.hold);
            break;

        default:
            break;
        }
    }

    public final void setListener(FolderAccountListCallback fragmentListener) {
        this.listener = fragmentListener;
    }

    // 同じ種類の項目が無ければ指定位置に追加する.
    static boolean addSpecialFolder(MailFolderAccountListFragment fragment, int sortKey, int insertIndex,
            int itemType) {
        // Only one row per itemType is allowed. With an existing match the method returns false
        // and leaves items unchanged.
        boolean found = false;
        for (Object obj : fragment.items) {
            if (((FolderItemComparator) obj).itemType == itemType) {
                found = true;
                break;
            }
        }
        if (found) {
            return false;
        }
        SpecialFolderItem folder = new SpecialFolderItem(itemType, 2);
        // A sortKey of -1 keeps the default the SpecialFolderItem constructor gives; any other
        // value overrides it.
        if (sortKey != -1) {
            folder.sortKey = sortKey;
        }
        // insertIndex must lie between 0 and items.size(), or List.add throws
        // IndexOutOfBoundsException.
        fragment.items.add(insertIndex, folder);
        return true;
    }

    // 指定した種類の最初の項目を削除する.
    static void removeSpecialFolder(MailFolderAccountListFragment fragment, int itemType) {
        // The break right after remove ends the for-each before its iterator runs again. This
        // avoids ConcurrentModificationException, and it means at most one row is removed.
        for (FolderItemComparator item : (List<FolderItemComparator>) fragment.items) {
            if (item.itemType == itemType) {
                fragment.items.remove(item);
                break;
            }
        }
    }

    static void applyEditMode(MailFolderAccountListFragment fragment, boolean edit) {
        fragment.setEditMode(edit);
    }

    // 編集モード切替.
    void setEditMode(boolean edit) {
        // Any refresh in progress is stopped, and pull-to-refresh stays off for the whole time
        // editing lasts.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        swipeRefresh.setEnabled(!edit);

        if (edit) {
            editing = true;
            // 編集モード開始.
            displayItems.clear();
            boolean includedUnread = false;
            boolean includedFavorite = false;
            boolean includedSentAll = false;
            boolean includedDraftAll = false;
            int accountIndex = 0;
            // Only folder rows 2 to 7 are copied into displayItems. The flags record which shared
            // types are already present, and accountIndex counts the type 7 rows.
            for (int index = 0; index < items.size(); index++) {
                FolderItemComparator item = (FolderItemComparator)items.get(index);
                // フォルダー項目(種類 2～7)のみ並べ替えの対象とする.
                if (item.itemType == 2 ||
                        item.itemType == 3 ||
                        item.itemType == 4 ||
                        item.itemType == 5 ||
                        item.itemType == 6 ||
                        item.itemType == 7) {
                    if (item.itemType == 3) {
                        includedUnread = true;
                    }
                    if (item.itemType == 4) {
                        includedFavorite = true;
                    }
                    if (item.itemType == 5) {
                        includedSentAll = true;
                    }
                    if (item.itemType == 6) {
                        includedDraftAll = true;
                    }
                    if (item.itemType == 7) {
                        accountIndex++;
                    }
                    displayItems.add(item);
                }
            }
            // Index where the type 7 rows begin, on the assumption that they come last among the
            // copied rows. The missing shared types are inserted there.
            int section2Index = displayItems.size() - accountIndex;
            // Each missing type is inserted at the same index, so the last one inserted ends up
            // first. Example: copied rows [2,3,7,7] give accountIndex 2 and section2Index 2;
            // adding 6, 5 and then 4 there gives [2,3,4,5,6,7,7]. The sort below decides the final
            // order anyway.
            if (!includedDraftAll) {
                SpecialFolderItem accountFolder =
                    new SpecialFolderItem(6, 2);
                // Sort key comes from the saved order, the same mapping onCreate uses; with no
                // saved entry the constructor default stays.
                int sortKey = folderIds.indexOf(-5L);
                if (sortKey != -1) {
                    accountFolder.sortKey = sortKey;
                }
                displayItems.add(section2Index, accountFolder);
            }
            if (!includedSentAll) {
                SpecialFolderItem accountFolder =
                    new SpecialFolderItem(5, 2);
                int sortKey = folderIds.indexOf(-7L);
                if (sortKey != -1) {
                    accountFolder.sortKey = sortKey;
                }
                displayItems.add(section2Index, accountFolder);
            }
            if (!includedFavorite) {
                SpecialFolderItem accountFolder =
                    new SpecialFolderItem(4, 2);
                int sortKey = folderIds.indexOf(-4L);
                if (sortKey != -1) {
                    accountFolder.sortKey = sortKey;
                }
                displayItems.add(section2Index, accountFolder);
            }
            if (!includedUnread) {
                SpecialFolderItem accountFolder =
                    new SpecialFolderItem(3, 2);
                int sortKey = folderIds.indexOf(-3L);
                if (sortKey != -1) {
                    accountFolder.sortKey = sortKey;
                }
                displayItems.add(section2Index, accountFolder);
            }
            // Rows are ordered by the same comparator that onCreate uses on items.
            Collections.sort(displayItems, new FolderItemComparator('\0'));
            rightButton.setText(R.string.cancel_action);
            Resources r = getResources();
            // The header and footer come off so the drag adapter indexes only displayItems.
            listView.removeHeaderView(outboxHeader);
            listView.removeFooterView(emptyFooter);
            listView.setDividerHeight((int)r.getDimension(R.dimen.divider_line_height));
            listView.setPadding(0, 0, 0, 0);
            listView.setBackgroundColor(0xffffffff);
            listView.setDragEnabled(true);
            // A new adapter over displayItems replaces the normal one; items itself is not changed
            // while editing.
            dragAdapter = new DragItemListAdapter(hostActivity, displayItems);
            dragAdapter.setItemViewFactory(dragCallback);
            listView.setAdapter(dragAdapter);
        } else {
            // 編集モード終了.
            if (!Utility.isRunning(loadTask)) {
                // 画面更新中のリストの改変はさせないように抑止
                refreshTask = new FolderSortTask(this);
                refreshTask.execute();
            }
        }
    }

    // メールボックス区切りの次の位置. 見つからなければ -1.
    final int findMailboxSeparatorEnd() {
        // Index just after the first type 0 header, which can equal items.size() when the header
        // is the last row.
        int start = -1;
        for (int index = 0; index < items.size(); index++) {
            FolderItemComparator item = (FolderItemComparator)items.get(index);
            if (item.itemType == 0) {
                start = index + 1;
                break;
            }
        }
        return start;
    }

    // アカウント区切りの直前の位置. 見つからなければ -1.
    final int findAccountSeparatorStart() {
        // Returns the index before the first type 1 header. A header at index 0 also gives -1, the
        // same value as not found.
        int start = -1;
        for (int index = 0; index < items.size(); index++) {
            FolderItemComparator item = (FolderItemComparator)items.get(index);
            if (item.itemType == 1) {
                start = index - 1;
                break;
            }
        }
        return start;
    }

    // アカウント区切りの次の位置. 見つからなければ -1.
    final int findAccountSeparatorEnd() {
        int end = -1;
        for (int index = 0; index < items.size(); index++) {
            FolderItemComparator item = (FolderItemComparator)items.get(index);
            if (item.itemType == 1) {
                end = index + 1;
                break;
            }
        }
        return end;
    }

    // ListItem の Last位置
    final int lastIndex() {
        // Returns -1 when items is empty.
        return items.size() - 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences, the saved order, the name resolver and the controller are read before any
        // view exists, since only items is built here.
        hostActivity = getActivity();

        prefs = AppSettings.getInstance(hostActivity);
        folderIds = prefs.getOrderAccounts();
        mailboxNameResolver = MailboxNameResolver.getInstance(hostActivity);
        controller = ControllerProvider.getController(hostActivity);

        // Rows are made from each account in the store: a type 7 row in the mailbox group and a
        // type 8 row in the account group.
        EmailContent.Account[] accounts = accountStore.getAllAccounts();
        if (!folderIds.isEmpty()) {
            // =====================================================
            // 保存されている配置順で生成する場合
            // =====================================================
            // 共用フォルダーを生成.
            SpecialFolderItem allFolder = new SpecialFolderItem(2, 2);
            // Missing from the saved order, the shared row keeps the sort key its constructor
            // gives.
            int sortKey = folderIds.indexOf(-2L);
            if (sortKey != -1) {
                allFolder.sortKey = sortKey;
            }

            // メールボックス関係のグループに含める項目.
            // (1) (MailboxsSeparator)
            // (2) 共用フォルダー
            // (3) 未読などのフォルダー(設定で有効なもの).
            // (4) アカウント毎の全受信フォルダー.
            items.add(new HeaderFolderItem(0,
                    R.string.account_folder_list_separator_mailboxs));
            items.add(allFolder);
            // Each optional shared row is added only when its preference is on, and takes its key
            // from its own negative id in folderIds.
            if (prefs.getMailboxFavorite()) {
                allFolder =
                    new SpecialFolderItem(4, 2);
                sortKey = folderIds.indexOf(-4L);
                if (sortKey != -1) {
                    allFolder.sortKey = sortKey;
                }
                items.add(allFolder);
            }
            if (prefs.getMailboxUnread()) {
                allFolder =
                    new SpecialFolderItem(3, 2);
                sortKey = folderIds.indexOf(-3L);
                if (sortKey != -1) {
                    allFolder.sortKey = sortKey;
                }
                items.add(allFolder);
            }
            if (prefs.getMailboxSentAll()) {
                allFolder =
                    new SpecialFolderItem(5, 2);
                sortKey = folderIds.indexOf(-7L);
                if (sortKey != -1) {
                    allFolder.sortKey = sortKey;
                }
                items.add(allFolder);
            }
            if (prefs.getMailboxDraftAll()) {
                allFolder =
                    new SpecialFolderItem(6, 2);
                sortKey = folderIds.indexOf(-5L);
                if (sortKey != -1) {
                    allFolder.sortKey = sortKey;
                }
                items.add(allFolder);
            }
            for (int index = 0; index < accounts.length; index++) {
                EmailContent.Account ac = accounts[index];
                AccountFolderItem accountFolder = new AccountFolderItem(7, ac,
                        2);
                int order = folderIds.indexOf(ac.id);
                if (order != -1) {
                    accountFolder.sortKey = order;
                } else {
                    // An account missing from the saved order gets the last saved index. Example:
                    // with 6 saved entries a new account gets 5, tying with the last saved one.
                    // Collections.sort is stable, so tied rows keep their insertion order.
                    accountFolder.sortKey = folderIds.size() - 1;
                }
                items.add(accountFolder);
            }
            // アカウント個別のグループに含める項目.
            // (5) (AccountsSeparator)
            // (6) アカウント毎のフォルダー.
            items.add(new HeaderFolderItem(1,
                    R.string.account_folder_list_separator_accounts));
            for (int index = 0; index < accounts.length; index++) {
                EmailContent.Account ac = accounts[index];
                AccountFolderItem accountFolder = new AccountFolderItem(8,
                        ac, 2);
                int order = folderIds.indexOf(ac.id);
                if (order != -1) {
                    accountFolder.sortKey = order;
                } else {
                    accountFolder.sortKey = folderIds.size() - 1;
                }
                items.add(accountFolder);
            }
            // Rows are sorted by saved key before their position flags are set, so first and last
            // mean first and last in sorted order.
            Collections.sort(items, new FolderItemComparator('\0'));

            // Indexの更新作業
            // (1) MailboxSeparator の次の項目を先頭とする. 見つからなければ [2].
            int index = findMailboxSeparatorEnd();
            FolderItemComparator mailboxTop =
                (FolderItemComparator)items.get((index != -1) ? index : 2);
            if (mailboxTop != null) {
                mailboxTop.position = 1;
            }

            // (5) AccountsSeparator の直前の項目を末尾とする.
            index = findAccountSeparatorStart();
            FolderItemComparator mailboxBottom =
                (FolderItemComparator)items.get((index != -1) ? index : folderIds.size() - 1);
            if (mailboxBottom != null) {
                mailboxBottom.position = 3;
            }
            // (6) AccountsSeparator の次のアカウント項目を先頭とする.
            FolderItemComparator accountTop = (FolderItemComparator)items.get(findAccountSeparatorEnd());
            if (accountTop != null && accountTop.itemType == 8) {
                accountTop.position = 1;
            }
            // 最後のアカウント項目を末尾とする.
            FolderItemComparator accountBottom = (FolderItemComparator)items.get(lastIndex());
            if (accountBottom != null && accountBottom.itemType == 8) {
                accountBottom.position = 3;
            }
        } else {
            // =====================================================
            // 前回の状態が無く、新規配置が生成される場合
            // =====================================================
            // 共用フォルダーを生成.
            SpecialFolderItem uAccount = new SpecialFolderItem(2, 1);
            // メールボックス関係のグループに含める項目.
            // (1) (MailboxsSeparator)
            // (2) 共用フォルダー
            // (3) 未読などのフォルダー
            // (4) アカウント毎の全受信フォルダー.
            items.add(new HeaderFolderItem(0,
                    R.string.account_folder_list_separator_mailboxs));
            items.add(uAccount);
            if (prefs.getMailboxFavorite()) {
                items.add(new SpecialFolderItem(4,
                                2));
            }
            if (prefs.getMailboxUnread()) {
                items.add(new SpecialFolderItem(3,
                                    2));
            }
            if (prefs.getMailboxSentAll()) {
                items.add(new SpecialFolderItem(5,
                                2));
            }
            if (prefs.getMailboxDraftAll()) {
                items.add(new SpecialFolderItem(6,
                                    2));
            }
            // With no accounts lastIndex is -1 and both loops are skipped. With exactly one
            // account, index 0 matches the first branch in the second loop, so that row gets 1,
            // not 3.
            int lastIndex = accounts.length - 1;
            for (int index = 0; index < accounts.length; index++) {
                EmailContent.Account ac = accounts[index];
                if (index == lastIndex) {
                    // アカウント毎の全受信フォルダー.
                    items.add(new AccountFolderItem(7,
                            ac, 3));
                } else {
                    items.add(new AccountFolderItem(7,
                            ac, 2));
                }
            }
            // アカウント個別のグループに含める項目.
            // (5) (AccountsSeparator)
            // (6) アカウント毎のフォルダー.
            items.add(new HeaderFolderItem(1, R.string.account_folder_list_separator_accounts));
            for (int index = 0; index < accounts.length; index++) {
                EmailContent.Account ac = accounts[index];
                if (index == 0) {
                    items.add(new AccountFolderItem(8,
                            ac, 1));
                } else if (index == lastIndex) {
                    items.add(new AccountFolderItem(8,
                            ac, 3));
                } else {
                    items.add(new AccountFolderItem(8,
                            ac, 2));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept for later use, since the row factories and header inflation need an inflater after
        // this call.
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.mail_folder_account_list_fragment, container, false);
        rootView = view;
        titleBar = ViewLookup.findView(view, R.id.layout_title_bar);
        titleText2 = (TextView)ViewLookup.findView(view, R.id.text_title_name);

        leftButton = (TextView)ViewLookup.findView(view, R.id.btn_title_left);
        rightButton = (TextView)ViewLookup.findView(view, R.id.btn_title_right);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        // 両側のボタン領域をクリックしても同じ機能になるようにする.
        View titleView = ViewLookup.findView(view, R.id.title_view_left);
        View buttonView = ViewLookup.findView(view, R.id.title_view_right);
        titleView.setOnClickListener(clickListener);
        buttonView.setOnClickListener(clickListener);

        titleText2.setText(titleText);
        // Without the more button the left button stays invisible but still holds subtitleText.
        // With it, text and minimum width are cleared so only the selector background shows.
        if (!showMoreButton) {
            leftButton.setVisibility(View.INVISIBLE);
            leftButton.setText(subtitleText);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText("");
            leftButton.setMinWidth(0);
            leftButton.setMinimumWidth(0);
            leftButton.setBackgroundResource(R.drawable.btn_more_list_selector);
        }
        leftButton.setEnabled(true);
        // タイトルバーの右側のボタン.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(backText);
        rightButton.setEnabled(true);
        swipeRefresh = (SwipeRefreshLayout)ViewLookup.findView(view, R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        listView = (DragSortListView)ViewLookup.findView(view, R.id.drag_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDropListener(dragListener);
        // Normal mode starts with drag off and no dividers; setEditMode turns on both dragging and
        // dividers.
        listView.setDragEnabled(false);
        listView.setDividerHeight(0);
        outboxHeader = inflater.inflate(R.layout.layout_outbox_header, null);
        outboxHeaderView = ViewLookup.findView(outboxHeader, R.id.layout_outbox_header);
        // The outbox header row starts hidden; code outside this class must show it.
        outboxHeaderView.setVisibility(View.GONE);
        outboxHeaderView.setOnClickListener(outboxClickListener);
        emptyFooter = inflater.inflate(R.layout.cell_empty_list_item, null);
        // Header and footer are added before setAdapter, since ListView on older Android versions
        // rejects addHeaderView after an adapter is set.
        listView.addHeaderView(outboxHeader);
        listView.addFooterView(emptyFooter);

        // The adapter is built over items itself, so later changes to items are what this list
        // shows.
        dragAdapter = new DragItemListAdapter(hostActivity, items);
        dragAdapter.setItemViewFactory(itemViewFactory);
        listView.setAdapter(dragAdapter);

        // Must run after the views above are found, because applyTheme uses the title, buttons,
        // outbox icon and swipe layout.
        applyTheme(rootView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are added here, once the fragment's activity exists, and removed in onDestroy;
        // the sync listener goes through a static method.
        new SyncStartTask(this).execute();
        controller.addProgressListener(updateListener);
        MailingController.addSyncListener(accountListener);
        controller.addResultListener(syncListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreen("MailFolderAccountListFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;

        // The load task and every task in taskContext are cancelled before listeners are removed.
        // Pending controller commands for accounts are cancelled too.
        Utility.cancel(loadTask);
        loadTask = null;
        taskContext.cancelAll();

        MailingController.removeSyncListener(accountListener);
        controller.removeProgressListener(updateListener);
        controller.removeResultListener(syncListener);

        if (listView != null) {
            // The adapter is detached before items is cleared, so the list no longer draws from
            // the list being emptied.
            listView.setAdapter(null);
        }
        controller.cancelCommands(CommandDispatcher.CANCEL_ACCOUNT);
        items.clear();

        if (idCache != null) {
            idCache.clear();
        }
    }

    @Override
    public final boolean canRefresh() {
        // A refresh is allowed outside edit mode. In edit mode this call ends editing and returns
        // false.
        if (!editing) {
            return true;
        }

        setEditMode(!editing);
        return false;
    }

    /**
     * Each color, background and style is resolved through ThemeManager.getResource, so the
     * current theme's variant is used. The more button background is set only when that button is
     * shown.
     */
    public final void applyTheme(View rootView) {
        Resources res = rootView.getResources();
        // タイトルカラー
        titleText2.setTextColor(res.getColorStateList(
                ThemeManager.getResource(R.color.title_bar_title_color)));
        titleBar.setBackgroundResource(
                ThemeManager.getResource(R.drawable.title_bar_background));

        if (showMoreButton) {
            leftButton.setBackgroundResource(
                    ThemeManager.getResource(R.drawable.btn_more_list_selector));
        }
        // The title bar button style is applied first, then the right-aligned text and the themed
        // background.
        rightButton.setTextAppearance(hostActivity,
                ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextRight(rightButton);
        rightButton.setBackgroundResource(
                ThemeManager.getResource(R.drawable.btn_title_normal_selector));

        // The outbox icon is found inside outboxHeaderView, so onCreateView must have inflated the
        // header first.
        ImageView image =
            (ImageView)ViewLookup.findView(outboxHeaderView, R.id.icon_outbox);
        image.setBackgroundResource(
                ThemeManager.getResource(R.drawable.ic_account_list_all_outbox));

        swipeRefresh.setColorSchemeResources(
                ThemeManager.getResource(R.color.swipe_refresh_color));
    }

}
