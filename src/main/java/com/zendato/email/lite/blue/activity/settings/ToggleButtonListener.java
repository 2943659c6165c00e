/*
 * Forwards a toggle in a settings row to the fragment, passing the row position read from the
 * button's tag.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.widget.ToggleButton;

import com.zendato.email.lite.blue.view.OnListItemToggleListener;

final class ToggleButtonListener implements OnListItemToggleListener {
    ToggleButtonListener(MailSettingsFragment _fragment) {
        fragment = _fragment;
    }
    final MailSettingsFragment fragment;
    @Override
    public final void onToggle(final ToggleButton view) {
        // The tag must be an Integer: a missing tag throws on unboxing, and any other type throws
        // on the cast.
        final int position = (Integer)view.getTag();
        fragment.onToggleButtonChanged(position, view);
    }
}
