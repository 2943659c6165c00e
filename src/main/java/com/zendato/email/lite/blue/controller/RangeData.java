/*
 * Immutable start, end and count tied to a MessageDispatcher; refId becomes start and id becomes
 * end.
 */
package com.zendato.email.lite.blue.controller;

public final class RangeData {
	final MessageDispatcher owner;
	public final long start;
	public final long end;
	public final int count;

	public RangeData(MessageDispatcher hub, long refId, long id, int cnt) {
		this.owner = hub;
		this.start = refId;
		this.end = id;
		this.count = cnt;
	}
}
