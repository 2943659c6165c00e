/*
 * Menu row of type 2, where position tells the settings rows apart (LoadAccountsTask uses 0, 1 and
 * 2).
 */
package com.zendato.email.lite.blue.activity;

public final class SettingsMenuItem extends MenuItem {
    public int position;

    public SettingsMenuItem(int i, String str) {
        super(2, str, (byte) 0);
        this.position = i;
    }
}
