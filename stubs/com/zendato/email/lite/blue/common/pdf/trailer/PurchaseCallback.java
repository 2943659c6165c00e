// Stand-in for the purchase-finished listener of the Google Play in-app billing helper.
package com.zendato.email.lite.blue.common.pdf.trailer;

public interface PurchaseCallback {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
