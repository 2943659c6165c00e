/*
 * Immutable pair of an id and a count, tied to a MessageDispatcher.
 */
package com.zendato.email.lite.blue.controller;

public final class IdCount {
	final MessageDispatcher owner;
	public final long id;
	public final int count;

	public IdCount(MessageDispatcher hub, long id, int cnt) {
		this.owner = hub;
		this.id = id;
		this.count = cnt;
	}
}
