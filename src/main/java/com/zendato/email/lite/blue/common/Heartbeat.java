/*
 * Wraps one partial wake lock made by the shared HeartbeatFactory's PowerManager, giving it a tag
 * and a process-unique id, and traces acquire and release when file logging is on. Every call on
 * the wake lock itself is synchronized on the lock. acquire records the timeout and, when logging,
 * the time of the first acquire; release uses that time to report how long the lock was held, then
 * clears it.
 */
package com.zendato.email.lite.blue.common;

import android.os.PowerManager;

import com.zendato.email.lite.blue.theme.DebugLog;

public final class Heartbeat {

	final HeartbeatFactory manager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Set only when file logging is enabled, and only by the first acquire since the last release.
	 */
	private volatile Long acquiredAt;
	private volatile Long timeoutMillis;
	private String tag;
	private int id;

	public Heartbeat(HeartbeatFactory factory, String tag) {
		this.wakeLock = null;
		this.acquiredAt = null;
		this.timeoutMillis = null;
		this.manager = factory;
		this.tag = tag;
		this.wakeLock = factory.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				this.tag);
		// The counter is a shared AtomicInteger, so each instance gets a distinct id even when
		// instances are built on several threads.
		this.id = HeartbeatFactory.idCounter.getAndIncrement();
		if (DebugLog.logToFileEnabled) {
			new StringBuilder("TracingWakeLock - Construct TracingWakeLock, tag=[")
					.append(this.tag).append("], id=[").append(this.id).append("]");
			DebugLog.getPendingLogCount();
		}
	}

	public final void acquire(long timeout) {
		synchronized (this.wakeLock) {
			// The timeout is in milliseconds; the system drops the lock by itself once it passes,
			// even without release.
			this.wakeLock.acquire(timeout);
		}
		if (!DebugLog.logToFileEnabled) {
			this.timeoutMillis = timeout;
			return;
		}
		new StringBuilder("TracingWakeLock.acquire - Acquired TracingWakeLock, tag=[")
				.append(this.tag).append("], id=[").append(this.id).append("], timeout=[")
				.append(timeout).append("]");
		DebugLog.getPendingLogCount();
		if (this.acquiredAt == null)
			this.acquiredAt = System.currentTimeMillis();
		this.timeoutMillis = timeout;
	}

	public final void disableRefCount() {
		synchronized (this.wakeLock) {
			// Without reference counting, one release frees the lock however many acquires came
			// before it.
			this.wakeLock.setReferenceCounted(false);
		}
	}

	public final void release() {
		if (DebugLog.logToFileEnabled)
			if (this.acquiredAt != null) {
				Long localLong = Long.valueOf(System.currentTimeMillis());
				new StringBuilder("TracingWakeLock.release - Releasing TracingWakeLock, tag=[")
						.append(this.tag).append("], id=[").append(this.id)
						.append("], after=[")
						.append(localLong.longValue() - this.acquiredAt.longValue())
						.append(" ms], timeout=[").append(this.timeoutMillis)
						.append(" ms]");
				DebugLog.getPendingLogCount();
			} else {
				new StringBuilder("TracingWakeLock.release - Releasing TracingWakeLock, tag=[")
						.append(this.tag).append("], id=[").append(this.id)
						.append("], timeout=[").append(this.timeoutMillis)
						.append(" ms]");
				DebugLog.getPendingLogCount();
			}
		synchronized (this.wakeLock) {
			this.wakeLock.release();
		}
		// Cleared so the next acquire starts a fresh hold-time measurement.
		this.acquiredAt = null;
	}
}
