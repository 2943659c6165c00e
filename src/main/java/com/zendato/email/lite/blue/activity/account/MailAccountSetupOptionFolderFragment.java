/*
 * Fragment that lists an account's folders for selection during setup. It is created with a
 * parcelled BundleSetupAccountOptionFolder holding the account id, selection mode, a maximum count
 * and any initially chosen folder ids. onCreate restores the account and fills initialIds.
 * onCreateView builds a title bar whose buttons and side areas share one click listener, and wires
 * the folder list to helper objects that hold this fragment. A FolderLoadTask fetches the folders,
 * at once on two-pane layouts and otherwise after a 400 ms post with a loading footer shown.
 * selectedIds holds the current picks, and onDestroy cancels loading and releases list state.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.lite.blue.FolderLoadTask;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.BundleSetupAccountOptionFolder;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class MailAccountSetupOptionFolderFragment extends MailFragment {
	/**
	 * Set through setListener and nulled in onDestroy.
	 */
	FolderSelectionListener listener;

	MailListView folderList = null;
	ItemListAdapter folderAdapter = null;
	/**
	 * Added only when delayLoad is set; clearFooterView nulls the reference.
	 */
	View footerView = null;

	EmailContent.Account account = null;
	MailboxNameResolver controller = null;

	/**
	 * Overwritten in onCreate from the bundle's notify field.
	 */
	boolean multiSelect = false;
	/**
	 * Overwritten in onCreate from the bundle's folderIndex field, replacing this default of 50.
	 */
	int maxItems = 50;
	/**
	 * Holds boxed Long folder ids. isSelected autoboxes its long argument to Long, so lookups
	 * match these entries.
	 */
	HashSet selectedIds = new HashSet();
	/**
	 * Filled in onCreate by casting each element of the bundle's folderIds to Long, so a non-Long
	 * element throws ClassCastException.
	 */
	HashSet initialIds = new HashSet();

	/**
	 * Replaced by each loadFolders call. onDestroy cancels it through Utility.cancel, and
	 * clearLoadTask nulls it.
	 */
	FolderLoadTask loadTask = null;
	/**
	 * True on single-pane layouts. It chooses between a delayed load behind a loading footer and
	 * an immediate load.
	 */
	private boolean delayLoad = false;

    /*package*/ Activity activity = null;

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * These listeners and the row view factory are created with the fragment and keep a reference
     * back to it.
     */
    private View.OnClickListener clickListener = new FolderOptionClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener2(this);
    /*package*/ LayoutInflater inflater = null;
    private ItemViewFactory adapterListener = new FolderItemViewProvider(this);

    /**
     * folderIds may be null; onCreate then starts with no initial selection.
     */
    public static MailAccountSetupOptionFolderFragment newInstance(Context context, String activityTitle,
            long accountId, boolean selectMultipleFolders, int maxNumFoldersAllowed, ArrayList folderIds) {
        return createFragment(context, activityTitle, new BundleSetupAccountOptionFolder(accountId,
                selectMultipleFolders, maxNumFoldersAllowed, folderIds));
    }

    public static MailAccountSetupOptionFolderFragment newInstanceWithFolder(Context context,
            String activityTitle, BundleSetupAccountOptionFolder bundleSetupAccountOptionFolder) {
        return createFragment(context, activityTitle, bundleSetupAccountOptionFolder);
    }

    /**
     * The title starts empty until onCreate sets it to the account name. activityTitle becomes the
     * left button label, and the right button shows the localized done text. The bundle key here
     * must match the one onCreate reads.
     */
    private static MailAccountSetupOptionFolderFragment createFragment(Context context, String activityTitle,
            BundleSetupAccountOptionFolder bundleSetupAccountOptionFolder) {
    	MailAccountSetupOptionFolderFragment fragment = new MailAccountSetupOptionFolderFragment();

    	fragment.titleText = "";
    	fragment.subtitleText = activityTitle;
    	fragment.inSetup = true;
    	fragment.dirty = true;
    	fragment.backText = context.getResources().getString(R.string.done_action);
        fragment.loading = false;
        fragment.finished = true;

        Bundle args = new Bundle();
        args.putParcelable("BUNDLE.SETUP_ACCOUNT_OPTION_FOLDER", bundleSetupAccountOptionFolder);
        fragment.setArguments(args);
        return fragment;
    }

    static void clearFooterView(MailAccountSetupOptionFolderFragment fragment) {
        fragment.footerView = null;
    }

    static void clearLoadTask(MailAccountSetupOptionFolderFragment fragment) {
        fragment.loadTask = null;
    }

    public final void setListener(FolderSelectionListener listener) {
        this.listener = listener;
    }

    // Copies a set of boxed folder ids into a primitive array.
    static long[] toLongArray(HashSet set) {
        // The array is sized from set.size() before iterating, so the set must not change during
        // the copy. Each element is unboxed from Long, so a null or non-Long element throws. An
        // empty set gives an empty array.
        long[] ids = new long[set.size()];
        Iterator iterator = set.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            ids[index] = (Long) iterator.next();
            index++;
        }
        return ids;
    }

	@Override
	public final int getLayoutId() {
		return 17;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		activity = getActivity();
		Bundle args = getArguments();
		// The arguments are read without null checks, so the fragment must be built through
		// newInstance or newInstanceWithFolder.
		BundleSetupAccountOptionFolder bundle = (BundleSetupAccountOptionFolder) args
				.getParcelable("BUNDLE.SETUP_ACCOUNT_OPTION_FOLDER");

		// The restored account is dereferenced two lines down, so bundle.accountId must name an
		// existing account.
		account = EmailContent.Account.restoreAccountWithId(bundle.accountId);
		controller = MailboxNameResolver.getInstance(activity);
		titleText = account.displayName;

		ArrayList folderIdList = bundle.folderIds;
		if (folderIdList != null) {
			for (Object fid : folderIdList) {
				initialIds.add((Long)fid);
	        }
		}

		multiSelect = bundle.notify;
		maxItems = bundle.folderIndex;

		final Resources res = getResources();
        final boolean twoPane = LayoutUtils.isTwoPaneEnabled(res);

        // Single-pane layouts defer the load (see onActivityCreated); two-pane layouts load at
        // once.
        delayLoad = !twoPane;
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.mail_account_setup_account_option_folder_fragment, container, false);

        titleView = (TextView) ViewLookup.findView(view, R.id.text_title_name);
        leftButton = (TextView) ViewLookup.findView(view, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(view, R.id.btn_title_right);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        View v1 = ViewLookup.findView(view, R.id.title_view_left);
        View v2 = ViewLookup.findView(view, R.id.title_view_right);
        v1.setOnClickListener(clickListener);
        v2.setOnClickListener(clickListener);

        titleView.setText(titleText);

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(subtitleText);
        leftButton.setEnabled(true);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(backText);
        rightButton.setEnabled(true);

        folderList = (MailListView) ViewLookup.findView(view, R.id.folder_list);
        folderList.setItemViewFactory(adapterListener);
        folderList.setOnItemClickListener(itemClickListener);

        // While the delayed load is pending, the list shows only a loading footer and has no
        // adapter.
        if (delayLoad) {
        	footerView = this.inflater.inflate(R.layout.layout_message_list_footer, null);
            folderList.addFooterView(footerView);
            TextView tv = (TextView) ViewLookup.findView(footerView, R.id.text_mode_display);
            tv.setText(R.string.status_progress_loading);

            folderList.setAdapter(null);
        }

        // Theme
        ViewLookup.findView(view, R.id.layout_title_bar).setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));

        // Theme colors and text styles are resolved through the inflated view's own context and
        // resources.
        final Context themeContext = view.getContext();
        final Resources themeRes = view.getResources();

    	titleView.setTextColor(themeRes.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));

    	leftButton.setTextAppearance(themeContext, ThemeManager.getResource(R.style.TitleBarButton));
        rightButton.setTextAppearance(themeContext, ThemeManager.getResource(R.style.TitleBarButton));
        ThemeManager.alignTextLeft(leftButton);
        ThemeManager.alignTextRight(rightButton);

        leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));

        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (delayLoad) {
			// Posted 400 ms later on the list's queue, so the loading footer can be drawn before
			// FolderRefreshRunnable runs.
			folderList.postDelayed(new FolderRefreshRunnable(this), 400L);
		}
		else {
			loadFolders();
		}
	}

	final void loadFolders() {
		// Each call creates a new task and overwrites loadTask. FolderLoadListener receives the
		// results with a reference to this fragment. The task runs with no parameters.
		loadTask = new FolderLoadTask(controller, account.id, new FolderLoadListener(this));
        loadTask.execute(new Void[0]);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the listener, then cancels the load, empties the selection and detaches list data.
		listener = null;

		Utility.cancel(loadTask);
		loadTask = null;
		selectedIds.clear();

		// Both references are null-checked because they may be unset when onDestroy runs.
		if (folderList != null) {
			folderList.setAdapter(null);
		}

		if (folderAdapter != null) {
			folderAdapter.setItems(null);
		}
	}

	public final boolean isSelected(long folderId) {
		return selectedIds.contains(folderId);
	}
}
