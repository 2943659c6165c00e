/*
 * Single-method callback that LegacyAdListener invokes when the banner reports an ad received.
 */
package com.zendato.email.lite.blue;

public interface AdReceiveListener {
	void onAdReceived();
}
