/*
 * Same fields and constructor as ItemRange but unrelated by type, so one cannot be passed where
 * the other is expected.
 */
package com.zendato.email.lite.blue.controller;

public class ItemRangeCopy {
	final MessageDispatcher owner;

	/** 标识符 */
	public final long start;
	public final long end;
	/** 数量 */
	public final int count;

	public ItemRangeCopy(MessageDispatcher hub, long refId, long id, int cnt) {
		this.owner = hub;
		this.start = refId;
		this.end = id;
		this.count = cnt;
	}
}
