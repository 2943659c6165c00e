/*
 * Hosts the mail screens: folder and account lists, message lists and the message view, either
 * side by side in a drawer layout or one at a time with a right sliding settings menu, depending
 * on which pane controller getLayoutResId picks. The static start helpers pack account, mailbox,
 * message and step extras into an intent that onCreate reads back to choose the first fragments
 * and the initial bottom status. The bottom bar shows progress or the last update time through
 * setStatus and showLastUpdate, which share checkStatus so redundant redraws are skipped.
 * statusStack records a status entry per list screen so onBackPressed can restore the matching
 * update time. Listeners registered with the mailing controller in onCreate are removed again in
 * onDestroy.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.BillingManager;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.DrawerPaneController;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.PaneDrawerLayout;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.MessageStatusListener;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.controller.ProgressListener;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.ContentViewDetector;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.slidingmenu.OnSwipeOpenedListener;
import com.zendato.email.lite.blue.view.slidingmenu.SlidingMenu;

import java.util.Date;
import java.util.Vector;

public class MailMessageActivity extends MailActivity implements OnSwipeOpenedListener
{
	/**
	 * Static, so one Handler is shared by every instance of this activity.
	 */
	static Handler handler = new Handler();
	private AppState globalState = AppState.getInstance();
	private ThemeManager themeManager = ThemeManager.getInstance();
	/**
	 * Bottom bar views whose visibility setStatus and showLastUpdate switch; each assignment
	 * happens in onCreate before any status call.
	 */
	private View downloadLayout, checkMailLayout, bottomEditLayout;
	View bottomProgressLayout = null;
	ProgressBar progressBar = null;	
	TextView downloadStatusText = null;
	private TextView checkStatusText = null, lastUpdateText = null;
	private ImageView checkMailButton = null, writeMailButton = null;
	TextView editLeftButton, editMiddleButton, editRightButton;
	EmailDataSet accountManager = EmailDataSet.getInstance();
	/**
	 * Each listener receives this activity, which lets callbacks reach the package-private fields
	 * such as messageId and statusStack.
	 */
	MessageViewCallback messageViewListener = new PaneDrawerListener(this);
	// Right Drawer Fragment
	protected SlidingMenu slidingMenu = null;	
	/**
	 * Assigned only inside getLayoutResId; findViews, getPaneType and the other calls in onCreate,
	 * onStop, onBackPressed and onConfigurationChanged all need it set first.
	 */
	UiController paneController = null;

	/**
	 * Extra keys written by createIntent and createNotificationIntent and read back in onCreate.
	 */
	private static final String INTENT_BACK_TITLE = "com.zendato.email.lite.blue.BACK_TITLE";	
	private static final String INTENT_ACCOUNT_ID = "com.zendato.email.lite.blue.ACCOUNT_ID";
	private static final String INTENT_MAILBOX_ID = "com.zendato.email.lite.blue.MAILBOX_ID";
	private static final String INTENT_MAILBOX_IDS = "com.zendato.email.lite.blue.MAILBOX_IDS";	
	private static final String INTENT_NOTIFICATION = "com.zendato.email.lite.blue.NOTIFICATION";	
	private static final String INTENT_EXIST = "com.zendato.email.lite.blue.EXIST_TASK";
	private static final String INTENT_MESSAGE_ID = "com.zendato.email.lite.blue.MESSAGE_ID";
	// Steps
	private static final String INTENT_STEP = "com.zendato.email.lite.blue.CURRENT_STEP";

	// Pseudo mailbox id of the filtered list
	private static final long PSEUDO_ID_FILTERED_LIST = -8L;

	// Pane type / state of the pane controller
	private static final int TWO_PANE = 2;
	/**
	 * Compared with getPaneState() in onBackPressed; in that state a back press first reveals a
	 * hidden drawer.
	 */
	private static final int APP_HALF = 1;

	// Types of the status stack items
	private static final int UPDATE_ENV = 1;
	/**
	 * Values of MailListItem.type read in onBackPressed: UPDATE_ENV empties the whole stack,
	 * UPDATE_SHOW_STATUS falls back to the next entry's update time.
	 */
	private static final int UPDATE_SHOW_STATUS = 2;

	/**
	 * Message shown in the two-pane view fragment; -1 means none. Saved in onStop when no view
	 * fragment exists and restored from preferences in onCreate.
	 */
	long messageId = -1;
	/**
	 * Saved with the thread id key in onStop and restored from it in onCreate, only in two-pane
	 * mode.
	 */
	long currentMailboxId = -1;
	
	MailingController updateManager = null;	
	

	private AppSettings preferences = null;
	String title = null;

	// Database Update
	private int checkStatus = -1;
	/**
	 * Codes held in checkStatus. A step from INTENT_STEP other than STEP_UPDATE is passed to
	 * setStatus unchanged, so STEP_REMOTE (4) shows as TYPE_REMOTE_PROGRESS.
	 */
	private static final int TYPE_NO_UPDATE = 0;
	private static final int TYPE_UPDATE_COMPLETED = 1;
	private static final int TYPE_DOWNLOAD_COMPLETED = 2;
	private static final int TYPE_UPDATE_PROGRESS = 3;
	private static final int TYPE_REMOTE_PROGRESS = 4;
	private static final int TYPE_DOWNLOAD_PROGRESS = 5;
	private static final int TYPE_LOAD_PROGRESS = 6;
	/**
	 * Zero means no update time is known; filled from updateManager in onCreate for STEP_UPDATE.
	 */
	long lastUpdateTime = 0;

	/**
	 * STEP_UPDATE has the same value as TYPE_NO_UPDATE, but onCreate handles it separately and
	 * shows the last update time instead.
	 */
	private static final int STEP_UPDATE = 0, STEP_REMOTE = 4;

	/**
	 * Billing manager created and initialised in onCreate and disposed in onDestroy.
	 */
	private BillingManager notificationHelper = null;

	private View.OnClickListener clickListener = new ToolbarClickListener(this);	

	/**
	 * Built anew on every onPrepareOptionsMenu and dismissed on configuration changes.
	 */
	private MenuPopup settingsPopup = null;

	/**
	 * Raw Vector used as a stack of MailListItem with its top at index 0: addStatus inserts there,
	 * popStatus and peekStatus read there.
	 */
	Vector statusStack = new Vector();

	/**
	 * The same listener instances must be handed to the remove calls in onDestroy, so they are
	 * created once per activity.
	 */
	private MessageStatusListener storeListener = new MessageActionListener(this);
	private ProgressListener syncListener = new SyncProgressListener(this);
	private MenuItemListener settingsListener = new MailboxMenuListener(this);
	FolderAccountListCallback accountSelectListener = new FolderAccountListener(this);
	FolderListActionListener folderSelectListener = new MailNavigationListener(this);	
	MailListCallback messageListListener = new MailMessagePaneListener(this);
	FragmentCallback dataListener = new MailMessageNavListener(this);
	MailListCallback2 threadListener = new MailMessageQueryListener(this);
	private MessageListener mailboxChangeListener = new MessageHandler(this);

	/**
	 * In two-pane mode the message id becomes messageId and the list focus; in one-pane mode it
	 * makes onCreate open the message list and start LoadInboxLabelTask.
	 */
	public static void startWithMessage(Context context, boolean existTask,
			String subTitle, long accountId, long mailboxId, long messageId)
	{
		Intent intent = createIntent(context, existTask, subTitle, accountId,
				mailboxId);
		intent.putExtra(INTENT_MESSAGE_ID, messageId);

		context.startActivity(intent);
	}

	public static void start(Context context, boolean existTask, String subTitle)
	{
		// Passes account id -1 and mailbox id -2, which reach the list fragments unchanged.
		Intent intent = createIntent(context, existTask, subTitle,
				-1L,
				-2L);

		context.startActivity(intent);
	}

	public static void startWithAccount(Context context, boolean existTask,
			String subTitle, long accountId, long mailboxId)
	{
		Intent intent = createIntent(context, existTask, subTitle, accountId,
				mailboxId);
		context.startActivity(intent);
	}

	/**
	 * existTask is always true here, so onCreate skips the screen lock; STEP_REMOTE makes onCreate
	 * force the updating-mail status.
	 */
	public static void startAtStep(Context context, String subTitle,
			long accountId, long mailboxId)
	{
		Intent intent = createIntent(context, true, subTitle, accountId,
				mailboxId);
		intent.putExtra(INTENT_STEP, STEP_REMOTE);

		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and finishes
	 * activities above it. The notification flag is false, so one-pane mode may start on the
	 * folder or account list.
	 */
	private static Intent createIntent(Context context, boolean existTask,
			String subTitle, long accountId, long mailboxId)
	{
		Intent intent = new Intent(context, MailMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra(INTENT_BACK_TITLE, subTitle);
		intent.putExtra(INTENT_ACCOUNT_ID, accountId);
		intent.putExtra(INTENT_MAILBOX_ID, mailboxId);
		intent.putExtra(INTENT_NOTIFICATION, false);
		intent.putExtra(INTENT_EXIST, existTask);

		return intent;
	}

	public static void startNotification(Context context, boolean existTask,
			String subTitle, long accountId, long mailboxId)
	{
		context.startActivity(createNotificationIntent(context, existTask,
				subTitle, accountId, mailboxId));
	}

	public static void startNotificationForMailbox(Context context,
			boolean existTask, String subTitle, long mailboxId)
	{
		context.startActivity(createNotificationIntent(context, existTask,
				subTitle, -1L, mailboxId));
	}

	/**
	 * onCreate uses mailboxIds only when the mailbox id is the pseudo id and the array is
	 * non-empty; a null or empty array opens an ordinary list for mailbox -8.
	 */
	public static void startWithMailboxes(Context context, boolean existTask,
			String subTitle, long accountId, long[] mailboxIds)
	{
		Intent intent = createNotificationIntent(context, existTask, subTitle,
				accountId, PSEUDO_ID_FILTERED_LIST);
		intent.putExtra(INTENT_MAILBOX_IDS, mailboxIds);

		context.startActivity(intent);
	}

	/**
	 * Same extras as createIntent except the notification flag is true, which in one-pane mode
	 * skips the folder or account start screen and opens the message list.
	 */
	private static Intent createNotificationIntent(Context context,
			boolean existTask, String subTitle, long accountId, long mailboxId)
	{
		Intent intent = new Intent(context, MailMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra(INTENT_BACK_TITLE, subTitle);
		intent.putExtra(INTENT_ACCOUNT_ID, accountId);
		intent.putExtra(INTENT_MAILBOX_ID, mailboxId);
		intent.putExtra(INTENT_NOTIFICATION, true);
		intent.putExtra(INTENT_EXIST, existTask);

		return intent;
	}

	/**
	 * Picks the pane controller as a side effect and returns that controller's layout, so the
	 * layout and the controller always match.
	 */
	@Override
	protected final int getLayoutResId()
	{
		if (LayoutUtils.isTwoPaneEnabled(getResources()))
			paneController = new DrawerPaneController(this);
		else
			paneController = new OnePaneController(this);
		
		return paneController.getLayoutId();
	}

	/**
	 * 업데이트 시간 정보 표시.
	 * 
	 * @param updateTime
	 *            0은 업데이트하지 않은 것이다.
	 * @param changed
	 *            현재 상태와 관계없이 표시를 갱신한다.
	 */
	void showLastUpdate(long updateTime, boolean changed)
	{
		// Progress states (2 to 6) are left alone unless changed is true. For example checkStatus
		// 3 with changed false keeps the checking-mail text.
		boolean needChange = (changed)
				|| (checkStatus == TYPE_NO_UPDATE || checkStatus == TYPE_UPDATE_COMPLETED);

		if (needChange)
			if (updateTime == 0)
			{
				checkStatus = TYPE_NO_UPDATE;

				downloadLayout.setVisibility(View.GONE);
				checkMailLayout.setVisibility(View.GONE);
				lastUpdateText.setVisibility(View.GONE);
			}
			else
			{
				checkStatus = TYPE_UPDATE_COMPLETED;
				lastUpdateText.setText(getString(
						R.string.status_last_update_time_fmt,
						Utility.getDateTimeString(new Date(updateTime))));
				lastUpdateText.setVisibility(View.VISIBLE);

				downloadLayout.setVisibility(View.GONE);
				checkMailLayout.setVisibility(View.GONE);
			}
	}

	void setStatus(int status, boolean forced)
	{
		// Skips redrawing the same state unless forced; for example setStatus(3, false) while
		// checkStatus is 3 touches no view.
		boolean needChange = (checkStatus != status) || forced;

		if (needChange)
		{
			checkStatus = status;

			// A status outside these cases is still stored in checkStatus but changes no view.
			switch (status)
			{
				case TYPE_NO_UPDATE:
					downloadLayout.setVisibility(View.GONE);
					checkMailLayout.setVisibility(View.GONE);
					lastUpdateText.setVisibility(View.GONE);
					break;

				case TYPE_UPDATE_COMPLETED:
					// With no known update time the last-update text is hidden instead of showing
					// a zero date.
					if (lastUpdateTime != 0)
					{
						lastUpdateText.setText(getString(
								R.string.status_last_update_time_fmt,
								Utility.getDateTimeString(new Date(
										lastUpdateTime))));
						lastUpdateText.setVisibility(View.VISIBLE);
					}
					else
						lastUpdateText.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.GONE);
					checkMailLayout.setVisibility(View.GONE);
					break;

				case TYPE_DOWNLOAD_COMPLETED:
					downloadLayout.setVisibility(View.VISIBLE);
					checkMailLayout.setVisibility(View.GONE);
					lastUpdateText.setVisibility(View.GONE);
					break;

				case TYPE_LOAD_PROGRESS:
					checkStatusText.setText(R.string.status_progress_loading);
					lastUpdateText.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.GONE);
					checkMailLayout.setVisibility(View.VISIBLE);
					break;

				case TYPE_UPDATE_PROGRESS:
					checkStatusText
							.setText(R.string.status_progress_checking_mail);
					lastUpdateText.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.GONE);
					checkMailLayout.setVisibility(View.VISIBLE);
					break;

				// Remote and download progress share the same updating-mail text.
				case TYPE_REMOTE_PROGRESS:
				case TYPE_DOWNLOAD_PROGRESS:
					checkStatusText
							.setText(R.string.status_progress_updating_mail);
					lastUpdateText.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.GONE);
					checkMailLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String subTitle = intent.getStringExtra(INTENT_BACK_TITLE);
		long accountId = intent.getLongExtra(INTENT_ACCOUNT_ID, -1);
		long mailboxId = intent.getLongExtra(INTENT_MAILBOX_ID, -1);
		long[] mailboxIds = intent.getLongArrayExtra(INTENT_MAILBOX_IDS);
		// -1 when the extra is absent, meaning no message to open.
		long selectedMessageId = intent.getLongExtra(INTENT_MESSAGE_ID, -1);

		// Notification Steps
		int stepCurrent = intent.getIntExtra(INTENT_STEP, STEP_UPDATE);

		bottomProgressLayout = ViewLookup.findView(this,
				R.id.layout_bottom_progress);
		// Download Status
		downloadLayout = ViewLookup.findView(this, R.id.layout_download);
		progressBar = (ProgressBar)ViewLookup.findView(this,
				R.id.progressbar_process);
		downloadStatusText = (TextView) ViewLookup.findView(this,
				R.id.text_status_download);

		// Check Update Status
		checkMailLayout = ViewLookup.findView(this, R.id.layout_checkmail);
		checkStatusText = (TextView) ViewLookup.findView(this,
				R.id.text_check_status);
		lastUpdateText = (TextView) ViewLookup.findView(this,
				R.id.text_last_update);
		// Check Button
		checkMailButton = (ImageView) ViewLookup.findView(this,
				R.id.btn_check_mail);
		writeMailButton = (ImageView) ViewLookup.findView(this,
				R.id.btn_write_mail);
		checkMailButton.setOnClickListener(clickListener);
		writeMailButton.setOnClickListener(clickListener);

		// Quick Edit Control
		bottomEditLayout = ViewLookup.findView(this, R.id.layout_bottom_edit);
		editLeftButton = (TextView) ViewLookup.findView(this, R.id.btn_edit_left);
		editMiddleButton = (TextView) ViewLookup.findView(this, R.id.btn_edit_middle);
		editRightButton = (TextView) ViewLookup.findView(this, R.id.btn_edit_right);

		// Delete, move and mark start disabled and are only labelled here.
		editLeftButton.setText(R.string.delete_action);
		editMiddleButton.setText(R.string.move_action);
		editRightButton.setText(R.string.mark_action);

		editLeftButton.setOnClickListener(clickListener);
		editMiddleButton.setOnClickListener(clickListener);
		editRightButton.setOnClickListener(clickListener);

		// Initial Status
		editLeftButton.setEnabled(false);
		editMiddleButton.setEnabled(false);
		editRightButton.setEnabled(false);

		// Get the Options
		preferences = AppSettings.getInstance(this);

		// Change Theme Color
		int theme = preferences.getThemeColor();
		// The theme is set before applyTheme, which resolves every resource through
		// ThemeManager.getResource.
		ThemeManager.setTheme(theme);

		// Apply Theme Colors
		applyTheme();
		// Controller view lookup happens after the activity's own views are found and themed.
		paneController.findViews();

		switch (paneController.getPaneType())
		{
			// Two-pane mode: list and message view are shown together inside a drawer.
			case TWO_PANE:
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

				// Hide WriteButton ...
				writeMailButton.setVisibility(View.INVISIBLE);

				// Select messages id
				if (selectedMessageId != -1)
					messageId = selectedMessageId;
				else
				{
					messageId = preferences.getViewMessageId();
					currentMailboxId = preferences.getThreadMessageId();
				}

				PaneDrawerLayout pane = (PaneDrawerLayout) paneController.getPaneView();
				// ContentViewDetector wraps the drawer frame so its listener can watch the content
				// area.
				final ContentViewDetector container = new ContentViewDetector(this);

				// Set Layout
				container.initLayout();
				container.initDetector();

				// Content Layout Resource
				View drawerFrame = ViewLookup.findView(pane, R.id.drawer_pane_container);

				// SetContentLayout
				if (container.getParent() != null)
					throw new IllegalStateException(
							"This SlidingMenu appears to already be attached");

				// Swaps drawerFrame for the container at the same child index, then puts the frame
				// inside the container, which keeps its place among its siblings. If the parent is
				// not a ViewGroup, the container is never attached.
				final ViewParent parent = drawerFrame.getParent();
				if (parent instanceof ViewGroup)
				{
					final ViewGroup group = (ViewGroup) parent;
					final int childCount = group.getChildCount();
					View child;
					for (int i = 0; i < childCount; i++)
					{
						child = group.getChildAt(i);
						if (child.equals(drawerFrame))
						{
							group.removeView(drawerFrame);
							group.addView(container, i);
							container.setContentView(drawerFrame);
							break;
						}
					}
				}

				container.setListener(new ViewListener(this));

				MailMessageListFragment fragment;
				// Filtered List View
				if (mailboxId == PSEUDO_ID_FILTERED_LIST &&
						mailboxIds != null && mailboxIds.length > 0) 
				{
					// The filtered list needs both the pseudo id and at least one mailbox id.
					fragment = MailMessageListFragment.newInstanceWithIds(this,	subTitle, accountId, mailboxId, mailboxIds);
				}
				else
				{
					fragment = MailMessageListFragment.newInstance(this, subTitle, accountId, mailboxId);
				}

				fragment.setCallback(this.messageListListener);
				// The list highlights the message that the view fragment on the right shows.
				fragment.setFocusMessageId(messageId);

				// View Fragment
				MailMessageViewFragment viewFragment = MailMessageViewFragment.newInstance(messageId);
				// The view fragment is created even when messageId is -1.
				viewFragment.setListener(messageViewListener);

				// Show ...
				paneController.addFragment(fragment, 0, 0);
				// Always show the view Fragment
				paneController.showFragment(viewFragment);

				break;

			// One-pane mode: a single stacked fragment with a right sliding settings menu.
			default:
				// From Notification
				boolean fromNotification = intent.getBooleanExtra(INTENT_NOTIFICATION, false);

				// SlidingMenu Region
				slidingMenu = new SlidingMenu(this);
				slidingMenu.setMode(SlidingMenu.RIGHT);

				
				// Shadow, offset and a 0.35 fade are set before the menu attaches to the activity.
				slidingMenu.setShadowDrawable(R.drawable.shadow_sliding_menu);
				slidingMenu.setShadowWidthRes();
				slidingMenu.setBehindOffsetRes();
				slidingMenu.setFadeDegree(0.35f);
				slidingMenu.attachToActivity((Activity) this);

				// 메뉴 프레임 적용 ...
				slidingMenu.setMenu(R.layout.menu_pane);
				slidingMenu.setOnOpenedListener((OnSwipeOpenedListener) this);

				// right sliding menu에 적용할 프라그먼트 생성 ...
				SlidingMenuSettingsFragment settings = SlidingMenuSettingsFragment.newInstance();
				settings.setListener(settingsListener);
				// The settings fragment fills the sliding menu frame, which exists only after
				// setMenu.
				FragmentTransaction trans = paneController.beginTransaction();
				trans.replace(R.id.sliding_menu_frame, settings);
				trans.commit();

				paneController.setSlidingMenu(slidingMenu);

				if (mailboxId == PSEUDO_ID_FILTERED_LIST
						&& mailboxIds != null && mailboxIds.length > 0)
				{
					MailMessageListFragment listFragment = MailMessageListFragment
							.newInstanceWithIds(this, subTitle, accountId,
									mailboxId, mailboxIds);
					listFragment.setCallback(this.messageListListener);
					paneController.addFragment(listFragment, 0, 0);
				}
				else
				{
					// startWithList is the inverse of the start-with-message-list preference.
					boolean startWithList = true;
					if (preferences.getStartMessageList())
						startWithList = false;
					else
						startWithList = true;

					// The folder or account screen is shown only when the list preference is off,
					// the launch is not from a notification and no message id was passed;
					// otherwise the message list opens.
					if (startWithList && !fromNotification
							&& selectedMessageId == -1)
					{
						// Folder List Fragment
						if (EmailDataSet.getInstance().getAccountCount() == 1)
						{
							// Create Fragment ...
							MailFolderListFragment folderFragment = MailFolderListFragment
									.newInstance(this, accountManager
											.getFirstAccountId());

							// With exactly one account its folder list is shown directly; with any
							// other count the account list comes first.
							folderFragment.setListener(folderSelectListener);
							paneController.addFragment(folderFragment, 0, 0);
						}
						else
						{
							// Create Fragment ...
							MailFolderAccountListFragment accountFragment = MailFolderAccountListFragment
									.newInstance(this);

							accountFragment.setListener(accountSelectListener);
							paneController.addFragment(accountFragment, 0, 0);
						}
					}
					else
					{
						// Message List Fragment
						MailMessageListFragment listFragment = MailMessageListFragment
								.newInstance(this, subTitle, accountId,
										mailboxId);
						listFragment.setCallback(this.messageListListener);
						paneController.addFragment(listFragment, 0, 0);

						// Open recent message
						if (selectedMessageId != -1)
						{
							// The message is opened by a task after the list fragment has been
							// added beneath it.
							LoadInboxLabelTask task = new LoadInboxLabelTask(
									MailMessageActivity.this,
									selectedMessageId, mailboxId, accountId);
							task.execute();
						}
					}
				}
		}

		// Update
		updateManager = ControllerProvider.getController(this);
		// Registered once here and removed in onDestroy with the same instances.
		updateManager.addMessageStatusListener(storeListener);
		updateManager.addProgressListener(syncListener);

		// Registered statically, so it must be paired with removeSyncListener in onDestroy.
		MailingController.addSyncListener(mailboxChangeListener);

		// 빌링 매니저 초기화
		notificationHelper = PolicyManager.createBillingManager(this);
		// Created and initialised here and disposed in onDestroy.
		notificationHelper.initBilling();

		// 버튼 상태 설정
		switch (stepCurrent)
		{
			// STEP_UPDATE shows the stored last update time, or hides the text when it is 0.
			case STEP_UPDATE:
				lastUpdateTime = updateManager.getLastUpdateTime();
				setStatus(TYPE_UPDATE_COMPLETED, false);
				break;

			default:
				if (DebugLog.logToFileEnabled)
					DebugLog.info("MailActivity", "onCreate - [STEP_UPDATE] stepCurrent=" + stepCurrent);
				// Any other step is forced as a status code, for example startAtStep's 4 gives the
				// updating-mail text.
				setStatus(stepCurrent, true);
		}

		// Check Screen Lock
		if (!intent.getBooleanExtra(INTENT_EXIST, false))
		{
			// Only launches with existTask false check the lock; a non-empty lock setting opens
			// the lock screen.
			String screenLock = AppSettings.getInstance(this).getScreenLock();
			if (!TextUtils.isEmpty(screenLock))
				MailScreenLockActivity.startScreenLock(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The popup is anchored to the bottom bar, so it is closed before the layout changes.
		if (settingsPopup != null)
			settingsPopup.dismiss();

		// Call a handler method at controller class
		paneController.handleConfigurationChange(newConfig);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Tracking Service
		AnalyticsTracker.trackScreen("MailActivity");
	}

	@Override
	protected void onStop()
	{
		// In two-pane mode the shown message and mailbox ids are saved so the next onCreate can
		// restore them.
		super.onStop();

		// Message Detail View가 표시되어 있는 경우 저장 ...
		if (paneController.getPaneType() == TWO_PANE)
		{
			// The main fragment is cast to a message view, so in two-pane mode it has to be one or
			// null.
			MailMessageViewFragment currentFragment = (MailMessageViewFragment) paneController
					.getMainFragment();
			SharedPreferences.Editor editor = preferences.getEditor();

			if (currentFragment != null)
				preferences.setViewMessageId(editor, currentFragment.getMessageId());
			else
				preferences.setViewMessageId(editor, messageId);
			
			preferences.setThreadMessageId(editor, currentMailboxId);
			
			// Both values are written through one editor and stored together.
			AppSettings.commitOrApply(editor);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Removes exactly the listener instances registered in onCreate.
		updateManager.removeMessageStatusListener(storeListener);
		updateManager.removeProgressListener(syncListener);
		MailingController.removeSyncListener(mailboxChangeListener);
		
        if (notificationHelper!=null)
        	notificationHelper.dispose();
        
        // Check Any Alarm Showing
        NotificationHelper helper = NotificationHelper.getInstance();
        // A visible sync notification is hidden and the mail service reset when the activity ends.
        if (helper.isSyncShown())
        {
        	// Hide alarm
        	helper.hideSync((NotificationManager)getSystemService(NOTIFICATION_SERVICE));
        	// Stop Service
        	MailService.requestReset(this);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results go to the top fragment, which started the request.
		Fragment fragment = paneController.getTopFragment();
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// 메뉴 팝업
		settingsPopup = new MenuPopup(this);
		settingsPopup.addItem(R.string.settings_setting_title,
				R.string.settings_setting_title);
		settingsPopup.showAnchoredBottom(bottomProgressLayout);
		settingsPopup.setSelectListener(new SettingsOpenListener(this));

		// Returning false keeps the system menu from showing, so only the popup appears.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// Returning true lets the menu key reach onPrepareOptionsMenu.
		return true;
	}

	/**
	 * 스와이프로 열렸을 때 현재 프라그먼트의 목록을 새로 고친다.
	 */
	@Override
	public final void onSwipeOpened()
	{
		// The top fragment's type picks the action, and each runs only when that fragment is not
		// editing, selecting, searching or showing an opened item; a thread list goes back rather
		// than refreshing.
		MailFragment fragment = paneController.getTopFragment();

		if (fragment instanceof MailFolderListFragment)
		{
			MailFolderListFragment folderFragment = (MailFolderListFragment) fragment;

			if (!folderFragment.isEditing())
				folderFragment.getListener().onRefreshRequested();
		}
		else if (fragment instanceof MailMessageListFragment)
		{
			MailMessageListFragment messageListFragment = (MailMessageListFragment) fragment;

			if (!messageListFragment.isSelectionMode()
					&& !messageListFragment.hasOpenedItem()
					&& !messageListFragment.isSearching())
				messageListFragment.getCallback().onRefresh();
		}
		else if (fragment instanceof MailMessageThreadListFragment)
		{
			MailMessageThreadListFragment threadFragment = (MailMessageThreadListFragment) fragment;

			if (!threadFragment.isSelectionMode()
					&& !threadFragment.hasOpenedItem())
				threadFragment.getCallback().onBackRequested();
		}
		else if (fragment instanceof MailMessageQueryListFragment)
		{
			MailMessageQueryListFragment queryFragment = (MailMessageQueryListFragment) fragment;

			if (!queryFragment.isSelectionMode() && !queryFragment.hasOpenedItem())
				queryFragment.getCallback().onDataChanged();
		}

		// Logged on every swipe open, whether or not an action ran.
		DebugLog.warn("MailActivity", "onHookOpenedSwipe - Request New Open Next Fragment !!!!!!");
	}

	@Override
	public void onBackPressed()
	{
		// An open sliding menu is closed first and consumes the back press.
		if (slidingMenu != null && slidingMenu.isMenuShowing())
		{
			slidingMenu.showContent();
		}
		else
		{
			/*
			 * 2중 패널일 경우 Drawer 예외 처리
			 */
			if (paneController.getPaneType() == TWO_PANE)
			{
				DrawerPaneController drawerController = (DrawerPaneController) paneController;
				PaneDrawerLayout drawer = drawerController.drawerPane;

				// 현재 APP이 최소화 상태이면 Drawer를 보여준다.
				if (paneController.getPaneState() == APP_HALF &&
						!drawer.isDrawerVisible())
				{
					// In the half state a hidden drawer is shown and the back press ends here.
					drawer.showDrawer();
					return;
				}
			}

			MailFragment currentFragment = paneController.getTopFragment();

			// Back acts only when the top fragment canRefresh; otherwise the press is ignored.
			if (currentFragment.canRefresh())
			{
				// The last remaining fragment finishes the activity.
				if (paneController.isSingleFragment())
				{
					// Finish ...
					this.finish();
				}
				else
				{
					// Pops with left-to-right slide animations.
					paneController.popFragment(R.anim.slide_from_left,
							R.anim.slide_to_right);

					// Folder List/Message List 생성 이후 상태 표시 복구 ...
					if (!statusStack.isEmpty()
							&& (currentFragment instanceof MailFolderListFragment 
									|| currentFragment instanceof MailMessageListFragment))
					{
						// currentFragment is the fragment popped just above. Example: stack [SHOW
						// t=200, ENV t=100]; popping SHOW peeks ENV and shows 100 unless only one
						// fragment remains, in which case the stack clears and lastUpdateTime
						// shows.
						MailListItem current = popStatus();

						switch (current.type)
						{
							case UPDATE_ENV:
								// Popping an environment entry clears every remaining entry and
								// shows the global time.
								statusStack.clear();
								showLastUpdate(lastUpdateTime, false);
								break;

							case UPDATE_SHOW_STATUS:
								MailListItem previous = peekStatus();

								if (paneController.isSingleFragment())
								{
									statusStack.clear();
									showLastUpdate(lastUpdateTime, false);
								}
								else if (previous != null)
									showLastUpdate(previous.updateTime, false);
								else
									showLastUpdate(lastUpdateTime, false);
								break;
						}
					}
				}
			}
		}
	}

	void addStatus(int fragmentId, long mailboxId, int status, long updateTime)
	{
		// Pushes on top, at index 0.
		statusStack.add(0, new MailListItem(fragmentId, mailboxId, status, updateTime));

		if (DebugLog.logToFileEnabled)
			DebugLog.warn("MailActivity", "addStatus (" + statusStack.size()
					+ ") - fragmentId=" + fragmentId + ", mailboxId=" + mailboxId);
	}

	/**
	 * Callers check the stack is not empty first, as onBackPressed does; get(0) on an empty Vector
	 * throws.
	 */
	final MailListItem popStatus()
	{
		MailListItem x = (MailListItem) statusStack.get(0);

		if (x != null)
			statusStack.remove(x);

		if (DebugLog.logToFileEnabled)
			DebugLog.warn("MailActivity", "popStatus (" + statusStack.size() + ")");

		return x;
	}

	// Refreshes the update time of the stacked status of the given mailbox
	void refreshStatusTime(long mailboxId)
	{
		// Scans from the top, so only the topmost entry for that mailbox gets the new sync time.
		for (Object obj : statusStack)
		{
			MailListItem item = (MailListItem) obj;
			if (item.mailboxId == mailboxId)
			{
				item.updateTime = updateManager.getSyncTime(mailboxId);
				break;
			}
		}
	}

	final MailListItem peekStatus()
	{
		// Returns null on an empty stack instead of throwing.
		if (!statusStack.isEmpty())
			return (MailListItem) statusStack.get(0);
		else
			return null;
	}

	boolean isStatusEmpty()
	{
		return statusStack.isEmpty();
	}

	void clearStatus()
	{
		statusStack.clear();
	}

	/**
	 * Each base resource is mapped to the current theme's version; called in onCreate after the
	 * views are found and after the theme is set.
	 */
	public final void applyTheme()
	{
		// TextView
		downloadStatusText.setTextAppearance(this,
				ThemeManager.getResource(R.style.TitleBottomStatusText));
		checkStatusText.setTextAppearance(this,
				ThemeManager.getResource(R.style.TitleBottomStatusText));
		lastUpdateText.setTextAppearance(this,
				ThemeManager.getResource(R.style.TitleBottomStatusText));

		// mail check button
		checkMailButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_mail_check_selector));
		writeMailButton.setBackgroundResource(ThemeManager
				.getResource(R.drawable.btn_mail_write_selector));

		// Set Edit Layout Background
		bottomEditLayout
				.setBackgroundResource(ThemeManager
						.getResource(R.drawable.bottom_bar_background));
		bottomProgressLayout.setBackgroundResource(ThemeManager
				.getResource(R.drawable.bottom_bar_background));

		// ProgressBar
		progressBar.setProgressDrawable(getResources().getDrawable(
				ThemeManager.getResource(R.drawable.progressbar_drawable)));
	}
}
