/*
 * Callback told which row the user picked in the shortcut menu.
 */
package com.zendato.email.lite.blue.activity;

public abstract interface ShortcutItemListener {
    public abstract void onShortcutSelected(MenuItem menuItem);
}
