// Stand-in for the inventory (owned products) of the Google Play in-app billing helper: it holds no
// product here.
package com.zendato.email.lite.blue.common.pdf.trailer;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
