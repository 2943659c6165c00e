/*
 * An ItemId carrying one extra long; it stores the same dispatcher again in its own field.
 */
package com.zendato.email.lite.blue.controller;

public final class ExtendedItemId extends ItemId {
	final MessageDispatcher owner3;
	public final long extra;

	public ExtendedItemId(MessageDispatcher hub, long refId, long e) {
		super(hub, refId);
		this.owner3 = hub;
		this.extra = e;
	}

}
