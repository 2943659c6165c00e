/*
 * Delivers one android Message to each listener of a MessageDispatcher, in list order, on whatever
 * thread runs it. Every listener receives the same Message object.
 */
package com.zendato.email.lite.blue.controller;

import android.os.Message;

import java.util.Iterator;

final class DeliverMessageRunnable implements Runnable {
	final MessageDispatcher hub;
	private final Message message;

	DeliverMessageRunnable(final MessageDispatcher dispatcher, final Message msg) {
		this.hub     = dispatcher;
		this.message = msg;
	}

	public final void run() {
		synchronized (this.hub.listeners) {
			final Iterator iterator = this.hub.listeners.iterator();

			while (iterator.hasNext()) {
				((MessageListener) iterator.next()).onMessage(this.message);
			}

		}
	}
}
