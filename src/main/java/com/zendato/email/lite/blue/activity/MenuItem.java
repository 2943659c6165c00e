/*
 * Base row for the sliding menus: a type code (0 account, 1 add account, 2 settings in the shown
 * subclasses), a label, and an optional section header drawn above the row.
 */
package com.zendato.email.lite.blue.activity;

public abstract class MenuItem {
    public String label;
    public String section;
    public int type;

   private MenuItem(int type2, String label2) {
        this.type = type2;
        this.label = label2;
    }

    MenuItem(int type2, String label2, byte b) {
        this(type2, label2);
    }
}
