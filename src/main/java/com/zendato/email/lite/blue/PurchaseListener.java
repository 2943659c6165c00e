/*
 * Handles the end of a purchase flow started by BillingManager.launchPurchase. It stops after
 * disposal, on a failed result or on a payload mismatch. For the paid product SKU it saves the
 * license and shows a confirmation dialog on the manager's activity.
 */
package com.zendato.email.lite.blue;

import com.zendato.email.lite.blue.common.pdf.trailer.BillingResult;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.common.pdf.trailer.PurchaseCallback;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class PurchaseListener implements PurchaseCallback {

	final BillingManager manager;
    PurchaseListener(BillingManager manager) { 
    	this.manager = manager;
    }

    // Callback for when a purchase is finished
    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
    	StringBuilder sb00 = new StringBuilder();
        sb00.append("Purchase finished: ");
        sb00.append(result);
        sb00.append(", purchase: ");
        sb00.append(purchase);
        DebugLog.getPendingLogCount();

        // if we were disposed of in the meantime, quit.
        if (manager.billingHelper == null) return;

        if (result.isFailure()) {
            // handle error
        	DebugLog.warn("PolicyLoader", "Error purchasing: " + result);
            return;
        }
        // The payload must match the string launchPurchase sent; a mismatch is logged and nothing
        // is saved.
        if (!BillingManager.verifyDeveloperPayload(purchase)) {
            // handle error
        	DebugLog.warn("PolicyLoader", "Error purchasing. Authenticity verification failed.");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Purchase successful, purchase=");
        sb.append(purchase.toString());

        DebugLog.getPendingLogCount();

        // Any other SKU passes the checks above but is neither saved nor reported.
        if (purchase.getSku().equals("com_zendato_inomail_paid_product")) {
            // bought the premium upgrade!
        	DebugLog.getPendingLogCount();
        	PolicyManager.getInstance().saveLicense(purchase);
            DialogFactory.messageDialog(manager.activity, null, manager.activity.getString(R.string.paid_version_purchase_result), 4278190080L, null).show();
        }
    }
}
