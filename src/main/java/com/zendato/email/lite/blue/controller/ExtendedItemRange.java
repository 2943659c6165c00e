/*
 * An ItemRange plus one extra long taken from the last constructor argument; the dispatcher is
 * stored twice.
 */
package com.zendato.email.lite.blue.controller;

public final class ExtendedItemRange extends ItemRange {
	final MessageDispatcher owner2;

	public final long extra;

	public ExtendedItemRange(MessageDispatcher hub, long refId, long id, int cnt, long aux) {
		super(hub, refId, id, cnt);
		this.owner2 = hub;
		this.extra = aux;
	}
}
