/*
 * Holds five event dispatchers and the Handler they post through, and offers add and remove
 * methods that pass each listener straight to its dispatcher. Each dispatcher is given this
 * controller so it can reach the shared handler.
 */
package com.zendato.email.lite.blue.controller;

import android.os.Handler;

public class ControllerBase {
	protected IntLongEventDispatcher messageStatusDispatcher;
	protected NumericEventDispatcher progressDispatcher;
	protected LongEventDispatcher statusDispatcher;
	protected LongPairEventDispatcher resultDispatcher;
	protected AttachmentDispatcher attachmentDispatcher;
	/**
	 * Other classes in the package also post to this handler directly, so their Runnables run on
	 * the same thread, in one order with the dispatcher events.
	 */
	protected Handler handler;
	
	public ControllerBase() {
		this.messageStatusDispatcher = new IntLongEventDispatcher(this);
		this.progressDispatcher = new NumericEventDispatcher(this);
		this.statusDispatcher = new LongEventDispatcher(this);
		this.resultDispatcher = new LongPairEventDispatcher(this);
		this.attachmentDispatcher = new AttachmentDispatcher(this);
		// A Handler built with no arguments binds to the Looper of the constructing thread, so the
		// controller must be built on a thread that has one, and posted events run there.
		this.handler = new Handler();
	}
	
	public final void addMessageStatusListener(MessageStatusListener paramMessageStatusListener) {
		this.messageStatusDispatcher.addListener(paramMessageStatusListener);
	}

	public final void removeMessageStatusListener(MessageStatusListener paramMessageStatusListener) {
		this.messageStatusDispatcher.removeListener(paramMessageStatusListener);
	}

	public final void addStatusListener(StatusListener paramStatusListener) {
		this.statusDispatcher.addListener(paramStatusListener);
	}

	public final void removeStatusListener(StatusListener paramStatusListener) {
		this.statusDispatcher.removeListener(paramStatusListener);
	}

	public final void addProgressListener(ProgressListener paramProgressListener) {
		this.progressDispatcher.addListener(paramProgressListener);
	}

	public final void removeProgressListener(ProgressListener paramProgressListener) {
		this.progressDispatcher.removeListener(paramProgressListener);
	}

	public final void addResultListener(ResultListener paramResultListener) {
		this.resultDispatcher.addListener(paramResultListener);
	}

	public final void removeResultListener(ResultListener paramResultListener) {
		this.resultDispatcher.removeListener(paramResultListener);
	}

	public final void addAttachmentListener(AttachmentListener paramAttachmentListener) {
		this.attachmentDispatcher.addListener(paramAttachmentListener);
	}

	public final void removeAttachmentListener(AttachmentListener paramAttachmentListener) {
		this.attachmentDispatcher.removeListener(paramAttachmentListener);
	}
}
