package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.controller.MailingController;

/**
 * Calls MailServicePush.enableAccounts with the controller it was given, the same work
 * MobileConnectedTask does. The receiver reference is stored but run never reads it.
 */
final class WifiConnectedTask implements Runnable {
    final MailServicePush.ConnectivityReceiver receiver;
    private final MailingController controller;

    WifiConnectedTask(
            MailServicePush.ConnectivityReceiver receiver,
            MailingController controller) {
        this.receiver = receiver;
        this.controller = controller;
    }

    @Override
    public void run() {
        MailServicePush.enableAccounts(this.controller);
    }
}
