/*
 * Stateless singleton of PaneOneLayoutObserver; the private constructor keeps INSTANCE the only
 * object.
 */
package com.zendato.email.lite.blue.activity.layout;

final class PaneOneLayoutObserverNone implements PaneOneLayoutObserver {
    public static final PaneOneLayoutObserver INSTANCE = new PaneOneLayoutObserverNone();

    private PaneOneLayoutObserverNone() {
    }
}
