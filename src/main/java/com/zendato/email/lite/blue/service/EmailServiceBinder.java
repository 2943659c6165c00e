/*
 * Abstract binder contract: synchronous inbound-settings validation that returns an int code,
 * autodiscovery that returns a Bundle, and an execute call that takes a ResultCallback and returns
 * nothing.
 */
package com.zendato.email.lite.blue.service;

import android.os.Binder;
import android.os.Bundle;

/**
 * Binder interface of the email service
 */
public abstract class EmailServiceBinder extends Binder {
	
    /**
     * Validate account inbound settings.
     */
	public abstract int validate( String email, String password, String serverInDomain, String serverInAddress, int serverInPort, boolean outSsl, boolean outTrustCertificates);
	
	public abstract Bundle autoDiscover( String userId, String password );
	
	public abstract void execute( ResultCallback callback );

}
