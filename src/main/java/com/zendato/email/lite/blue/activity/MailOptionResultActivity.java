/*
 * Each static start method builds an intent with an option code and that option's extras. It then
 * starts this activity from the caller or from the caller's fragment. onCreate turns the option
 * code back into one page, attaches the matching callback and shows the page in a one-pane layout.
 * An unknown code finishes at once. The callbacks set on each page produce the result, while back
 * goes through closeWithAnimation or pops an added page. Trust-sender and license pages start
 * without a request code, so nothing comes back from them.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupAccountManualFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupChangeFolderFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAliasFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionFolderFragment;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.activity.settings.MailSettingsDownloadPathFragment;
import com.zendato.email.lite.blue.activity.settings.MailSettingsLockPatternFragment;
import com.zendato.email.lite.blue.activity.settings.MailSettingsThemeFragment;
import com.zendato.email.lite.blue.activity.settings.MailSettingsTrustSenderFragment;
import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.ArrayList;

/**
 * Shows one option page for a screen that has no page stack of its own and hands the choice back
 * as the activity result (RESULT_OK with the launching intent and the page's extras); the
 * callbacks set here write those extras. Cancelling closes without a result.
 */
public class MailOptionResultActivity extends MailActivity {

    /**
     * Option code that onCreate switches on; when it is missing it reads as 0, which matches no
     * case.
     */
    private static final String EXTRA_OPTION = "com.zendato.email.OPTION_RESULT";
    private static final String EXTRA_ACCOUNT_ID = "com.zendato.email.ACCOUNT_ID";
    private static final String EXTRA_MAILBOX_ID = "com.zendato.email.MAILBOX_ID";
    private static final String EXTRA_FOLDER_TYPE = "com.zendato.email.FOLDER_TYPE";
    private static final String EXTRA_PUSH = "com.zendato.email.PUSH";
    private static final String EXTRA_LIMIT = "com.zendato.email.LIMIT";
    private static final String EXTRA_FOLDER_LIST = "com.zendato.email.FOLDER_LIST";
    /**
     * EXTRA_TEXT and EXTRA_VALUE are shared across options. EXTRA_TEXT holds the ringtone uri or
     * signature text. EXTRA_VALUE holds the download kind, lock mode or theme.
     */
    private static final String EXTRA_TEXT = "com.zendato.email.TEXT";
    private static final String EXTRA_VALUE = "com.zendato.email.VALUE";

    /**
     * These values must match the cases in onCreate; a new page needs a code, a start method and a
     * case.
     */
    private static final int OPTION_RINGTONE = 1;
    private static final int OPTION_CHANGE_FOLDER = 2;
    private static final int OPTION_FOLDER = 3;
    private static final int OPTION_SIGNATURE = 4;
    private static final int OPTION_ALIAS = 5;
    private static final int OPTION_ACCOUNT_MANUAL = 6;
    private static final int OPTION_ATTACH_DOWNLOAD = 7;
    private static final int OPTION_LOCK_PATTERN = 8;
    private static final int OPTION_THEME = 9;
    private static final int OPTION_TRUST_SENDER_ONE = 10;
    private static final int OPTION_TRUST_SENDER_TWO = 11;
    private static final int OPTION_LICENSE = 12;

    // Request codes the callers' onActivityResult read
    private static final int REQUEST_ACCOUNT = 2;
    private static final int REQUEST_FOLDER = 4;
    private static final int REQUEST_ATTACH_DOWNLOAD = 9;
    private static final int REQUEST_ALIAS = 10;
    private static final int REQUEST_SIGNATURE = 11;
    private static final int REQUEST_THEME = 17;
    private static final int REQUEST_LOCK = 19;

    /**
     * Created in getLayoutResId, not in onCreate; every use here comes after super.onCreate.
     */
    UiController activityLayout = null;

    /**
     * Every public starter goes through here, so EXTRA_OPTION is always set.
     */
    private static Intent createIntent(Activity activity, int option) {
        Intent intent = new Intent(activity, MailOptionResultActivity.class);
        intent.putExtra(EXTRA_OPTION, option);
        return intent;
    }

    /**
     * The result goes to the fragment when there is one, else to the activity.
     */
    private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        // When started from a fragment, the result comes back to that fragment's onActivityResult
        // with the request code it used. Otherwise it goes to the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The caller chooses the request code here and in startChangeFolder; the other starters use
     * the fixed REQUEST_ codes.
     */
    public static void startRingtone(Activity activity, Fragment fragment, String ringtoneUri, int requestCode) {
        // The uri becomes the ringtone page's current selection.
        Intent intent = createIntent(activity, OPTION_RINGTONE);
        intent.putExtra(EXTRA_TEXT, ringtoneUri);
        startForResult(activity, fragment, intent, requestCode);
    }

    public static void startChangeFolder(Activity activity, Fragment fragment, long accountId, long mailboxId, int folderType, int requestCode) {
        Intent intent = createIntent(activity, OPTION_CHANGE_FOLDER);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        intent.putExtra(EXTRA_FOLDER_TYPE, folderType);
        startForResult(activity, fragment, intent, requestCode);
    }

    public static void startFolderOption(Activity activity, Fragment fragment, long accountId, boolean push, int limit, ArrayList folderIds) {
        Intent intent = createIntent(activity, OPTION_FOLDER);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_PUSH, push);
        intent.putExtra(EXTRA_LIMIT, limit);
        // The list travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_FOLDER_LIST, folderIds);
        startForResult(activity, fragment, intent, REQUEST_FOLDER);
    }

    public static void startSignatureEditor(Activity activity, Fragment fragment, String signature) {
        Intent intent = createIntent(activity, OPTION_SIGNATURE);
        intent.putExtra(EXTRA_TEXT, signature);
        startForResult(activity, fragment, intent, REQUEST_SIGNATURE);
    }

    public static void startAliasOption(Activity activity, Fragment fragment, long accountId) {
        Intent intent = createIntent(activity, OPTION_ALIAS);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        startForResult(activity, fragment, intent, REQUEST_ALIAS);
    }

    public static void startAccountManual(Activity activity, Fragment fragment, long accountId) {
        Intent intent = createIntent(activity, OPTION_ACCOUNT_MANUAL);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        startForResult(activity, fragment, intent, REQUEST_ACCOUNT);
    }

    /**
     * downloadType is the download path kind (8 the default path, 9 to 12 the viewer's); the
     * page reads the stored paths itself, so the given path is not passed on.
     */
    public static void startAttachDownload(Activity activity, Fragment fragment, String path, int downloadType) {
        Intent intent = createIntent(activity, OPTION_ATTACH_DOWNLOAD);
        intent.putExtra(EXTRA_VALUE, downloadType);
        startForResult(activity, fragment, intent, REQUEST_ATTACH_DOWNLOAD);
    }

    /**
     * Same as startAttachDownload with no fragment, so the result goes to the activity.
     */
    public static void startAttachDownloadFromActivity(Activity activity, String path, int downloadType) {
        startAttachDownload(activity, null, path, downloadType);
    }

    /**
     * mode is the lock page mode: 1 sets a new pattern, 2 confirms the current one to clear it.
     */
    public static void startLockPattern(Activity activity, Fragment fragment, int mode) {
        Intent intent = createIntent(activity, OPTION_LOCK_PATTERN);
        intent.putExtra(EXTRA_VALUE, mode);
        startForResult(activity, fragment, intent, REQUEST_LOCK);
    }

    public static void startTheme(Activity activity, Fragment fragment, int theme) {
        Intent intent = createIntent(activity, OPTION_THEME);
        intent.putExtra(EXTRA_VALUE, theme);
        startForResult(activity, fragment, intent, REQUEST_THEME);
    }

    /**
     * The spam block list (trust type 0).
     */
    public static void startTrustSenderOne(Activity activity) {
        // These starters use startActivity rather than startActivityForResult, so they return
        // nothing to the caller.
        activity.startActivity(createIntent(activity, OPTION_TRUST_SENDER_ONE));
    }

    /**
     * The "show pictures" list (trust type 1).
     */
    public static void startTrustSenderTwo(Activity activity) {
        activity.startActivity(createIntent(activity, OPTION_TRUST_SENDER_TWO));
    }

    public static void startLicenseCheck(Activity activity) {
        activity.startActivity(createIntent(activity, OPTION_LICENSE));
    }

    @Override
    protected final int getLayoutResId() {
        // Set here because the base class asks for the layout before onCreate continues.
        this.activityLayout = new OnePaneController(this);
        return this.activityLayout.getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the views exist only once the base class has set the
        // layout from getLayoutResId.
        this.activityLayout.findViews();

        Intent intent = getIntent();
        // Every page gets the cancel label as its back button.
        String backTitle = getString(R.string.cancel_action);
        MailFragment page = null;
        switch (intent.getIntExtra(EXTRA_OPTION, 0)) {
            case OPTION_RINGTONE: {
                // Only the uri comes from the intent; the ringtone type is fixed here.
                MailNotifyRingToneFragment fragment = MailNotifyRingToneFragment.newInstance(this, backTitle, intent.getStringExtra(EXTRA_TEXT), 2);
                fragment.setListener(new RingtoneResultListener(this));
                page = fragment;
                break;
            }
            case OPTION_CHANGE_FOLDER: {
                // A missing id defaults to -1, and a missing folder type to 0.
                MailAccountSetupChangeFolderFragment fragment = MailAccountSetupChangeFolderFragment.newInstance(this, backTitle,
                        intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L), intent.getLongExtra(EXTRA_MAILBOX_ID, -1L), intent.getIntExtra(EXTRA_FOLDER_TYPE, 0));
                fragment.setListener(new MailboxSelectCallback(this));
                page = fragment;
                break;
            }
            case OPTION_FOLDER: {
                MailAccountSetupOptionFolderFragment fragment = MailAccountSetupOptionFolderFragment.newInstance(this, backTitle,
                        intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L), intent.getBooleanExtra(EXTRA_PUSH, false), intent.getIntExtra(EXTRA_LIMIT, 0),
                        (ArrayList) intent.getSerializableExtra(EXTRA_FOLDER_LIST));
                fragment.setListener(new FolderListCallback(this));
                page = fragment;
                break;
            }
            case OPTION_SIGNATURE: {
                MailSignatureEditorFragment fragment = MailSignatureEditorFragment.newInstance(this, backTitle, intent.getStringExtra(EXTRA_TEXT));
                fragment.setSignatureListener(new SignatureCallback(this));
                page = fragment;
                break;
            }
            case OPTION_ALIAS: {
                MailAccountSetupOptionAliasFragment fragment = MailAccountSetupOptionAliasFragment.newInstance(this, backTitle, intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L));
                fragment.setListener(new OptionResultAliasListener(this));
                page = fragment;
                break;
            }
            case OPTION_ACCOUNT_MANUAL: {
                // A missing extra passes -1 to restoreAccountWithId, and the page receives
                // whatever that returns.
                EmailContent.Account account = EmailContent.Account.restoreAccountWithId(intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L));
                MailAccountSetupAccountManualFragment fragment = MailAccountSetupAccountManualFragment.newInstance(this, account, 1);
                fragment.setListener(new OptionResultAccountListener(this));
                page = fragment;
                break;
            }
            case OPTION_ATTACH_DOWNLOAD: {
                // A missing value falls back to 8, the default download path kind.
                MailSettingsDownloadPathFragment fragment = MailSettingsDownloadPathFragment.newInstance(backTitle,
                        getString(R.string.setting_attachment_default_download_path_title), intent.getIntExtra(EXTRA_VALUE, 8));
                fragment.setListener(new AttachDownloadCallback(this));
                page = fragment;
                break;
            }
            case OPTION_LOCK_PATTERN: {
                // A missing mode falls back to 1, setting a new pattern.
                MailSettingsLockPatternFragment fragment = MailSettingsLockPatternFragment.newInstance(this, backTitle, intent.getIntExtra(EXTRA_VALUE, 1));
                fragment.setLockListener(new LockCallback(this));
                page = fragment;
                break;
            }
            case OPTION_THEME: {
                MailSettingsThemeFragment fragment = MailSettingsThemeFragment.newInstance(this, backTitle, intent.getIntExtra(EXTRA_VALUE, 0));
                fragment.setListener(new ThemeCallback(this));
                page = fragment;
                break;
            }
            case OPTION_TRUST_SENDER_ONE: {
                // This case passes trust type 0 and the next passes 1; the two also set different
                // listeners.
                MailSettingsTrustSenderFragment fragment = MailSettingsTrustSenderFragment.newInstance(this, backTitle, 0);
                fragment.setListener(new SettingsCloseListener(this));
                page = fragment;
                break;
            }
            case OPTION_TRUST_SENDER_TWO: {
                MailSettingsTrustSenderFragment fragment = MailSettingsTrustSenderFragment.newInstance(this, backTitle, 1);
                fragment.setListener(new SettingsFinishListener(this));
                page = fragment;
                break;
            }
            case OPTION_LICENSE: {
                MailLicenseChecker fragment = MailLicenseChecker.newInstance();
                fragment.setCallback(new OptionResultListener(this));
                page = fragment;
                break;
            }
            default:
                break;
        }
        // An option code with no case leaves page null, so the activity finishes without showing
        // anything or setting a result.
        if (page != null) {
            this.activityLayout.addFragment(page, 0, 0);
        } else {
            finish();
        }
    }

    /**
     * Finishes with the slide-out transition.
     */
    final void closeWithAnimation() {
        // overridePendingTransition must come right after finish() to replace the exit animation.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Called only when the activity handles the change itself; the layout is then given the
        // new configuration.
        this.activityLayout.handleConfigurationChange(config);
    }

    @Override
    public void onBackPressed() {
        // The page shown first closes the activity; a page put in its place (the alias signature
        // editor) is popped when it allows it.
        if (this.activityLayout.isSingleFragment()) {
            closeWithAnimation();
        } else {
            MailFragment fr = this.activityLayout.getTopFragment();
            // When there is no top page, or it returns false from canRefresh, back does nothing.
            if (fr != null && fr.canRefresh()) {
                this.activityLayout.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pickers started by the page (images, files) go to it.
        Fragment fr = this.activityLayout.getTopFragment();
        if (fr != null) {
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
