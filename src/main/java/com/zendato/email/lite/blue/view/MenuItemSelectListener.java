/*
 * Receives the MenuItem the user tapped, before the menu closes itself.
 */
package com.zendato.email.lite.blue.view;

public abstract interface MenuItemSelectListener
{
    public abstract void onMenuItemSelected(MenuItem menuItem);
}
