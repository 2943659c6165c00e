/*
 * Last step of billing setup. It quits after disposal or on query failure, and otherwise syncs the
 * stored license with what the inventory shows for the paid product.
 */
package com.zendato.email.lite.blue;

import com.zendato.email.lite.blue.common.pdf.trailer.BillingResult;
import com.zendato.email.lite.blue.common.pdf.trailer.Inventory;
import com.zendato.email.lite.blue.common.pdf.trailer.InventoryCallback;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.theme.DebugLog;

final class InventoryListener implements InventoryCallback {

	final BillingSetupListener setupListener;
    InventoryListener(BillingSetupListener setupListener) { 
    	this.setupListener = setupListener;
    }

    // Listener that's called when we finish querying the items we own
    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
    	DebugLog.getPendingLogCount();

        // Have we been disposed of in the meantime? If so, quit.
        if (setupListener.task.manager.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            DebugLog.warn("PolicyLoader", "Failed to query inventory: " + result);
            return;
        }
        StringBuilder sb00 = new StringBuilder();
        sb00.append("Query inventory was successful, message=");
        sb00.append(result.toString());

        DebugLog.getPendingLogCount();

        // Do we have the premium upgrade? The developer payload is checked as well.
        Purchase premiumPurchase = inventory.getPurchase("com_zendato_inomail_paid_product");
        // A purchase must exist and carry the expected payload; a missing purchase or a wrong
        // payload both fall to clearLicense, so every successful query rewrites the stored state.
        if (premiumPurchase != null && BillingManager.verifyDeveloperPayload(premiumPurchase)) {
        	// Saving stamps the license with the current time, replacing any earlier stamp.
        	PolicyManager.getInstance().saveLicense(premiumPurchase);
        }
        else
        	PolicyManager.getInstance().clearLicense();

    	DebugLog.getPendingLogCount();
    }
}
