/*
 * Callback of the multi-choice dialog's buttons; when no listener is set the button listener
 * dismisses the dialog itself instead.
 */
package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;

import java.util.List;

/**
 * Told when a multi-choice dialog closes by a button: which is DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and selected holds the checked items.
 */
public interface OnItemsSelectedListener {
    void onItemsSelected(DialogInterface dialog, int which, List selected);
}
