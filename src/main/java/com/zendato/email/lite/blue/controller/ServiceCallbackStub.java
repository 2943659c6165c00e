package com.zendato.email.lite.blue.controller;

import com.zendato.email.lite.blue.service.ResultCallback;

	/**
	 * With a private constructor and no methods, only this class can create it.
	 */
	final class ServiceCallbackStub implements ResultCallback {
	final MailingController controller;

	private ServiceCallbackStub(MailingController controller) {
		this.controller = controller;
	}
}
