// Stand-in for the Google Play in-app billing helper the app calls (the Play billing service can't be
// had here). It answers unpaid: setup reports billing unavailable, the inventory holds no product and a
// purchase flow ends in failure.
package com.zendato.email.lite.blue.common.pdf.trailer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public BillingHelper(Context context) {
	}

	public void startSetup(SetupFinishedCallback callback) {
		callback.onSetupFinished(unavailable());
	}

	public void queryInventory(InventoryCallback callback) {
		callback.onQueryInventoryFinished(unavailable(), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, PurchaseCallback callback,
			String developerPayload) {
		callback.onPurchaseFinished(unavailable(), null);
	}

	/**
	 * Returns false for every request code; the real helper returns true when the result belongs
	 * to its own purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	private static BillingResult unavailable() {
		return new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}
}
