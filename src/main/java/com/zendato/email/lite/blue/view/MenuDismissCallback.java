/*
 * Notified by MenuDismissListener each time the menu's popup window is dismissed.
 */
package com.zendato.email.lite.blue.view;

public abstract interface MenuDismissCallback
{
    public abstract void onMenuDismissed();
}
