/*
 * Menu row of type 1 that offers adding an account, under a given label.
 */
package com.zendato.email.lite.blue.activity;

public final class AddAccountMenuItem extends MenuItem {
    public AddAccountMenuItem(String str) {
        super(1, str, (byte) 0);
    }
}
