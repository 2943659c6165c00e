package com.zendato.email.lite.blue.controller;

import com.zendato.email.lite.blue.service.ResultCallback;

	/**
	 * Held by MailingController; it has no methods of its own.
	 */
	final class ServiceCallbackStub implements ResultCallback {
	final MailingController controller;

	ServiceCallbackStub(MailingController controller) {
		this.controller = controller;
	}
}
