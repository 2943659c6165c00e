/*
 * Re-runs address layout in the To, Cc and Bcc fields of the compose screen, in that order, each
 * time the task runs.
 */
package com.zendato.email.lite.blue.activity;

import android.content.res.Configuration;

final class AddressFieldRefreshTask implements Runnable {
    final MailMessageCompose compose;
    private final Configuration config;
    
    AddressFieldRefreshTask(MailMessageCompose mailmessagecompose, Configuration configuration)
    {
        compose = mailmessagecompose;
        config = configuration;
    }

    @Override
    public final void run()
    {
        int i = config.orientation;
        compose.toAddressField.relayoutAddresses();
        i = config.orientation;
        compose.ccAddressField.relayoutAddresses();
        i = config.orientation;
        compose.bccAddressField.relayoutAddresses();
    }
}
