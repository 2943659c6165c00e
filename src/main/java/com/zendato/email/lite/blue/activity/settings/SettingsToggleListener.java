/*
 * Forwards a settings toggle to the fragment, identifying the setting by the Integer stored as the
 * button's tag.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.widget.ToggleButton;

import com.zendato.email.lite.blue.view.OnCheckboxClickListener;

final class SettingsToggleListener implements OnCheckboxClickListener {
    final MailSettingsFragment owner;

    SettingsToggleListener(MailSettingsFragment mailsettingsfragment) {
        super();
        owner = mailsettingsfragment;
    }

    @Override
    public final void onToggle(ToggleButton togglebutton) {
        // A missing or non-Integer tag throws here.
        int i = ((Integer)togglebutton.getTag()).intValue();
        owner.onToggleButtonChanged(i, togglebutton);
    }
}
