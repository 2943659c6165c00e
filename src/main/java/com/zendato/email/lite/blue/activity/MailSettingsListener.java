/*
 * Opens mail settings for menu item 3 and ignores every other item. Both paths slide the settings
 * screen in from the right. In two-pane layout the plain start is used; otherwise the fragment's
 * current titleText is passed to startWithTitle.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.MailSettingsActivity;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class MailSettingsListener
implements MenuItemSelectListener {
    MailSettingsListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(com.zendato.email.lite.blue.view.MenuItem menuItem) {
        switch (menuItem.id) {
            case 3: {
                if (this.fragment.twoPane) {
                    MailSettingsActivity.start(this.fragment.activity);
                    this.fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
                    break;
                }
                MailSettingsActivity.startWithTitle(this.fragment.activity, this.fragment.titleText);
                this.fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
                break;
            }
        }
    }

    final MailMessageViewFragment fragment;
}
