/*
 * Immutable start, end and count; the constructor's refId becomes start and its id becomes end.
 */
package com.zendato.email.lite.blue.controller;

public class ItemRange {
	final MessageDispatcher owner;

	/** 标识符 */
	public final long start;
	public final long end;
	/** 数量 */
	public final int count;

	public ItemRange(MessageDispatcher hub, long refId, long id, int cnt) {
		this.owner = hub;
		this.start = refId;
		this.end = id;
		this.count = cnt;
	}
}
