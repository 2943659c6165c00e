/*
 * Stateless singleton of PaneOneLayoutCallback; the private constructor keeps INSTANCE the only
 * object.
 */
package com.zendato.email.lite.blue.activity.layout;

final class PaneOneLayoutCallbackNone implements PaneOneLayoutCallback {
    public static final PaneOneLayoutCallback INSTANCE = new PaneOneLayoutCallbackNone();

    private PaneOneLayoutCallbackNone() {
    }
}
