/*
 * Puts a full-screen pattern lock over the app. startScreenLock opens it with no transition, and
 * onCreate builds a one-pane layout that holds the pattern fragment in unlock mode.
 * leaveScreenLock closes it once the pattern matches. The layout controller created in
 * getLayoutResId is the state that onCreate then fills.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.activity.layout.OnePaneController;
import com.zendato.email.lite.blue.activity.layout.UiController;
import com.zendato.email.lite.blue.activity.settings.MailSettingsLockPatternFragment;

/**
 * The app lock of the paid version: covers the app until the saved pattern is drawn. Back leaves
 * the app instead of the lock.
 */
public class MailScreenLockActivity extends MailActivity {

    /**
     * Only getLayoutResId assigns this, and onCreate uses it without a null check, so
     * getLayoutResId must have run before onCreate reaches findViews.
     */
    UiController layout = null;

    /**
     * Shows the lock over the given activity; the screen lock is a paid feature, so nothing is
     * shown without a licence.
     */
    public static void startScreenLock(Activity activity) {
        if (!PolicyManager.getInstance().isLicensed()) {
            return;
        }
        Intent intent = new Intent(activity, MailScreenLockActivity.class);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the lock appear at once, with no slide in.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The pattern matched: the lock goes away and the app shows again.
     */
    static void leaveScreenLock(MailScreenLockActivity activity) {
        activity.finish();
        // The zero animations here make the lock vanish without a visible transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected final int getLayoutResId() {
        this.layout = new OnePaneController(this);
        return this.layout.getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layout.findViews();
        // Mode 0: draw the saved pattern to unlock.
        MailSettingsLockPatternFragment fragment = MailSettingsLockPatternFragment.newInstance(this, 0);
        fragment.setLockListener(new ScreenLockListener(this));
        this.layout.addFragment(fragment, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) sends the whole task to the background without finishing this
        // activity, so returning to the app shows the lock again.
        moveTaskToBack(true);
    }
}
