/*
 * A checkable settings row of view type 5 that carries a value string and its checked state.
 */
package com.zendato.email.lite.blue.activity.settings;

public final class CheckSettingsItem extends SettingsItem {
    public String value;
    public boolean checked;

    public CheckSettingsItem(final int command, final int title, final String value, final boolean checked) {
        super(command, title);
        viewType = 5;
        this.value = value;
        this.checked = checked;
    }
}
