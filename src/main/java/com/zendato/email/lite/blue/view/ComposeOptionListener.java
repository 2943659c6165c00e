/*
 * Callbacks the compose options popup makes for option, send and dismiss events.
 */
package com.zendato.email.lite.blue.view;

public interface ComposeOptionListener {
    void onOptionSelected(int itemId);

    void onSendClicked();

    void onDismissed();
}
