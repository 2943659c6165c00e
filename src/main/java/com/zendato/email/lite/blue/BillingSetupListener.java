/*
 * Receives the result of billing setup. It stops on failure or after disposal, and otherwise
 * starts an inventory query whose answer goes to InventoryListener.
 */
package com.zendato.email.lite.blue;

import com.zendato.email.lite.blue.common.pdf.trailer.BillingResult;
import com.zendato.email.lite.blue.common.pdf.trailer.SetupFinishedCallback;
import com.zendato.email.lite.blue.theme.DebugLog;

final class BillingSetupListener implements SetupFinishedCallback {  

	final BillingSetupTask task;
    BillingSetupListener(BillingSetupTask task) { 
    	this.task = task;
    }

    // Callback for when setup process finishes
    @Override
    public final void onSetupFinished(BillingResult result) {
    	DebugLog.getPendingLogCount();

        if (!result.isSuccess()) {
            DebugLog.warn("PolicyLoader", "Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (task.manager.billingHelper == null)
        	return;

        // Billing is set up; query the items we own.
    	DebugLog.getPendingLogCount();
        // Passes itself along so InventoryListener can reach the manager through task.manager for
        // its own disposal check.
        task.manager.billingHelper.queryInventory(new InventoryListener(this));
    }
}
