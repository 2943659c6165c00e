/*
 * Shows an account's folders during setup so that one folder can be picked for the mailbox type
 * given in the arguments. The factory methods pack the account id, folder id and folder type into
 * a parcelable argument bundle. onCreate unpacks it, restores the account and picks the title from
 * the type. onCreateView wires the title bar and the list to listener objects that were built with
 * this fragment. onActivityCreated then starts loading, either at once through LoadFolderTask or,
 * on screens that are not large, after a 400 ms delay behind a loading footer. onDestroy cancels
 * the task and releases the listener, the selection and the adapter.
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

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.BundleSetupAccountChangeFolder;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.HashSet;

public class MailAccountSetupChangeFolderFragment extends MailFragment {
	/**
	 * Both are copied from the argument bundle in onCreate.
	 */
	long folderId;
	int titleType;
	MailingController controller;
	
	MailListView				folderList		= null;
	ItemListAdapter				folderAdapter	= null;
	View						footerView		= null;
	private EmailContent.Account	account			= null;
	/**
	 * Set only on the immediate-load path in onActivityCreated; otherwise it stays null until
	 * other code assigns it, and onDestroy cancels whatever it holds.
	 */
	LoadFolderTask				loadTask		= null;
	MailboxNameResolver			titleSource		= null;
	/** The folder picked in the list; null until one is. */
	FolderItem					titleProvider	= null;
	EmailDataSet				provider		= EmailDataSet.getInstance();
	Activity					activity		= null;
	/**
	 * This is a raw set, and isSelected looks up boxed Long values, so ids only match when they
	 * are stored as Long and not as Integer. onDestroy clears it.
	 */
	HashSet						selectedIds		= new HashSet();

	private TextView titleView;
	private TextView leftButton;
	private TextView rightButton;

	/**
	 * Set by the host; onDestroy nulls it, so nothing reaches the host through this field after
	 * destruction.
	 */
	ChangeFolderCallback listener;
	public final void setListener( ChangeFolderCallback listener ) {
		this.listener = listener;
	}

	/**
	 * Computed in onCreate and read by both onCreateView and onActivityCreated, which the fragment
	 * lifecycle calls after onCreate.
	 */
	private boolean						needsDelayedLoad			= false;
	/**
	 * Each of these helpers is built at field initialisation with a reference to this fragment, so
	 * all of them act on its fields.
	 */
	private View.OnClickListener		clickListener				= new ChangeFolderClickListener(this);
	private AdapterView.OnItemClickListener	itemClickListener			= new FolderItemClickListener(this);
	LayoutInflater						inflater					= null;
	private ItemViewFactory				adapterListener				= new FolderCellProvider(this);

	@Override
	public final int getLayoutId() {
		return 18;
	}

	/**
	 * The title ends up as subtitleText, which onCreateView shows as the left button's label, and
	 * it replaces the empty string that createFragment set.
	 */
	public static MailAccountSetupChangeFolderFragment newInstance( Context context, String title, long accountId, long folderId, int folderType ) {
		MailAccountSetupChangeFolderFragment fragment = createFragment(context, new BundleSetupAccountChangeFolder(accountId, folderId, folderType));
		fragment.subtitleText = title;
		return fragment;
	}

	public static MailAccountSetupChangeFolderFragment newInstance( Context context, String title, BundleSetupAccountChangeFolder initialBundle ) {
		MailAccountSetupChangeFolderFragment fragment = createFragment(context, initialBundle);
		fragment.subtitleText = title;
		return fragment;
	}

	/**
	 * backText, taken from the done_action string, becomes the right button's label. The argument
	 * key must match the key that onCreate reads.
	 */
	private static MailAccountSetupChangeFolderFragment createFragment( Context context, BundleSetupAccountChangeFolder initialBundle ) {
		MailAccountSetupChangeFolderFragment fragment = new MailAccountSetupChangeFolderFragment();
		fragment.titleText = "";
		fragment.subtitleText = "";

		fragment.inSetup = true;
		fragment.dirty = true;
		fragment.backText = context.getResources().getString(R.string.done_action);
		
		fragment.loading = false;
		fragment.finished = true;

		Bundle args = new Bundle();
		args.putParcelable("BUNDLE.SETUP_ACCOUNT_CHANGE_FOLDER", initialBundle);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Lets helper classes in the same package drop the footer reference.
	 */
	static void clearFooterView( MailAccountSetupChangeFolderFragment fragment ) {
		fragment.footerView = null;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		Bundle args = getArguments();
		
		// onCreate reads the arguments with no null check, so the fragment has to be created
		// through newInstance.
		BundleSetupAccountChangeFolder initialBundle = args.getParcelable("BUNDLE.SETUP_ACCOUNT_CHANGE_FOLDER");
		this.account = EmailContent.Account.restoreAccountWithId(initialBundle.accountId);
		this.folderId = initialBundle.folderId;
		this.titleType = initialBundle.folderType;

		// the title names the mailbox type being changed
		titleSource = MailboxNameResolver.getInstance(activity);
		// Only types 4, 1, 3 and 5 get a resolver name, and each is passed straight through. Any
		// other value, for example 2, leaves the empty title that createFragment set.
		if (titleType == 4) {
			titleText = titleSource.getDisplayName(4);
		} else if (titleType == 1) {
			titleText = titleSource.getDisplayName(1);
		} else if (titleType == 3) {
			titleText = titleSource.getDisplayName(3);
		} else if (titleType == 5) {
			titleText = titleSource.getDisplayName(5);
		}
		
		// on other screens the folder list is loaded later, behind a loading footer
		needsDelayedLoad = !LayoutUtils.isLargeScreen(getResources());
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.mail_account_setup_account_change_folder_fragment, container, false);

		titleView = (TextView) ViewLookup.findView(rootView, R.id.text_title_name);
		leftButton = (TextView) ViewLookup.findView(rootView, R.id.btn_title_left);
		rightButton = (TextView) ViewLookup.findView(rootView, R.id.btn_title_right);

		// The two buttons and both title containers share one click listener.
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		
		View leftTitleView = ViewLookup.findView(rootView, R.id.title_view_left);
		View rightTitleView = ViewLookup.findView(rootView, R.id.title_view_right);
		leftTitleView.setOnClickListener(clickListener);
		rightTitleView.setOnClickListener(clickListener);
		
		titleView.setText(titleText);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(subtitleText);
		leftButton.setEnabled(true);
		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(backText);
		rightButton.setEnabled(true);

		folderList = (MailListView) ViewLookup.findView(rootView, R.id.folder_list);
		folderList.setItemViewFactory(adapterListener);
		folderList.setOnItemClickListener(itemClickListener);
		
		// The footer is added before the adapter is set, and its text shows a loading status until
		// the folders arrive.
		if (needsDelayedLoad) {
			footerView = this.inflater.inflate(R.layout.layout_message_list_footer, null);
			folderList.addFooterView(footerView);
			
			TextView tt = (TextView) ViewLookup.findView(footerView, R.id.text_mode_display);
			tt.setText(R.string.status_progress_loading);
			
			folderList.setAdapter(null);
		}
		
		View layout = ViewLookup.findView( rootView, R.id.layout_title_bar );
		layout.setBackgroundResource( ThemeManager.getResource( R.drawable.title_bar_background ) );

		Context ctx = rootView.getContext();
		Resources res = rootView.getResources();
		titleView.setTextColor(res.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		leftButton.setTextAppearance(ctx, ThemeManager.getResource( R.style.TitleBarButton ) );
		rightButton.setTextAppearance(ctx, ThemeManager.getResource( R.style.TitleBarButton ) );
		
		ThemeManager.alignTextLeft( leftButton );
		ThemeManager.alignTextRight( rightButton );

		leftButton.setBackgroundResource( ThemeManager.getResource( R.drawable.btn_title_back_selector ));
		rightButton.setBackgroundResource( ThemeManager.getResource( R.drawable.btn_title_normal_selector ));
		
		return rootView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);

		long accountId = account.id;
		if ( needsDelayedLoad ) {
			// The runnable runs on the UI thread after 400 ms and receives the account id captured
			// here.
			folderList.postDelayed(new LoadFoldersRunnable(this, accountId), 400);
			
		} else {
			loadTask = new LoadFolderTask(this, accountId);
			loadTask.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		listener = null;
		// The task is cancelled before its reference is dropped, so a load still running does not
		// keep working for a destroyed fragment.
		Utility.cancel(loadTask);
		loadTask = null;
		
		selectedIds.clear();
		if (folderList != null) {
			folderList.setAdapter(null);
		}
		if (folderAdapter != null) {
			folderAdapter.setItems(null);
		}
	}
	
	public final boolean isSelected(long mailboxId) {
		// The id is boxed to Long so that it matches the boxed entries in selectedIds.
		return selectedIds.contains(Long.valueOf(mailboxId));
	}
}
