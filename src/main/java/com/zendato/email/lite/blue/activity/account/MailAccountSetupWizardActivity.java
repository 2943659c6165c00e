/*
 * Activity hosting account setup in a one-pane layout. getLayoutResId creates the
 * OnePaneController, and onCreate uses it to find views and add the setup wizard fragment. On
 * screens that are not xlarge, the tutorial fragment is added after it when the app setting asks
 * for one. Back closes the activity when one fragment remains and does nothing while the tutorial
 * is on top. Otherwise it pops the top fragment with a slide-down animation.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailTutorialFragment;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.theme.AppSettings;

/**
 * MailAccountSetupWizardActivity hosts the account setup wizard.
 */
public class MailAccountSetupWizardActivity extends MailActivity {
    UiController layoutController = null;

	public static void start(Context context) {
        Intent i = new Intent(context, MailAccountSetupWizardActivity.class);
        context.startActivity(i);
	}

    @Override
    protected final int getLayoutResId() {
        // onCreate uses layoutController right after super.onCreate, so this method must already
        // have run by then.
        layoutController = new OnePaneController(this);
        return layoutController.getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutController.findViews();

        MailAccountSetupWizardFragment accountSetupWizard = MailAccountSetupWizardFragment.newInstance(this);
        layoutController.addFragment(accountSetupWizard, 0, 0);

        final Resources res = getResources();
        final boolean largeScreen = res.getBoolean(R.bool.display_xlarge);

        // Never show the tutorial on large-screen devices.
        if (!largeScreen) {
            Context context = MailAccountSetupWizardActivity.this;
            final boolean showTutorial = AppSettings.getInstance(context).getShowTutorial();

            // The tutorial is added after the wizard and gets WizardTransitionListener attached.
            if (showTutorial) {
                MailTutorialFragment tutorial = MailTutorialFragment.newInstance();
                layoutController.addFragment(tutorial, 0, 0);
                tutorial.setListener(new WizardTransitionListener(this));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // With only the wizard left, back ends the activity instead of popping.
        if (layoutController.isSingleFragment()) {
            finish();
            return;
        }

        Fragment top = layoutController.getTopFragment();
        if (top instanceof MailTutorialFragment) {
            // Can't go back from the tutorial.
            return;
        }

        layoutController.popFragment(R.anim.hold, R.anim.slide_to_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the top fragment; with no fragment they are dropped.
        Fragment f = layoutController.getTopFragment();
        if (f == null) {
            return;
        }

        f.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        super.finish();
    }
}
