/*
 * Settings activity that chooses a one-pane or two-pane controller from resources and lets it host
 * the settings category list. layoutStrategy is set only in getLayoutResId, so onCreate relies on
 * that method having been called by the time super.onCreate returns. Back presses and activity
 * results are routed through the controller, which tracks the shown fragments. Category selections
 * reach this activity through SettingsNavigationListener.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupWizardFragment;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.TwoPaneController;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.theme.LayoutUtils;

public class MailSettingsActivity extends MailActivity {
    /**
     * Null until getLayoutResId runs; every other method uses it without a null check.
     */
    UiController layoutStrategy = null;
    /**
     * Set on each category fragment that onCreate creates; it is built with this activity.
     */
    private SettingsCallback categoryListener = new SettingsNavigationListener(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, MailSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes title under the BACK_TITLE extra, which onCreate reads only for pane type 0.
     */
    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, MailSettingsActivity.class);
        intent.putExtra("com.zendato.email.BACK_TITLE", title);
        context.startActivity(intent);
    }

    @Override // com.zendato.email.lite.blue.activity.MailActivity
    protected final int getLayoutResId() {
        // Makes a new controller on every call, replacing any earlier one.
        if (LayoutUtils.isTwoPaneEnabled(getResources())) {
            this.layoutStrategy = new TwoPaneController(this);
        } else {
            this.layoutStrategy = new OnePaneController(this);
        }
        return this.layoutStrategy.getLayoutId();
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layoutStrategy.findViews();
        // Pane type 0 adds only the category list, in setup mode and titled from the intent extra,
        // which is null when start was used. Type 1 adds an untitled category list and also shows
        // the account setup wizard. Any other type adds nothing.
        switch (this.layoutStrategy.getPaneType()) {
            case 0:
                MailSettingsCategoriesFragment categoryFrag = MailSettingsCategoriesFragment.newInstanceWithTitle(this, getIntent().getStringExtra("com.zendato.email.BACK_TITLE"));
                categoryFrag.setListener(this.categoryListener);
                this.layoutStrategy.addFragment(categoryFrag, 0, 0);
                return;
            case 1:
                MailSettingsCategoriesFragment categoryFrag2 = MailSettingsCategoriesFragment.newInstance(this);
                categoryFrag2.setListener(this.categoryListener);
                this.layoutStrategy.addFragment(categoryFrag2, 0, 0);
                MailAccountSetupWizardFragment addFrag = MailAccountSetupWizardFragment.newInstance(this);
                this.layoutStrategy.showFragment(addFrag);
                return;
            default:
                return;
        }
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.layoutStrategy.handleConfigurationChange(config);
    }

    /**
     * With a single fragment, back closes the activity and slides it out to the right. Otherwise
     * the top fragment is popped only if it is non-null and canRefresh returns true; in every
     * other case the press is ignored.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public void onBackPressed() {
        if (this.layoutStrategy.isSingleFragment()) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            MailFragment fr = this.layoutStrategy.getTopFragment();
            if (fr != null && fr.canRefresh()) {
                this.layoutStrategy.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pane type 1 forwards the result to the main fragment and every other type to the top
        // fragment. super.onActivityResult always runs first, and a null target drops the result.
        switch (this.layoutStrategy.getPaneType()) {
            case 1:
                Fragment fragment = this.layoutStrategy.getMainFragment();
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                return;
            default:
                Fragment fr = this.layoutStrategy.getTopFragment();
                if (fr != null) {
                    fr.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                return;
        }
    }
}
