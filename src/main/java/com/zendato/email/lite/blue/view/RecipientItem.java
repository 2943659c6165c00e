/*
 * A selectable contact address for the multi-choice dialog, whose row label comes from toString.
 */
package com.zendato.email.lite.blue.view;

import android.text.TextUtils;

/**
 * One address of a contact offered in the recipient choice dialog.
 */
public final class RecipientItem extends MultiChoiceItem {
    public String name;
    public String address;

    public RecipientItem(final String name, final String address) {
        this.name = name;
        this.address = address;
    }

    /**
     * The dialog row: "name <address>", or the address alone when there is no name.
     */
    @Override
    public final String toString() {
        // TextUtils.isEmpty treats null and an empty name alike: name null and address x shows x,
        // name N shows N <x>.
        return TextUtils.isEmpty(name) ? address : name + " <" + address + ">";
    }
}
