/*
 * Callbacks for one attachment transfer, each starting with three ids that AttachmentListenerProxy
 * treats as account, message and attachment; the finished call adds two byte counts.
 */
package com.zendato.email.lite.blue.controller;

public abstract interface AttachmentListener {
	public abstract void onAttachStart(long paramLong1, long paramLong2, long paramLong3);

	public abstract void onAttachProgress(long paramLong1, long paramLong2, long paramLong3, int paramInt);

	public abstract void onAttachFinished(long paramLong1, long paramLong2, long paramLong3, long paramLong4, long paramLong5);

	public abstract void onAttachError(long paramLong1, long paramLong2, long paramLong3, String paramString);
}
