/*
 * Runs the message editor: it fills the recipient, subject and body fields from the launching
 * intent or from a source message, lets the user edit them, and turns the result into a
 * MessageRecord to save or send. onCreate finds the views and wires the listeners before
 * setupAccount, because setAccount uses the gal adapter and the search list. It then either parses
 * intent data through setupFromIntent or starts LoadMessageTask, whose result setupFromMessage and
 * buildQuotedHtml apply. The body's spans, the attachment cells in attachmentsLayout and the shown
 * signature are the state that collectAttachments, getBodyHtml, createMessage and updateMessage
 * read back when a message is built. The static methods take the activity as a parameter, so the
 * separate listener, task and handler classes can reach its fields and private logic; saving and
 * sending go through uiHandler.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.GalAddressAdapter;
import com.zendato.email.lite.blue.adapter.ResultListener;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.util.LinkPatterns;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.util.HtmlText;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.mail.util.HtmlEscaper;
import com.zendato.email.lite.blue.provider.AttachmentIcons;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.AddressListener;
import com.zendato.email.lite.blue.view.AliasItem;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.ColorPickerPopup;
import com.zendato.email.lite.blue.view.ColorSelectListener;
import com.zendato.email.lite.blue.view.ComposeOptionPopup;
import com.zendato.email.lite.blue.view.MultiChoiceDialog;
import com.zendato.email.lite.blue.view.MultiChoiceItem;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.DimensionListener;
import com.zendato.email.lite.blue.view.EditTextAddress;
import com.zendato.email.lite.blue.view.EditTextCompose;
import com.zendato.email.lite.blue.view.ImageAttachmentSpan;
import com.zendato.email.lite.blue.view.MessageWebViewContent;
import com.zendato.email.lite.blue.view.MessageWebViewScroll;
import com.zendato.email.lite.blue.view.RecipientItem;
import com.zendato.email.lite.blue.view.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity to compose a new message.
 */
@SuppressWarnings("deprecation")
public class MailMessageCompose extends MailActivity {
    /**
     * Matches one line break, either a bare \n or \r\n.
     */
    static final Pattern lineBreakPattern = Pattern.compile("\\r?\\n");

    private final int noId = -1;
    private final int modeNone = 0;
    private final int modeReply = 1;
    private final int modeForward = 2;

    protected ThemeManager themeManager = ThemeManager.getInstance();
    private TextView titleText;
    private TextView leftTitleButton;
    private TextView rightTitleButton;

    /**
     * Which recipient layout setLayoutState last applied: 0, 1 or 2 shows only To, Cc or Bcc with
     * the search list, and -1 or any other value shows all fields. Repeating the current value
     * changes nothing, so -1 at start makes the first request for any other state take effect.
     */
    int currentRecipientField = -1;
    /**
     * Bit 0x01 records that the Cc field is expanded and bit 0x02 that the Bcc field is.
     * setSendingMode and setLayoutState read these bits to hide the fields and later bring them
     * back.
     */
    int visibleRecipientFlags = 0;
    private LayoutInflater layoutInflater = null;
    private View rootView = null;

    View titleBar = null;
    View bottomBar = null;
    /**
     * Scroll container of the compose screen; onCreate adds the quoted web view to it, and picked
     * attachments scroll it to the bottom.
     */
    MessageWebViewScroll scrollBar = null;

    /**
     * Bar shown together with all the address fields and hidden while a single field shows its
     * search list.
     */
    private View showHideLayout = null;
    /**
     * The three recipient editors; their committed addresses are packed into toList, ccList and
     * bccList by createMessage and updateMessage.
     */
    EditTextAddress toAddressField = null;
    EditTextAddress ccAddressField = null;
    EditTextAddress bccAddressField = null;
    private View titleLineCc = null;
    private View titleLineBcc = null;

    private View fromLayout = null;
    private ImageView fromArrow = null;
    TextView fromText = null;

    EditText subjectField = null;
    /**
     * Rich text body; its spans carry the styles and inline images that getBodyHtml and
     * collectAttachments read.
     */
    EditTextCompose bodyField = null;

    /**
     * Signature area under the body; setSignature shows or hides it together with its web view.
     */
    ViewGroup signatureContainer = null;
    MessageWebViewContent signatureWebView = null;

    /**
     * Bar for the quoted source message, hidden at start and shown by buildQuotedHtml once there
     * is quoted HTML.
     */
    ViewGroup quotedContainer = null;
    private TextView quotedDeleteText = null;
    private TextView quotedEditText = null;
    MessageWebViewContent quotedWebView = null;
    /**
     * Holds one cell per attachment, each carrying its EmailContent.Attachment as the view tag;
     * collectAttachments, removeAttachment and the draft loader find attachments through these
     * tags, and cells for inline images are present but GONE.
     */
    LinearLayout attachmentsLayout = null;

    /**
     * Divider and list for address suggestions, shown only while a single recipient field is being
     * edited.
     */
    private View searchLineView = null;
    ListView searchListView = null;
    /**
     * Footer row of the suggestion list, with a spinner and a text for the gal search; setAccount
     * keeps it only for accounts whose isExchange() is true.
     */
    LinearLayout searchFooterView = null;
    View footerView = null;
    View loadingView = null;
    TextView footerDomainText = null;
    private ImageView footerDeleteButton = null;

    private Button attachButton = null;
    private Button addRecipientButton = null;
    private Button moreOptionButton = null;
    private Button cloneOptionButton = null;

    /**
     * Bold, italic, underline, colour, inline image and undo/redo controls, shown only in sending
     * mode with rich text enabled.
     */
    View textStyleBar = null;
    private Button addCloneAttachmentButton = null;
    private Button addImageAttachmentButton = null;
    CheckBox boldCheckBox = null;
    CheckBox italicCheckBox = null;
    CheckBox underlineCheckBox = null;
    ImageView styleColorIcon = null;

    private Button undoButton = null;
    private Button redoButton = null;

    /**
     * Colour chosen in the colour picker; selectTextColor sets it and setSendingMode resets it to
     * black on every mode change.
     */
    int textColor = Color.BLACK;

    /**
     * Undo helper built in onCreate once the activity exists.
     */
    ComposeUndoStack composeAdapterHelper = null;
    /**
     * True only while onActivityResult inserts the characters and spans of a new inline image into
     * the body.
     */
    boolean insertingImageSpan = false;
    /** Set while an undo or redo replays an edit, so the body watcher does not record it. */
    boolean undoing = false;
    /** Set by the body watcher while a single character is being deleted. */
    boolean deletingChar = false;
    /** Set when the quoted text was copied into the body. */
    boolean bodyChanged = false;
    /**
     * Adapter for the suggestion list; setAccount hands it the current account.
     */
    GalAddressAdapter galAdapter = null;

    /**
     * Account the message is sent from; onCreate reads its flags, signature and address right
     * after setupAccount has set it.
     */
    EmailContent.Account account = null;

    /**
     * True when the account count is anything but one, including zero; it decides whether the From
     * arrow is shown.
     */
    private boolean multipleAccounts = false;

    /** Forward the source message together with its attachments. */
    boolean includeAttachments = false;

    /**
     * Read from the intent; when set the account picker, the quoted delete button and the attach
     * button are disabled or hidden, the 50 MiB attachment limit is skipped, and createMessage
     * adds bit 0x800000 to replies and forwards.
     */
    boolean smartSend = false;

    /**
     * When set, setSignature hides the signature and drops its HTML, and createMessage and
     * updateMessage add bit 0x100000 to the flags.
     */
    boolean signatureDisabled = false;

    // Intent / Activity result support

    /** intent extras: id of the source message */
    private static final String EXTRA_MESSAGE = "MailMessageCompose.messageId";

    /**
     * Action of the launching intent; it chooses between intent parsing and message loading in
     * onCreate and between the reply, forward and draft branches when fields are filled and
     * messages are built.
     */
    String action;

    /**
     * Actions set by startReply, startForward and startEditDraft; each is sent together with a
     * source message id.
     */
    private static final String ACTION_REPLY = "com.zendato.email.intent.action.REPLY";
    private static final String ACTION_REPLY_ALL = "com.zendato.email.intent.action.REPLY_ALL";
    private static final String ACTION_FORWARD = "com.zendato.email.intent.action.FORWARD";
    public static final String ACTION_EDIT_DRAFT = "com.zendato.email.intent.action.EDIT_DRAFT";

    /**
     * Intent extras: sending account id, whether a forward keeps the source attachments, the smart
     * send switch, and the list of picked files returned by the attachment picker.
     */
    private static final String EXTRA_ACCOUNT_ID = "MailMessageCompose.accountId";
    private static final String EXTRA_INCLUDE_ATTACHMENT = "MailMessageCompose.attachment";
    private static final String EXTRA_IS_SMART_SEND = "MailMessageCompose.smartsend";
    private static final String EXTRA_ATTACH_FILES = "com.zendato.email.attach.files";

    /** activity result: pick file to attach */
    private static final int ACTIVITY_REQUEST_PICK_ATTACHMENT = 2;
    /**
     * Result of the image picker; the picked image is decoded and placed inline in the body, not
     * in the attachment list.
     */
    private static final int ACTIVITY_REQUEST_PICK_IMAGE_ATTACHMENT = 3;

    /** activity result: pick To address */
    private static final int ACTIVITY_REQUEST_PICK_CONTACT_TO = 4;

    /** activity result: pick Cc address */
    private static final int ACTIVITY_REQUEST_PICK_CONTACT_CC = 5;

    /** activity result: pick Bcc address */
    private static final int ACTIVITY_REQUEST_PICK_CONTACT_BCC = 6;
    
    /**
     * Controller used by sendErrorMessage to save and then send the report message.
     */
    MailingController messageStore = null;

    MessageRecord sourceMessage = null;
    /**
     * Source message of a reply or forward; when set, createMessage and updateMessage link the new
     * message to it and add the quote header text.
     */
    MessageRecord quotedMessage = null;

    /**
     * HTML produced by buildQuotedHtml for the quote; when non-empty it is preferred over the
     * source message's HTML as the pending reply HTML.
     */
    String replyHeaderText = null;

    /** the source message has been loaded */
    boolean sourceMessageLoaded = false;

    /** the source message has been applied to the input fields */
    boolean sourceMessageProced = false;

    /**
     * Once set, onKeyDown no longer handles Back itself and passes every key to the superclass.
     */
    boolean keyHandlingDisabled = false;

    // compose controls and logic
    private LoadMessageTask loadMessageTask = null;
    /**
     * Running send task, cancelled in onDestroy.
     */
    private AsyncTask sendTask = null;
    /**
     * Handler for deferred work: message 1 carries a Boolean send flag from saveMessageToSend,
     * message 2 reports that no viewer could open an attachment, and the finish, refresh and
     * bottom bar tasks are posted to it.
     */
    ComposeHandler uiHandler = new ComposeHandler(this);

    SaveMessageTask aliasHelper = null;
    EmailDataSet accountStore = EmailDataSet.getInstance();
    /**
     * Entries for the From chooser: each account as an AliasItem followed by the AliasItems of its
     * aliases, with positions numbered in that order; filled by setupAccount only when at least
     * one alias exists.
     */
    ArrayList accountSuggestions = new ArrayList();

    private boolean twoPane = false;

    private boolean xlargeDisplay = false;

    // support for HTML content
    boolean htmlContent = false;
	/**
	 * Read from the settings; with HTML content it selects the overview-mode page wrapper in
	 * buildQuotedHtml.
	 */
	private boolean fitScreen = false;
    /**
     * Set only when the license check passes; without it the body watchers and the text style
     * buttons are never wired.
     */
    boolean richTextEnabled = false;
    /**
     * HTML of the shown signature; collectAttachments parses it for inline images when
     * signatureAttachmentsEnabled is set.
     */
    String signatureHtml = null;
    boolean signatureAttachmentsEnabled = false;
    /**
     * Each adds a bit to the flags of a built message: 0x200000 for flagHighPriority and 0x400000
     * for flagReadReceipt.
     */
    boolean flagHighPriority = false;
    boolean flagReadReceipt = false;

    /**
     * Popups that onConfigurationChanged dismisses before the layout changes.
     */
    ColorPickerPopup signatureView = null;
    ComposeOptionPopup quoteView = null;

    /**
     * Each listener is built with this activity and created once per activity instance; the same
     * click listeners serve several buttons.
     */
    private View.OnClickListener composeClickListener = new ComposeClickListener(this);
    ResultListener galResultListener = new QueryResultCallback(this);
    private AdapterView.OnItemClickListener contactSuggestionListener = new ContactSuggestionClickListener(this);
    private View.OnClickListener accountPickerListener = new AccountPickerClickListener(this);
    private SimpleCallback dismissListener = new ComposeDismissListener(this);

    /**
     * Set by finishCompose before the activity finishes.
     */
    boolean finishRequested = false;
    /**
     * Dialog dismissed in onDestroy if still referenced.
     */
    BoxDialog unsavedChangesDialog = null;
    /** Shown while SaveMessageTask saves or sends. */
    BoxDialog progressDialog = null;
    /** The edited draft has attachments to load. */
    boolean hasAttachments = false;

    /**
     * Touch and selection state shared with the body touch listener; lastSelectionStart is also
     * written by setFormatStyle and the image insert and serves as the cursor when no text is
     * selected.
     */
    boolean touchDown = false;
    boolean sendingMode = false;
    boolean touchMoved = false;
    int lastSelectionStart = 0;
    int lastSelectionEnd = 0;
    boolean scrolling = false;
    float touchStartY = 0.0F;

    View.OnTouchListener bodyTouchListener = new EditTouchListener(this);
    private View.OnClickListener styleClickListener = new ComposeClickListener2(this);
    ColorSelectListener colorSelectListener = new com.zendato.email.lite.blue.activity.ColorSelectListener(this);
    private DimensionListener selectionWatcher = new SelectionChangeListener(this);
    private TextWatcher bodyTextWatcher = new ComposeTextWatcher(this);
    private View.OnClickListener buttonClickListener = new ComposeButtonClickListener(this);
    private AddressListener addressTextWatcher = new AddressFieldListener(this);

    /**
     * OpenableColumns display name column, read by queryDisplayName.
     */
    private static final String[] displayNameProjection = new String[]{ "_display_name" };

    /**
     * OpenableColumns size column, read by loadAttachmentInfo.
     */
    private static final String[] sizeProjection = new String[]{ "_size" };

    /**
     * The static setters below let the separate task and listener classes change the activity's
     * flags.
     */
    static void setSourceMessageLoaded(MailMessageCompose compose) {
        compose.sourceMessageLoaded = true;
    }

    static void setSourceMessageProced(MailMessageCompose compose) {
        compose.sourceMessageProced = true;
    }

    /**
     * After this call onKeyDown stops treating Back specially.
     */
    static void disableKeyHandling(MailMessageCompose compose) {
        compose.keyHandlingDisabled = true;
    }

    static void clearSignatureHtml(MailMessageCompose compose) {
        compose.signatureHtml = null;
    }

    /**
     * Builds, but does not start, an intent without an action, so onCreate treats it as a new
     * message from the given account.
     */
    public static Intent createIntentForAccount(Context context, long accountId) {
        Intent intent = new Intent(context, MailMessageCompose.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        return intent;
    }

    /**
     * Launch an activity to create a new message.  This relies on the framework
     * to pick the default account to send from.
     * @param context the caller's context.
     */
    public static void startCompose(Context context) {
        // No account extra: setupAccount falls back to the default account id, then to the first
        // stored account.
        Intent i = new Intent(context, MailMessageCompose.class);
        context.startActivity(i);
    }
    
    /**
     * Launch an activity to create a new message with a specific account.
     * @param context the caller's context.
     * @param accountId the account to send from
     */
    public static void startComposeForAccount(Context context, long accountId) {
    	// Same as startCompose but with an account id for setupAccount.
    	Intent i = new Intent(context, MailMessageCompose.class);
        i.putExtra(EXTRA_ACCOUNT_ID, accountId);
        context.startActivity(i);
    }

    private static void startComposeWithAction(Context context, String action, long accountId,
            long messageId) {
        // The message id makes onCreate start LoadMessageTask; the action then picks the reply,
        // forward or draft branch of setupFromMessage.
        Intent i = new Intent(context, MailMessageCompose.class);
        i.putExtra(EXTRA_ACCOUNT_ID, accountId);
        i.putExtra(EXTRA_MESSAGE, messageId);
        i.setAction(action);
        context.startActivity(i);
    }

    public static boolean startSendIntent(Context context, String mailToUri, long accountId) {
		// Starts the composer with ACTION_SEND and the given mailto data, which setupFromIntent
		// parses; the new task flag lets a non-activity context start it. Returns false when no
		// activity handles the intent.
		boolean startedSuccess = false;
    	try {
	        Intent i = new Intent(context, MailMessageCompose.class);
	        i.setAction(Intent.ACTION_SEND);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.setData(Uri.parse(mailToUri));
	        i.putExtra(EXTRA_ACCOUNT_ID, accountId);
	        context.startActivity(i);
	        startedSuccess = true;
    	} catch (ActivityNotFoundException anfe) {
    		if (DebugLog.logToFileEnabled) DebugLog.warn("MailMessageCompose",
                    "startMailMessageCompose - ActivityNotFoundException=[" + anfe.getMessage() + "]");
    		startedSuccess = false;
    	}
    	
    	return startedSuccess;
    }

    /**
     * Compose a new message as a reply to the given message.
     * @param context the calling context.
     * @param accountId the account to send from
     * @param messageId the ID of the source message.
     * @param all reply to all recipients
     */
    public static void startReply(
            Context context, long accountId, long messageId, boolean all) {
        // all selects ACTION_REPLY_ALL, which also copies the source's other recipients into Cc.
        startComposeWithAction(
                context, all ? ACTION_REPLY_ALL : ACTION_REPLY, accountId, messageId);
    }

    /**
     * Compose a new message as a forward of the given message.
     * @param context the calling context.
     * @param accountId the account to send from
     * @param messageId the ID of the source message.
     */
    public static void startForward(Context context, long accountId, long messageId,
    		boolean includeAttachments) {
        // Like startComposeWithAction, plus the flag that onCreate copies into includeAttachments.
        Intent i = new Intent(context, MailMessageCompose.class);
        i.putExtra(EXTRA_ACCOUNT_ID, accountId);
        i.putExtra(EXTRA_MESSAGE, messageId);
        i.putExtra(EXTRA_INCLUDE_ATTACHMENT, includeAttachments);
        i.setAction(ACTION_FORWARD);
        context.startActivity(i);
    }

    /**
     * Compose a new message from the given draft message.
     * @param context the calling context.
     * @param accountId the account to send from
     * @param id the ID of the draft message.
     */
    public static void startEditDraft(Context context, long accountId, long id) {
        // The draft id travels as the source message id, so LoadMessageTask loads the draft
        // itself.
        startComposeWithAction(context, ACTION_EDIT_DRAFT, accountId, id);
    }

    static void showCcField(MailMessageCompose compose, boolean visible) {
        // Static entry point for other classes; toggles only the Cc field.
        compose.setCcBccVisible(visible);
    }

    private void setCcBccVisible(boolean visible) {
        // Shows or hides the Cc field with its title line; the Bcc field is handled by
        // setBccVisible.
        if (visible) {
            ccAddressField.setVisibility(View.VISIBLE);
            titleLineCc.setVisibility(View.VISIBLE);
        } else {
            ccAddressField.setVisibility(View.GONE);
            titleLineCc.setVisibility(View.GONE);
        }
    }

    static void showBccField(MailMessageCompose compose, boolean visible) {
        compose.setBccVisible(visible);
    }

    private void setBccVisible(boolean visible) {
        // Shows or hides the Bcc field with its title line.
        if (visible) {
            bccAddressField.setVisibility(View.VISIBLE);
            titleLineBcc.setVisibility(View.VISIBLE);
        } else {
            bccAddressField.setVisibility(View.GONE);
            titleLineBcc.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the account to send from and collects the accounts and their aliases
     * for the "From" chooser.
     */
    private void setupAccount(Intent intent) {
        // Any failure is logged and swallowed, so account may stay unset when this returns.
        try {
            // Order of choice: the intent's account id, the default account id, then the first of
            // all accounts. With none, the composer finishes.
            long accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L);
            EmailContent.Account account = null;
            if (accountId == -1L) {
                accountId = EmailContent.Account.getDefaultAccountId();
            }
            if (accountId != -1L) {
                account = EmailContent.Account.restoreAccountWithId(accountId);
            }

            // Kept so the alias loop below can reuse the list when the fallback already loaded it.
            EmailContent.Account[] accounts = null;
            if (account == null) {
                accounts = accountStore.getAllAccounts();
                if (accounts.length > 0) {
                    account = accounts[0];
                }
            }

            if (account == null) {
                if (DebugLog.logToFileEnabled) DebugLog.warn("MailMessageCompose", "setAccount - Account Isn't Exist...");
                finishCompose();
            } else {
                setAccount(account);
            }

            // The cursor is closed in the finally block even when restoring an alias fails.
            ArrayList<EmailContent.EmailAlias> aliases = new ArrayList<EmailContent.EmailAlias>();
            Cursor cursor = accountStore.getEmailAliasCursor();
            try {
                while (cursor.moveToNext()) {
                    aliases.add(new EmailContent.EmailAlias().restore(cursor));
                }
            } finally {
                cursor.close();
            }

            // Example: accounts A with aliases a1 and a2, then B with none, give positions A=0,
            // a1=1, a2=2, B=3. An alias whose accountKey matches no account is left out.
            if (!aliases.isEmpty()) {
                int position = 0;
                if (accounts == null) {
                    accounts = accountStore.getAllAccounts();
                }
                for (EmailContent.Account item : accounts) {
                    accountSuggestions.add(new AliasItem(position, item.id, item.displayName, item.senderName, item.emailAddress));
                    position++;
                    for (EmailContent.EmailAlias alias : aliases) {
                        if (item.id == alias.accountKey) {
                            accountSuggestions.add(new AliasItem(position, item.id, alias));
                            position++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                    "setAccount - Exception=[" + e.getMessage() + "]", e);
        }
    }

    static void applyAccount(MailMessageCompose compose, EmailContent.Account account) {
        // Static entry point that lets the account picker switch the sending account.
        compose.setAccount(account);
    }

    private void setAccount(EmailContent.Account account) {
        // The footer count checks keep the search footer from being added twice or removed when
        // absent.
        this.account = account;
        if (account != null) {
            galAdapter.setAccount(account);
            // Accounts for which isExchange() is false get no footer; the others get it with the
            // search request text.
            if (!account.isExchange()) {
                if (searchListView.getFooterViewsCount() > 0) {
                    searchListView.removeFooterView(searchFooterView);
                }
            } else {
                if (searchListView.getFooterViewsCount() == 0) {
                    searchListView.addFooterView(searchFooterView);
                }
                footerDomainText.setText(getString(R.string.gal_searchreq));
            }
        }
    }

    static void setGalSearching(MailMessageCompose compose, boolean searching) {
        // Swaps the footer between a searching state with a visible spinner and the idle search
        // request text.
        if (searching) {
            compose.footerDomainText.setText(compose.getString(R.string.gal_searching));
            compose.loadingView.setVisibility(View.VISIBLE);
        } else {
            compose.footerDomainText.setText(compose.getString(R.string.gal_searchreq));
            compose.loadingView.setVisibility(View.GONE);
        }
    }

    private static void addAddresses(EditTextAddress target, EmailAddress[] addresses) {
        // A null array adds nothing.
        if (addresses != null) {
            for (EmailAddress address : addresses) {
                target.addAddress(address.getAddress(), address.getName());
            }
        }
    }

    private static void addStringAddresses(EditTextAddress target, String[] addresses) {
        // Each raw string becomes both address and name, since intent extras carry no display
        // names.
        if (addresses != null) {
            for (String address : addresses) {
                target.addAddress(address, address);
            }
        }
    }

    private static void addAddress(EditTextAddress target, EmailAddress address) {
        target.addAddress(address.getAddress(), address.getName());
    }

    /**
     * Adds an address picked from the search list to the given field
     * (0 = To, 1 = Cc, 2 = Bcc).
     */
    static void addRecipientFromSearch(MailMessageCompose compose, int field, String address, String name) {
        // The typed input is cleared after a pick; field values other than 0, 1 and 2 are ignored.
        switch (field) {
            case 0:
                compose.toAddressField.addAddress(address, name);
                compose.toAddressField.clearInput();
                break;
            case 1:
                compose.ccAddressField.addAddress(address, name);
                compose.ccAddressField.clearInput();
                break;
            case 2:
                compose.bccAddressField.addAddress(address, name);
                compose.bccAddressField.clearInput();
                break;
            default:
                break;
        }
    }

    static SpannableStringBuilder buildFromText(MailMessageCompose compose, String address) {
        // Static entry point used by the account picker to redraw the From line.
        return compose.buildFromSpannable(address);
    }

    private SpannableStringBuilder buildFromSpannable(String address) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label = getString(R.string.message_compose_from_hint) + ": ";
        builder.append(label);
        builder.append(address);
        builder.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    static void showSignature(MailMessageCompose compose, String html) {
        compose.setSignature(html);
    }

    private void setSignature(String html) {
        // A disabled signature is hidden and its HTML forgotten, so collectAttachments finds no
        // signature images.
        if (signatureDisabled) {
            signatureContainer.setVisibility(View.GONE);
            signatureWebView.setVisibility(View.GONE);
            this.signatureHtml = null;
        } else {
            // Empty HTML hides the views but is still stored below.
            if (TextUtils.isEmpty(html)) {
                signatureContainer.setVisibility(View.GONE);
                signatureWebView.setVisibility(View.GONE);
            } else {
                // Loading a blank page first clears the previous signature; the posted
                // SignatureLoadTask then runs after the current UI work.
                signatureWebView.loadData("", "text/html", "utf-8");
                signatureWebView.post(new SignatureLoadTask(this, html));
            }
            this.signatureHtml = html;
        }
    }

    void appendBodyAndSignature(CharSequence text, String signature) {
        // Text is appended at the end of the body; a null text or null signature skips that step,
        // so callers can set either one alone.
        if (text != null) {
            bodyField.append(text);
        }
        if (signature != null) {
            setSignature(signature);
        }
    }

    /**
     * @return Layout resource to create the UI
     */
    @Override
    protected final int getLayoutResId() {
        // Layout inflated for this activity.
        return R.layout.mail_message_compose;
    }

    /**
     * Sets up the views and listeners and fills the fields from the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: fields are read from the intent, views are found and wired,
        // setSendingMode(false) sets the header state, the adapter exists before setupAccount, and
        // only then are intent data or a source message applied and the signature set.
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        action = intent.getAction();
        messageStore = ControllerProvider.getController(this);
        composeAdapterHelper = new ComposeUndoStack(this);

        // Zero accounts also count as several, which shows the From arrow.
        multipleAccounts = accountStore.getAccountCount() != 1;

        // Without a license the body watcher, selection listener and style buttons are left
        // unwired, so the body behaves as plain text input.
        if (PolicyManager.getInstance().isLicensed()) {
        	richTextEnabled = true;
        } else {
        	richTextEnabled = false;
        }

        // Detect tablets
        Resources resources = getResources();
        twoPane = LayoutUtils.isTwoPaneEnabled(resources);
        xlargeDisplay = resources.getBoolean(R.bool.display_xlarge);

        // Settings read once here; the fit setting and image and font size options are not re-read
        // later.
        AppSettings appSettings = AppSettings.getInstance(this);
        fitScreen = appSettings.getMessageFitScreen();

        // Any exception during setup lands in the catch below, which offers to send an error
        // report.
        try {
	        // Initialize UI elements
	        long messageId = intent.getLongExtra(EXTRA_MESSAGE, -1L);
	        includeAttachments = intent.getBooleanExtra(EXTRA_INCLUDE_ATTACHMENT, false);
	        smartSend = intent.getBooleanExtra(EXTRA_IS_SMART_SEND, false);

	        rootView = ViewLookup.findView(this, R.id.mail_message_compose);
	        scrollBar = (MessageWebViewScroll) ViewLookup.findView(this, R.id.scroll_bar);

	        titleBar = ViewLookup.findView(this, R.id.layout_title_bar);
	        textStyleBar = ViewLookup.findView(this, R.id.layout_text_style_bar);
	        bottomBar = ViewLookup.findView(this, R.id.layout_bottom_bar);

            titleText = (TextView) ViewLookup.findView(this, R.id.text_title_name);
            leftTitleButton = (TextView) ViewLookup.findView(this, R.id.btn_title_left);
            rightTitleButton = (TextView) ViewLookup.findView(this, R.id.btn_title_right);

            // Both title buttons and their larger title areas share one click listener.
            titleText.setText(R.string.compose_action);
            leftTitleButton.setVisibility(View.VISIBLE);
            leftTitleButton.setText(R.string.cancel_action);
            leftTitleButton.setOnClickListener(buttonClickListener);
            rightTitleButton.setVisibility(View.VISIBLE);
            rightTitleButton.setText(R.string.send_action);
            rightTitleButton.setOnClickListener(buttonClickListener);

            final View leftTitleView  = ViewLookup.findView(titleBar, R.id.title_view_left);
            final View rightTitleView = ViewLookup.findView(titleBar, R.id.title_view_right);

            leftTitleView.setOnClickListener(buttonClickListener);
            rightTitleView.setOnClickListener(buttonClickListener);

	        showHideLayout = ViewLookup.findView(this, R.id.layout_showhide);
	        showHideLayout.setOnClickListener(buttonClickListener);

	        // The three address fields get the same hint, contacts button and listener setup.
	        toAddressField = (EditTextAddress)ViewLookup.findView(this, R.id.edit_mail_to);
	        ccAddressField = (EditTextAddress)ViewLookup.findView(this, R.id.edit_mail_cc);
	        bccAddressField = (EditTextAddress)ViewLookup.findView(this, R.id.edit_mail_bcc);

	        fromLayout = ViewLookup.findView(this, R.id.view_mail_from);
	        fromArrow = (ImageView)ViewLookup.findView(this, R.id.icon_mail_from_arrow);
	        fromText = (TextView)ViewLookup.findView(this, R.id.edit_mail_from);

	        toAddressField.setHintResource(R.string.message_compose_to_hint);
	        ccAddressField.setHintResource(R.string.message_compose_cc_hint);
	        bccAddressField.setHintResource(R.string.message_compose_bcc_hint);

	        toAddressField.showContactsButton();
	        ccAddressField.showContactsButton();
	        bccAddressField.showContactsButton();

	        toAddressField.setListener(addressTextWatcher);
	        ccAddressField.setListener(addressTextWatcher);
	        bccAddressField.setListener(addressTextWatcher);

	        titleLineCc = ViewLookup.findView(this, R.id.title_line_cc);
	        titleLineBcc = ViewLookup.findView(this, R.id.title_line_bcc);

	        subjectField = (EditText)ViewLookup.findView(this, R.id.edit_mail_subject);
	        // The editor action handler decides what the keyboard action key does in the subject.
	        subjectField.setOnEditorActionListener(new EditorActionHandler(this));

	        bodyField = (EditTextCompose)ViewLookup.findView(this, R.id.edit_mail_message);
	        // Back key presses inside the body are routed to dismissListener.
	        bodyField.setBackKeyListener(dismissListener);
	        bodyField.setOnTouchListener(bodyTouchListener);

	        // Only with rich text does the body record edits and report selection changes for the
	        // style checkboxes.
	        if(this.richTextEnabled) {
		        bodyField.addTextChangedListener(bodyTextWatcher);
		        bodyField.setSelectionListener(selectionWatcher);
	        }

	        signatureContainer = (ViewGroup)ViewLookup.findView(this, R.id.layout_signature);
	        signatureWebView = (MessageWebViewContent)ViewLookup.findView(this, R.id.webview_signature);
	        // The signature view neither scrolls nor takes focus, runs no JavaScript and may load
	        // network images.
	        signatureWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	        signatureWebView.setWebViewClient(new WebViewClient());
	        signatureWebView.setVerticalScrollBarEnabled(false);
	        signatureWebView.setHorizontalScrollBarEnabled(false);
	        signatureWebView.setFocusable(false);

	        WebSettings signatureWebSettings = signatureWebView.getSettings();
	        signatureWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	        signatureWebSettings.setBlockNetworkLoads(false);
	        signatureWebSettings.setLoadsImagesAutomatically(true);
	        signatureWebSettings.setSupportZoom(false);
	        signatureWebSettings.setBuiltInZoomControls(false);
	        signatureWebSettings.setDisplayZoomControls(false);
	        signatureWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	        signatureWebSettings.setJavaScriptEnabled(false);
	        // A WebView keeps only its last client, so this one replaces the plain client set
	        // above.
	        signatureWebView.setWebViewClient(new ComposeUrlBlockingClient(this));
	        signatureWebView.setOnTouchListener(new ConsumeTouchListener(this));

	        // Deleting the signature goes through the shared button listener.
	        TextView signatureDeleteButton = (TextView)ViewLookup.findView(this, R.id.btn_signature_delete);
	        signatureDeleteButton.setText(R.string.delete_action);
	        signatureDeleteButton.setOnClickListener(buttonClickListener);

	        TextView quotedTextText = (TextView)ViewLookup.findView(this, R.id.text_quoted_title);
	        quotedTextText.setText(R.string.message_compose_quoted_text_label);

	        quotedContainer = (ViewGroup)ViewLookup.findView(this, R.id.layout_quoted_bar);
	        quotedEditText = (TextView)ViewLookup.findView(this, R.id.text_quoted_edit);
	        quotedDeleteText = (TextView)ViewLookup.findView(this, R.id.text_quoted_delete);
	        attachmentsLayout = (LinearLayout)ViewLookup.findView(this, R.id.layout_attachments);
	        quotedWebView = (MessageWebViewContent)ViewLookup.findView(this, R.id.web_quoted_message);

	        quotedEditText.setText(R.string.edit_action);
	        quotedDeleteText.setText(R.string.delete_action);

	        WebSettings quotedWebSettings = quotedWebView.getSettings();
	        // Network loads are blocked exactly when the user has turned off automatic image
	        // loading.
	        quotedWebSettings.setBlockNetworkLoads(appSettings.getMessageShowImage() ? false : true);
	        quotedWebSettings.setLoadsImagesAutomatically(appSettings.getMessageShowImage());

	        quotedWebSettings.setSupportZoom(true);
	        quotedWebSettings.setBuiltInZoomControls(true);
	        quotedWebSettings.setDisplayZoomControls(false);
	        quotedWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

	        // Font size setting 0 to 3 maps to text zoom 90, 100, 110 and 120 percent; other
	        // values keep the default zoom.
	        switch (appSettings.getMessageViewFontSize()) {
	        case 0:
        		quotedWebSettings.setTextZoom(90);
	        	break;
	        case 1:
        		quotedWebSettings.setTextZoom(100);
	        	break;
	        case 2:
        		quotedWebSettings.setTextZoom(110);
	        	break;
	        case 3:
        		quotedWebSettings.setTextZoom(120);
	        	break;
	        default:
	        	break;
	        }

	        quotedWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	        quotedWebView.setHorizontalScrollBarEnabled(false);
	        quotedWebView.setVerticalScrollBarEnabled(false);
	        quotedWebView.setFocusable(false);
	        // Long press stays enabled so text in the quoted message can be selected.
	        quotedWebView.setLongClickable(true);
	        quotedWebView.setWebViewClient(new ComposeUrlBlockingClientAlt(this));

	        // Prepare Scroll view
	        scrollBar.addWebView(quotedWebView);

	        // The suggestion list gets its own touch listener from
	        // ScrollDisallowInterceptListener.
	        searchLineView = ViewLookup.findView(this, R.id.line_search_list);
	        searchListView = (ListView) ViewLookup.findView(this, R.id.list_search);
	        searchListView.setOnTouchListener(new ScrollDisallowInterceptListener(this));
	        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // The footer is inflated without a parent and added at once; setAccount removes it
	        // again for accounts without a gal search.
	        searchFooterView = (LinearLayout) layoutInflater.inflate(R.layout.cell_recipient_gal_list_item_footer, null);
	        footerView = ViewLookup.findView(searchFooterView, R.id.layout_footer_view);
	        searchListView.addFooterView(searchFooterView);

	        loadingView = ViewLookup.findView(searchFooterView, R.id.progress_loading);
	        footerDomainText = (TextView) ViewLookup.findView(searchFooterView, R.id.text_domain_display);
	        footerDeleteButton = (ImageView) ViewLookup.findView(searchFooterView, R.id.btn_footer_delete);
	        // The footer delete button goes through composeClickListener.
	        footerDeleteButton.setOnClickListener(composeClickListener);

	        attachButton = (Button)ViewLookup.findView(this, R.id.btn_add_attachment);
	        addRecipientButton = (Button) ViewLookup.findView(this, R.id.btn_add_recipient);
	        moreOptionButton = (Button) ViewLookup.findView(this, R.id.btn_more_option);
	        cloneOptionButton = (Button) ViewLookup.findView(this, R.id.btn_clone_option);
	        addCloneAttachmentButton = (Button) ViewLookup.findView(this, R.id.btn_add_clone_attachment);
	        addImageAttachmentButton = (Button) ViewLookup.findView(this, R.id.btn_add_image_attachment);
	        boldCheckBox = (CheckBox)ViewLookup.findView(this, R.id.checkbox_style_bold);
	        italicCheckBox = (CheckBox)ViewLookup.findView(this, R.id.checkbox_style_italic);
	        underlineCheckBox = (CheckBox)ViewLookup.findView(this, R.id.checkbox_style_underline);
	        styleColorIcon = (ImageView)ViewLookup.findView(this, R.id.icon_style_color);
	        undoButton = (Button)ViewLookup.findView(this, R.id.btn_text_undo_button);
	        redoButton = (Button)ViewLookup.findView(this, R.id.btn_text_redo_button);

	        // Style and undo buttons stay without listeners when rich text is off.
	        if(richTextEnabled) {
	        	addCloneAttachmentButton.setOnClickListener(styleClickListener);
	        	addImageAttachmentButton.setOnClickListener(styleClickListener);
	        	boldCheckBox.setOnClickListener(styleClickListener);
	        	italicCheckBox.setOnClickListener(styleClickListener);
	        	underlineCheckBox.setOnClickListener(styleClickListener);
	        	styleColorIcon.setOnClickListener(styleClickListener);
	        	undoButton.setOnClickListener(styleClickListener);
	        	redoButton.setOnClickListener(styleClickListener);
	        }

	        // Starts in header mode; this must come after the checkboxes and colour icon are
	        // found, because it resets them.
	        setSendingMode(false);

	        // Handle action buttons
            toAddressField.setTextWatcher(new AddressTextWatcher(this, 0));
            // The indices 0, 1 and 2 given to the watchers match the field numbers of
            // setLayoutState and addRecipientFromSearch.
            ccAddressField.setTextWatcher(new AddressTextWatcher(this, 1));
            bccAddressField.setTextWatcher(new AddressTextWatcher(this, 2));

            // With smart send the From line stays unclickable, so the account cannot change.
            if (!smartSend) {
	            fromLayout.setOnClickListener(accountPickerListener);
            }

            searchListView.setOnItemClickListener(contactSuggestionListener);

	        quotedEditText.setOnClickListener(buttonClickListener);
	        quotedDeleteText.setOnClickListener(buttonClickListener);

	        attachButton.setOnClickListener(buttonClickListener);
	        addRecipientButton.setOnClickListener(buttonClickListener);
	        moreOptionButton.setOnClickListener(buttonClickListener);
	        cloneOptionButton.setOnClickListener(buttonClickListener);

	        // Smart send keeps the quoted text and hides the attach button, leaving its space in
	        // the layout.
	        if (smartSend) {
	        	quotedDeleteText.setVisibility(View.GONE);
	        	attachButton.setVisibility(View.INVISIBLE);
	        }

	        // Start GAL list
	        galAdapter = new GalAddressAdapter(this);
	        searchListView.setAdapter(galAdapter);

	        // Quoted parts stay hidden until buildQuotedHtml has content to show.
	        quotedContainer.setVisibility(View.GONE);
	        quotedWebView.setVisibility(View.GONE);
	        // Applies the orientation layout once at start; sourceMessageLoaded is still false
	        // here, so no refresh task is posted.
	        this.onConfigurationChanged(getResources().getConfiguration());

            // Must follow the adapter and search list setup, because setAccount calls into both.
            setupAccount(intent);

            // Handle incoming data, if any
            if (!Intent.ACTION_VIEW.equals(action) && !Intent.ACTION_SENDTO.equals(action)
                    && !Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // Try to add the default account BCC
                if ((account.flags & 0x80) != 0) {
                    // With account flag bit 0x80 set, the account's own address starts in Bcc.
                    addAddress(bccAddressField, new EmailAddress(account.emailAddress, null));
                    bccAddressField.setFocused(true);
                }

                // With a source message id the fields are filled later by LoadMessageTask; until
                // sourceMessageLoaded is set, saveMessageToSend does nothing. Without one both
                // flags are set at once.
                if (messageId != -1L) {
                    loadMessageTask = new LoadMessageTask(this);
                    loadMessageTask.execute(messageId);
                } else {
                    // No source message to load, just populate the UI
                    sourceMessageLoaded = true;
                    sourceMessageProced = true;
                }
            } else {
                // Try to add the default account BCC
                if ((account.flags & 0x80) != 0) {
                    // The same Bcc rule applies to messages started by view, send or sendto
                    // intents.
                    addAddress(bccAddressField, new EmailAddress(account.emailAddress, null));
                    bccAddressField.setFocused(true);
                }

                // Intent data is applied before the account signature is set below, so an account
                // signature replaces any signature set while parsing.
                setupFromIntent(intent);

                sourceMessageLoaded = true;
                sourceMessageProced = true;
            }

            // Add signature
            appendBodyAndSignature(null, account.signature);

            // The arrow hints that the From line opens a chooser.
            if (multipleAccounts) {
            	fromArrow.setVisibility(View.VISIBLE);
            } else {
            	fromArrow.setVisibility(View.INVISIBLE);
            }
            fromText.setText(buildFromSpannable(account.emailAddress));

            // apply theme
			View v = rootView;
			// Theme resources are looked up through ThemeManager, so the same layout serves every
			// theme.
			ViewLookup.findView(v, R.id.layout_title_bar)
				.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));

			Context context = v.getContext();
			Resources res = v.getResources();

			titleText.setTextColor(res.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));

			leftTitleButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
			rightTitleButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));

			ThemeManager.alignTextLeft(leftTitleButton);
			ThemeManager.alignTextRight(rightTitleButton);

			leftTitleButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
			rightTitleButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));

			ViewLookup.findView(v, R.id.layout_bottom_bar_background)
				.setBackgroundResource(ThemeManager.getResource(R.drawable.bottom_bar_background));
			attachButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_attachment_selector));
			addRecipientButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_recipient_selector));
			addCloneAttachmentButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_attachment_selector));
			addImageAttachmentButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_attachment_image_selector));

			boldCheckBox.setButtonDrawable(ThemeManager.getResource(R.drawable.checkbox_text_bold_selector));
			italicCheckBox.setButtonDrawable(ThemeManager.getResource(R.drawable.checkbox_text_italic_selector));
			underlineCheckBox.setButtonDrawable(ThemeManager.getResource(R.drawable.checkbox_text_underline_selector));

			undoButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_rich_text_undo_selector));
			redoButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_rich_text_redo_selector));

			moreOptionButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_send_selector));
			cloneOptionButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_mail_send_selector));

        } catch (Exception e) {
        	// The report text collects the message, every stack frame on its own line, the device
        	// model and the SDK level, and is passed to the dialog's listener.
        	if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose", "onCreate - Exception=" + e.getMessage(), e);

	        StackTraceElement[] stackTraceArray = e.getStackTrace();
	        StringBuffer errorContent = new StringBuffer(
	        		!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "");
			errorContent.append(e.getMessage());
			for (StackTraceElement stackTraceElement : stackTraceArray) {
				errorContent.append("\n");
				errorContent.append(!TextUtils.isEmpty(stackTraceElement.toString()) ? stackTraceElement.toString() : "");
			}
			errorContent.append("\n").append("Model : " + Build.MODEL)
				.append("\n").append("AppVersion : InApp_14195")
				.append("\n").append("SDK Version : "+ android.os.Build.VERSION.SDK_INT);

	        DialogFactory.messageDialog(this, null,
	        		"During send message, Exception is occurred. Do you want to send error message to developer.",
	        		0xFF0000FFL,
	        		new SaveAndFinishDialogListener(this, errorContent)).show();
        }
    }

    /**
     * When we are launched with an intent that includes a mailto: URI, we can actually
     * gather quite a few of our message fields from it.
     *
     * @param intent the launching intent
     */
    private void setupFromIntent(Intent intent) {
        // Handle the various intents that launch the message composer
        String[] extraStrings = null;

        // EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC fill To, Cc and Bcc; missing extras add nothing.
        extraStrings = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (DebugLog.logToFileEnabled) DebugLog.getPendingLogCount();
        if (extraStrings != null) {
            addStringAddresses(toAddressField, extraStrings);
        }

        extraStrings = intent.getStringArrayExtra(Intent.EXTRA_CC);
        if (extraStrings != null) {
            addStringAddresses(ccAddressField, extraStrings);
        }

        extraStrings = intent.getStringArrayExtra(Intent.EXTRA_BCC);
        if (extraStrings != null) {
            addStringAddresses(bccAddressField, extraStrings);
        }

        // A subject extra replaces the subject; a mailto subject below can replace it again.
        String extraString = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (extraString != null) {
            subjectField.setText(extraString);
        }

        Uri intentUri = intent.getData();
        if (intentUri != null) {
            if ("mailto".equals(intentUri.getScheme())) {
        		String uri = intentUri.toString();
        		int mailTolimit = uri.indexOf("?");

                if (DebugLog.logToFileEnabled) {
                    StringBuilder detailInfo = new StringBuilder();
                    detailInfo.append("setupMailFromMailToUri - set Mail From Fields, mailToUri=[")
                    	.append(intentUri.toString()).append("]");
                    DebugLog.getPendingLogCount();
                }

                String to = null;
                try {
                    if(mailTolimit == -1) {
                    	to = URLDecoder.decode(uri.substring(7), "UTF-8");
                    } else {
                    	to = URLDecoder.decode(uri.substring(7, mailTolimit), "UTF-8");
                    }
                    // The decoded list is split on each comma, and each address is trimmed.
                    addStringAddresses(toAddressField, to.trim().split("\\s*,\\s*"));
                } catch (UnsupportedEncodingException ignore) {
                	if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                            "setupFromMailToUri - Encoding Exception=[" + ignore.getMessage() + "]", ignore);
                }

                Uri uriParser = Uri.parse("foo://" + uri);

                // Each cc, to and bcc parameter may appear several times, and every value is
                // added.
                List<String> emailList = uriParser.getQueryParameters("cc");
                addStringAddresses(ccAddressField, emailList.toArray(new String[emailList.size()]));

                emailList = uriParser.getQueryParameters("to");
                addStringAddresses(toAddressField, emailList.toArray(new String[emailList.size()]));

                emailList = uriParser.getQueryParameters("bcc");
                addStringAddresses(bccAddressField, emailList.toArray(new String[emailList.size()]));

                // Only the first subject and the first body parameter are used.
                emailList = uriParser.getQueryParameters("subject");
                if (emailList.size() > 0) subjectField.setText(emailList.get(0));

                emailList = uriParser.getQueryParameters("body");
                if (emailList.size() > 0) {
                	// The mailto body is appended with a fixed signature text; an account
                	// signature set later in onCreate replaces it.
                	appendBodyAndSignature(emailList.get(0), "Via InoMail on Android");
                }
            } else {
                // Other schemes: the decoded scheme-specific part is split on plain commas,
                // without trimming.
                String toText = intentUri.getSchemeSpecificPart();
                if (toText != null) {
                    addStringAddresses(toAddressField, toText.split(","));
                }
            }
        }

        // Shared text is appended after any mailto body.
        CharSequence extraText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (extraText != null) {
        	appendBodyAndSignature(extraText, null);
        }

        // A single shared stream is attached only when it lies outside this app's data directory
        // and its intent type matches the allowed MIME types; the cell is visible.
        if (Intent.ACTION_SEND.equals(action) && intent.hasExtra(Intent.EXTRA_STREAM)) {
            String type = intent.getType();
            Uri incomingUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (incomingUri != null && !isPrivateFileUri(incomingUri) && type != null
                    && MimeUtility.mimeTypeMatches(type, InoMail.allMimeTypes)) {
                EmailContent.Attachment attachment = loadAttachmentInfo(incomingUri);
                addAttachmentView(attachment, false);
            }
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(action) &&
                intent.hasExtra(Intent.EXTRA_STREAM)) {
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                for (Parcelable parcelable : list) {
                    Uri uri = (Uri) parcelable;
                    // For several streams the type check uses the MIME type that
                    // loadAttachmentInfo found for each item, not the intent type.
                    if (uri != null && !isPrivateFileUri(uri)) {
                        EmailContent.Attachment attachment = loadAttachmentInfo(uri);
	                    if(MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.allMimeTypes)) {
	                    	addAttachmentView(attachment, false);
	                    }
                    }
                }
            }
        }

        // Fields holding addresses stay expanded, and their bits let setSendingMode and
        // setLayoutState bring them back.
        if (!ccAddressField.hasNoAddresses()) {
            // Cc has addresses, so keep it expanded
            visibleRecipientFlags |= 0x01;
            setCcBccVisible(true);
        }

        if (!bccAddressField.hasNoAddresses()) {
            // Bcc has addresses, so keep it expanded
            visibleRecipientFlags |= 0x02;
            setBccVisible(true);
        }

        this.toAddressField.setFocused(true);
        this.ccAddressField.setFocused(true);
        this.bccAddressField.setFocused(true);
    }

    /**
     * Returns true for a file: uri that points into this application's data directory.
     */
    private boolean isPrivateFileUri(Uri uri) {
        // Only file: URIs can point into the app's own files; other schemes return false.
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        // A file URI without a path is treated as pointing inside, so it is refused.
        if (path == null) {
            return true;
        }
        try {
            // Canonical paths resolve ".." and links, so "<dataDir>/x/../y" still counts as
            // inside. The separator check keeps a sibling such as "<dataDir>2/f" from matching.
            String filePath = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When a path cannot be resolved, the URI is treated as inside and refused.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
    	// Each web view is removed from its parent before destroy(); failures are logged so the
    	// rest of the cleanup still runs.
    	try {
        	quotedContainer.removeView(quotedWebView);
        	quotedWebView.destroy();
        	quotedWebView = null;
        	if (signatureWebView != null) {
	        	signatureContainer.removeView(signatureWebView);
	        	signatureWebView.destroy();
	        	signatureWebView = null;
	        }
    	} catch (Exception e) {
    		if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                    "onDestroy - Exception=[" + e.getMessage() + "]", e);
    	}
    	// Cancels pending tasks, detaches the adapter cursor and dismisses the dialog before the
    	// superclass finishes.
    	accountSuggestions.clear();

        Utility.cancel(sendTask);
        sendTask = null;
        Utility.cancel(loadMessageTask);
        loadMessageTask = null;
        if(galAdapter != null) galAdapter.changeCursor(null);
        if(unsavedChangesDialog != null) unsavedChangesDialog.dismiss();

        super.onDestroy();
    }

    private boolean isPhoneLayout() {
    	// Title bar hiding in landscape applies only to non-xlarge displays.
    	return !xlargeDisplay;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	// Touch state and open popups are cleared because the layout is about to change.
    	quotedWebView.clearTouch();
    	signatureWebView.clearTouch();

    	if (signatureView != null) signatureView.dismiss();
    	if (quoteView != null) quoteView.dismiss();

    	switch (newConfig.orientation) {
	    	case Configuration.ORIENTATION_PORTRAIT : {
	    		// Phone layouts hide the title bar in landscape and show it in portrait; two-pane
	    		// layouts get margins in landscape and none in portrait.
	    		if (isPhoneLayout()){
	    			titleBar.setVisibility(View.VISIBLE);
	    		}
	    		if (twoPane) {
	    			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();
	    			params.leftMargin = 0;
	    			params.rightMargin = 0;
	    			params.topMargin = 0;
	    			params.bottomMargin = 0;
	    			rootView.setLayoutParams(params);
	    		}
	    	} break;
	
	    	case Configuration.ORIENTATION_LANDSCAPE : {
	    		if (isPhoneLayout()){
	    			titleBar.setVisibility(View.GONE);
	    		}
	    		if (twoPane) {
	    			Resources resources = getResources();
	    			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();
	    			params.leftMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
	    			params.rightMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
	    			params.topMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
	    			params.bottomMargin = 0;
	    			rootView.setLayoutParams(params);
	    		}
	    	} break;

	    	default:
	    		break;
    	}

    	// Address fields are refreshed 500 ms later, once loaded, so the new layout has been
    	// measured first.
    	if(sourceMessageLoaded) {
        	uiHandler.postDelayed(new AddressFieldRefreshTask(this, newConfig), 500L);
    	}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancelled picker, is ignored.
        if (data != null) {
            switch (requestCode) {
            case ACTIVITY_REQUEST_PICK_ATTACHMENT:	// AttachmentFilePicker
                if (resultCode == RESULT_OK) {
                    try {
                        // The picker returns EmailContent.Attachment objects under
                        // EXTRA_ATTACH_FILES; each becomes a visible cell, then the screen scrolls
                        // to the bottom after layout.
                        ArrayList<Parcelable> uris = data.getParcelableArrayListExtra(EXTRA_ATTACH_FILES);
                        Iterator<Parcelable> iterator = uris.iterator();
                        while (iterator.hasNext()) {
                        	EmailContent.Attachment attachment = (EmailContent.Attachment)iterator.next();
                        	addAttachmentView(attachment, false);
                        }   
                        scrollBar.post(new ScrollToBottomTask2(this));
                    } catch (Exception e) {
                    	if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                                "onActivityResult - Exception=[" + e.getMessage() + "]", e);
                    }
                }
                break;

            // Images are decoded twice: first only the bounds, then a downsampled bitmap for the
            // inline span.
            case ACTIVITY_REQUEST_PICK_IMAGE_ATTACHMENT:	// AttachmentImagePicker
                try {
	                Uri imageUri = data.getData();

                	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                	// With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap
                	// is built.
                	bitmapOptions.inJustDecodeBounds  	= true;
                	bitmapOptions.inDither				= false;
                	bitmapOptions.inPurgeable			= true;
                	bitmapOptions.inInputShareable 		= true;

                	BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri), null, bitmapOptions);
	                // width and height keep the full image size; the display size below derives
	                // from them, not from the sampled bitmap.
	                int width = bitmapOptions.outWidth;
	                int height = bitmapOptions.outHeight;

	                // Downsample large images before decoding them
	                int MAX_IMAGE_WIDTH = (LayoutUtils.getSmallestScreenDimension(getResources()) / 2) - 50;
                    int width_tmp = bitmapOptions.outWidth;
                    int height_tmp = bitmapOptions.outHeight;
                    float scale = 1.0F;
                    // Halves both sides while both stay at least MAX_IMAGE_WIDTH, half the
                    // smallest screen side minus 50. Example: screen 1080 gives 490, and a 2000 x
                    // 1500 image goes to 1000 x 750 and then 500 x 375, stopping with scale 4.
                    while (width_tmp >= MAX_IMAGE_WIDTH && height_tmp >= MAX_IMAGE_WIDTH) {
                        width_tmp /= 2;
                        height_tmp /= 2;
                        scale *= 2.0F;
                        if(DebugLog.logToFileEnabled)
	                        DebugLog.info("MailMessageCompose", "createImageSpanDecordedEx - MAX_IMAGE_WIDTH="+MAX_IMAGE_WIDTH
	                        		+", width_tmp=" + width_tmp + ", scale=" + scale);
                    }

                    bitmapOptions.inJustDecodeBounds  = false;
                	// RGB_565 uses two bytes per pixel, half the memory of ARGB_8888, at the cost
                	// of alpha.
                	bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                	// The power of two from the loop becomes the decoder's sample size; the stream
                	// is reopened since the first decode consumed it.
                	bitmapOptions.inSampleSize = (int) scale;

                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri), null, bitmapOptions);
	                ImageAttachmentSpan imageSpan = null;
		            if (bitmap != null) {
		            	imageSpan = new ImageAttachmentSpan(this, bitmap, imageUri);
		            	// Images wider than 500 are shrunk by 500 / (width / 100) percent, with
		            	// integer division. Example: 1000 x 800 gives balance 50, so 500 x 400;
		            	// widths that are multiples of 100 end exactly 500 wide.
		            	if (500 < width) {
		            		float balance = 500.0F / (width / 100);
		            		width = (int) (width * (balance / 100.0F));
		            		height  = (int) (height * (balance / 100.0F));
		            	}

		            	imageSpan.setMaxWidth(width);
		            	imageSpan.setOffset(height);
		            }

		            // When decoding fails nothing is inserted.
		            if (imageSpan == null) {
		            	if(DebugLog.logToFileEnabled) DebugLog.warn("MailMessageCompose", "createImageSpanDecordedEx - Bitmap is NULL !!!");
		            	return;
		            }

	            	// Try to set image tag
	            	imageSpan.setTag(Utility.newContentId());

	                int selectionStart = bodyField.getSelectionStart(); 
	                int selectionEnd = bodyField.getSelectionEnd();
	                int start;
	                int end;
	                lastSelectionStart = selectionStart;
	                // Selection ends are ordered, since start may exceed end for a backwards
	                // selection.
	                if (selectionStart > selectionEnd){
	                	start = selectionEnd;
	                	end = selectionStart;
	                } else {
	                	start = selectionStart;
	                	end = selectionEnd;
	                }
	                    
	            	Editable editable = bodyField.getText();
	                Layout layout = bodyField.getLayout();
	                // selectionSt is the cursor's column within its line; 0 means the cursor is at
	                // a line start.
	                int startSelection = layout.getLineForOffset(start);
	                int cursorSt = bodyField.getSelectionStart();
	                int selectionSt = cursorSt - layout.getLineStart(startSelection);

	                // Marks the inserts below as belonging to an image.
	                insertingImageSpan = true;
	                    
	            	// Next to an existing image two line breaks are inserted; otherwise one break
	            	// is added only when the cursor is mid-line. Example: cursor 10 mid-line with
	            	// no image gives a break at 10, then start = end = 11.
	            	int sourceLength = editable.getSpans(start, end, ImageAttachmentSpan.class).length;	
	            	if (sourceLength != 0) {
	                	editable.insert(end, "\n\n");
	                	start += 2;
	                	end += 2;
	                } else {
		                if (selectionSt != 0) {
		                	editable.insert(end, "\n");
		                	start++;
		                	end++;
		                }
	                }

	                // The image span covers this placeholder space (and any selected text), since
	                // a span needs characters to attach to.
	                editable.insert(start, " ");

	            	editable.setSpan(imageSpan, start, end + 1, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            	editable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), start, end + 1, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                // Two line breaks after the image start the next paragraph below it.
	                editable.insert(end + 1, "\n\n");

	            	// The cursor moves to the end of the body, not to just after the image.
	            	bodyField.setSelection(editable.length());
	            	insertingImageSpan = false;
                } catch (Exception e) {
                	if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                            "onActivityResult - [ACTIVITY_REQUEST_PICK_ATTACHMENT] Exception=" + e.getMessage(), e);
                }
            	break;

            // The three contact branches differ only in the target field and dialog listener: one
            // address is added at once, several open a multi-choice dialog.
            case ACTIVITY_REQUEST_PICK_CONTACT_TO:
            	try {
                    List<EmailAddress> emailList = queryContactEmails(data);
                    if (!emailList.isEmpty()) {
                    	toAddressField.setFocused(false);

                    	if (emailList.size() == 1) {
                    		EmailAddress address = emailList.get(0);
                    		toAddressField.addAddress(address.getAddress(), address.getName());
                    	} else {
                    		List<MultiChoiceItem> contactChoiceList = new ArrayList<MultiChoiceItem>();
                    		for (EmailAddress emailAddress : emailList) {
                    			contactChoiceList.add(new RecipientItem(emailAddress.getName(), emailAddress.getAddress()));
							}
                    		MultiChoiceDialog.create(
                    				this, getResources().getString(R.string.account_setup_basics_email_hint),
                    				contactChoiceList, new ToRecipientSelectionListener(this)).show();
                    	}
                    }
                } catch (Exception e) {
                	if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                            "onActivityResult - Exception=[" + e.getMessage() + "]", e);
                }
            	break;

            case ACTIVITY_REQUEST_PICK_CONTACT_CC:
            	try {
                    List<EmailAddress> emailList = queryContactEmails(data);
                    if (!emailList.isEmpty()) {
                    	ccAddressField.setFocused(false);

                    	if (emailList.size() == 1) {
                    		EmailAddress address = emailList.get(0);
                    		ccAddressField.addAddress(address.getAddress(), address.getName());
                    	} else {
                    		List<MultiChoiceItem> contactChoiceList = new ArrayList<MultiChoiceItem>();
                    		for (EmailAddress emailAddress : emailList) {
                    			contactChoiceList.add(new RecipientItem(emailAddress.getName(), emailAddress.getAddress()));
							}
                    		MultiChoiceDialog.create(
                    				this, getResources().getString(R.string.account_setup_basics_email_hint),
                    				contactChoiceList, new CcRecipientSelectionListener(this)).show();
                    	}
                    }
                } catch (Exception e) {
                	if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                            "onActivityResult - Exception=[" + e.getMessage() + "]", e);
                }
            	break;

            case ACTIVITY_REQUEST_PICK_CONTACT_BCC:
            	try {
                    List<EmailAddress> emailList = queryContactEmails(data);
                    if (!emailList.isEmpty()) {
                    	bccAddressField.setFocused(false);

                    	if (emailList.size() == 1) {
                    		EmailAddress address = emailList.get(0);
                    		bccAddressField.addAddress(address.getAddress(), address.getName());
                    	} else {
                    		List<MultiChoiceItem> contactChoiceList = new ArrayList<MultiChoiceItem>();
                    		for (EmailAddress emailAddress : emailList) {
                    			contactChoiceList.add(new RecipientItem(emailAddress.getName(), emailAddress.getAddress()));
							}
                    		MultiChoiceDialog.create(
                    				this, getResources().getString(R.string.account_setup_basics_email_hint),
                    				contactChoiceList, new BccRecipientSelectionListener(this)).show();
                    	}
                    }
                } catch (Exception e) {
                	if(DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                            "onActivityResult - Exception=[" + e.getMessage() + "]", e);
                }
            	break;

            default:
                break;
            }
        }
    }

    private List<EmailAddress> queryContactEmails(Intent data) {
    	// Email.ADDRESS and Email.DATA1 name the same column, so both arrays address the same two
    	// fields.
    	final String[] EMAIL_PROJECTION = {
    		Email.ADDRESS,
    		Email.DISPLAY_NAME
    	};
    	final String[] TABLE_COLUMNS = {
    		Email.DATA1,
    		Email.DISPLAY_NAME
    	};

    	List<EmailAddress> emailList = new ArrayList<EmailAddress>();
    	Cursor cursor = null;
    	try {
            Uri uri = data.getData();
            // The last path segment of the picked URI is used as the Email row _ID, so one picked
            // email data row yields one address.
            String contactid = uri.getLastPathSegment();

            cursor = getContentResolver().query(
                    Email.CONTENT_URI, EMAIL_PROJECTION, Email._ID+" = ?", new String[] {contactid}, null);

            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		String name = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1]));
            		String email = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[0]));
            		emailList.add(new EmailAddress(email, name));
            	}
            }
    	} catch (Exception e) {
    		// Any failure is logged and the addresses read so far are returned; the cursor is
    		// closed in finally.
    		DebugLog.error("MailMessageCompose",
                    "queryContatctEmailAddress - Exception=[" + e.getMessage() + "]", e);
    	} finally {
    		if (cursor != null) cursor.close();
    	}

    	return emailList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is bypassed entirely when keyHandlingDisabled is set.
        if (keyHandlingDisabled) {
            return super.onKeyDown(keyCode, event);

        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the text style bar shows.
            if (textStyleBar.isShown()) {
            	return true;
            }
            // With a suggestion list open, Back returns to the all-fields layout instead of
            // leaving.
            if (searchListView.isShown()) {
            	setLayoutState(-1);
            	return true;
            }

            // With unsaved text the save dialog is shown instead; the close runs only when there
            // is nothing to save.
            if (confirmSaveDraft()) {
            	// The finish is delayed by 250 ms through uiHandler.
            	uiHandler.postDelayed(new ComposeFinishTask(this), 250L);
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finish the compose activity.
     */
    final void finishCompose() {
    	// The task count is read before finish() so it still includes this activity; the
    	// slide-down animation is used only when another activity remains below.
    	finishRequested = true;

    	final int STACK_BASE = 1;
        int activityCountBeforeFinishing = AppState.getInstance().getTaskCount();
        finish();
        if (activityCountBeforeFinishing > STACK_BASE) {
			overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
        }
    }

    /**
     * Check if something has changed that the user will want to save.  If there is something
     * to save, show the alert dialog and return false.  Otherwise, return true to allow the app to
     * exit immediately.
     */
    final boolean confirmSaveDraft() {
        // Only subject and body count as changes; recipients or attachments alone close without
        // asking.
        String subjectText = subjectField.getText().toString();
        String bodyText = bodyField.getText().toString();

        if (TextUtils.isEmpty(subjectText) && TextUtils.isEmpty(bodyText)) {
        	return true;
        }

        // The dialog's buttons are relabelled Save (button1), Cancel (button2) and No (button3);
        // UnsavedChangesDialogListener handles the choices.
        BoxDialog saveDialog = DialogFactory.messageDialogFromResource(this,
        		R.string.message_save_to_draft,
        		0xFFFFFFFFL, new UnsavedChangesDialogListener(this));

		String resString = getString(R.string.save_action);
		TextView saveBtn = (TextView)saveDialog.findViewById(R.id.dialog_button1);
		if (saveBtn != null)
			saveBtn.setText(resString);
		resString = getString(R.string.no_action);
		TextView noBtn = (TextView)saveDialog.findViewById(R.id.dialog_button3);
		if (noBtn != null)
			noBtn.setText(resString);
		resString = getString(R.string.cancel_action);
		TextView cancelBtn = (TextView)saveDialog.findViewById(R.id.dialog_button2);
		if (cancelBtn != null)
			cancelBtn.setText(resString);

        saveDialog.show();
        return false;
    }

    static void saveMessageToSend(MailMessageCompose compose, boolean send) {
        // Until the source message has been loaded nothing is saved or sent; the debug branch only
        // counts pending logs.
        if (!compose.sourceMessageLoaded) {
            if (DebugLog.logToFileEnabled) {
                StringBuilder detailInfo = new StringBuilder("saveMessageToSend - Message Isn't Yet Loaded..., mIsMessageLoaded=[");
                detailInfo.append(compose.sourceMessageLoaded).append("]");
                DebugLog.getPendingLogCount();
            }
        } else {
            ComposeHandler handler = compose.uiHandler;
            // Message 1 with a Boolean obj asks uiHandler to save (false) or send (true) on the UI
            // thread later.
            Message message = Message.obtain(handler, 1);
            message.obj = send;
            handler.sendMessage(message);
        }
    }

    /**
     * Checks the recipient fields.
     *
     * @return 0 when valid, 1 when an address is invalid, 2 when there are no recipients
     */
    static int checkRecipients(MailMessageCompose compose) {
        // Example: To without committed addresses but typed "bob" returns 1 at once. If every
        // committed address is valid, the result is 2 when all three fields are empty and 0
        // otherwise; an invalid committed address leaves 1.
        int result = 1;
        if (compose.toAddressField.hasNoAddresses()) {
            String text = compose.toAddressField.getInputText();
            if (!TextUtils.isEmpty(text) && !EmailAddress.isValidAddress(text)) {
                return result;
            }
        }
        if (compose.ccAddressField.hasNoAddresses()) {
            String text = compose.ccAddressField.getInputText();
            if (!TextUtils.isEmpty(text) && !EmailAddress.isValidAddress(text)) {
                return result;
            }
        }
        if (compose.bccAddressField.hasNoAddresses()) {
            String text = compose.bccAddressField.getInputText();
            if (!TextUtils.isEmpty(text) && !EmailAddress.isValidAddress(text)) {
                return result;
            }
        }
        if (compose.toAddressField.areAllValid() && compose.ccAddressField.areAllValid()
                && compose.bccAddressField.areAllValid()) {
            result = compose.toAddressField.hasNoAddresses() && compose.ccAddressField.hasNoAddresses()
                    && compose.bccAddressField.hasNoAddresses() ? 2 : 0;
        }
        return result;
    }

    /**
     * Add addresses from a packed list of addresses to the target address view (and autocomplete check list).
     *
     * @param addressText Source text
     * @param reductionSet If an address equals this one, don't add it to the target
     * @param target The edit view into which the address(es) should be placed
     * @param alreadyAdded The list of all addresses added to any fields so far
     * @return true if any address was added
     */
    private static boolean addAddressesFromString(
            String addressText, String reductionSet,
            EditTextAddress target, ArrayList alreadyAdded) {
        boolean added = false;
        EmailAddress[] addresses = EmailAddress.unpack(addressText);
        for (EmailAddress address : addresses) {
            // don't add an address that appears in the "reduction" set
            if (address.getAddress().equalsIgnoreCase(reductionSet)) {
                continue;
            }
            // if the address has not already been added, go ahead and add it
            if (!alreadyAdded.contains(address)) {
                // add to completion list
                alreadyAdded.add(address);
                // add to the form field
                addAddress(target, address);
                added = true;
            }
        }
        // Returns true if at least one address reached the target field.
        return added;
    }

    /**
     * Fills the fields from the loaded source message, depending on the action.
     */
    static void setupFromMessage(MailMessageCompose compose, MessageRecord message,
            EmailContent.Account account, String quotedHtml) {
        // Replies go to Reply-To, or to From when Reply-To is empty. When one of those is the
        // account's own address, the reply goes to the source's To list instead.
        String subject = message.subject;
        if (ACTION_REPLY.equals(compose.action) || ACTION_REPLY_ALL.equals(compose.action)) {
            if (DebugLog.logToFileEnabled) DebugLog.getPendingLogCount();
            boolean replyAll = ACTION_REPLY_ALL.equals(compose.action);
            EmailAddress[] replyToAddresses = EmailAddress.unpack(message.replyToList);
            if (replyToAddresses.length == 0) {
                replyToAddresses = EmailAddress.unpack(message.fromList);
            }
            String accountEmail = account.emailAddress;
            boolean fromSelf = false;
            for (EmailAddress address : replyToAddresses) {
                if (accountEmail.equalsIgnoreCase(address.getAddress())) {
                    fromSelf = true;
                    break;
                }
            }
            if (fromSelf) {
                EditTextAddress toField = compose.toAddressField;
                String toList = message.toList;
                if (toList != null) {
                    for (EmailAddress address : EmailAddress.unpack(toList)) {
                        toField.addAddress(address.getAddress(), address.getName());
                    }
                }
            } else {
                addAddresses(compose.toAddressField, replyToAddresses);
            }
            // Reply-all seeds alreadyAdded with the reply targets, then puts the source's To (only
            // when not from self) and Cc into Cc, skipping the own address and duplicates; Cc is
            // expanded when anything was added.
            if (replyAll) {
                ArrayList<EmailAddress> alreadyAdded = new ArrayList<EmailAddress>();
                for (EmailAddress address : replyToAddresses) {
                    alreadyAdded.add(address);
                }
                boolean added = !fromSelf
                        && addAddressesFromString(message.toList, accountEmail, compose.ccAddressField, alreadyAdded);
                added |= addAddressesFromString(message.ccList, accountEmail, compose.ccAddressField, alreadyAdded);
                if (added) {
                    compose.visibleRecipientFlags |= 1;
                    compose.setCcBccVisible(true);
                }
            }
            // Example: "Hi" becomes "Re: Hi", while "re: Hi" and a null subject are kept as they
            // are.
            if (subject != null && !subject.toLowerCase().startsWith("re:")) {
                compose.subjectField.setText("Re: " + subject);
            } else {
                compose.subjectField.setText(subject);
            }
            // Feeds a synthetic ACTION_UP at (0, 0) to the body's touch listener, running its tap
            // handling without a real touch.
            MotionEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
            compose.bodyTouchListener.onTouch(compose.bodyField, event);
            compose.replyHeaderText = compose.buildQuotedHtml(compose.action, quotedHtml);
        } else if (ACTION_FORWARD.equals(compose.action)) {
            if (DebugLog.logToFileEnabled) DebugLog.getPendingLogCount();
            // Example: "Hi" becomes "Fwd: Hi"; subjects starting with "fwd:" in any case are kept.
            compose.subjectField.setText(subject != null && !subject.toLowerCase().startsWith("fwd:") ? "Fwd: " + subject : subject);
            compose.replyHeaderText = compose.buildQuotedHtml(compose.action, quotedHtml);
        } else if (ACTION_EDIT_DRAFT.equals(compose.action)) {
            if (DebugLog.logToFileEnabled) DebugLog.getPendingLogCount();
            compose.subjectField.setText(subject);
            // A draft restores its recipients; Cc and Bcc are expanded when non-empty, without
            // setting visibleRecipientFlags.
            addAddresses(compose.toAddressField, EmailAddress.unpack(message.toList));
            EmailAddress[] ccAddresses = EmailAddress.unpack(message.ccList);
            if (ccAddresses.length > 0) {
                addAddresses(compose.ccAddressField, ccAddresses);
                compose.setCcBccVisible(true);
            }
            EmailAddress[] bccAddresses = EmailAddress.unpack(message.bccList);
            if (bccAddresses.length > 0) {
                addAddresses(compose.bccAddressField, bccAddresses);
                compose.setBccVisible(true);
            }
            if (!TextUtils.isEmpty(message.toList)) {
                compose.subjectField.requestFocus();
            }
            try {
                // Flag bit 0x200, which createMessage always sets, decides whether a stored body
                // is parsed as HTML.
                boolean isHtml = (message.flags & 0x200) != 0;
                if (compose.richTextEnabled) {
                    if (!TextUtils.isEmpty(message.pendingHtmlContent)) {
                        if (isHtml) {
                            // Object replacement characters are removed before parsing, so image
                            // placeholders left in the stored HTML do not show as text.
                            compose.bodyField.setText(HtmlConverter.fromHtml(message.pendingHtmlContent.replaceAll("\uFFFC", ""), compose));
                            // Drop the hidden attachment cells of images shown inline in the body
                            int childCount = compose.attachmentsLayout.getChildCount();
                            // Each inline image span with a content id removes the first hidden
                            // cell carrying the same contentId, leaving the image only in the
                            // body.
                            Editable text = compose.bodyField.getText();
                            ImageAttachmentSpan[] spans = text.getSpans(0, text.length(), ImageAttachmentSpan.class);
                            for (int i = 0; i < spans.length; i++) {
                                String contentId = spans[i].getTag();
                                if (!TextUtils.isEmpty(contentId)) {
                                    for (int j = 0; j < childCount; j++) {
                                        View childAt = compose.attachmentsLayout.getChildAt(j);
                                        if (childAt.getVisibility() == View.GONE) {
                                            EmailContent.Attachment tag = (EmailContent.Attachment) childAt.getTag();
                                            if (tag != null && contentId.equals(tag.contentId)) {
                                                compose.attachmentsLayout.removeView(childAt);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-HTML drafts take their text out of the stored HTML.
                            compose.bodyField.setText(HtmlText.toPlainText(message.pendingHtmlContent));
                        }
                    } else if (!TextUtils.isEmpty(message.pendingTextContent)) {
                        compose.bodyField.setText(message.pendingTextContent);
                    }
                } else if (!TextUtils.isEmpty(message.pendingHtmlContent)) {
                    // Without rich text every stored body is loaded as plain text.
                    compose.bodyField.setText(HtmlText.toPlainText(message.pendingHtmlContent));
                } else if (!TextUtils.isEmpty(message.pendingTextContent)) {
                    compose.bodyField.setText(message.pendingTextContent);
                }
                if (!compose.toAddressField.hasNoAddresses()) {
                    compose.subjectField.requestFocus();
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                        "setupMailFromMessage - Exception=[" + e.getMessage() + "]", e);
            }
            // A draft with a stored reply shows the quote again.
            if (message.pendingTextReply != null || message.pendingHtmlReply != null) {
                compose.replyHeaderText = compose.buildQuotedHtml(compose.action, quotedHtml);
            }
        }
        compose.toAddressField.setFocused(true);
        compose.ccAddressField.setFocused(true);
        compose.bccAddressField.setFocused(true);
    }

    /**
     * Show the quoted source message and return its HTML.
     */
    private String buildQuotedHtml(String mode, String htmlQuoted) {
        // Empty quoted HTML shows nothing and returns null; the container appears even if the web
        // view is already gone.
        if(TextUtils.isEmpty(htmlQuoted)) {
        	return null;
        }

        quotedContainer.setVisibility(View.VISIBLE);
        if (quotedWebView == null) {
            return null;
        }

        StringBuffer content = new StringBuffer();
        // Drafts show the stored HTML as it is; replies and forwards wrap it in a div and a
        // blockquote with a left border.
        if (ACTION_EDIT_DRAFT.equals(mode)) {
        	content.append(htmlQuoted);
        } else {
        	// Build quoted text
        	StringBuilder quoteHtml = new StringBuilder(256);
        	quoteHtml.append("<div class=\"inomail_quote\">");
        	quoteHtml.append("<blockquote class=\"inomail_quote\" "
        			+ "style=\"margin: 0pt 0pt 0pt 0.2ex; "
        			+ "border-left: 1px solid rgb(204, 204, 204); "
        			+ "padding-left: 0.8ex;\">\n");

        	content.append(quoteHtml.toString());
        	content.append(htmlQuoted);
        	content.append("</blockquote></div>");
        }

        // Build attachments
        EmailContent.Attachment[] attachments = collectAttachments(false);		// false : include no signature attachments
        // Inline "cid:" references are replaced by the attachment content URIs so the web view can
        // load them.
        int quotedContentSize = attachments.length;
		String resultContent = content.toString();
        for (int i = 0; i < quotedContentSize; i++) {
			EmailContent.Attachment attachment = attachments[i];
			// point inline "cid:" images at the attachment's content uri
			if ((attachment.contentId != null) && (attachment.contentUri != null)) {
				// "src=\"cid" matches in any case and the rest case-sensitively; \Q..\E makes the
				// content id literal and quoteReplacement protects '$' and '\' in the URI.
				// Example: ' src="cid:img1"' becomes ' src="<contentUri>"'.
				resultContent  = resultContent
						.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + attachment.contentId + "\\E\"",
								" src=\"" + Matcher.quoteReplacement(attachment.contentUri) + "\"");
			}
		}

		// With attachments present, automatic image loading is turned on even if the setting had
		// it off.
		WebSettings settings = quotedWebView.getSettings();
		if ((settings != null) && (attachments.length > 0) 
				&& !settings.getLoadsImagesAutomatically()) {
			settings.setLoadsImagesAutomatically(true);
		}

        // Build quoted message
        quotedWebView.setVisibility(View.VISIBLE);
        quotedWebView.clearTouch();

        WebSettings webSettings = quotedWebView.getSettings();

        // HTML with fitScreen loads in overview mode at scale 1; HTML without it uses a wide
        // viewport without overview; plain text uses the scaled wrapper.
        if (htmlContent) {
        	if (fitScreen) {
        		//for loading this page into all the screen
        		webSettings.setUseWideViewPort(true);
        		webSettings.setLoadWithOverviewMode(true);
        		quotedWebView.setInitialScale(1);
        		quotedWebView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlPlain(resultContent), "text/html", "utf-8", null);
        		quotedWebView.resumeTimers();
        	} else {
        		//for loading this page out of the screen
        		webSettings.setUseWideViewPort(true);
        		webSettings.setLoadWithOverviewMode(false);
        		quotedWebView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtml(resultContent), "text/html", "utf-8", null);
        		quotedWebView.resumeTimers();
        	}
        } else {
        	webSettings.setUseWideViewPort(false);
        	webSettings.setLoadWithOverviewMode(false);
        	quotedWebView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlScaled(resultContent), "text/html", "utf-8", null);
    		quotedWebView.resumeTimers();
        }

        // Returns the wrapped HTML before the cid replacement, so the saved quote keeps its "cid:"
        // references while only the display uses content URIs.
        return content.toString();
    }

    private static String queryDisplayName(Context context, Uri uri) {
        // URIs of this app's own provider are first resolved through EmailContent.resolveUri.
        Uri queryUri = uri;
        if ("content".equals(uri.getScheme()) &&
                "com.zendato.email.lite.blue.provider".equals(uri.getAuthority())) {
            queryUri = EmailContent.resolveUri(uri);
        }

        String fileName = null;
        Cursor nameCursor = context.getContentResolver().query(
                queryUri, displayNameProjection, null, null, null);
        if (nameCursor != null) {
            try {
                if (nameCursor.moveToFirst()) {
                    fileName = nameCursor.getString(0);
                }
            } finally {
                nameCursor.close();
            }
        }

        // Falls back to the last path segment when the query gives no cursor, no row or a null
        // name.
        if(fileName == null) {
        	fileName = uri.getLastPathSegment();
        }

        return fileName;
    }

	private EmailContent.Attachment loadAttachmentInfo(Uri attachmentUri) {
		if (DebugLog.logToFileEnabled) {
			StringBuilder detailInfo = new StringBuilder();
			detailInfo.append("loadAttachmentInfo - attachmentUri=[").append(attachmentUri.toString()).append("]");
			DebugLog.getPendingLogCount();
		}

		// The size stays -1 when the provider reports none.
		ContentResolver resolver = getContentResolver();

		// Collect size
		Cursor metadataCursor = resolver.query(attachmentUri, sizeProjection, null, null, null);
		long size = -1;
		if (metadataCursor != null) {
			try {
				if (metadataCursor.moveToFirst()) {
					size = metadataCursor.getInt(0);
				}
			} finally {
				metadataCursor.close();
			}
		}

		// Collect display name
		String displayName = queryDisplayName(this, attachmentUri);

		// Get MIME type
		String mimeType;
		EmailContent.Attachment attachment;
		// content URIs take the resolver's MIME type and fall back to a guess from the display
		// name.
		if ("content".equals(attachmentUri.getScheme())) {
			mimeType = resolver.getType(attachmentUri);
			if (TextUtils.isEmpty(mimeType)) {
				mimeType = AttachmentProvider.getMimeType(displayName);
			}

			// Pack up everything we've learned about the attachment
			attachment = new EmailContent.Attachment();
			attachment.fileName = displayName;
			attachment.contentUri = attachmentUri.toString();
			attachment.size = size;
			attachment.mimeType = mimeType;

		} else {
			// Other schemes guess the MIME type from the name; for file URIs an unknown size is
			// taken from the file length.
			mimeType = AttachmentProvider.getMimeType(displayName);

			// Fall back to the file length when the size is unknown
			if (size < 0) {
				if ("file".equalsIgnoreCase(attachmentUri.getScheme())) {
					String filePath = attachmentUri.getPath();
					if (filePath != null) {
						long fileSize = (new File(filePath)).length();
						size = fileSize;
					}
				}
			}

			// Pack up everything we've learned about the attachment
			attachment = new EmailContent.Attachment();
			attachment.fileName = displayName;
			attachment.contentUri = attachmentUri.toString();
			attachment.size = size;
			attachment.mimeType = mimeType;
		}

		return attachment;
	}

	static void addAttachment(MailMessageCompose compose, EmailContent.Attachment attachment, boolean hidden) {
		compose.addAttachmentView(attachment, hidden);
	}

	private void addAttachmentView(EmailContent.Attachment attachment, boolean hidden) {
		// Attachments over 50 MiB (52,428,800 bytes) are refused with a dialog unless smart send
		// is on; an unknown size of -1 passes.
		if (!smartSend && (attachment.size > 50 * 1024 * 1024)) {
			DialogFactory.messageDialogFromResource(this, R.string.message_compose_attachment_size, 0xFF000000L, null).show();
			return;
		}

		AttachmentIcons attachmentIcons = AttachmentIcons.getInstance();
		View cellAttachment = getLayoutInflater().inflate(R.layout.cell_write_attachment, attachmentsLayout, false);

		ImageView iconView = (ImageView) cellAttachment.findViewById(R.id.cell_attachment_icon);
		TextView nameText = (TextView) cellAttachment.findViewById(R.id.cell_attachment_name);
		TextView sizeText = (TextView) cellAttachment.findViewById(R.id.cell_attachment_size);
		ImageButton deleteButton = (ImageButton) cellAttachment.findViewById(R.id.cell_attachment_delete);

		// The icon depends on the file name, and the size is shown formatted.
		iconView.setBackgroundDrawable(attachmentIcons.getDrawableForName(attachment.fileName));
		nameText.setText(attachment.fileName);
		sizeText.setText(Utility.formatSize(attachment.size));
		// The cell tag holds the attachment for collectAttachments; the delete button tag holds
		// its content URI for removeAttachment.
		cellAttachment.setTag(attachment);
		deleteButton.setTag(attachment.contentUri);

		// Hidden cells (GONE) get no listeners, so they can be neither opened nor deleted.
		if (hidden) {
			cellAttachment.setVisibility(View.GONE);
		} else {
			deleteButton.setOnClickListener(new TagClickListener(this));
			cellAttachment.setOnClickListener(new AttachmentClickListener(this));
		}

		attachmentsLayout.addView(cellAttachment);
	}

	static void removeAttachment(MailMessageCompose compose, String contentUri) {
		// Removes only the first cell whose attachment has this content URI; an empty or null URI
		// removes nothing.
		if (!TextUtils.isEmpty(contentUri)) {
			int childCount = compose.attachmentsLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				EmailContent.Attachment tag = (EmailContent.Attachment) compose.attachmentsLayout.getChildAt(i).getTag();
				if (tag != null && contentUri.equals(tag.contentUri)) {
					compose.attachmentsLayout.removeViewAt(i);
					return;
				}
			}
		}
	}

	static EmailContent.Attachment[] getAllAttachments(MailMessageCompose compose) {
		// Includes signature images.
		return compose.collectAttachments(true);
	}

	private EmailContent.Attachment[] collectAttachments(boolean includeSignature) {
		// Order of the result: inline body images, then every attachment cell including hidden
		// ones, then signature images when requested.
		ArrayList<EmailContent.Attachment> allAttachment = new ArrayList<EmailContent.Attachment>();

		Editable contentEditable = bodyField.getText();
		ImageAttachmentSpan[] imageSpans = contentEditable.getSpans(0, contentEditable.length(), ImageAttachmentSpan.class);
		for (int i = 0; i < imageSpans.length; i++) {
			ImageAttachmentSpan span = imageSpans[i];

			// Metadata is queried again for every span on each call; bit 2 marks the attachment as
			// inline, and the span tag supplies its content id.
			Uri attachmentUri = span.getUri();
			EmailContent.Attachment attachment = loadAttachmentInfo(attachmentUri);
			attachment.contentId = span.getTag();

			attachment.flags |= 2;
			allAttachment.add(attachment);
		}

		int attachmentsChildCount = attachmentsLayout.getChildCount();
		for (int i = 0; i < attachmentsChildCount; i++) {
			View cellAttachView = attachmentsLayout.getChildAt(i);
			EmailContent.Attachment attachment = (EmailContent.Attachment)cellAttachView.getTag();
			if (attachment != null) {
				allAttachment.add(attachment);
			}
		}

		// Signature images count only when signatureAttachmentsEnabled is set and a signature is
		// shown.
		if (includeSignature) {
			if (signatureAttachmentsEnabled && !TextUtils.isEmpty(signatureHtml)) {
				String signatureHtml = this.signatureHtml.replaceAll("\uFFFC", "");
				Spanned summary = HtmlConverter.fromHtml(signatureHtml, this);
				imageSpans = summary.getSpans(0, summary.length(), ImageAttachmentSpan.class);
				for (int i = 0; i < imageSpans.length; i++) {
					ImageAttachmentSpan span = imageSpans[i];

					Uri attachmentUri = span.getUri();
					EmailContent.Attachment attachment = loadAttachmentInfo(attachmentUri);
					attachment.contentId = span.getTag();

					attachment.flags |= 2;
					allAttachment.add(attachment);
				}
			}

			return allAttachment.toArray(new EmailContent.Attachment[0]);
		}

		return allAttachment.toArray(new EmailContent.Attachment[0]);
	}

	/**
	 * Opens an attachment in an external viewer; falls back to any viewer when
	 * none handles the MIME type.
	 */
	static void openAttachment(MailMessageCompose compose, int type, String location, String mimeType) {
		// Types 1 and 4 treat location as a URI; other types resolve it to a stored file, and a
		// missing file returns silently.
		ActivityNotFoundException failure;
		if (type != 1 && type != 4) {
			try {
				AttachmentStorage storage = AttachmentStorage.getInstance();
				if (storage != null) {
					File file = storage.getAttachmentFile(location);
					if (file != null && file.exists()) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), mimeType);
							intent.addFlags(524289);
							compose.startActivity(intent);
							return;
						} catch (ActivityNotFoundException e) {
							if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
									"mOnClickAttachmentListener.onClick - ActivityNotFoundException=["
									+ e.getMessage() + "]", e);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "*/*");
							intent.addFlags(524289);
							compose.startActivity(intent);
							return;
						}
					}
				}
				return;
			} catch (ActivityNotFoundException e) {
				failure = e;
			}
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(location), mimeType);
				intent.addFlags(524289);
				compose.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				try {
					if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
							"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage()
							+ "]", e);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(location), "*/*");
					intent.addFlags(524289);
					compose.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e2) {
					failure = e2;
				}
			}
		}
		if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
				"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + failure.getMessage() + "]", failure);
		ComposeHandler handler = compose.uiHandler;
		handler.sendMessage(Message.obtain(handler, 2));
	}

    /**
     * Build a displayName by concatenating the To, Cc, and Bcc addresses.
     */
    private String buildDisplayName(String to, String cc, String bcc) {
        // The named address is the first of To, else of Cc, else of Bcc, and count totals all
        // three.
        EmailAddress personalEmail = null; EmailAddress[] emails;
        emails = EmailAddress.unpack(to);
        int count = emails.length;
        if (count > 0) {
            personalEmail = emails[0];
        }
        emails = EmailAddress.unpack(cc);
        count += emails.length;

        if (personalEmail == null && count > 0) {
            personalEmail = emails[0];
        }
        emails = EmailAddress.unpack(bcc);
        count += emails.length;
        if (personalEmail == null && count > 0) {
            personalEmail = emails[0];
        }

        // Example: To "a" and Cc "b, c" give count 3, so the resource formats a's display name
        // with 2. No recipients give "".
        String displayName = (count == 0) ? "" : personalEmail.getDisplayName();
        if (count > 1) {
            displayName = getString(R.string.message_compose_display_name,
                    displayName, count - 1);
        }
        return displayName;
    }

    static ContentValues toContentValues(MessageRecord message) {
        // Insert values include accountKey; toUpdateContentValues writes the same columns without
        // it.
        ContentValues values = new ContentValues();
        values.put("accountKey", Long.valueOf(message.accountKey));
        values.put("timeStamp", Long.valueOf(message.timeStamp));
        values.put("fromList", message.fromList);
        values.put("toList", message.toList);
        values.put("ccList", message.ccList);
        values.put("bccList", message.bccList);
        values.put("subject", message.subject);
        values.put("displayName", message.displayName);
        values.put("flagRead", Boolean.valueOf(message.flagRead));
        values.put("flagLoaded", Integer.valueOf(message.flagLoaded));
        values.put("flagAttachment", Boolean.valueOf(message.flagAttachment));
        values.put("flags", Integer.valueOf(message.flags));
        return values;
    }

    static ContentValues toUpdateContentValues(MessageRecord message) {
        ContentValues values = new ContentValues();
        values.put("timeStamp", Long.valueOf(message.timeStamp));
        values.put("fromList", message.fromList);
        values.put("toList", message.toList);
        values.put("ccList", message.ccList);
        values.put("bccList", message.bccList);
        values.put("subject", message.subject);
        values.put("displayName", message.displayName);
        values.put("flagRead", Boolean.valueOf(message.flagRead));
        values.put("flagLoaded", Integer.valueOf(message.flagLoaded));
        values.put("flagAttachment", Boolean.valueOf(message.flagAttachment));
        values.put("flags", Integer.valueOf(message.flags));
        return values;
    }

    /**
     * Converts the body text with its styles to HTML.
     */
    static String getBodyHtml(MailMessageCompose compose) {
        // Converts the body spans to HTML and merges adjacent duplicate tags.
        Editable text = compose.bodyField.getText();
        // SuggestionSpan exists from API 14; matching its class by name keeps spell checker spans
        // out of the HTML. They are removed from the live body, not from a copy.
        if (Build.VERSION.SDK_INT >= 14) {
            // Spell checker suggestions must not end up in the HTML
            CharacterStyle[] spans = text.getSpans(0, text.length(), CharacterStyle.class);
            for (int i = 0; i < spans.length; i++) {
                if (spans[i].getClass().getName().equals("android.text.style.SuggestionSpan")) {
                    text.removeSpan(spans[i]);
                }
            }
        }
        // Adjacent closing and opening tags of one kind are merged, so
        // "<strong>a</strong><strong>b</strong>" becomes "<strong>ab</strong>". Each replace is a
        // single non-overlapping pass, so "<br><br><br><br>" becomes "<br><br>".
        String html = HtmlConverter.toHtml(text).replace("<p><p>", "<p>")
                .replace("</p></p>", "</p>").replace("<br><br>", "<br>").replace("</strong><strong>", "")
                .replace("</em><em>", "").replace("</u><u>", "").replace("</strike><strike>", "")
                .replace("</blockquote><blockquote>", "");
        // An empty result becomes "<br>".
        return TextUtils.isEmpty(html) ? new StringBuffer(html).append("<br>").toString() : html;
    }

    /**
     * Returns the HTML body of a message; plain text is escaped and its links are made clickable.
     */
    static String buildHtmlBody(MailMessageCompose compose, String text, String html) {
        // A null html is built from the escaped text with links; a given html is returned
        // unchanged, and htmlContent records whether it contains a tag.
        if (html == null) {
            StringBuffer buffer = new StringBuffer("<html><body>");
            if (text != null) {
                String escaped = HtmlEscaper.escape(text);
                Matcher matcher = LinkPatterns.WEB_URL.matcher(escaped);
                while (matcher.find()) {
                    int start = matcher.start();
                    // A URL match right after '@' belongs to an e-mail address; "$0" puts it back
                    // unchanged.
                    if (start != 0) {
                        start--;
                        // part of an e-mail address, leave it as it is
                        if (escaped.charAt(start) == '@') {
                            matcher.appendReplacement(buffer, "$0");
                            continue;
                        }
                    }
                    String url = matcher.group();
                    Matcher schemeMatcher = LinkPatterns.URL_SCHEME.matcher(url);
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                            String.format("<a href=\"%s\">%s</a>",
                            schemeMatcher.find()
                            ? schemeMatcher.group().toLowerCase() + url.substring(schemeMatcher.end())
                            : "http://" + url, url)));
                }
                matcher.appendTail(buffer);
            }
            html = buffer.append("</body></html>").toString();
            compose.htmlContent = false;
        } else {
            compose.htmlContent = LinkPatterns.HTML_TAG.matcher(html).find();
        }
        return html;
    }

    /**
     * Returns the plain body text as HTML with clickable links.
     */
    static String getBodyTextAsHtml(MailMessageCompose compose) {
        // Same link building as buildHtmlBody, but from the current body text; an empty body
        // yields "<br>".
        String text = compose.bodyField.getText().toString();
        StringBuffer buffer = new StringBuffer("<html><body>");
        if (!TextUtils.isEmpty(text)) {
            String escaped = HtmlEscaper.escape(text);
            Matcher matcher = LinkPatterns.WEB_URL.matcher(escaped);
            while (matcher.find()) {
                int start = matcher.start();
                if (start != 0) {
                    start--;
                    // part of an e-mail address, leave it as it is
                    if (escaped.charAt(start) == '@') {
                        matcher.appendReplacement(buffer, "$0");
                        continue;
                    }
                }
                String url = matcher.group();
                Matcher schemeMatcher = LinkPatterns.URL_SCHEME.matcher(url);
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                        String.format("<a href=\"%s\">%s</a>",
                        schemeMatcher.find()
                        ? schemeMatcher.group().toLowerCase() + url.substring(schemeMatcher.end())
                        : "http://" + url, url)));
            }
            matcher.appendTail(buffer);
        } else {
            buffer.append("<br>");
        }
        return buffer.append("</body></html>").toString();
    }

    static String formatDateText(MailMessageCompose compose, long timeStamp) {
        // Static entry point for the task classes.
        return compose.formatDate(timeStamp);
    }

    /**
     * Formats a time stamp as a long date and time of the current locale.
     */
    private String formatDate(long timeStamp) {
        String dateText = "";
        try {
        	// LONG date and time in the configuration locale; any failure gives an empty string.
        	Locale locale = getResources().getConfiguration().locale;
        	Date sqlDate = new Date(timeStamp);
    		DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
        	dateText = dateTimeFormat.format(sqlDate);
        } catch (Exception ignore) {
        }

        return dateText;
    }

    public final MessageRecord createMessage(EmailContent.Account acc,
    		String messageHtml, String messageText, boolean attachments) {

        MessageRecord message = new MessageRecord();
        // Each new message gets a fresh UUID as its message id.
        message.messageId = Utility.newUuid();

        message.timeStamp = System.currentTimeMillis();

        EmailAddress from = new EmailAddress(acc.emailAddress, acc.senderName);
        message.fromList = from.toPackedString();

        // Only committed addresses are packed; uncommitted typed text is left out.
        message.toList = EmailAddress.pack(toAddressField.getAddresses());
        message.ccList = EmailAddress.pack(ccAddressField.getAddresses());
        message.bccList = EmailAddress.pack(bccAddressField.getAddresses());

        // Reply-To is the account's reply-to address with the sender name; an account or alias
        // without one replies to its own address.
        from = new EmailAddress(TextUtils.isEmpty(acc.replyTo) ? acc.emailAddress : acc.replyTo, acc.senderName);
        message.replyToList = from.toPackedString();

        message.subject = subjectField.getText().toString();

        message.accountKey = acc.id;
        // Example: one To and two Cc addresses give the first To name with 2 more.
        message.displayName = buildDisplayName(message.toList, message.ccList, message.bccList);

        // Built messages are marked read and loaded.
        message.flagRead = true;
        message.flagLoaded = 1;

        message.pendingHtmlContent = messageHtml;
        message.pendingTextContent = messageText;

        message.flagAttachment = attachments;

        // Flags are only added, never cleared: 0x200000 for high priority, 0x400000 for read
        // receipt, 0x100000 without signature, and 0x200 always.
        if (flagHighPriority) {
            message.flags |= 0x200000;
        }

        if (flagReadReceipt) {
            message.flags |= 0x400000;
        }

        if (signatureDisabled) {
            message.flags |= 0x100000;
        }

        // Set message flags for HTML content
        message.flags |= 0x200;

        // Link and quote header are added only with a loaded source message.
        if (quotedMessage != null) {

            if (DebugLog.logToFileEnabled) {
                StringBuilder detailInfo = new StringBuilder("createMessage - [");
                detailInfo.append(action).append("] create Message With QuoteMessage, sourceKey=[")
                        .append(quotedMessage.id).append("]");
                DebugLog.getPendingLogCount();
            }

            // Set relationship to source message
            if (ACTION_REPLY.equals(action) || ACTION_REPLY_ALL.equals(action) || ACTION_FORWARD.equals(action)) {
                // Reply and forward store the source id and the quote, preferring the header HTML
                // built by buildQuotedHtml over the source's HTML.
                message.pendingSourceMessageKey = quotedMessage.id;
                message.pendingHtmlReply = !TextUtils.isEmpty(replyHeaderText) ? replyHeaderText : quotedMessage.pendingHtmlContent;
                message.pendingTextReply = quotedMessage.pendingTextContent;
            }

            String dateText = formatDate(quotedMessage.timeStamp);
            String senderText = EmailAddress.formatList(quotedMessage.fromList);
            // Forward adds bit 2 and a header with subject, date, sender, To and Cc, where null
            // lists become "". Every other action, edit-draft included, adds bit 1 and a
            // date-and-sender header.
            if (ACTION_FORWARD.equals(action)) {
                // Set forward flags
                message.flags |= 2;
                if (smartSend) {
                	message.flags |= 0x800000;
                }
                String subject = quotedMessage.subject;
                String to = EmailAddress.formatList(quotedMessage.toList);
                String cc = EmailAddress.formatList(quotedMessage.ccList);

                if (to == null) to = "";
                if (cc == null) cc = "";
                message.pendingIntroText = getString(R.string.message_compose_fwd_header_fmt,
                        subject, dateText, senderText, to, cc);
            } else {
                // Set reply flags
                message.flags |= 1;
                if (smartSend) {
                	message.flags |= 0x800000;
                }
                message.pendingIntroText = getString(R.string.message_compose_reply_header_fmt, dateText, senderText);
            }
        }

        return message;
    }

    /**
     * Refreshes an existing message with the current field contents.
     */
    static void updateMessage(MailMessageCompose compose, MessageRecord message, EmailContent.Account acc,
            String messageHtml, String messageText, boolean attachments) {
        // Refreshes an existing record instead of building one: an existing messageId is kept, and
        // the smart send bit 0x800000 is not added here.
        if (message.messageId == null || message.messageId.length() == 0) {
            message.messageId = Utility.newUuid();
        }
        message.timeStamp = System.currentTimeMillis();
        message.fromList = new EmailAddress(acc.emailAddress, acc.senderName).toPackedString();
        message.toList = EmailAddress.pack(compose.toAddressField.getAddresses());
        message.ccList = EmailAddress.pack(compose.ccAddressField.getAddresses());
        message.bccList = EmailAddress.pack(compose.bccAddressField.getAddresses());
        message.replyToList = new EmailAddress(TextUtils.isEmpty(acc.replyTo) ? acc.emailAddress : acc.replyTo,
                acc.senderName).toPackedString();
        message.subject = compose.subjectField.getText().toString();
        message.accountKey = acc.id;
        message.displayName = compose.buildDisplayName(message.toList, message.ccList, message.bccList);
        message.flagRead = true;
        message.flagLoaded = 1;
        message.pendingHtmlContent = messageHtml;
        message.pendingTextContent = messageText;
        message.flagAttachment = attachments;
        if (compose.flagHighPriority) {
            message.flags |= 0x200000;
        }
        if (compose.flagReadReceipt) {
            message.flags |= 0x400000;
        }
        if (compose.signatureDisabled) {
            message.flags |= 0x100000;
        }
        // Bit 0x200 is added on every update, as in createMessage.
        message.flags |= 0x200;
        if (compose.quotedMessage != null) {
            if (ACTION_REPLY.equals(compose.action) || ACTION_REPLY_ALL.equals(compose.action)
                    || ACTION_FORWARD.equals(compose.action)) {
                message.pendingSourceMessageKey = compose.quotedMessage.id;
                message.pendingHtmlReply = !TextUtils.isEmpty(compose.replyHeaderText)
                        ? compose.replyHeaderText : compose.quotedMessage.pendingHtmlContent;
                message.pendingTextReply = compose.quotedMessage.pendingTextContent;
            }
            String dateText = compose.formatDate(compose.quotedMessage.timeStamp);
            String senderText = EmailAddress.formatList(compose.quotedMessage.fromList);
            if (ACTION_FORWARD.equals(compose.action)) {
                message.flags |= 2;
                String subject = compose.quotedMessage.subject;
                String to = EmailAddress.formatList(compose.quotedMessage.toList);
                String cc = EmailAddress.formatList(compose.quotedMessage.ccList);
                message.pendingIntroText = compose.getString(R.string.message_compose_fwd_header_fmt, subject, dateText,
                        senderText, to == null ? "" : to, cc != null ? cc : "");
            } else {
                message.flags |= 1;
                message.pendingIntroText = compose.getString(R.string.message_compose_reply_header_fmt, dateText, senderText);
            }
        }
    }

    /**
     * Sends an error report message to the support address and closes the composer.
     */
    static void sendErrorMessage(MailMessageCompose compose, EmailContent.Account account, String errorText) {
        // Builds a plain text report to the fixed support recipient, saves it to the mailbox
        // first, then sends it and closes the composer.
        try {
            MessageRecord message = new MessageRecord();
            message.messageId = Utility.newUuid();
            message.timeStamp = System.currentTimeMillis();
            message.fromList = new EmailAddress(account.emailAddress, account.senderName).toPackedString();
            message.toList = EmailAddress.pack(new EmailAddress[]{new EmailAddress("support@mailapp.example",
                    "Support InoMail")});
            message.replyToList = message.fromList;
            message.subject = "InoMail Error";
            message.accountKey = account.id;
            message.displayName = compose.buildDisplayName(message.toList, "", "");
            message.flagRead = true;
            message.flagLoaded = 1;
            message.flagAttachment = false;
            message.pendingTextContent = errorText;
            compose.messageStore.saveToMailbox(message);
            compose.messageStore.sendMessage(message, account.id);
            compose.finishCompose();
        } catch (Exception e) {
            DebugLog.error("MailMessageCompose", "sendErrorMessage - Exception=" + e.getMessage(), e);
            // On failure the exception message is shown and the composer stays open.
            DialogFactory.messageDialog(compose, null, e.getMessage(), 0xFF000000L, null).show();
        }
    }

    /**
     * Switches between editing the body with the text style bar and editing the header fields.
     */
    final void setSendingMode(boolean sendingMode) {
        // In true mode To, From, subject and any expanded Cc/Bcc are hidden; with rich text the
        // style bar replaces the bottom bar.
        this.sendingMode = sendingMode;
        if (sendingMode) {
            toAddressField.setFocused(true);
            ccAddressField.setFocused(true);
            bccAddressField.setFocused(true);
            toAddressField.setVisibility(View.GONE);
            if ((visibleRecipientFlags & 0x01) != 0) {
                setCcBccVisible(false);
            }
            if ((visibleRecipientFlags & 0x02) != 0) {
                setBccVisible(false);
            }
            fromLayout.setVisibility(View.GONE);
            subjectField.setVisibility(View.GONE);
            if (richTextEnabled) {
                textStyleBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                leftTitleButton.setVisibility(View.VISIBLE);
            }
            // Left button reads "previous" in body mode and "cancel" in header mode.
            leftTitleButton.setText(R.string.previous_action);
        } else {
            if (richTextEnabled) {
                textStyleBar.setVisibility(View.GONE);
            }
            leftTitleButton.setText(R.string.cancel_action);
            // Restores only the Cc/Bcc fields whose bits say they were expanded.
            if ((visibleRecipientFlags & 0x01) != 0) {
                setCcBccVisible(true);
            }
            if ((visibleRecipientFlags & 0x02) != 0) {
                setBccVisible(true);
            }
            toAddressField.setVisibility(View.VISIBLE);
            fromLayout.setVisibility(View.VISIBLE);
            subjectField.setVisibility(View.VISIBLE);
            // Body focus is dropped at once (a touch gives it back); a posted task shows the bottom
            // bar after the layout has settled.
            bodyField.setFocusable(false);
            bodyField.setFocusableInTouchMode(false);
            // Focus jumps to the subject when To already has addresses.
            EmailAddress[] addresses = toAddressField.getAddresses();
            if (addresses != null && addresses.length > 0) {
                subjectField.requestFocus();
            }
            // The bottom bar is shown by a posted task, after the layout has settled.
            ShowBottomBarTask bottomBarTask = new ShowBottomBarTask(this);
            uiHandler.post(bottomBarTask);
        }
        // Both modes reset the style checkboxes and return the colour to black.
        boldCheckBox.setChecked(false);
        italicCheckBox.setChecked(false);
        underlineCheckBox.setChecked(false);
        textColor = Color.BLACK;
        styleColorIcon.setBackgroundResource(R.drawable.icon_color_black);
    }

    /**
     * Toggles bold ("strong"), italic ("em") or underline ("u") on the selected body text.
     */
    static void setFormatStyle(MailMessageCompose compose, CheckBox box, String style) {
        try {
            Spannable text = compose.bodyField.getText();
            // The selection is ordered and its start remembered in lastSelectionStart.
            int selectionStart = compose.bodyField.getSelectionStart();
            int selectionEnd = compose.bodyField.getSelectionEnd();
            compose.lastSelectionStart = selectionStart;
            int start;
            int end;
            if (selectionStart > selectionEnd) {
                end = selectionStart;
                start = selectionEnd;
            } else {
                end = selectionEnd;
                start = selectionStart;
            }
            // With a selection the style toggles: spans of that kind overlapping it are removed,
            // and one covering the whole selection is rebuilt before and after it. Example: bold
            // 0..10 with selection 3..6 leaves bold 0..3 and 6..10; with no bold there, 3..6
            // becomes bold.
            if (end > start) {
                Spannable selected = compose.bodyField.getText();
                if (style.equals("strong")) {
                    boolean removed = false;
                    // StyleSpan style 1 is the one this method uses for "strong"; "em" uses style
                    // 2.
                    StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = selected.getSpanStart(spans[i]);
                        int spanEnd = selected.getSpanEnd(spans[i]);
                        if (spans[i].getStyle() == 1) {
                            text.removeSpan(spans[i]);
                            if (spanStart <= start && spanEnd >= end) {
                                text.setSpan(new StyleSpan(1), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(1), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            removed = true;
                        }
                    }
                    if (!removed) {
                        selected.setSpan(new StyleSpan(1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The checkbox returns unchecked because the style went to the selection, not
                    // to the typing state.
                    box.setChecked(false);
                    return;
                }
                if (style.equals("em")) {
                    boolean removed = false;
                    StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = selected.getSpanStart(spans[i]);
                        int spanEnd = selected.getSpanEnd(spans[i]);
                        if (spans[i].getStyle() == 2) {
                            text.removeSpan(spans[i]);
                            if (spanStart <= start && spanEnd >= end) {
                                text.setSpan(new StyleSpan(2), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(2), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            removed = true;
                        }
                    }
                    if (!removed) {
                        selected.setSpan(new StyleSpan(2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    box.setChecked(false);
                    return;
                }
                // Underline checks any UnderlineSpan, since it has no style value.
                if (style.equals("u")) {
                    UnderlineSpan[] spans = selected.getSpans(start, end, UnderlineSpan.class);
                    boolean removed = false;
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = selected.getSpanStart(spans[i]);
                        int spanEnd = selected.getSpanEnd(spans[i]);
                        text.removeSpan(spans[i]);
                        if (spanStart <= start && spanEnd >= end) {
                            text.setSpan(new UnderlineSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new UnderlineSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        removed = true;
                    }
                    if (!removed) {
                        selected.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    box.setChecked(false);
                    return;
                }
            } else if (!box.isChecked()) {
                // No selection: split the style span at the cursor
                int cursor = compose.lastSelectionStart;
                // No selection and the box just unchecked: spans touching the character before the
                // cursor are rebuilt as EXCLUSIVE_EXCLUSIVE, so text typed at the cursor no longer
                // takes the style. A checked box without selection changes nothing here.
                if (!style.equals("strong") && !style.equals("em")) {
                    if (style.equals("u")) {
                        UnderlineSpan[] spans = text.getSpans(cursor - 1, cursor, UnderlineSpan.class);
                        for (int i = 0; i < spans.length; i++) {
                            int spanStart = text.getSpanStart(spans[i]);
                            int spanEnd = text.getSpanEnd(spans[i]);
                            text.removeSpan(spans[i]);
                            text.setSpan(new UnderlineSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    // A bold or italic span containing the cursor is split there into two pieces.
                    // Example: bold 2..9 with cursor 5 becomes 2..5 and 5..9.
                    StyleSpan[] spans = text.getSpans(cursor - 1, cursor, StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        text.getSpanStart(spans[i]);
                        text.getSpanEnd(spans[i]);
                        if (spans[i].getStyle() == 1 && style.equals("strong")) {
                            int spanStart = text.getSpanStart(spans[i]);
                            int spanEnd = text.getSpanEnd(spans[i]);
                            text.removeSpan(spans[i]);
                            if (spanStart <= compose.lastSelectionStart && spanEnd >= compose.lastSelectionStart) {
                                text.setSpan(new StyleSpan(1), spanStart, compose.lastSelectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(1), compose.lastSelectionStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                text.setSpan(new StyleSpan(1), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        if (spans[i].getStyle() == 2 && style.equals("em")) {
                            int spanStart = text.getSpanStart(spans[i]);
                            int spanEnd = text.getSpanEnd(spans[i]);
                            text.removeSpan(spans[i]);
                            if (spanStart <= compose.lastSelectionStart && spanEnd >= compose.lastSelectionStart) {
                                text.setSpan(new StyleSpan(2), spanStart, compose.lastSelectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new StyleSpan(2), compose.lastSelectionStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                text.setSpan(new StyleSpan(2), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose",
                    "setFormatStyle - Exception=[" + e.getMessage() + "]", e);
        }
    }

    static void selectTextColor(MailMessageCompose compose, int colorResId) {
        // Maps each palette drawable to a colour and an icon; an unknown id changes nothing.
        switch (colorResId) {
            case R.drawable.color_black:
                compose.textColor = Color.BLACK;
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_black);
                break;
            case R.drawable.color_blue:
                compose.textColor = Color.rgb(52, 81, 156);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_blue);
                break;
            case R.drawable.color_brown:
                compose.textColor = Color.rgb(126, 80, 46);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_brown);
                break;
            case R.drawable.color_gray:
                compose.textColor = Color.rgb(101, 101, 102);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_gray);
                break;
            case R.drawable.color_green:
                compose.textColor = Color.rgb(27, 165, 36);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_green);
                break;
            case R.drawable.color_light_blue:
                compose.textColor = Color.rgb(75, 149, 191);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_light_blue);
                break;
            case R.drawable.color_orange:
                compose.textColor = Color.rgb(181, 96, 58);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_orange);
                break;
            case R.drawable.color_pink:
                compose.textColor = Color.rgb(211, 101, 157);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_pink);
                break;
            case R.drawable.color_purple:
                compose.textColor = Color.rgb(156, 52, 118);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_purple);
                break;
            case R.drawable.color_red:
                compose.textColor = Color.rgb(190, 2, 2);
                compose.styleColorIcon.setBackgroundResource(R.drawable.icon_color_red);
                break;
            default:
                break;
        }
    }

    static int getColorDrawableId(int color) {
        // Reverse of selectTextColor; any colour not in the palette maps to black.
        return color == Color.rgb(52, 81, 156) ? R.drawable.color_blue
                : color == Color.rgb(126, 80, 46) ? R.drawable.color_brown
                : color == Color.rgb(101, 101, 102) ? R.drawable.color_gray
                : color == Color.rgb(27, 165, 36) ? R.drawable.color_green
                : color == Color.rgb(75, 149, 191) ? R.drawable.color_light_blue
                : color == Color.rgb(181, 96, 58) ? R.drawable.color_orange
                : color == Color.rgb(211, 101, 157) ? R.drawable.color_pink
                : color == Color.rgb(156, 52, 118) ? R.drawable.color_purple
                : color == Color.rgb(190, 2, 2) ? R.drawable.color_red
                : R.drawable.color_black;
    }

    static boolean changeLayoutState(MailMessageCompose compose, int field) {
        // Static entry point; returns whether the layout changed.
        return compose.setLayoutState(field);
    }
    
    /**
     * Set layout state for Address Fields (To/CC/BCC)
     * 
     * @param field
     *       0 = To with search list view
     *       1 = CC with search list view
     *       2 = BCC with search list view
     *       other = All fields with Show/Hide bar
     */
	private boolean setLayoutState(int field) {
		// Returns true only when the requested state differs from the current one.
		boolean result = false;
		
    	if (this.currentRecipientField != field){
    		switch (field) {
			// To mode hides Cc/Bcc only when they were expanded; Cc and Bcc modes show their own
			// field even if it was collapsed.
			case 0 :
				showHideLayout.setVisibility(View.GONE);
				if ((visibleRecipientFlags & 0x01) != 0) {
					ccAddressField.setVisibility(View.GONE);
					titleLineCc.setVisibility(View.GONE);
				}
				if ((visibleRecipientFlags & 0x02) != 0) {
					bccAddressField.setVisibility(View.GONE);
					titleLineBcc.setVisibility(View.GONE);
				}
				toAddressField.setVisibility(View.VISIBLE);
				searchLineView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.VISIBLE);
				break;
			case 1 :
				toAddressField.setVisibility(View.GONE);
				bccAddressField.setVisibility(View.GONE);
				titleLineBcc.setVisibility(View.GONE);
				showHideLayout.setVisibility(View.GONE);
				ccAddressField.setVisibility(View.VISIBLE);
				titleLineCc.setVisibility(View.VISIBLE);
				searchLineView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.VISIBLE);
				break;
			case 2 :
				toAddressField.setVisibility(View.GONE);
				ccAddressField.setVisibility(View.GONE);
				titleLineCc.setVisibility(View.GONE);
				showHideLayout.setVisibility(View.GONE);
				bccAddressField.setVisibility(View.VISIBLE);
				titleLineBcc.setVisibility(View.VISIBLE);
				searchLineView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.VISIBLE);
				break;
			// Restores To, the show/hide bar and expanded Cc/Bcc, and hides the suggestion list.
			default :
				toAddressField.setVisibility(View.VISIBLE);
				showHideLayout.setVisibility(View.VISIBLE);
				if ((visibleRecipientFlags & 0x01) != 0) {
					ccAddressField.setVisibility(View.VISIBLE);
					titleLineCc.setVisibility(View.VISIBLE);
				}
				if ((visibleRecipientFlags & 0x02) != 0) {
					bccAddressField.setVisibility(View.VISIBLE);
					titleLineBcc.setVisibility(View.VISIBLE);
				}
				searchLineView.setVisibility(View.GONE);
				searchListView.setVisibility(View.GONE);
				break;
			}
    		
    		this.currentRecipientField = field;
    		result = true;
    	}
    	
		return result;
	}

    /**
     * Hides the soft keyboard unless one of the address fields already did.
     */
    static void hideKeyboard(MailMessageCompose compose) {
        // The non-short-circuit '|' makes all three address fields try to hide the keyboard; only
        // if none did is it hidden from the subject or, failing that, from the body.
        InputMethodManager inputManager = (InputMethodManager) compose.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()
                && !(compose.toAddressField.hideKeyboard(inputManager) | false
                | compose.ccAddressField.hideKeyboard(inputManager)
                | compose.bccAddressField.hideKeyboard(inputManager))) {
            if (inputManager.isActive(compose.subjectField)) {
                KeyboardUtils.hideKeyboard(compose, compose.subjectField);
            } else {
                KeyboardUtils.hideKeyboard(compose, compose.bodyField);
            }
        }
    }

}
