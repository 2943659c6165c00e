/*
 * Immutable id value tied to a MessageDispatcher; it is the base of ExtendedItemId.
 */
package com.zendato.email.lite.blue.controller;

public class ItemId {
	final MessageDispatcher owner;
	/** 标识符 */
	public final long id;

	public ItemId(MessageDispatcher hub, long refId) {
		this.owner = hub;
		this.id = refId;
	}
}
