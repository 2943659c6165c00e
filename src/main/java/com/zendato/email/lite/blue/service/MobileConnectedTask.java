/*
 * Calls MailServicePush.enableAccounts with the controller it was given, the same work
 * WifiConnectedTask does. The receiver reference is stored but run never reads it.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.controller.MailingController;

final class MobileConnectedTask implements Runnable {
    final MailServicePush.ConnectivityReceiver receiver;
    private final MailingController controller;

    MobileConnectedTask(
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
