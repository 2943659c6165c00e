// Stand-in for the setup-finished listener of the Google Play in-app billing helper.
package com.zendato.email.lite.blue.common.pdf.trailer;

public interface SetupFinishedCallback {
	void onSetupFinished(BillingResult result);
}
