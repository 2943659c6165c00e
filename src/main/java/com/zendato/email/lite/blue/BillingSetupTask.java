/*
 * Runnable posted to the UI thread that starts billing setup and routes completion to a
 * BillingSetupListener.
 */
package com.zendato.email.lite.blue;

final class BillingSetupTask implements Runnable { 

	final BillingManager manager;
    BillingSetupTask(BillingManager manager) { 
    	this.manager = manager;
    }
    @Override
    public final void run() {
    	manager.billingHelper.startSetup(new BillingSetupListener(this));
    }

}
