/*
 * Each launch helper puts the back title, the first message id and the extras naming the message
 * source into the intent, and always uses request code 2. onCreate reads those extras and builds
 * either the swipe pager or the one-pane layout. It then wires the title and toolbar buttons to
 * one listener and starts LoadMessageIdsTask. Navigation works on messageIdList and messageId:
 * moveNext and movePrev find the current id's index and pass the neighbour to moveTo. moveTo
 * updates the pager or swaps in a new fragment, then refreshes the arrow buttons.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.OnePaneViewerController;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;

import java.util.ArrayList;

/**
 * The message viewer on phones: the messages of the list it was opened from, one
 * MailMessageViewFragment per page. With swipe on, the pages sit in a ViewPager
 * (SlidePagerAdapter); with swipe off, one page at a time is shown through the one-pane viewer
 * layout and the title arrows move to the previous or next message.
 */
public class MailMessageViewActivity extends MailActivity
{
	static final String EXTRA_BACK_TITLE = "com.zendato.MailMessageView.BACK_TITLE";
	static final String EXTRA_MESSAGE_ID = "com.zendato.MailMessageView.MESSAGE_ID";
	static final String EXTRA_ACCOUNT_ID = "com.zendato.MailMessageView.ACCOUNT_ID";
	static final String EXTRA_MAILBOX_ID = "com.zendato.MailMessageView.MAILBOX_ID";
	static final String EXTRA_MAILBOX_IDS = "com.zendato.MailMessageView.MAILBOX_IDS";
	static final String EXTRA_MESSAGE_IDS = "com.zendato.MailMessageView.MESSAGE_IDS";
	static final String EXTRA_SEARCH_ENTRY = "com.zendato.MailMessageView.SEARCH_ENTRY";
	static final String EXTRA_SEARCH_WORD = "com.zendato.MailMessageView.SEARCH_WORD";
	static final String EXTRA_THREAD_GROUP = "com.zendato.MailMessageView.THREAD_GROUP";

	/**
	 * The -1 values match the defaults onCreate uses when an extra is absent.
	 */
	long accountId = -1L;
	long mailboxId = -1L;
	long[] mailboxIds = null;
	long messageId = -1L;
	long[] messageIds = null;
	/**
	 * Ids in page order, held as Long objects; indexOf and remove below box the current long id to
	 * match them.
	 */
	ArrayList messageIdList = new ArrayList();
	String backTitle = null;
	int searchEntry = -1;
	String searchWord = null;
	String threadGroup = null;
	EmailDataSet accountStore = EmailDataSet.getInstance();
	MessageViewCallback fragmentCallback = new ViewerCallback(this);
	ViewPager pager = null;
	SlidePagerAdapter pagerAdapter = null;
	OnePaneViewerController layout = null;
	View mainView = null;
	private View prevButton = null;
	private View nextButton = null;
	private View.OnClickListener buttonListener = new ViewerButtonClickListener(this);
	private MessageListener themeListener = new ViewerMessageListener(this);
	private LoadMessageIdsTask loadTask = null;

	/**
	 * Every launcher uses request code 2, so the caller tells this viewer's result apart by that
	 * code.
	 */
	public static void launchMessage(Activity parent, String backTitle, long messageId, long accountId, long mailboxId)
	{
		Intent intent = createIntent(parent, backTitle, messageId);
		intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
		intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
		parent.startActivityForResult(intent, 2);
	}

	public static void launchMessages(Activity parent, String backTitle, long messageId, long[] messageIds)
	{
		Intent intent = createIntent(parent, backTitle, messageId);
		intent.putExtra(EXTRA_MESSAGE_IDS, messageIds);
		parent.startActivityForResult(intent, 2);
	}

	public static void launchMailboxes(Activity parent, String backTitle, long messageId, long[] mailboxIds)
	{
		Intent intent = createIntent(parent, backTitle, messageId);
		intent.putExtra(EXTRA_MAILBOX_IDS, mailboxIds);
		parent.startActivityForResult(intent, 2);
	}

	public static void launchSearch(Activity parent, String backTitle, long messageId, long[] mailboxIds, int searchEntry, String searchWord)
	{
		Intent intent = createIntent(parent, backTitle, messageId);
		intent.putExtra(EXTRA_MAILBOX_IDS, mailboxIds);
		intent.putExtra(EXTRA_SEARCH_ENTRY, searchEntry);
		intent.putExtra(EXTRA_SEARCH_WORD, searchWord);
		parent.startActivityForResult(intent, 2);
	}

	public static void launchThread(Activity parent, String backTitle, long messageId, long accountId, long mailboxId, String threadGroup)
	{
		Intent intent = createIntent(parent, backTitle, messageId);
		intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
		intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
		intent.putExtra(EXTRA_THREAD_GROUP, threadGroup);
		parent.startActivityForResult(intent, 2);
	}

	/**
	 * Puts only the extras every launch shares; onCreate falls back to -1 or null for whatever a
	 * launcher left out.
	 */
	private static Intent createIntent(Activity parent, String backTitle, long messageId)
	{
		Intent intent = new Intent(parent, MailMessageViewActivity.class);
		intent.putExtra(EXTRA_BACK_TITLE, backTitle);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		return intent;
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.pane_one_message_viewer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		backTitle = intent.getStringExtra(EXTRA_BACK_TITLE);
		messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, -1L);
		accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L);
		mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, -1L);
		mailboxIds = intent.getLongArrayExtra(EXTRA_MAILBOX_IDS);
		messageIds = intent.getLongArrayExtra(EXTRA_MESSAGE_IDS);
		searchEntry = intent.getIntExtra(EXTRA_SEARCH_ENTRY, -1);
		searchWord = intent.getStringExtra(EXTRA_SEARCH_WORD);
		threadGroup = intent.getStringExtra(EXTRA_THREAD_GROUP);
		mainView = findViewById(R.id.one_pane_viewer_layout);
		// The setting is read once here, so the pager or one-pane mode holds for this activity's
		// whole life.
		if (AppSettings.getInstance(this).getMessageViewSwipe())
		{
			// The pages go into a ViewPager that takes the place of the one-pane container.
			pager = new ViewPager(this);
			// The pager takes the container's id, so later lookups of R.id.one_pane find the
			// pager.
			pager.setId(R.id.one_pane);
			ViewGroup container = (ViewGroup)ViewLookup.findView(mainView, R.id.one_pane);
			ViewGroup parent = (ViewGroup)container.getParent();
			// Inserting at the old index with the old layout params keeps the pager in the place
			// and size of the container it replaces.
			int index = parent.indexOfChild(container);
			parent.removeView(container);
			parent.addView(pager, index, container.getLayoutParams());
			pagerAdapter = new SlidePagerAdapter(this, getSupportFragmentManager());
		}
		else
		{
			layout = new OnePaneViewerController(this);
			layout.findViews();
		}
		TextView titleButton = (TextView)mainView.findViewById(R.id.btn_title_left);
		// Each view is looked up with a null check, because a layout may leave any of these
		// buttons out.
		if (titleButton != null)
		{
			titleButton.setText(backTitle);
			titleButton.setOnClickListener(buttonListener);
		}
		prevButton = mainView.findViewById(R.id.btn_title_arrow_prev);
		nextButton = mainView.findViewById(R.id.btn_title_arrow_next);
		int[] buttonIds = { R.id.btn_title_arrow_prev, R.id.btn_title_arrow_next, R.id.title_view_left, R.id.title_view_right,
				R.id.btn_more_option, R.id.btn_write_mail, R.id.btn_flag_mail, R.id.btn_move_mail, R.id.btn_delete_mail, R.id.btn_reply_mail };
		for (int id : buttonIds)
		{
			View button = mainView.findViewById(id);
			if (button != null) {
				button.setOnClickListener(buttonListener);
			}
		}
		applyTheme(mainView);
		// Must stay paired with the removal in onDestroy.
		MailingController.addSyncListener(themeListener);
		loadTask = new LoadMessageIdsTask(this, (byte)0);
		// Started last, once the views and listeners exist.
		loadTask.execute(new Object[0]);
	}

	@Override
	protected void onDestroy()
	{
		MailingController.removeSyncListener(themeListener);
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back always reports RESULT_OK, so the list refreshes even when nothing changed.
		toggleControls(this, true);
	}

	/**
	 * Leaves the viewer back to the list it came from; true reports a change (RESULT_OK) so the list
	 * refreshes.
	 */
	static void toggleControls(MailMessageViewActivity activity, boolean changed)
	{
		if (changed) {
			activity.setResult(RESULT_OK);
		}
		activity.finish();
		// Must follow finish() for the slide-right exit to replace the default transition.
		activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	static boolean moveNext(MailMessageViewActivity activity, boolean afterAction)
	{
		// If messageId is not in the list, indexOf gives -1, so this asks for index 0, the first
		// message. The same case in movePrev asks for -2 and returns false.
		return activity.moveTo(activity.messageIdList.indexOf(activity.messageId) + 1, afterAction);
	}

	static boolean movePrev(MailMessageViewActivity activity, boolean afterAction)
	{
		return activity.moveTo(activity.messageIdList.indexOf(activity.messageId) - 1, afterAction);
	}

	/**
	 * Shows the message at index. After a delete or move (afterAction) the message just left is
	 * taken out of the list first, so the pages close up over it.
	 */
	private boolean moveTo(int index, boolean afterAction)
	{
		// An out-of-range index returns false with nothing changed, which tells the caller there
		// is no neighbour.
		if ((index < 0) || (index >= messageIdList.size())) {
			return false;
		}
		long targetId = ((Long)messageIdList.get(index)).longValue();
		if (afterAction)
		{
			// Example: the list is [10, 20, 30], 20 is showing, and moveNext runs after a delete.
			// The index is 2 and the target is 30. Removing 20 leaves [10, 30], so the index
			// becomes 1. remove gets a Long, so it removes by value, not by position.
			messageIdList.remove(Long.valueOf(messageId));
			index = messageIdList.indexOf(targetId);
		}
		messageId = targetId;
		if (pagerAdapter != null)
		{
			if (afterAction)
			{
				// The adapter's pages are updated and the target selected before
				// notifyDataSetChanged, which a ViewPager needs whenever its page set changes.
				pagerAdapter.updateFragments();
				pagerAdapter.setMessageIdSelected(targetId);
				pagerAdapter.notifyDataSetChanged();
			}
			// The scroll is smooth only for a plain move; after a delete or move the jump is
			// immediate.
			pager.setCurrentItem(index, !afterAction);
		}
		else
		{
			// Without the pager, each move builds a fresh fragment and replaces the old one in the
			// single pane.
			MailMessageViewFragment fragment = MailMessageViewFragment.newInstance(targetId);
			fragment.titleText = titleAt(this, index);
			fragment.subtitleText = backTitle;
			fragment.setListener(fragmentCallback);
			fragment.showPlaceholder();
			layout.replaceFragment(fragment, 0, 0);
		}
		// Uses the index after any removal, so the arrows match the shortened list.
		updateNavButtons(index);
		return true;
	}

	/**
	 * The page title: "position / count".
	 */
	static String titleAt(MailMessageViewActivity activity, int index)
	{
		// Example: index 0 with 5 ids gives "1 / 5".
		return (index + 1) + " / " + activity.messageIdList.size();
	}

	static boolean hasMessageIds(MailMessageViewActivity activity)
	{
		// False for a missing extra as well as for an empty array.
		return (activity.messageIds != null) && (activity.messageIds.length > 0);
	}

	final void updateNavButtons(int index)
	{
		if (DebugLog.logToFileEnabled) {
			DebugLog.info("MailMessageViewActivity", "updateNavButtons - position=" + index);
		}
		if (prevButton != null) {
			// With one message both arrows are disabled; with an empty list, index 0 disables both
			// too.
			prevButton.setEnabled(index > 0);
		}
		if (nextButton != null) {
			nextButton.setEnabled(index < messageIdList.size() - 1);
		}
	}

	final void applyTheme(View rootView)
	{
		View titleBar = rootView.findViewById(R.id.layout_title_bar);
		if (titleBar != null) {
			titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		}
	}
}
