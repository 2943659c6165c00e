// Stand-in for a purchase of the Google Play in-app billing helper, built from the purchase's JSON
// (orderId, productId, developerPayload) as the billing service returns it.
package com.zendato.email.lite.blue.common.pdf.trailer;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String orderId;
	private final String sku;
	private final String developerPayload;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		// The signature is dropped here; the real purchase also keeps it and the purchase token.
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		this.orderId = o.optString("orderId");
		this.sku = o.optString("productId");
		this.developerPayload = o.optString("developerPayload");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
