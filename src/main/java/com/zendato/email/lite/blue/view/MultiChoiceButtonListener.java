/*
 * Keeps the dialog's items in step with their check boxes, and on either button collects the items
 * still checked and hands them, with the button, to the listener. One instance serves as both the
 * multi-choice listener and the button listener. The checked flags it writes on each toggle are
 * what the button click later reads.
 */
package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * OK and Cancel of the multi-choice dialog: hands the checked items to the listener.
 */
final class MultiChoiceButtonListener implements DialogInterface.OnClickListener,
        DialogInterface.OnMultiChoiceClickListener {
    private final List items;
    private final OnItemsSelectedListener listener;

    MultiChoiceButtonListener(final List items, final OnItemsSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Writes the new check state straight into the shared item at which, so the item list always
     * mirrors the dialog.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        ((MultiChoiceItem)items.get(which)).checked = isChecked;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ArrayList selected = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            MultiChoiceItem item = (MultiChoiceItem)items.get(i);
            if (item.checked) {
                selected.add(item);
            }
        }
        if (listener != null) {
            listener.onItemsSelected(dialog, which, selected);
        } else {
            dialog.dismiss();
        }
    }
}
