/*
 * Table row for a store: prefix and name, with security off and both ports 25 until changed;
 * StoreInfo.fromUri copies these fields.
 */
package com.zendato.email.lite.blue.mail;

/** Describe a store.
 */
final class StoreInfoEntry {

    /** URI prefix. */
    public String uriPrefix;

    public String name;

    public boolean secure;

    public int incomingPort;

    public int outgoingPort;

    public StoreInfoEntry(String uriPrefix, String name) {
        this.uriPrefix = uriPrefix;
        this.name = name;
        this.secure = false;
        this.incomingPort = 25;
        this.outgoingPort = 25;
    }
}
