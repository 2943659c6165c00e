/*
 * Holds a reference to a MailCloudPrintActivity for code that needs it.
 */
package com.zendato.email.lite.blue.activity;

public final class PrintActivityHolder {
    final MailCloudPrintActivity activity;

    public PrintActivityHolder(MailCloudPrintActivity activity) {
        this.activity = activity;
    }
}
