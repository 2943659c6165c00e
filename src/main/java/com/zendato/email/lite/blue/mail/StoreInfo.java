package com.zendato.email.lite.blue.mail;

/** Describe a store.
 */
public final class StoreInfo {

    /** URI prefix. */
    public String uriPrefix;

    public String name;

    public boolean secure = false;

    public int incomingPort;

    public int outgoingPort;

    public int selectedPort;

    /** Messages a mailbox shows before the user loads more. */
    public int visibleLimitDefault = 25;

    /** Gets the description of a given URI, or null if no store matches.
     */
    public static StoreInfo fromUri(final String uri) {
        // Returns null for a null URI or when no table prefix matches. The first matching entry
        // wins, so table order decides between overlapping prefixes.
        StoreInfo info = null;
        for (final StoreInfoEntry entry: RemoteStore.mStoreInfoTable) {
            if (uri != null && uri.startsWith(entry.uriPrefix)) {
                info = new StoreInfo();
                info.uriPrefix = entry.uriPrefix;
                info.name = entry.name;
                info.secure = entry.secure;
                info.incomingPort = entry.incomingPort;
                info.outgoingPort = entry.outgoingPort;

                // selectedPort always starts at -1, because table entries carry no selected port.
                info.selectedPort = -1;
                break;
            }
        }
        return info;
    }
}
