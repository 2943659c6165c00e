/*
 * Range fields from ItemRangeCopy plus an extra long and a boolean flag, all fixed at
 * construction; the dispatcher reference is stored twice.
 */
package com.zendato.email.lite.blue.controller;

public final class FlaggedItemRange extends ItemRangeCopy {
	final MessageDispatcher owner4;

	public final long extra;
	public final boolean flag;

	public FlaggedItemRange(MessageDispatcher hub, long refId, long id, int cnt, long aux, boolean flag) {
		super(hub, refId, id, cnt);
		this.owner4 = hub;
		this.extra = aux;
		this.flag = flag;
	}
}
