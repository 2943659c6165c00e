// Stand-in for the inventory-query listener of the Google Play in-app billing helper.
package com.zendato.email.lite.blue.common.pdf.trailer;

public interface InventoryCallback {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
