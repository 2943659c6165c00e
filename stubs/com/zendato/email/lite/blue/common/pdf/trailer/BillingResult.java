// Stand-in for the result (response code and message) of the Google Play in-app billing helper.
package com.zendato.email.lite.blue.common.pdf.trailer;

public class BillingResult {
	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "BillingResult: " + message + " (response: " + response + ")";
	}
}
