/*
 * Builds an AlertDialog from a list of MultiChoiceItem: each item's toString becomes its row label
 * and its checked flag the starting state of its box. One MultiChoiceButtonListener over the same
 * list takes both the box toggles and the OK and Cancel clicks, so the listener gets the items as
 * checked when a button is pressed.
 */
package com.zendato.email.lite.blue.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.zendato.email.lite.blue.R;

import java.util.List;

/**
 * A dialog with a title, one check box per item and OK/Cancel; the listener gets the checked
 * items with the button pressed.
 */
public final class MultiChoiceDialog {

    private MultiChoiceDialog() {
    }

    public static Dialog create(final Context context, final String title, final List items,
            final OnItemsSelectedListener listener) {
        // Every element must be a MultiChoiceItem; any other type fails the cast.
        CharSequence[] labels = new CharSequence[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < labels.length; i++) {
            MultiChoiceItem item = (MultiChoiceItem)items.get(i);
            labels[i] = item.toString();
            checked[i] = item.checked;
        }
        MultiChoiceButtonListener buttonListener = new MultiChoiceButtonListener(items, listener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(labels, checked, buttonListener)
                .setPositiveButton(R.string.okay_action, buttonListener)
                .setNegativeButton(R.string.cancel_action, buttonListener)
                .create();
    }
}
