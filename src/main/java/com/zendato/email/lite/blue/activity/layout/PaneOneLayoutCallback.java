/*
 * Callback interface with no methods; PaneOneLayoutCallbackNone provides a shared instance.
 */
package com.zendato.email.lite.blue.activity.layout;

public interface PaneOneLayoutCallback {
}
