/*
 * Holds one menu entry: an id chosen by the caller, a string resource id for its label, an
 * optional literal label, and the menu it belongs to.
 */
package com.zendato.email.lite.blue.view;

public final class MenuItem
{
    public int id;
    public int labelResId;
    public String label;
    final MenuPopup menu;

    public MenuItem(MenuPopup menu, int id, int labelResId)
    {
        this.menu = menu;
        this.id = id;
        this.labelResId = labelResId;
        // The label starts as null. MenuItemLabelBinder uses it only when labelResId is -1.
        label = null;
    }
}
