/*
 * Callback told which row the user picked in the settings menu.
 */
package com.zendato.email.lite.blue.activity;

public abstract interface MenuItemListener {
    public abstract void onItemSelected(MenuItem menuItem);
}
