/*
 * Ties a BillingHelper to one activity. initBilling posts a BillingSetupTask to the UI thread,
 * which chains BillingSetupListener and then InventoryListener. launchPurchase hands results to
 * PurchaseListener. dispose sets billingHelper to null, and every one of those callbacks checks
 * for that and stops.
 */
package com.zendato.email.lite.blue;

import android.app.Activity;

import com.zendato.email.lite.blue.common.pdf.trailer.BillingHelper;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.theme.DebugLog;

public final class BillingManager {
	Activity activity = null;
	BillingHelper billingHelper = null;

	BillingManager(Activity activity) {    	
		billingHelper = new BillingHelper(activity); 
		this.activity = activity;
		// Creates the PolicyManager singleton early, loading any stored license before a callback
		// tries to save or clear it.
		PolicyManager.getInstance();
	}    

	public final void initBilling() {
		activity.runOnUiThread(new BillingSetupTask(this));
	}    

	// Checks that the purchase carries the payload sent with the purchase request
	static boolean verifyDeveloperPayload(Purchase purchase) {
		return purchase.getDeveloperPayload().equals("com_zendato_inomail_paid_product");
	}

    public final void dispose() {

	    try {

		    if(billingHelper != null) {
		    	billingHelper.dispose();
		    	// The null here is the signal the pending callbacks test to abandon their work
		    	// after disposal.
		    	billingHelper = null;
		    } 
    	}
        catch (Exception ex) {
            DebugLog.error("PolicyLoader", "Exception=" + ex.getMessage(), ex);
        }
    }    

    public final void launchPurchase() {
    	// The product id is passed as both SKU and developer payload, so verifyDeveloperPayload
    	// accepts a purchase only when that same string comes back.
    	billingHelper.launchPurchaseFlow(activity, 
    			"com_zendato_inomail_paid_product", 
    			"inapp", 
    			new PurchaseListener(this), 
    			"com_zendato_inomail_paid_product");
    }    

    public final BillingHelper getHelper() {
    	return billingHelper;
    }
}
