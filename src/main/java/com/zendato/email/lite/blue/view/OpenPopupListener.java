/*
 * Callbacks from the folder popup: a row is selected, a more button is pressed with its label, or
 * the open button is pressed.
 */
package com.zendato.email.lite.blue.view;

public interface OpenPopupListener {
    void onTypeSelected(int type);

    void onCustomSelected(int position, String label);

    void onOpenClicked();
}
