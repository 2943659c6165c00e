/*
 * Fans attachment transfer events out to AttachmentListener objects on the controller's handler
 * thread. Add, remove and clear lock the listener list itself. Each post method wraps this
 * dispatcher and its arguments in a notifier Runnable and posts it to the ControllerBase's
 * handler, so the method returns at once and the notifiers run later, in posting order.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

public final class AttachmentDispatcher {
	final ControllerBase controller;
	/**
	 * Package-visible, so any other code in the package that walks this list must hold the list's
	 * lock, as these methods do.
	 */
	ArrayList listeners;

	public AttachmentDispatcher(ControllerBase controller) {
		this.controller = controller;
		this.listeners = new ArrayList();
	}

	public final void addListener(AttachmentListener paramAttachmentListener) {
		synchronized (this.listeners) {
			this.listeners.add(paramAttachmentListener);

			return;
		}
	}

	public final void removeListener(AttachmentListener paramAttachmentListener) {
		synchronized (this.listeners) {
			this.listeners.remove(paramAttachmentListener);

			return;
		}
	}

	public final void clearListeners() {
		synchronized (this.listeners) {
			this.listeners.clear();

			return;
		}
	}

	public final void postAttachStart(long paramLong1, long paramLong2, long paramLong3) {
		TripleLongNotifier localTripleLongNotifier = new TripleLongNotifier(this, paramLong1, paramLong2, paramLong3);
		// The handler belongs to the controller, so delivery happens on the thread whose Looper
		// that handler was built on.
		this.controller.handler.post(localTripleLongNotifier);
	}

	public final void postAttachFinished(long paramLong1, long paramLong2, long paramLong3, long paramLong4, long paramLong5) {
		QuintLongNotifier localQuintLongNotifier = new QuintLongNotifier(this, paramLong1, paramLong2, paramLong3, paramLong4,
				paramLong5);
		this.controller.handler.post(localQuintLongNotifier);
	}

	public final void postAttachProgress(long paramLong1, long paramLong2, long paramLong3, int paramInt) {
		LongsIntNotifier localLongsIntNotifier = new LongsIntNotifier(this, paramLong1, paramLong2, paramLong3, paramInt);
		this.controller.handler.post(localLongsIntNotifier);
	}

	public final void postAttachError(long paramLong1, long paramLong2, long paramLong3, String paramString) {
		LongsTextNotifier localLongsTextNotifier = new LongsTextNotifier(this, paramLong1, paramLong2, paramLong3, paramString);
		this.controller.handler.post(localLongsTextNotifier);
	}
}
