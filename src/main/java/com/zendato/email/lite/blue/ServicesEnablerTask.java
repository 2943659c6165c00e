/*
 * Runnable that calls InoMail.setServicesEnabled with the application, so onCreate can hand it to
 * BackgroundTask.
 */
package com.zendato.email.lite.blue;

final class ServicesEnablerTask implements Runnable {
	final InoMail app;
	ServicesEnablerTask(InoMail app) {
		this.app = app;
	}
	@Override
	public final void run() {
		InoMail.setServicesEnabled(app);
	}
}
