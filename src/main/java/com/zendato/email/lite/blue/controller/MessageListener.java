/*
 * Receives android Message objects as DeliverMessageRunnable hands them out.
 */
package com.zendato.email.lite.blue.controller;

import android.os.Message;

public abstract interface MessageListener {
	public abstract void onMessage(Message paramMessage);
}
