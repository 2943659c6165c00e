/*
 * Mutable license fields that PolicyManager loads and saves as JSON.
 */
package com.zendato.email.lite.blue;

final class LicenseRecord {
	public String name;
	public String orderId;
	public long timestamp;
}
