/*
 * Stateless singleton of PaneStateObserver; its private constructor keeps INSTANCE unique.
 */
package com.zendato.email.lite.blue.activity.layout;

final class PaneStateObserverNone implements PaneStateObserver {
    public static final PaneStateObserver INSTANCE = new PaneStateObserverNone();

    private PaneStateObserverNone() {
    }
}
