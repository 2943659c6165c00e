/*
 * Returns the MailingController shared through AppState, building it from the given context if no
 * activity has done so yet.
 */
package com.zendato.email.lite.blue.common;

import android.content.Context;

import com.zendato.email.lite.blue.controller.MailingController;

public final class ControllerProvider {

	public static synchronized MailingController getController(
			Context paramContext) {
		if (AppState.mainHelper == null)
			AppState.mainHelper = new MailingController(paramContext);
		return AppState.mainHelper;
	}
}
