/*
 * Shows one mail message in a fragment: a header with sender, recipients, date, subject and flags,
 * the body in a web view inside an outer scroll view, and rows for attachments and inline images.
 * newInstance stores the message id in the arguments and onCreate reads it back. onCreateView
 * looks up and sizes the views, and onActivityCreated registers controller listeners; in two-pane
 * mode it then calls startLoading, which runs RestoreMessageTask. bindMessage, reached from
 * reloadMessage or bindMessageTo, fills the header from a MessageRecord, decides whether the body
 * must still be downloaded, and starts LoadBodyTask on loaderQueue, which is cancelled before each
 * rebind and on view teardown. Package-private static helpers take the fragment as their first
 * argument, so the listener, runnable and task classes built with this can read and change its
 * state; onDestroyView and onDestroy release bitmaps, listeners, the banner and the web view.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.LegacyAdBanner;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleMessageView;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.ContactPhotoHolder;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.AttachmentListener;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.controller.ProgressCallback;
import com.zendato.email.lite.blue.controller.StatusListener;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.AttachmentIcons;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.SenderFilterStore;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.AddressPopupMenu;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.MessageWebViewContent;
import com.zendato.email.lite.blue.view.MessageWebViewScroll;
import com.zendato.email.lite.blue.view.OpenFolderPopup;
import com.zendato.email.lite.blue.view.PersonalPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class MailMessageViewFragment
  extends MailFragment
  implements MessageViewPage
{
  /**
   * Matches one line break, either a bare LF or a CRLF pair; it is compiled once for the class.
   */
  static final Pattern NEWLINE_PATTERN = Pattern.compile("\\r?\\n");
  /**
   * Parcelable read back from the arguments in onCreate; only its messageId is copied out of it.
   */
  private BundleMessageView messageView;
  /**
   * Receives onFragmentLoaded from onActivityResult. It is null until setListener runs, and it is
   * set back to null in both onDestroyView and onDestroy.
   */
  MessageViewCallback listener;
  /**
   * Set by showPlaceholder and by showNoMessage(false), and cleared by showNoMessage(true); in
   * single pane, onActivityCreated reads it to decide whether to post the delayed refresh.
   */
  private boolean placeholderShown = false;
  private boolean contentReady = false;
  LayoutInflater inflater = null;
  MessageWebViewScroll scrollView = null;
  MessageWebViewContent webView = null;
  private ViewGroup webViewWrapper = null;
  private ProgressBar circleProgress = null;
  ProgressBar processProgress = null;
  private View noMessageLayout = null;
  private View fromLayout = null;
  View toLayout = null;
  View ccLayout = null;
  Button fromNameButton = null;
  Button toNameButton = null;
  Button ccNameButton = null;
  Button showCcButton = null;
  private TextView titleText6 = null;
  private TextView dateText = null;
  ImageView senderPhoto = null;
  TextView showPicturesButton = null;
  View importantIcon = null;
  CheckBox attachmentCheck = null;
  CheckBox unreadCheck = null;
  CheckBox starCheck = null;
  View messageContentLayout = null;
  ViewGroup attachedImagesLayout = null;
  ViewGroup attachmentsLayout = null;
  View downloadCompleteButton = null;
  ProgressBar downloadProgress = null;
  private TextView messageSizeText = null;
  /**
   * Bound to this fragment. Code here sends it action 0 to delete without a dialog and message 3
   * when no app could open an attachment, and uses it to show the attachment area after a sync
   * request.
   */
  MessageViewHandler handler = new MessageViewHandler(this, (byte)0);
  MessageRecord message = null;
  /**
   * Copied from the arguments in onCreate. A value of -1 makes reloadMessage do nothing, and -2
   * makes startLoading skip RestoreMessageTask.
   */
  long messageId = -1L;
  /**
   * Compared against small codes from 1 to 5 to choose menu items and delete dialogs, and to
   * decide whether a lone To row is shown.
   */
  int folderType = -1;
  boolean deleteMarked = false;
  boolean deletePolicyNever = false;
  String pendingPath = null;
  boolean initialized = false;
  boolean paused = false;
  boolean reloadRequested = false;
  MenuPopup messageMenu = null;
  AddressPopupMenu addressMenu = null;
  PersonalPopup secondaryMenu = null;
  OpenFolderPopup attachmentMenu = null;
  boolean imagesAutoLoad = false;
  boolean htmlPreferred = false;
  EmailDataSet providerInstance = EmailDataSet.getInstance();
  MailingController downloadTracker = null;
  NotificationHelper notificationManager = null;
  AppSettings preferences = null;
  SenderFilterStore addressHelper = null;
  /**
   * Emptied on view teardown; pendingItems is also emptied at the start of every bindMessage, so
   * entries from the previous message do not carry over.
   */
  Queue pendingTasks = new LinkedList();
  ArrayList pendingItems = new ArrayList();
  boolean twoPane = false;
  boolean largeDisplay = false;
  /**
   * Delay before ScheduledRefreshRunnable runs after the compose screen returns: 400 ms, raised to
   * 650 ms in onCreate on releases before KitKat.
   */
  private long loadDelayMs = 400L;
  /**
   * Both defaults are replaced in onCreate by the pixel values of two dimension resources.
   */
  int maxImageWidth = 300;
  int minImageWidth = 120;
  boolean landscape = false;
  Activity activity = null;
  BoxDialog dialog = null;
  /**
   * These start as empty arrays rather than null, so the length checks in showActionMenu,
   * toggleRecipients and hasAddresses work before the first bindMessage.
   */
  EmailAddress[] fromAddresses = new EmailAddress[0];
  EmailAddress[] toAddresses = new EmailAddress[0];
  EmailAddress[] ccAddresses = new EmailAddress[0];
  AttachmentStorage attachmentStore = null;
  private LegacyAdBanner adController = null;
  private View.OnClickListener clickListener = new MessageViewClickListener(this);
  private Button moreListButton = null;
  private Button replyButton = null;
  private Button flagButton = null;
  private Button moveButton = null;
  private Button deleteButton = null;
  private Button writeButton = null;
  private Button moreOptionButton = null;
  private StatusListener messageListener = new MessageLoadListener(this);
  private AttachmentListener accountListener = new AttachmentLoadCallback(this);
  ProgressCallback downloadListener = new AttachmentDownloadListener(this);
  /**
   * executor is the shared holder from MailingController and runs the read-flag task. loaderQueue
   * belongs to this fragment and runs body and image loads, so calling cancelAll on it stops only
   * this view's loaders.
   */
  TaskContext executor = MailingController.getInstanceHolder();
  TaskContext loaderQueue = new TaskContext();
  /**
   * Visibility pairs keyed by message id: first is for the full-download button, second for the
   * download progress bar. When an entry exists, bindMessage reuses it instead of deciding again.
   */
  ConcurrentHashMap downloadStates = new ConcurrentHashMap();
  Runnable deferredLoader = new HideViewRunnable(this);
  long lastAttachmentId = 0L;
  View.OnClickListener attachmentClickListener = new AttachmentClickListener3(this);
  private MessageListener mailChangeListener = new MessageHandlerCallback(this);
  
  /**
   * The message id travels inside a BundleMessageView parcelable under "BUNDLE.MESSAGE_VIEW",
   * because fragment arguments are kept when the fragment is recreated; onCreate reads that key
   * back.
   */
  public static MailMessageViewFragment newInstance(long paramLong)
  {
    BundleMessageView localBundleMessageView = new BundleMessageView(paramLong);
    MailMessageViewFragment localMailMessageViewFragment = new MailMessageViewFragment();
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("BUNDLE.MESSAGE_VIEW", localBundleMessageView);
    localMailMessageViewFragment.setArguments(localBundle);
    return localMailMessageViewFragment;
  }
  
  @Override
  public final long getMessageId()
  {
    return messageId;
  }
  
  @Override
  public final void showPlaceholder()
  {
    placeholderShown = true;
  }
  
  @Override
  public final boolean isPlaceholderShown()
  {
    return placeholderShown;
  }
  
  @Override
  public final boolean isContentReady()
  {
    return contentReady;
  }
  
  /**
   * Only this method sets contentReady to true, and nothing in the class resets it.
   */
  @Override
  public final void markContentReady()
  {
    contentReady = true;
  }
  
  /**
   * Posted to the scroll view's queue so the scroll runs after pending layout work rather than
   * during this call; the same applies to scrollToBottom.
   */
  @Override
  public final void scrollToTop()
  {
    scrollView.post(new ScrollToTopRunnable6(this));
  }
  
  @Override
  public final void scrollToBottom()
  {
    scrollView.post(new ScrollToBottomRunnable5(this));
  }
  
  @Override
  public final void startLoading()
  {
    // showNoMessage(false) hides the empty-state logo and sets placeholderShown. The banner setup
    // is wrapped in its own try, so an ad failure is only logged and loading still continues.
    showNoMessage(false);
    if (!PolicyManager.getInstance().isLicensed())
    {
      try
      {
        // The bottom padding keeps the message clear of the banner container. AdMarginListener
        // receives the outcome of the ad request.
        webViewWrapper.setPadding(0, 0, 0, (int)getResources().getDimension(com.zendato.email.lite.blue.R.dimen.admob_margin_height));
        ViewGroup localViewGroup = (ViewGroup)ViewLookup.findView(getView(), com.zendato.email.lite.blue.R.id.layout_ad_google);
        adController = new LegacyAdBanner(getActivity());
        adController.showBanner(localViewGroup);
        adController.requestAd(new AdMarginListener(this));
      }
      catch (Exception localException)
      {
        DebugLog.error("MailMessageViewFragment", "Exception=" + localException.getMessage(), localException);
      }
    }
    // Only -2 skips RestoreMessageTask; every other id, including -1, starts it.
    if (messageId != -2L) {
      new RestoreMessageTask(this).execute(new Void[0]);
    }
  }
  
  public final void reloadMessage()
  {
    // When a message id is set, this cancels pending loads and rebinds the current record.
    if (messageId != -1L)
    {
      loaderQueue.cancelAll();
      bindMessage(MessageRecord.getById(messageId));
    }
  }
  
  @Override
  public final void showMoreMenu(View paramView)
  {
    // Item ids are 1 for reply, 2 for reply-all and 0 for forward. Nothing is shown without a
    // message or when folderType is 2. Two-pane anchors the popup above the tapped view, single
    // pane at the bottom of the scroll view, and both listeners are attached after it is shown.
    if ((message == null) || (folderType == 2)) {
      return;
    }
    messageMenu = new MenuPopup(activity);
    messageMenu.addItem(1, com.zendato.email.lite.blue.R.string.reply_action);
    messageMenu.addItem(2, com.zendato.email.lite.blue.R.string.reply_all_action);
    messageMenu.addItem(0, com.zendato.email.lite.blue.R.string.forward_action);
    if (twoPane) {
      messageMenu.showAnchoredTop(paramView);
    } else {
      messageMenu.showAnchoredBottom(scrollView);
    }
    messageMenu.setDismissCallback(new MessageRefreshListener(this));
    messageMenu.setSelectListener(new MessageActionListener2(this));
  }
  
  @Override
  public final void showActionMenu(View paramView)
  {
    int readActionString = com.zendato.email.lite.blue.R.string.read_action;
    int removeStarString = com.zendato.email.lite.blue.R.string.remove_star_action;
    if (message == null) {
      return;
    }
    messageMenu = new MenuPopup(activity);
    // Item ids are 5 to toggle the star, 6 to toggle read, 7 to move to junk and 8 to remove from
    // junk. Labels follow the current flags: a starred message offers remove_star_action, and a
    // read one offers unread_action.
    if (folderType == 5)
    {
      // Reads fromAddresses[0] only when there is at least one sender address. An empty sender
      // list is treated as not junk.
      boolean junk = hasAddresses(fromAddresses) && addressHelper.isSpamSender(fromAddresses[0].getAddress());
      messageMenu.addItem(5, message.flagFavorite ? removeStarString : com.zendato.email.lite.blue.R.string.set_star_action);
      messageMenu.addItem(6, message.flagRead ? com.zendato.email.lite.blue.R.string.unread_action : com.zendato.email.lite.blue.R.string.read_action);
      if (junk) {
        messageMenu.addItem(8, com.zendato.email.lite.blue.R.string.remove_junk_action);
      }
    }
    else if (folderType == 2)
    {
      messageMenu.addItem(5, message.flagFavorite ? removeStarString : com.zendato.email.lite.blue.R.string.set_star_action);
    }
    else
    {
      messageMenu.addItem(5, message.flagFavorite ? removeStarString : com.zendato.email.lite.blue.R.string.set_star_action);
      messageMenu.addItem(6, message.flagRead ? com.zendato.email.lite.blue.R.string.unread_action : readActionString);
      messageMenu.addItem(7, com.zendato.email.lite.blue.R.string.move_junk_action);
    }
    messageMenu.setDismissCallback(new ReloadMessageListener(this));
    messageMenu.setSelectListener(new MessageToggleListener(this));
    if (twoPane) {
      messageMenu.showAnchoredTop(paramView);
    } else {
      messageMenu.showAnchoredBottom(scrollView);
    }
  }
  
  @Override
  public final void composeReply()
  {
    // With a loaded message, compose starts for that message's account; otherwise the plain
    // compose screen opens. Both paths set the slide-from-bottom transition right after starting
    // the activity, which is when the platform applies it.
    if (message != null)
    {
      MailMessageCompose.startComposeForAccount(activity, message.accountKey);
      activity.overridePendingTransition(com.zendato.email.lite.blue.R.anim.slide_from_bottom, com.zendato.email.lite.blue.R.anim.hold);
      return;
    }
    MailMessageCompose.startCompose(activity);
    activity.overridePendingTransition(com.zendato.email.lite.blue.R.anim.slide_from_bottom, com.zendato.email.lite.blue.R.anim.hold);
  }
  
  @Override
  public final void showSettingsMenu(View paramView)
  {
    showOverflowMenu(paramView);
  }
  
  @Override
  public final void forwardMessage()
  {
    if ((message == null) || (folderType == 2)) {
      return;
    }
    if (message == null) {
      return;
    }
    // Request code 2 matches the first case handled in onActivityResult.
    MailFolderToMessage.launchFromFragment(activity, this, message.accountKey, message.mailboxKey, message.id, 2);
  }
  
  @Override
  public final void deleteMessage()
  {
    if (message == null) {
      return;
    }
    // Exactly one of three paths runs. First, the never-delete-policy dialog for folderType 4 when
    // both flags are set; second, the confirmation dialog when that preference is on; otherwise an
    // immediate delete through handler action 0.
    if ((deletePolicyNever) && (deleteMarked) && (folderType == 4))
    {
      BoxDialog localBoxDialog = DialogFactory.messageDialogFromResource(activity, com.zendato.email.lite.blue.R.string.message_delete_question, 4278190335L, new FlagChoiceDialogListener(this));
      localBoxDialog.addCheckbox(inflater, getString(com.zendato.email.lite.blue.R.string.account_setup_incoming_delete_policy_never_label));
      localBoxDialog.show();
      return;
    }
    if (preferences.getConfirmDeleteDialog())
    {
      BoxDialog localBoxDialog = DialogFactory.messageDialogFromResource(activity, com.zendato.email.lite.blue.R.string.message_delete_question, 4278190335L, new ReadChoiceDialogListener(this));
      // The checkbox is added only outside folder types 2, 3 and 4; for example folderType 1 gets
      // it and folderType 3 does not.
      if ((folderType != 4) && (folderType != 3) && (folderType != 2)) {
        localBoxDialog.addCheckbox(inflater, getString(com.zendato.email.lite.blue.R.string.message_deleted_complete));
      }
      localBoxDialog.show();
      return;
    }
    handler.sendActionMessage(0);
  }
  
  public final void showNoMessage(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      noMessageLayout.setVisibility(View.VISIBLE);
      placeholderShown = false;
      if (twoPane)
      {
        replyButton.setEnabled(false);
        moveButton.setEnabled(false);
        deleteButton.setEnabled(false);
      }
      // Dropping message makes showMoreMenu, showActionMenu, forwardMessage and deleteMessage
      // return early until a new message is bound.
      message = null;
      return;
    }
    noMessageLayout.setVisibility(View.GONE);
    placeholderShown = true;
  }
  
  /**
   * These static setters let other package classes that hold the fragment, such as the popup
   * listeners built with this, change one field each; none of them does anything else.
   */
  static void setReloadRequested(MailMessageViewFragment paramFragment)
  {
    paramFragment.reloadRequested = true;
  }
  
  static void clearMessageMenu(MailMessageViewFragment paramFragment)
  {
    paramFragment.messageMenu = null;
  }
  
  static void clearAddressMenu(MailMessageViewFragment paramFragment)
  {
    paramFragment.addressMenu = null;
  }
  
  static void enableHtmlPreferred(MailMessageViewFragment paramFragment)
  {
    paramFragment.htmlPreferred = true;
  }
  
  public final void setListener(MessageViewCallback paramMessageViewCallback)
  {
    listener = paramMessageViewCallback;
  }
  
  @Override
  public final int getLayoutId()
  {
    return 5;
  }
  
  static void toggleRecipients(MailMessageViewFragment paramFragment, boolean paramBoolean)
  {
    // true shows the To and Cc rows only when they have addresses, so an empty list never gets an
    // empty row. false hides whichever rows are visible, and the button text switches between hide
    // and show to match.
    if (paramBoolean)
    {
      paramFragment.showCcButton.setText(R.string.view_hide_action);
      if (paramFragment.toAddresses.length > 0) {
        paramFragment.toLayout.setVisibility(View.VISIBLE);
      }
      if (paramFragment.ccAddresses.length > 0) {
        paramFragment.ccLayout.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      paramFragment.showCcButton.setText(R.string.view_show_action);
      if (paramFragment.toLayout.getVisibility() == View.VISIBLE) {
        paramFragment.toLayout.setVisibility(View.GONE);
      }
      if (paramFragment.ccLayout.getVisibility() == View.VISIBLE) {
        paramFragment.ccLayout.setVisibility(View.GONE);
      }
    }
  }
  
  static void showAddressMenu(MailMessageViewFragment paramFragment, EmailAddress[] paramArrayOfEmailAddress, View paramView)
  {
    // Each entry is labelled with the name, or with the address when the name is empty, so an
    // address without a display name appears bare. The popup is shown before its listeners are
    // attached, and PopupAnchorListener keeps the anchor view.
    paramFragment.addressMenu = new AddressPopupMenu(paramFragment.activity);
    for (EmailAddress localEmailAddress : paramArrayOfEmailAddress)
    {
      String name = localEmailAddress.getName();
      String addr = localEmailAddress.getAddress();
      if (TextUtils.isEmpty(name)) {
        name = addr;
      }
      paramFragment.addressMenu.addEntry(name, addr);
    }
    paramFragment.addressMenu.showAt(paramView);
    paramFragment.addressMenu.setListener(new PopupAnchorListener(paramFragment, paramView));
    paramFragment.addressMenu.setOnDismissListener(new PopupDismissListener4(paramFragment));
  }
  
  /**
   * A message carrying an invitation (text/calendar part) asks whether to open it in the calendar
   * event viewer.
   */
  static void showCalendarPrompt(MailMessageViewFragment paramFragment)
  {
    // Needs message to be non-null. Only the first attachment whose MIME type matches a calendar
    // type is offered: the loop returns after showing its dialog, and no dialog appears when none
    // matches.
    Attachment[] attachments = Attachment.restoreWithMessageId(paramFragment.message.id);
    for (Attachment attachment : attachments) {
      if (MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.calendarMimeTypes))
      {
        DialogFactory.messageDialog(paramFragment.activity, paramFragment.getString(R.string.open_action), Uri.decode(attachment.fileName), 4278190335L, new CalendarPromptListener(paramFragment, attachment.id)).show();
        return;
      }
    }
  }
  
  /**
   * Package-visible wrapper around hasAddresses. The array must not be null, or reading its length
   * throws.
   */
  static boolean containsAddresses(EmailAddress[] paramArrayOfEmailAddress)
  {
    return hasAddresses(paramArrayOfEmailAddress);
  }
  
  private static boolean hasAddresses(EmailAddress[] paramArrayOfEmailAddress)
  {
    return paramArrayOfEmailAddress.length > 0;
  }
  
  // Opens the contact card for the address, or offers to add it as a new contact
  static void showContact(MailMessageViewFragment paramFragment, View paramView, String paramName, String paramAddress)
  {
    // The address is URI-encoded and appended to the email filter URI, and the contacts provider
    // turns it into a lookup URI; null means no contact has that address.
    Uri contactLookupUri = ContactsContract.Data.getContactLookupUri(paramFragment.activity.getContentResolver(), Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(paramAddress)));
    if (contactLookupUri != null)
    {
      ContactsContract.QuickContact.showQuickContact(paramFragment.activity, paramView, contactLookupUri, 3, null);
      return;
    }
    DialogFactory.messageDialog(paramFragment.activity, null, paramFragment.getString(R.string.message_view_contact_adding_question, paramName, "<" + paramAddress.trim() + ">"), 4278190335L, new AddContactDialogListener2(paramFragment, paramName, paramAddress)).show();
  }
  
  private void showOverflowMenu(View paramView)
  {
    // One item, id 3 for settings, in both modes; only the anchor differs, the tapped view in
    // two-pane and the fragment's root view otherwise.
    messageMenu = new MenuPopup(activity);
    if (twoPane)
    {
      messageMenu.addItem(3, com.zendato.email.lite.blue.R.string.settings_setting_title);
      messageMenu.showAnchoredTop(paramView);
    }
    else
    {
      messageMenu.addItem(3, com.zendato.email.lite.blue.R.string.settings_setting_title);
      messageMenu.showAnchoredBottom(getView());
    }
    messageMenu.setDismissCallback(new RetryMessageListener(this));
    messageMenu.setSelectListener(new MailSettingsListener(this));
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // A null result is dropped; the debug branch only queries the pending log count.
    if (paramIntent == null)
    {
      if (DebugLog.logToFileEnabled) {
        DebugLog.getPendingLogCount();
      }
      return;
    }
    // All branches run inside one try, so a failure while handling a result is logged only when
    // file logging is on and never reaches the caller.
    try
    {
      switch (paramInt1)
      {
      case 2: 
        // -1 is Activity.RESULT_OK. Two-pane passes the new message id to the listener at once.
        // Single pane either schedules a refresh after loadDelayMs when the finish-viewer
        // preference is on, or notifies the listener if one is set.
        if (paramInt2 == -1)
        {
          paramIntent.getLongExtra("com.zendato.email.ACCOUNT_ID", -1L);
          long resultMessageId = paramIntent.getLongExtra("com.zendato.email.MESSAGE_ID", -1L);
          if (twoPane)
          {
            listener.onFragmentLoaded(this, resultMessageId);
            return;
          }
          if (preferences.getFinishMessageViewer())
          {
            webView.postDelayed(new ScheduledRefreshRunnable(this), loadDelayMs);
            return;
          }
          if (listener != null) {
            listener.onFragmentLoaded(this, resultMessageId);
          }
        }
        return;
      case 3: 
        if (paramInt2 == -1)
        {
          // The image viewer returns which attachment to save and a target folder, 6 when the
          // extra is absent. The first image row in attachedImagesLayout with that part id starts
          // the download; no match does nothing.
          long attachmentId = paramIntent.getLongExtra("com.zendato.MailImageView.ATTACHMENT_ID", -1L);
          int saveFolder = paramIntent.getIntExtra("com.zendato.MailImageView.SAVE_FOLDER", 6);
          for (int i = 0; i < attachedImagesLayout.getChildCount(); i++)
          {
            View childView = attachedImagesLayout.getChildAt(i);
            if (childView != null)
            {
              AttachmentRowHolder localAttachmentRow = (AttachmentRowHolder)childView.getTag();
              if ((localAttachmentRow != null) && (localAttachmentRow.partId == attachmentId))
              {
                localAttachmentRow.startDownload(activity, saveFolder);
                return;
              }
            }
          }
        }
        return;
      case 9: 
        int downloadType = paramIntent.getIntExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", -1);
        String downloadPath = paramIntent.getStringExtra("com.zendato.email.ATTACH_DOWNLOAD_PATH");
        if (attachmentMenu == null) {
          return;
        }
        // The item index is the type minus 9: type 10 with a path calls updateItem(1, 10, path),
        // and type 10 with an empty path calls resetItem(1). Other types, and a null
        // attachmentMenu, are ignored.
        switch (downloadType)
        {
        case 9: 
          if (!TextUtils.isEmpty(downloadPath))
          {
            attachmentMenu.updateItem(0, 9, downloadPath);
            return;
          }
          attachmentMenu.resetItem(0);
          return;
        case 10: 
          if (!TextUtils.isEmpty(downloadPath))
          {
            attachmentMenu.updateItem(1, 10, downloadPath);
            return;
          }
          attachmentMenu.resetItem(1);
          return;
        case 11: 
          if (!TextUtils.isEmpty(downloadPath))
          {
            attachmentMenu.updateItem(2, 11, downloadPath);
            return;
          }
          attachmentMenu.resetItem(2);
          return;
        case 12: 
          if (!TextUtils.isEmpty(downloadPath))
          {
            attachmentMenu.updateItem(3, 12, downloadPath);
            return;
          }
          attachmentMenu.resetItem(3);
          return;
        default: 
          return;
        }
      default: 
        return;
      }
    }
    catch (Exception localException)
    {
      if (DebugLog.logToFileEnabled) {
        DebugLog.warn("MailMessageViewFragment", "onActivityResult - Exception=" + localException.getMessage());
      }
    }
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    activity = getActivity();
    // The arguments must hold the parcelable written by newInstance; otherwise messageView is null
    // and the next line throws.
    messageView = ((BundleMessageView)getArguments().getParcelable("BUNDLE.MESSAGE_VIEW"));
    messageId = messageView.messageId;
    preferences = AppSettings.getInstance(activity);
    addressHelper = SenderFilterStore.getInstance(activity);
    Resources localResources = getResources();
    // twoPane, largeDisplay and landscape are fixed here from resources; of the three, only
    // landscape is updated later, in onConfigurationChanged.
    twoPane = LayoutUtils.isTwoPaneEnabled(localResources);
    largeDisplay = localResources.getBoolean(com.zendato.email.lite.blue.R.bool.display_large);
    landscape = localResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    if (TextUtils.isEmpty(titleText)) {
      titleText = localResources.getString(com.zendato.email.lite.blue.R.string.cancel_action);
    }
    Display localDisplay = ((WindowManager)activity.getSystemService("window")).getDefaultDisplay();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localDisplay.getMetrics(localDisplayMetrics);
    // Dimension values are truncated to int pixels and replace the 300 and 120 defaults.
    maxImageWidth = ((int)localResources.getDimension(com.zendato.email.lite.blue.R.dimen.message_view_image_show_max_width));
    minImageWidth = ((int)localResources.getDimension(com.zendato.email.lite.blue.R.dimen.message_view_image_show_min_width));
    attachmentStore = AttachmentStorage.getInstance();
    if (!LayoutUtils.isKitKatOrLater()) {
      loadDelayMs = 650L;
    }
    // imagesAutoLoad takes the fit-screen preference and htmlPreferred the show-image preference.
    // enableHtmlPreferred can later set htmlPreferred without changing the stored preference.
    imagesAutoLoad = preferences.getMessageFitScreen();
    htmlPreferred = preferences.getMessageShowImage();
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    if (DebugLog.logToFileEnabled) {
      DebugLog.info("MailMessageViewFragment", "onCreateView - createView");
    }
    Resources localResources = getResources();
    inflater = paramLayoutInflater;
    View localView;
    // The two-pane layout is inflated only when the screen is large and two-pane is enabled; every
    // other case uses the single-pane layout.
    if (LayoutUtils.isLargeScreen(localResources))
    {
      if (LayoutUtils.isTwoPaneEnabled(localResources)) {
        localView = paramLayoutInflater.inflate(R.layout.twopane_mail_message_view_fragment, paramViewGroup, false);
      } else {
        localView = paramLayoutInflater.inflate(com.zendato.email.lite.blue.R.layout.mail_message_view_fragment, paramViewGroup, false);
      }
    }
    else
    {
      localView = paramLayoutInflater.inflate(com.zendato.email.lite.blue.R.layout.mail_message_view_fragment, paramViewGroup, false);
    }
    scrollView = ((MessageWebViewScroll)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.scroll_vertical));
    webViewWrapper = ((ViewGroup)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_webview_wrapper));
    webView = ((MessageWebViewContent)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.message_content));
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    // The outer scroll view handles scrolling, so the WebView's own
    // scroll bars are off too.
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    webView.setWebViewClient(new MailWebViewClient(this, (byte)0));
    webView.setWebChromeClient(new MailWebChromeClient(this, (byte)0));
    webView.setFocusable(false);
    webView.setLongClickable(true);
    WebSettings localWebSettings = webView.getSettings();
    // Zoom works by gesture while the on-screen zoom buttons stay hidden; with no cache, every
    // load reads fresh content.
    localWebSettings.setSupportZoom(true);
    localWebSettings.setBuiltInZoomControls(true);
    localWebSettings.setDisplayZoomControls(false);
    localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    // Font-size preference 0 to 3 maps to text zoom of 90, 100, 110 or 120 percent; any other
    // value keeps the WebView default.
    switch (preferences.getMessageViewFontSize())
    {
    case 0: 
      localWebSettings.setTextZoom(90);
      break;
    case 1: 
      localWebSettings.setTextZoom(100);
      break;
    case 2: 
      localWebSettings.setTextZoom(110);
      break;
    case 3: 
      localWebSettings.setTextZoom(120);
      break;
    default: 
      break;
    }
    scrollView.addWebView(webView);
    circleProgress = ((ProgressBar)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.progressbar_circle));
    processProgress = ((ProgressBar)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.progressbar_process));
    fromLayout = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_mail_from);
    toLayout = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_mail_to);
    ccLayout = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_mail_cc);
    TextView fromTitle = (TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_from_title);
    TextView toTitle = (TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_to_title);
    TextView ccTitle = (TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_cc_title);
    fromTitle.setText(com.zendato.email.lite.blue.R.string.message_view_from_label);
    toTitle.setText(com.zendato.email.lite.blue.R.string.message_view_to_label);
    ccTitle.setText(com.zendato.email.lite.blue.R.string.message_view_cc_label);
    fromNameButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_from_name));
    toNameButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_to_name));
    ccNameButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_cc_name));
    fromNameButton.setOnClickListener(clickListener);
    toNameButton.setOnClickListener(clickListener);
    ccNameButton.setOnClickListener(clickListener);
    showCcButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_show_cc));
    showCcButton.setText(com.zendato.email.lite.blue.R.string.view_hide_action);
    showCcButton.setOnClickListener(clickListener);
    // The toggle starts as hide with the rows shown; bindMessage later sets its text from the To
    // row's visibility.
    showCcButton.setVisibility(View.VISIBLE);
    titleText6 = ((TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_message_title));
    dateText = ((TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_message_date));
    showPicturesButton = ((TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.text_show_pictures));
    showPicturesButton.setText(com.zendato.email.lite.blue.R.string.message_view_show_pictures_action);
    showPicturesButton.setOnClickListener(clickListener);
    senderPhoto = ((ImageView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.image_sender_photo));
    // The sender photo, important icon and attachment checkbox start hidden;
    // showAttachmentCheckbox reveals the checkbox once an attachment row needs it.
    senderPhoto.setVisibility(View.GONE);
    importantIcon = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.icon_important);
    attachmentCheck = ((CheckBox)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_attachment));
    unreadCheck = ((CheckBox)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_unread_mark));
    starCheck = ((CheckBox)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_star_mark));
    unreadCheck.setOnClickListener(clickListener);
    starCheck.setOnClickListener(clickListener);
    attachmentCheck.setOnClickListener(clickListener);
    importantIcon.setVisibility(View.GONE);
    attachmentCheck.setVisibility(View.GONE);
    messageContentLayout = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_message_content);
    attachedImagesLayout = ((ViewGroup)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_attached_images));
    // -1 as a colour int is 0xFFFFFFFF, opaque white.
    attachedImagesLayout.setBackgroundColor(-1);
    attachmentsLayout = ((ViewGroup)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_attachments));
    downloadCompleteButton = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_download_complete);
    downloadProgress = ((ProgressBar)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.progress_download_complete));
    messageSizeText = ((TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.message_size));
    downloadCompleteButton.setOnClickListener(clickListener);
    ((TextView)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.message_text)).setText(com.zendato.email.lite.blue.R.string.message_view_download_complete_message);
    attachmentsLayout.setVisibility(View.GONE);
    downloadCompleteButton.setVisibility(View.GONE);
    noMessageLayout = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.layout_no_message_logo);
    noMessageLayout.setVisibility(View.GONE);
    // The title bar and action buttons exist only in the two-pane layout, so they are looked up
    // and wired only then; in single pane these fields stay null.
    if (twoPane)
    {
      View titleLeft = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.title_view_left);
      View titleRight = ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.title_view_right);
      titleLeft.setOnClickListener(clickListener);
      titleRight.setOnClickListener(clickListener);
      moreListButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_more_list));
      moreOptionButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_more_option));
      flagButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_flag_mail));
      replyButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_reply_mail));
      moveButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_move_mail));
      deleteButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_delete_mail));
      writeButton = ((Button)ViewLookup.findView(localView, com.zendato.email.lite.blue.R.id.btn_write_mail));
      moreListButton.setOnClickListener(clickListener);
      moreOptionButton.setOnClickListener(clickListener);
      flagButton.setOnClickListener(clickListener);
      replyButton.setOnClickListener(clickListener);
      moveButton.setOnClickListener(clickListener);
      deleteButton.setOnClickListener(clickListener);
      writeButton.setOnClickListener(clickListener);
      // In Configuration, 1 is portrait and 2 is landscape, so the list button shows only in
      // portrait.
      switch (getResources().getConfiguration().orientation)
      {
      case 1: 
        moreListButton.setVisibility(View.VISIBLE);
        break;
      case 2: 
        moreListButton.setVisibility(View.GONE);
        break;
      default: 
        break;
      }
    }
    // Header text sizes in sp are chosen by display tier and font preference. The xlarge tier
    // covers 0 to 3, while the large and normal tiers have no case 1, so the layout's own sizes
    // stay. For example, a normal screen with preference 2 gets 17 for titles, 18 for names and 20
    // for the subject.
    if (localResources.getBoolean(com.zendato.email.lite.blue.R.bool.display_xlarge))
    {
      switch (preferences.getMessageViewFontSize())
      {
      case 0: 
        fromTitle.setTextSize(16.0F);
        toTitle.setTextSize(16.0F);
        ccTitle.setTextSize(16.0F);
        fromNameButton.setTextSize(17.0F);
        toNameButton.setTextSize(17.0F);
        ccNameButton.setTextSize(17.0F);
        showCcButton.setTextSize(16.0F);
        titleText6.setTextSize(22.0F);
        dateText.setTextSize(17.0F);
        showPicturesButton.setTextSize(19.0F);
        break;
      case 1: 
        fromTitle.setTextSize(17.0F);
        toTitle.setTextSize(17.0F);
        ccTitle.setTextSize(17.0F);
        fromNameButton.setTextSize(18.0F);
        toNameButton.setTextSize(18.0F);
        ccNameButton.setTextSize(18.0F);
        showCcButton.setTextSize(17.0F);
        titleText6.setTextSize(23.0F);
        dateText.setTextSize(18.0F);
        showPicturesButton.setTextSize(19.0F);
        break;
      case 2: 
        fromTitle.setTextSize(18.0F);
        toTitle.setTextSize(18.0F);
        ccTitle.setTextSize(18.0F);
        fromNameButton.setTextSize(19.0F);
        toNameButton.setTextSize(19.0F);
        ccNameButton.setTextSize(19.0F);
        showCcButton.setTextSize(18.0F);
        titleText6.setTextSize(24.0F);
        dateText.setTextSize(19.0F);
        showPicturesButton.setTextSize(20.0F);
        break;
      case 3: 
        fromTitle.setTextSize(19.0F);
        toTitle.setTextSize(19.0F);
        ccTitle.setTextSize(19.0F);
        fromNameButton.setTextSize(20.0F);
        toNameButton.setTextSize(20.0F);
        ccNameButton.setTextSize(20.0F);
        showCcButton.setTextSize(19.0F);
        titleText6.setTextSize(25.0F);
        dateText.setTextSize(20.0F);
        showPicturesButton.setTextSize(21.0F);
        break;
      default: 
        break;
      }
    }
    else if (largeDisplay)
    {
      switch (preferences.getMessageViewFontSize())
      {
      case 0: 
        fromTitle.setTextSize(16.0F);
        toTitle.setTextSize(16.0F);
        ccTitle.setTextSize(16.0F);
        fromNameButton.setTextSize(17.0F);
        toNameButton.setTextSize(17.0F);
        ccNameButton.setTextSize(17.0F);
        showCcButton.setTextSize(16.0F);
        titleText6.setTextSize(20.0F);
        dateText.setTextSize(16.0F);
        showPicturesButton.setTextSize(15.0F);
        break;
      case 2: 
        fromTitle.setTextSize(18.0F);
        toTitle.setTextSize(18.0F);
        ccTitle.setTextSize(18.0F);
        fromNameButton.setTextSize(19.0F);
        toNameButton.setTextSize(19.0F);
        ccNameButton.setTextSize(19.0F);
        showCcButton.setTextSize(18.0F);
        titleText6.setTextSize(22.0F);
        dateText.setTextSize(18.0F);
        showPicturesButton.setTextSize(17.0F);
        break;
      case 3: 
        fromTitle.setTextSize(19.0F);
        toTitle.setTextSize(19.0F);
        ccTitle.setTextSize(19.0F);
        fromNameButton.setTextSize(20.0F);
        toNameButton.setTextSize(20.0F);
        ccNameButton.setTextSize(20.0F);
        showCcButton.setTextSize(19.0F);
        titleText6.setTextSize(23.0F);
        dateText.setTextSize(19.0F);
        showPicturesButton.setTextSize(18.0F);
        break;
      default: 
        break;
      }
    }
    else
    {
      switch (preferences.getMessageViewFontSize())
      {
      case 0: 
        fromTitle.setTextSize(15.0F);
        toTitle.setTextSize(15.0F);
        ccTitle.setTextSize(15.0F);
        fromNameButton.setTextSize(16.0F);
        toNameButton.setTextSize(16.0F);
        ccNameButton.setTextSize(16.0F);
        showCcButton.setTextSize(15.0F);
        titleText6.setTextSize(18.0F);
        dateText.setTextSize(15.0F);
        showPicturesButton.setTextSize(14.0F);
        break;
      case 2: 
        fromTitle.setTextSize(17.0F);
        toTitle.setTextSize(17.0F);
        ccTitle.setTextSize(17.0F);
        fromNameButton.setTextSize(18.0F);
        toNameButton.setTextSize(18.0F);
        ccNameButton.setTextSize(18.0F);
        showCcButton.setTextSize(17.0F);
        titleText6.setTextSize(20.0F);
        dateText.setTextSize(17.0F);
        showPicturesButton.setTextSize(16.0F);
        break;
      case 3: 
        fromTitle.setTextSize(18.0F);
        toTitle.setTextSize(18.0F);
        ccTitle.setTextSize(18.0F);
        fromNameButton.setTextSize(19.0F);
        toNameButton.setTextSize(19.0F);
        ccNameButton.setTextSize(19.0F);
        showCcButton.setTextSize(18.0F);
        titleText6.setTextSize(21.0F);
        dateText.setTextSize(18.0F);
        showPicturesButton.setTextSize(17.0F);
        break;
      default: 
        break;
      }
    }
    // Runs last because it styles the buttons looked up above.
    applyThemeBackgrounds(localView);
    return localView;
  }
  
  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    if (DebugLog.logToFileEnabled) {
      DebugLog.info("MailMessageViewFragment", "onActivityCreated - activity created");
    }
    unreadCheck.setVisibility(View.VISIBLE);
    starCheck.setVisibility(View.VISIBLE);
    showPicturesButton.setVisibility(View.GONE);
    // These registrations are undone in onDestroy. mailChangeListener goes into the static
    // MailingController list rather than into the controller instance.
    downloadTracker = ControllerProvider.getController(activity);
    notificationManager = NotificationHelper.getInstance();
    downloadTracker.addStatusListener(messageListener);
    downloadTracker.addAttachmentListener(accountListener);
    MailingController.addSyncListener(mailChangeListener);
    // Two-pane loads right away. Single pane waits 350 ms, and only when showPlaceholder or
    // showNoMessage(false) has already set placeholderShown.
    if (twoPane)
    {
      startLoading();
      return;
    }
    if (placeholderShown) {
      scrollView.postDelayed(new MessageRefreshRunnable(this), 350L);
    }
  }
  
  static Bitmap loadSenderPhotoFor(MailMessageViewFragment paramFragment, String paramString)
  {
    return paramFragment.loadSenderPhoto(paramString);
  }
  
  private Bitmap loadSenderPhoto(String paramString)
  {
    Bitmap photo;
    try
    {
      // Only the first parsed address counts. An unparsable string or an empty address gives null,
      // and so does any exception.
      EmailAddress address = EmailAddress.parseFirst(paramString);
      if (address == null)
      {
        photo = null;
      }
      else
      {
        String addr = address.getAddress();
        if (TextUtils.isEmpty(addr))
        {
          photo = null;
        }
        else
        {
          photo = ContactPhotoHolder.load(activity, addr).bitmap;
          if (photo != null)
          {
            Resources resources = activity.getResources();
            int photoHeight = resources.getDimensionPixelSize(R.dimen.message_view_sender_photo_height_bitmap);
            int bitmapWidth = resources.getDimensionPixelSize(R.dimen.message_view_sender_photo_width_bitmap);
            // Only photos shorter than the target height are scaled, to the target width and
            // height. If the dimensions resolve to 96 px, a 64 px tall photo is rescaled, while a
            // 200 px photo is returned as loaded.
            if (photo.getHeight() < photoHeight) {
              photo = Bitmap.createScaledBitmap(photo, bitmapWidth, photoHeight, true);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      DebugLog.error("MailMessageViewFragment", "getSenderPhoto - Exception=" + e.getMessage(), e);
      photo = null;
    }
    return photo;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The banner exists only after startLoading ran unlicensed, hence the null checks here and in
    // onPause, where it is paused before super.onPause.
    if (adController != null) {
      adController.resume();
    }
  }
  
  @Override
  public void onPause()
  {
    if (adController != null) {
      adController.pause();
    }
    super.onPause();
  }
  
  @Override
  public void onDestroyView()
  {
    if (DebugLog.logToFileEnabled) {
      DebugLog.info("MailMessageViewFragment", "onDestroyView - destroyView");
    }
    try
    {
      // listener is cleared and loaderQueue cancelled before any views are released.
      listener = null;
      loaderQueue.cancelAll();
      // Bitmap recycling has its own try, so a failure there is logged and the queues, the web
      // view and the touch listener are still cleaned up.
      try
      {
        int childCount = attachedImagesLayout.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
          ImageView imageView = (ImageView)ViewLookup.findView(attachedImagesLayout.getChildAt(i), R.id.image_attached);
          if (imageView != null)
          {
            Drawable localDrawable = imageView.getDrawable();
            if ((localDrawable != null) && ((localDrawable instanceof Drawable)))
            {
              ((BitmapDrawable)localDrawable).getBitmap().recycle();
              localDrawable.setCallback(null);
            }
          }
        }
        Drawable photoDrawable = senderPhoto.getDrawable();
        if ((photoDrawable != null) && ((photoDrawable instanceof Drawable)))
        {
          ((BitmapDrawable)photoDrawable).getBitmap().recycle();
          photoDrawable.setCallback(null);
        }
      }
      catch (Exception localException1)
      {
        DebugLog.error("MailMessageViewFragment", "recycleBitmaps - Exception=" + localException1.getMessage(), localException1);
      }
      pendingTasks.clear();
      pendingItems.clear();
      // Detaching the web view from its wrapper leaves the object alive for onDestroy, which
      // destroys it.
      if (webView != null) {
        webViewWrapper.removeView(webView);
      }
      scrollView.setOnTouchListener(null);
    }
    catch (Exception localException2)
    {
      DebugLog.error("MailMessageViewFragment", "onDestroyView - Exception=" + localException2.getMessage(), localException2);
      // Outer failures are also sent to AnalyticsTracker; super.onDestroyView runs either way.
      AnalyticsTracker.trackException(activity, localException2);
    }
    super.onDestroyView();
  }
  
  @Override
  public void onDestroy()
  {
    if (DebugLog.logToFileEnabled) {
      DebugLog.info("MailMessageViewFragment", "onDestroy - destroy");
    }
    try
    {
      // Listener removal is synchronized on the fragment. After it, downloadStates is cleared, the
      // banner destroyed, and the web view emptied, destroyed and set to null.
      synchronized (this)
      {
        downloadTracker.removeStatusListener(messageListener);
        downloadTracker.removeAttachmentListener(accountListener);
        MailingController.removeSyncListener(mailChangeListener);
      }
      downloadStates.clear();
      listener = null;
      if (adController != null) {
        adController.destroy();
      }
      if (webView != null)
      {
        webView.removeAllViews();
        webView.destroy();
        webView = null;
      }
    }
    catch (Exception localException)
    {
      DebugLog.error("MailMessageViewFragment", "onDestroy - Exception=" + localException.getMessage(), localException);
      AnalyticsTracker.trackException(activity, localException);
    }
    super.onDestroy();
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    landscape = paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    try
    {
      // Pending touch state and all four popups are dropped, because their anchors and sizes
      // belong to the old configuration; each dismissal is null-checked since any popup may
      // already be closed.
      webView.clearTouch();
      if (messageMenu != null) {
        messageMenu.dismiss();
      }
      if (addressMenu != null) {
        addressMenu.dismiss();
      }
      if (secondaryMenu != null) {
        secondaryMenu.dismiss();
      }
      if (attachmentMenu != null) {
        attachmentMenu.dismiss();
      }
    }
    catch (Exception localException1)
    {
      DebugLog.error("MailMessageViewFragment", "onConfigurationChanged - Exception=" + localException1.getMessage(), localException1);
    }
    // moreListButton is non-null only in two-pane, so this repeats the orientation rule from
    // onCreateView.
    if (moreListButton != null)
    {
      switch (paramConfiguration.orientation)
      {
      case 1: 
        moreListButton.setVisibility(View.VISIBLE);
        break;
      case 2: 
        moreListButton.setVisibility(View.GONE);
        break;
      default: 
        break;
      }
    }
    try
    {
      // Rebuilds the banner for the new configuration: the old one is destroyed, then shown again
      // in the same container and a new ad requested with AdMarginListener2.
      if ((adController != null) && (!PolicyManager.getInstance().isLicensed()))
      {
        adController.destroy();
        ViewGroup localViewGroup = (ViewGroup)ViewLookup.findView(getView(), R.id.layout_ad_google);
        adController.showBanner(localViewGroup);
        adController.requestAd(new AdMarginListener2(this));
      }
    }
    catch (Exception localException2)
    {
      DebugLog.error("MailMessageViewFragment", "onConfigurationChanged - Exception=" + localException2.getMessage(), localException2);
    }
  }
  
  @Override
  public void onPrepareOptionsMenu(Menu paramMenu)
  {
    // In single pane the options-menu hook opens the overflow popup anchored to the scroll view.
    // The Menu argument is left untouched, and two-pane does nothing here.
    if (!twoPane) {
      showOverflowMenu(scrollView);
    }
  }
  
  static void cancelLoaders(MailMessageViewFragment paramFragment)
  {
    paramFragment.loaderQueue.cancelAll();
  }
  
  static void requestMessageSync(MailMessageViewFragment paramFragment, MessageRecord paramMessageRecord)
  {
    // 0 is View.VISIBLE, so the stored pair shows both the download button and the progress bar,
    // and the handler is told to show the attachment area.
    paramFragment.recordDownloadState(paramMessageRecord, 0, 0);
  }
  
  final void recordDownloadState(MessageRecord message, int progressVisibility, int progress)
  {
    // Starts the sync through the controller, then stores the two visibilities under the message
    // id for the next bindMessage of that id. For example, (8, 8) is View.GONE for both and hides
    // both views.
    downloadTracker.syncMessageChanges(message);
    downloadStates.put(message.id, new IntPair(progressVisibility, progress));
    if ((progressVisibility == 0) && (progress == 0)) {
      handler.setAttachmentVisibility(true);
    }
  }
  
  static void bindMessageTo(MailMessageViewFragment paramFragment, MessageRecord paramMessageRecord)
  {
    paramFragment.bindMessage(paramMessageRecord);
  }
  
  private void bindMessage(MessageRecord paramMessageRecord)
  {
    try
    {
      // Resets the per-message UI first: spinner on, download progress and size hidden, the
      // show-pictures tag back to 0, and pending items and loaders dropped.
      setProgressVisible(true);
      downloadProgress.setVisibility(View.GONE);
      messageSizeText.setVisibility(View.GONE);
      showPicturesButton.setTag(Integer.valueOf(0));
      showPicturesButton.setText(com.zendato.email.lite.blue.R.string.message_view_show_pictures_action);
      pendingItems.clear();
      loaderQueue.cancelAll();
      // A null record becomes an exception that the catch below only logs, so message keeps the
      // previous record and the state reset above stays as set.
      if (paramMessageRecord == null)
      {
        if (DebugLog.logToFileEnabled) {
          DebugLog.warn("MailMessageViewFragment", "loadMessageFromMessage - Exception=[ result Message is NULL ]");
        }
        throw new Exception("loadMessageFromMessage - Exception=[ result Message is NULL ]");
      }
      message = paramMessageRecord;
      long l = paramMessageRecord.id;
      DebugLog.info("MailMessageViewFragment", "loadMessageToChanged - messageId=" + l);
      // An unread message is marked read in memory and NotificationClearTask runs on the shared
      // executor; the read checkbox is checked either way.
      if (!message.flagRead)
      {
        message.flagRead = true;
        new NotificationClearTask(this, executor, message.id, true).execute(new Void[0]);
      }
      unreadCheck.setChecked(true);
      starCheck.setChecked(message.flagFavorite);
      titleText6.setText(paramMessageRecord.subject);
      Activity localActivity = activity;
      long l2 = paramMessageRecord.timeStamp;
      StringBuilder localStringBuilder = new StringBuilder();
      // Passing the same start and end formats a single instant, which the Formatter writes into
      // localStringBuilder.
      DateUtils.formatDateRange(localActivity, new Formatter(localStringBuilder), l2, l2, 524309);
      String str = localStringBuilder.toString();
      dateText.setText(str);
      fromAddresses = EmailAddress.unpack(paramMessageRecord.fromList);
      // The sender button shows the first sender's name, or the address when the name is empty;
      // with no sender the button keeps its earlier text.
      if (hasAddresses(fromAddresses))
      {
        String name = fromAddresses[0].getName();
        String addr = fromAddresses[0].getAddress();
        String display = !TextUtils.isEmpty(name) ? name : addr;
        fromNameButton.setText(display.trim());
      }
      ccAddresses = EmailAddress.unpack(paramMessageRecord.ccList);
      // 0 Cc addresses hide the row and 1 shows the single name. More show the first name plus a
      // count of the rest: three Cc addresses pass 2 to message_view_address_display and add a
      // right arrow.
      switch (ccAddresses.length)
      {
      case 0: 
        ccLayout.setVisibility(View.GONE);
        break;
      case 1: 
      {
        String name = ccAddresses[0].getName();
        String addr = ccAddresses[0].getAddress();
        String display = !TextUtils.isEmpty(name) ? name : addr;
        ccNameButton.setText(display.trim());
        ccNameButton.setEllipsize(TextUtils.TruncateAt.END);
        ccNameButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ccLayout.setVisibility(View.VISIBLE);
        break;
      }
      default: 
      {
        String name = ccAddresses[0].getName();
        String addr = ccAddresses[0].getAddress();
        String display = !TextUtils.isEmpty(name) ? name : addr;
        ccNameButton.setText(getResources().getString(com.zendato.email.lite.blue.R.string.message_view_address_display, display, Integer.valueOf(ccAddresses.length - 1)));
        ccNameButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zendato.email.lite.blue.R.drawable.ic_btn_arrow_right_unselected, 0);
        ccNameButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        ccNameButton.setCompoundDrawablePadding(5);
        ccLayout.setVisibility(View.VISIBLE);
        break;
      }
      }
      toAddresses = EmailAddress.unpack(paramMessageRecord.toList);
      switch (toAddresses.length)
      {
      case 0: 
        toLayout.setVisibility(View.GONE);
        break;
      case 1: 
      {
        String name = toAddresses[0].getName();
        String addr = toAddresses[0].getAddress();
        String display = !TextUtils.isEmpty(name) ? name : addr;
        toNameButton.setText(display.trim());
        toNameButton.setEllipsize(TextUtils.TruncateAt.END);
        toNameButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A single To address is shown only when there are Cc addresses too or folderType is 1;
        // otherwise the row stays hidden until the toggle is used.
        if (ccAddresses.length == 0)
        {
          if (folderType == 1)
          {
            toLayout.setVisibility(View.VISIBLE);
            break;
          }
          toLayout.setVisibility(View.GONE);
          break;
        }
        toLayout.setVisibility(View.VISIBLE);
        break;
      }
      default: 
      {
        String name = toAddresses[0].getName();
        String addr = toAddresses[0].getAddress();
        String display = !TextUtils.isEmpty(name) ? name : addr;
        toNameButton.setText(getResources().getString(com.zendato.email.lite.blue.R.string.message_view_address_display, display.trim(), Integer.valueOf(toAddresses.length - 1)));
        toNameButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        toNameButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zendato.email.lite.blue.R.drawable.ic_btn_arrow_right_unselected, 0);
        toNameButton.setCompoundDrawablePadding(5);
        toLayout.setVisibility(View.VISIBLE);
        break;
      }
      }
      if ((toAddresses.length == 0) && (ccAddresses.length == 0)) {
        // The toggle keeps its space but disappears when there is nothing to
        // toggle.
        showCcButton.setVisibility(View.INVISIBLE);
      }
      if (toLayout.getVisibility() == View.VISIBLE) {
        showCcButton.setText(R.string.view_hide_action);
      } else {
        showCcButton.setText(R.string.view_show_action);
      }
      // ImageFadeRunnable is posted to run after the current layout, and old attachment views are
      // removed before the body load adds new ones.
      scrollView.post(new ImageFadeRunnable(this));
      clearAttachmentViews();
      // A stored download state for this id takes priority: its visibilities are restored and the
      // body loads without deciding again.
      if (downloadStates.containsKey(l))
      {
        IntPair localIntPair = (IntPair)downloadStates.get(l);
        if (localIntPair != null)
        {
          downloadCompleteButton.setVisibility(localIntPair.first);
          downloadProgress.setVisibility(localIntPair.second);
        }
        new LoadBodyTask(this, loaderQueue).execute(new Void[0]);
      }
      else
      {
        // For a syncable account with auto-download on, an unloaded body off mobile data records
        // GONE/GONE and returns without LoadBodyTask, while on mobile data the full-download
        // button is shown. Otherwise an unloaded body shows the button and, when size is above 0,
        // the formatted size; a loaded body hides the button.
        if ((Account.restoreAccountWithId(paramMessageRecord.accountKey).isSyncable()) && (preferences.isAutoDownloadEnabled()))
        {
          if (paramMessageRecord.flagLoaded != 1)
          {
            if (!downloadTracker.isOnMobileNetwork())
            {
              recordDownloadState(message, 8, 8);
              return;
            }
            downloadCompleteButton.setVisibility(View.VISIBLE);
          }
        }
        else if (paramMessageRecord.flagLoaded != 1)
        {
          downloadCompleteButton.setVisibility(View.VISIBLE);
          if (paramMessageRecord.size > 0)
          {
            messageSizeText.setText(Utility.formatSize(paramMessageRecord.size));
            messageSizeText.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          downloadCompleteButton.setVisibility(View.GONE);
        }
        new LoadBodyTask(this, loaderQueue).execute(new Void[0]);
      }
    }
    catch (Exception localException)
    {
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MailMessageViewFragment", "loadMessageToChanged - Exception = " + localException.getMessage(), localException);
      }
    }
  }
  
  static void reloadBody(MailMessageViewFragment paramFragment)
  {
    // Reloads only the body and attachments; the header fields and downloadStates are left as they
    // are.
    paramFragment.setProgressVisible(true);
    paramFragment.clearAttachmentViews();
    new LoadBodyTask(paramFragment, paramFragment.loaderQueue).execute(new Void[0]);
  }
  
  /**
   * Counts as viewable only when non-null, with a storage location and an image MIME type; a PNG
   * with no stored copy returns false. isViewableAttachment applies the same rule to a row holder.
   */
  static boolean isViewableImage(Attachment paramAttachment)
  {
    return (paramAttachment != null) && (paramAttachment.storageUri != null) && (MimeUtility.mimeTypeMatches(paramAttachment.mimeType, InoMail.imageMimeTypes));
  }
  
  static boolean isViewableAttachment(AttachmentRowHolder paramAttachmentRow)
  {
    return (paramAttachmentRow != null) && (paramAttachmentRow.storageLocation != null) && (MimeUtility.mimeTypeMatches(paramAttachmentRow.mimeType, InoMail.imageMimeTypes));
  }
  
  static void hideProgress(MailMessageViewFragment paramFragment)
  {
    paramFragment.setProgressVisible(false);
  }
  
  private void setProgressVisible(boolean paramBoolean)
  {
    if (paramBoolean) {
      circleProgress.setVisibility(View.VISIBLE);
      return;
    }
    circleProgress.setVisibility(View.GONE);
  }
  
  final void showAttachmentCheckbox()
  {
    // Acts only the first time, so later calls do not reset the user's choice. The checked state
    // mirrors the content layout: checked when messageContentLayout is not visible.
    if (attachmentCheck.getVisibility() != View.VISIBLE)
    {
      attachmentCheck.setVisibility(View.VISIBLE);
      attachmentCheck.setChecked(messageContentLayout.getVisibility() != View.VISIBLE);
    }
  }
  
  final void clearAttachmentViews()
  {
    attachedImagesLayout.removeAllViews();
    attachmentsLayout.removeAllViews();
  }
  
  static boolean hasAttachmentViews(MailMessageViewFragment paramFragment)
  {
    return (paramFragment.attachedImagesLayout.getChildCount() > 0) || (paramFragment.attachmentsLayout.getChildCount() > 0);
  }
  
  static void addAttachmentView(MailMessageViewFragment paramFragment, long paramAccountId, Attachment paramAttachment)
  {
    AttachmentRowHolder info = new AttachmentRowHolder();
    info.contentType = AttachmentProvider.getMimeType(paramAttachment.fileName);
    info.accountId = paramAccountId;
    info.messageId = paramAttachment.messageKey;
    info.partId = paramAttachment.id;
    info.mimeType = paramAttachment.mimeType;
    info.sizeBytes = paramAttachment.size;
    info.fileName = Uri.decode(paramAttachment.fileName);
    // A plain attachment row starts with status -1 and downloadable false.
    info.status = -1;
    info.downloadable = false;
    View localView = paramFragment.inflater.inflate(R.layout.cell_message_view_attachment, null);
    info.bindAttachmentView(localView);
    info.nameView.setText(info.fileName);
    if (!info.downloaded)
    {
      // 134217728 bytes is 128 × 1024 × 1024. Above that size the row stays not downloadable;
      // otherwise, if the download tracker already holds the part, the row is rebound and shown in
      // progress.
      if (info.sizeBytes > 134217728L)
      {
        info.downloadable = false;
      }
      else if (paramFragment.downloadTracker.isMailboxLoaded(info.partId))
      {
        info.downloadable = false;
        if (DebugLog.logToFileEnabled) {
          DebugLog.info("MailMessageViewFragment", "addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + info.partId + "]");
        }
        info.bindAttachmentView(localView);
        info.setInProgress(true);
      }
    }
    // The holder is stored as the view tag, which findAttachmentInfo and the remove helpers read
    // back by partId.
    localView.setTag(info);
    localView.setOnClickListener(paramFragment.attachmentClickListener);
    paramFragment.attachmentsLayout.addView(localView);
  }
  
  static void addAttachmentNoImage(MailMessageViewFragment paramFragment, AttachmentRowHolder paramAttachmentRow)
  {
    if (DebugLog.logToFileEnabled) {
      DebugLog.warn("MailMessageViewFragment", "addAttachmentNoImage - Not support to show image, imageFile=" + paramAttachmentRow.fileName);
    }
    // Fallback for an image that cannot be shown: the same holder is reused as a regular row
    // marked downloaded, and the attachment checkbox is revealed.
    View localView = paramFragment.inflater.inflate(R.layout.cell_message_view_attachment, null);
    paramAttachmentRow.bindAttachmentView(localView);
    paramAttachmentRow.nameView.setText(paramAttachmentRow.fileName);
    paramAttachmentRow.downloaded = true;
    localView.setTag(paramAttachmentRow);
    localView.setOnClickListener(paramFragment.attachmentClickListener);
    paramFragment.attachmentsLayout.addView(localView);
    paramFragment.showAttachmentCheckbox();
  }
  
  static void addEmbeddedAttachmentView(MailMessageViewFragment paramFragment, long paramAccountId, Attachment paramAttachment)
  {
    AttachmentRowHolder info = new AttachmentRowHolder();
    info.contentType = AttachmentProvider.getMimeType(paramAttachment.fileName);
    info.accountId = paramAccountId;
    info.messageId = paramAttachment.messageKey;
    info.partId = paramAttachment.id;
    info.mimeType = paramAttachment.mimeType;
    info.sizeBytes = paramAttachment.size;
    info.fileName = Uri.decode(paramAttachment.fileName);
    info.storageLocation = paramAttachment.storageUri;
    info.contentUri = paramAttachment.contentUri;
    info.contentId = paramAttachment.contentId;
    info.status = paramFragment.attachmentStore.getUriType(paramAttachment.contentUri);
    info.downloaded = false;
    info.downloadable = true;
    // Views are looked up by id here instead of through bindAttachmentView, so this row gets its
    // own background, icon and size text.
    View localView = paramFragment.inflater.inflate(R.layout.cell_message_view_attachment, null);
    info.progressBar = ((ProgressBar)localView.findViewById(R.id.attachment_progress));
    info.iconView = ((ImageView)localView.findViewById(R.id.attachment_icon));
    info.nameView = ((TextView)localView.findViewById(R.id.attachment_name));
    info.sizeView = ((TextView)localView.findViewById(R.id.attachment_size));
    info.arrowView = ((ImageView)localView.findViewById(R.id.attacment_arrow_icon));
    if (DebugLog.logToFileEnabled)
    {
      new StringBuilder("AttachmentRowHolder.bindEmbeddedView - bind Attachment, mFileName=[").append(info.fileName).append("], mContentTeyp=[").append(info.contentType).append("]");
      DebugLog.getPendingLogCount();
    }
    localView.setBackgroundResource(R.drawable.item_attachment_bg_ready_selector);
    // Icon indexes 4, 5 and 6 pick the jpg, png and gif download icons; any other index gets the
    // unknown-file icon.
    switch (AttachmentIcons.getIndexForFile(info.contentType, info.fileName))
    {
    case 4: 
      info.iconView.setBackgroundResource(R.drawable.icon_file_jpg_download);
      break;
    case 5: 
      info.iconView.setBackgroundResource(R.drawable.icon_file_png_download);
      break;
    case 6: 
      info.iconView.setBackgroundResource(R.drawable.icon_file_gif_download);
      break;
    default: 
      info.iconView.setBackgroundResource(R.drawable.icon_file_unknown);
      break;
    }
    info.arrowView.setVisibility(View.GONE);
    info.itemView = localView;
    // A zero size shows as "- bytes" rather than a formatted 0.
    if (info.sizeBytes == 0L) {
      info.sizeText = "- bytes";
    } else {
      info.sizeText = Utility.formatSize(info.sizeBytes);
    }
    info.sizeView.setText(info.sizeText);
    info.nameView.setText(info.fileName);
    // downloaded was set false above, so the size and tracker checks always run for this row.
    if (!info.downloaded)
    {
      if (info.sizeBytes > 134217728L)
      {
        info.downloadable = false;
      }
      else if (paramFragment.downloadTracker.isMailboxLoaded(info.partId))
      {
        info.downloadable = false;
        if (DebugLog.logToFileEnabled) {
          DebugLog.info("MailMessageViewFragment", "addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + info.partId + "]");
        }
        info.setInProgress(true);
      }
    }
    localView.setTag(info);
    // This row gets a new AttachmentClickListener2 instead of the shared attachmentClickListener.
    localView.setOnClickListener(new AttachmentClickListener2(paramFragment));
    paramFragment.attachmentsLayout.addView(localView);
  }
  
  static void addImageAttachmentView(MailMessageViewFragment paramFragment, long paramAccountId, Attachment paramAttachment)
  {
    AttachmentRowHolder info = new AttachmentRowHolder();
    info.contentType = AttachmentProvider.getMimeType(paramAttachment.fileName);
    info.accountId = paramAccountId;
    info.messageId = paramAttachment.messageKey;
    info.partId = paramAttachment.id;
    info.mimeType = paramAttachment.mimeType;
    info.sizeBytes = paramAttachment.size;
    info.fileName = Uri.decode(paramAttachment.fileName);
    info.storageLocation = paramAttachment.storageUri;
    info.contentUri = paramAttachment.contentUri;
    info.contentId = paramAttachment.contentId;
    info.status = paramFragment.attachmentStore.getUriType(paramAttachment.contentUri);
    info.downloaded = paramFragment.attachmentStore.isAttachmentExist(paramAttachment.contentUri);
    info.downloadable = true;
    // Once the body is loaded (flagLoaded 1), an image whose file is already stored goes to the
    // inline image list through loadAttachmentImage and gets no row. A failure in that check is
    // logged, and the attachment falls back to a regular row.
    if ((paramFragment.message.flagLoaded == 1) && (MimeUtility.mimeTypeMatches(info.contentType, InoMail.imageMimeTypes))) {
      try
      {
        if (paramFragment.attachmentStore.isAttachmentExist(paramAttachment.contentUri))
        {
          paramFragment.loadAttachmentImage(info);
          return;
        }
      }
      catch (Exception localException)
      {
        if (DebugLog.logToFileEnabled) {
          DebugLog.error("MailMessageViewFragment", "addAttachmentView - Exception = " + localException.getMessage(), localException);
        }
      }
    }
    View localView = paramFragment.inflater.inflate(R.layout.cell_message_view_attachment, null);
    info.bindAttachmentView(localView);
    info.nameView.setText(info.fileName);
    if (!info.downloaded)
    {
      if (info.sizeBytes > 134217728L)
      {
        info.downloadable = false;
      }
      else if (paramFragment.downloadTracker.isMailboxLoaded(info.partId))
      {
        info.downloadable = false;
        if (DebugLog.logToFileEnabled) {
          DebugLog.info("MailMessageViewFragment", "addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + info.partId + "]");
        }
        info.bindAttachmentView(localView);
        info.setInProgress(true);
      }
    }
    localView.setTag(info);
    localView.setOnClickListener(paramFragment.attachmentClickListener);
    paramFragment.attachmentsLayout.addView(localView);
  }
  
  static void loadAttachmentImageFor(MailMessageViewFragment paramFragment, AttachmentRowHolder paramAttachmentRow)
  {
    paramFragment.loadAttachmentImage(paramAttachmentRow);
  }
  
  // Starts loading the inline image unless a view for the same content is already shown
  private void loadAttachmentImage(AttachmentRowHolder paramAttachmentRow)
  {
    String str = paramAttachmentRow.contentUri;
    boolean alreadyShown = false;
    // Deduplicates on contentUri, so the same stored image is never added twice. Every child of
    // attachedImagesLayout must carry an AttachmentRowHolder tag, or the cast or equals throws.
    for (int i = 0; i < attachedImagesLayout.getChildCount(); i++) {
      if (str.equals(((AttachmentRowHolder)attachedImagesLayout.getChildAt(i).getTag()).contentUri))
      {
        alreadyShown = true;
        break;
      }
    }
    if (!alreadyShown) {
      // The web view's measured width is passed on for sizing the image; it is 0 until the web
      // view has been measured.
      new AddAttachedImageTask(this, loaderQueue, paramAttachmentRow, webView.getMeasuredWidth()).execute(new Void[0]);
    }
  }
  
  static void addAttachedImage(MailMessageViewFragment paramFragment, Attachment paramAttachment)
  {
    // Same holder setup as addImageAttachmentView, but it always goes to loadAttachmentImage. It
    // reads message.accountKey, so a message must be bound.
    AttachmentRowHolder info = new AttachmentRowHolder();
    info.contentType = AttachmentProvider.getMimeType(paramAttachment.fileName);
    info.accountId = paramFragment.message.accountKey;
    info.messageId = paramAttachment.messageKey;
    info.partId = paramAttachment.id;
    info.mimeType = paramAttachment.mimeType;
    info.sizeBytes = paramAttachment.size;
    info.fileName = Uri.decode(paramAttachment.fileName);
    info.storageLocation = paramAttachment.storageUri;
    info.contentUri = paramAttachment.contentUri;
    info.contentId = paramAttachment.contentId;
    info.status = paramFragment.attachmentStore.getUriType(paramAttachment.contentUri);
    info.downloaded = paramFragment.attachmentStore.isAttachmentExist(paramAttachment.contentUri);
    info.downloadable = true;
    paramFragment.loadAttachmentImage(info);
  }
  
  static AttachmentRowHolder findAttachmentInfo(MailMessageViewFragment paramFragment, long paramAttachmentId)
  {
    // Scans only attachmentsLayout, not attachedImagesLayout, and returns the first row with that
    // part id, or null.
    int childCount = paramFragment.attachmentsLayout.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      Object tag = paramFragment.attachmentsLayout.getChildAt(i).getTag();
      if ((tag != null) && ((tag instanceof AttachmentRowHolder)) && (((AttachmentRowHolder)tag).partId == paramAttachmentId)) {
        return (AttachmentRowHolder)tag;
      }
    }
    return null;
  }
  
  static void removeAttachmentView(MailMessageViewFragment paramFragment, AttachmentRowHolder paramAttachmentRow)
  {
    long partId = paramAttachmentRow.partId;
    // childCount is read once, so the loop must stop after the first removal; going on would index
    // past the shortened child list.
    int childCount = paramFragment.attachmentsLayout.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View childView = paramFragment.attachmentsLayout.getChildAt(i);
      Object tag = childView.getTag();
      if ((tag != null) && ((tag instanceof AttachmentRowHolder)) && (((AttachmentRowHolder)tag).partId == partId))
      {
        paramFragment.attachmentsLayout.removeView(childView);
        break;
      }
    }
  }
  
  static void removeAttachmentViewById(MailMessageViewFragment paramFragment, long paramAttachmentId)
  {
    // Same as removeAttachmentView, but matched by a bare id for callers that have no holder.
    int childCount = paramFragment.attachmentsLayout.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View childView = paramFragment.attachmentsLayout.getChildAt(i);
      Object tag = childView.getTag();
      if ((tag != null) && ((tag instanceof AttachmentRowHolder)) && (((AttachmentRowHolder)tag).partId == paramAttachmentId))
      {
        paramFragment.attachmentsLayout.removeView(childView);
        break;
      }
    }
  }
  
  // Opens the attachment with its own type first, then with any type as a fallback
  static void openAttachment(MailMessageViewFragment paramFragment, int paramStorageType, String paramLocation, String paramMimeType)
  {
    ActivityNotFoundException failure;
    // Storage types 1 and 4 are opened as parsed URIs. Every other type resolves to a local File,
    // and nothing is opened if that file is missing; an existing one is handed to the other app as
    // its attachment provider URI (a file: URI may not leave the app).
    if ((paramStorageType != 1) && (paramStorageType != 4))
    {
      try
      {
        // The file check only decides whether to open; the intent carries paramLocation parsed as
        // a URI, not the File. A missing file returns without opening anything and without
        // notifying the handler.
        File file = paramFragment.attachmentStore.getAttachmentFile(paramLocation);
        if ((file != null) && (file.exists()))
        {
          try
          {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(paramLocation), paramMimeType);
            intent.addFlags(524289);
            paramFragment.startActivity(intent);
            return;
          }
          catch (ActivityNotFoundException e)
          {
            if (DebugLog.logToFileEnabled) {
              DebugLog.error("MailMessageViewFragment", "mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage() + "]", e);
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(paramLocation), "*/*");
            intent.addFlags(524289);
            paramFragment.startActivity(intent);
            return;
          }
        }
        return;
      }
      catch (ActivityNotFoundException e)
      {
        failure = e;
      }
    }
    else
    {
      try
      {
        // Storage types 1 and 4 skip the file check and go straight to the same two-step attempt.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(paramLocation), paramMimeType);
        intent.addFlags(524289);
        paramFragment.startActivity(intent);
        return;
      }
      catch (ActivityNotFoundException e)
      {
        try
        {
          if (DebugLog.logToFileEnabled) {
            DebugLog.error("MailMessageViewFragment", "mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage() + "]", e);
          }
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setDataAndType(Uri.parse(paramLocation), "*/*");
          intent.addFlags(524289);
          paramFragment.startActivity(intent);
          return;
        }
        catch (ActivityNotFoundException e2)
        {
          failure = e2;
        }
      }
    }
    if (DebugLog.logToFileEnabled) {
      DebugLog.error("MailMessageViewFragment", "mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + failure.getMessage() + "]", failure);
    }
    paramFragment.handler.sendEmptyMessage(3);
  }
  
  public final void applyThemeBackgrounds(View paramView)
  {
    // Each background goes through ThemeManager.getResource for the current theme. The two-pane
    // block uses views that exist only in that layout, while the two checkboxes are styled in both
    // modes.
    if (twoPane)
    {
      ViewLookup.findView(paramView, R.id.layout_title_bar).setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
      moreListButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_more_list_selector));
      replyButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_reply_selector));
      flagButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_flag_selector));
      moveButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_move_selector));
      deleteButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_delete_selector));
      writeButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_write_selector));
      moreOptionButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_more_option_selector));
    }
    attachmentCheck.setButtonDrawable(ThemeManager.getResource(R.drawable.btn_toggle_attachment_selector));
    unreadCheck.setButtonDrawable(ThemeManager.getResource(R.drawable.btn_toggle_read_selector));
  }
}
