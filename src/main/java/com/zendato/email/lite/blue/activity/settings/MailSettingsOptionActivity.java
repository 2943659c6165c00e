/*
 * Opens one settings page in its own activity: the static launchers pack a page number, a back
 * title and, for account options, the account into the intent, and onCreate reads them back to
 * build that page's fragment with its callback object. onCreate and every later method rely on the
 * controller that getLayoutResId creates. Back presses, configuration changes and activity results
 * all go through that controller to the page on top.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupWizardFragment;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.provider.EmailContent;

/**
 * One-pane host of a settings page opened from the settings list or the side menu on a phone.
 * The page stacks its sub-pages (ringtone, download path, theme...) in this activity through the
 * callbacks set here; back pops one page, or closes the activity on the first one.
 */
public class MailSettingsOptionActivity extends MailActivity {

    /**
     * Intent keys shared by launch and onCreate; a page started without EXTRA_OPTION gets the
     * general page.
     */
    private static final String EXTRA_OPTION = "com.zendato.email.SETTINGS_OPTION";
    private static final String EXTRA_BACK_TITLE = "com.zendato.email.BACK_TITLE";
    private static final String EXTRA_ACCOUNT = "com.zendato.eggmail_ACCOUNT";

    // Pages, as in the settings list: notifications, general, help; then account options and the
    // account setup wizard.
    private static final int OPTION_NOTIFICATION = 0;
    private static final int OPTION_GENERAL = 1;
    private static final int OPTION_ABOUT = 2;
    private static final int OPTION_ACCOUNT = 3;
    private static final int OPTION_WIZARD = 4;

    /**
     * Null until getLayoutResId runs; onCreate calls findViews on it right after super.onCreate,
     * so the views exist before any fragment is added.
     */
    UiController layout = null;

    /**
     * Every public launcher funnels here; the account extra is added only when one is given, so
     * pages other than account options carry none in their intent.
     */
    private static void launch(Activity activity, int option, String backTitle, EmailContent.Account account) {
        Intent intent = new Intent(activity, MailSettingsOptionActivity.class);
        intent.putExtra(EXTRA_OPTION, option);
        intent.putExtra(EXTRA_BACK_TITLE, backTitle);
        if (account != null) {
            intent.putExtra(EXTRA_ACCOUNT, account);
        }
        activity.startActivity(intent);
    }

    public static void launchNotificationSettings(Activity activity, String backTitle) {
        launch(activity, OPTION_NOTIFICATION, backTitle, null);
    }

    public static void launchGeneralSettings(Activity activity, String backTitle) {
        launch(activity, OPTION_GENERAL, backTitle, null);
    }

    public static void launchAboutSettings(Activity activity, String backTitle) {
        launch(activity, OPTION_ABOUT, backTitle, null);
    }

    public static void launchAccountSetup(Activity activity, String backTitle, EmailContent.Account account) {
        launch(activity, OPTION_ACCOUNT, backTitle, account);
    }

    public static void launchSetupWizard(Activity activity, String backTitle) {
        launch(activity, OPTION_WIZARD, backTitle, null);
    }

    @Override
    protected final int getLayoutResId() {
        // Set here because the base class asks for the layout before onCreate continues.
        this.layout = new OnePaneController(this);
        return this.layout.getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layout.findViews();

        Intent intent = getIntent();
        String backTitle = intent.getStringExtra(EXTRA_BACK_TITLE);
        // Any value outside 0 to 4, or a missing extra, falls to the default branch and shows the
        // general page.
        switch (intent.getIntExtra(EXTRA_OPTION, OPTION_GENERAL)) {
            case OPTION_NOTIFICATION: {
                MailSettingsNotificationFragment fragment = MailSettingsNotificationFragment.newInstance(this, backTitle);
                fragment.setListener(new NotificationOptionsCallback(this));
                // Each branch sets the fragment's callback before adding it, so the page can reach
                // this activity as soon as it is shown.
                this.layout.addFragment(fragment, 0, 0);
                break;
            }
            case OPTION_ABOUT: {
                MailSettingsAboutFragment fragment = MailSettingsAboutFragment.newInstanceWithTitle(this, backTitle);
                fragment.setListener(new SettingsBackCallback(this));
                this.layout.addFragment(fragment, 0, 0);
                break;
            }
            case OPTION_ACCOUNT: {
                // The account comes back from the Parcelable put by launchAccountSetup; it is null
                // when the activity was started with this page number but no account.
                EmailContent.Account account = (EmailContent.Account) intent.getParcelableExtra(EXTRA_ACCOUNT);
                MailAccountSetupOptionAccountFragment fragment = MailAccountSetupOptionAccountFragment.newInstanceWithName(this, backTitle, account, 1);
                fragment.setCallback(new AccountOptionsDelegate(this));
                this.layout.addFragment(fragment, 0, 0);
                break;
            }
            case OPTION_WIZARD: {
                MailAccountSetupWizardFragment fragment = MailAccountSetupWizardFragment.newInstanceWithAction(this, backTitle);
                fragment.setListener(new OptionBackCallback(this));
                this.layout.addFragment(fragment, 0, 0);
                break;
            }
            default: {
                MailSettingsGeneralFragment fragment = MailSettingsGeneralFragment.newInstance(this, backTitle);
                fragment.setSettingsListener(new GeneralSettingsCallback2(this));
                this.layout.addFragment(fragment, 0, 0);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The controller gets the new configuration only after the base class has handled it.
        this.layout.handleConfigurationChange(config);
    }

    @Override
    public void onBackPressed() {
        // The first page closes the activity with a slide; a sub-page is popped when the top
        // fragment allows it.
        if (this.layout.isSingleFragment()) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            MailFragment fr = this.layout.getTopFragment();
            // When the top page's canRefresh returns false, the press does nothing, so that page
            // keeps control of back; a null top page likewise leaves the stack as it is.
            if (fr != null && fr.canRefresh()) {
                this.layout.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by this activity go to the page on top.
        Fragment fr = this.layout.getTopFragment();
        if (fr != null) {
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
