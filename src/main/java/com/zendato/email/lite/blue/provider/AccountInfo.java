/*
 * Plain holder for one provider entry: id, label, domain and note, plus incoming and outgoing
 * server URIs and username templates, all filled by AccountProvider's find methods.
 */
package com.zendato.email.lite.blue.provider;

import java.io.Serializable;
import java.net.URI;

/**
 * Lightweight reference to an Email-supported account provider. Used for account setup.
 * The data is pulled from providers.xml.
 */
public final class AccountInfo implements Serializable{
    public String providerId;
    public String label;
    public String domain;
    public String note;
    public URI incomingUri;
    public String incomingUsername;
    public URI outgoingUri;
    public String outgoingUsername;
}
