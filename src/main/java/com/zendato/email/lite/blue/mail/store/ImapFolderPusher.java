/*
 * Supports IMAP IDLE push for one folder: startPushing runs a PusherRunnable on a new thread, and
 * this class ends each IDLE by sending DONE when the server reports changes, when refresh is
 * called or once the pusher is stopped. refresh, stop-time responses and the response handler all
 * go through sendDone, whose atomic doneInProgress flag lets one DONE out until prepare() clears
 * it. Before each DONE a Heartbeat is acquired for 5 seconds, or for 60 when the reported number
 * differs from the known message count or a message was expunged. stop() marks the pusher stopped,
 * interrupts and drops its thread and closes the connection, so startPushing can later create a
 * fresh thread.
 */
package com.zendato.email.lite.blue.mail.store;

import android.os.SystemClock;

import com.zendato.email.lite.blue.common.Heartbeat;
import com.zendato.email.lite.blue.common.HeartbeatFactory;
import com.zendato.email.lite.blue.mail.PushCallback;
import com.zendato.email.lite.blue.mail.store.imap.ImapResponse;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImapFolderPusher extends ImapFolder implements
		UntaggedResponseHandler {
	final ImapStore store;
	final AtomicBoolean stopped = new AtomicBoolean(false);
	final AtomicBoolean idling = new AtomicBoolean(false);
	/**
	 * Set only when a DONE goes out with the short 5-second hold, and cleared by prepare().
	 */
	final AtomicBoolean doneSent = new AtomicBoolean(false);
	private Thread pusherThread = null;
	/**
	 * Claimed with compareAndSet in sendDone and never released there, so after one DONE, or one
	 * attempt made with no connection, every further sendDone returns false until prepare() runs.
	 */
	final AtomicBoolean doneInProgress = new AtomicBoolean(false);
	final PushCallback account;
	long startTime;
	long pollInterval;
	final AtomicInteger idleTimeoutMs = new AtomicInteger(20000);
	final AtomicInteger pendingCount = new AtomicInteger(0);
	final AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * Milliseconds from SystemClock.elapsedRealtime (time since boot), or -1 until a matching push
	 * or setLastPushTime records one.
	 */
	private long lastPushTime = -1L;
	Heartbeat timer = null;

	public ImapFolderPusher(ImapStore store, ImapStore nStore,
			long poll_interval, String name, PushCallback _account) {
		super(store, nStore, name);
		this.store = store;
		if (DebugLog.debugEnabled) {
			new StringBuilder(
					"[ImapFolderPusher] ImapFolderPusher Construct - store=[")
					.append(nStore.toString()).append("], name=[").append(name)
					.append("]");
			DebugLog.getPendingLogCount();
		}
		this.account = _account;
		this.startTime = this.account.getAccountId();
		pollInterval = poll_interval;
		timer = new Heartbeat(HeartbeatFactory.getInstance(this.account.getContext()),
				"ImapFolderPusher " + nStore.toString() + ":" + getName());
		timer.disableRefCount();
	}

	public final void refresh() {

		if (this.idling.get()) {
			if (DebugLog.debugEnabled) {
				DebugLog
						.info("ImapStore",
								"[ImapFolderPusher] refresh - Here Is IDLE Mode, mIdling=[TRUE]");
			}

			// sendDone returns false when a DONE is already in progress or there is no connection;
			// in that case the connection, if any, is closed instead of being left in IDLE.
			boolean success = sendDone(true);
			if (success == false) {
				try {
					ImapConnection realConnection = this.connection;
					if (realConnection != null) {
						if (DebugLog.debugEnabled) {
							DebugLog
									.warn("ImapStore",
											"[ImapFolderPusher] refresh - Network Not Resonse by DONE, Close Network!!!!!!");
						}
						realConnection.close();
					}
				} catch (Exception e) {
					if (DebugLog.debugEnabled) {
						DebugLog
								.error("ImapStore",
										"[ImapFolderPusher] refresh - Close RealConnection, Exception=["
												+ e.getMessage() + "]", e);
					}
				}
			}
		} else {
			if (DebugLog.debugEnabled) {
				DebugLog
						.info("ImapStore",
								"[ImapFolderPusher] refresh - Here Not IDLE Mode, mIdling=[FALSE]");
			}
		}
	}

	// Ends the running IDLE by sending DONE; only one DONE may be in progress at a time.
	private boolean sendDone(boolean earlyTimer) {

		if (this.doneInProgress.compareAndSet(false, true)) {
			ImapConnection _conn = this.connection;
			if (_conn != null) {
				// True holds the Heartbeat for 5 s and records doneSent; false holds it for 60 s,
				// matching the read timeout set next.
				if (earlyTimer) {
					timer.acquire(5000L);
					doneSent.set(true);
				} else {
					timer.acquire(60000L);
				}
				_conn.setReadTimeout(60000);

				sendContinuation("DONE");

				return true;
			}

			if (DebugLog.debugEnabled) {
				DebugLog.warn("ImapStore",
						"[ImapFolderPusher] sendDone - sendDone Is Failure, ImapConnection Is NULL");
			}
		}
		return false;
	}

	private void sendContinuation(String continuation) {
		ImapConnection _conn = this.connection;
		if (_conn != null) {
			if (DebugLog.debugEnabled) {
				new StringBuilder(
						"[ImapFolderPusher] sendContinuation - send Continuation, continuatoin=[")
						.append(continuation).append("]");
				DebugLog.getPendingLogCount();
			}
			_conn.sendContinuation(continuation);
		}
	}

	public final void startPushing() {

		// A new thread is created unless both a thread exists and started is true, so after stop()
		// clears pusherThread a fresh one starts; started itself is not set here.
		if ((pusherThread != null) && (this.started.get())) {
			if (DebugLog.debugEnabled) {
				DebugLog
						.warn("ImapStore",
								"[ImapFolderPusher][START] Skipping - Alread Started Thread -----------> Skip");
			}
		} else {
			this.pusherThread = new Thread(new PusherRunnable(this));
			this.pusherThread.start();
		}
	}

	/** Clears the stop and DONE marks so a stopped pusher can be started again. */
	public final void prepare() {
		this.stopped.set(false);
		this.doneSent.set(false);
		this.doneInProgress.set(false);
	}

	public final boolean isStarted(){
		return this.started.get();
	}

	public final void stop() {
		try {
			// Set before the interrupt so that the response handler sees the stop when it next
			// runs.
			this.stopped.set(true);
			if (this.pusherThread != null) {
				this.pusherThread.interrupt();
			}
			return;
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog
						.error("ImapStore",
								"[ImapFolderPusher] stop - logId=[" + getLogId()
										+ "], Exception=[" + e.getMessage()
										+ "]", e);
			}
		} finally {

			// Runs even after the return above, so the connection is always closed (or its absence
			// logged) and the thread reference dropped, which lets startPushing create a new
			// thread.
			ImapConnection _conn = this.connection;
			if (_conn != null) {
				_conn.close();
			} else if (DebugLog.logToFileEnabled) {
				DebugLog
						.warn("ImapStore",
								"[ImapFolderPusher] stop - logId=["
										+ getLogId()
										+ "], Attempt to interrupt null mConnection to stop pushing on folderPusher");
			}
			this.pusherThread = null;
		}
	}

	@Override
	public final void handleUntaggedResponse(ImapResponse response) {
		if (DebugLog.debugEnabled) {
			DebugLog
					.verbose("ImapStore",
							"[ImapFolderPusher] onHandleAsyncUntaggedResponse - logId=["
									+ getLogId() + "], Response=[" + response + "]");
		}
		// Once stopped, any response, tagged or not, triggers the short DONE.
		if (this.stopped.get()) {
			try {
				sendDone(true);
			} catch (Exception e) {
				if (DebugLog.logToFileEnabled) {
					DebugLog
							.error("ImapStore",
									"[ImapFolderPusher] onHandleAsyncUntaggedResponse - Exception=[sending DONE is Fail]",
									e);
				}
			}
		} else if (!response.isTagged()) {
			// Needs at least two elements, a number followed by a keyword, as in "* 12 EXISTS".
			if (response.size() > 1) {
				if ((response.isString(1, "EXISTS"))
						|| (response.isString(1, "FETCH"))) {
					if (DebugLog.debugEnabled) {
						DebugLog.getPendingLogCount();
					}
					try {
						// Example: with messageCount 10, "* 10 FETCH" matches, sends the 5 s DONE
						// and stamps lastPushTime; "* 11 EXISTS" differs and sends the 60 s DONE.
						// A first element that is not a number throws and is only logged.
						int number = response.getElement(0).getNumber();
						if (messageCount == number) {
							sendDone(true);
							lastPushTime = SystemClock.elapsedRealtime();
						} else {
							sendDone(false);
						}
					} catch (Exception e) {
						if (DebugLog.logToFileEnabled) {
							DebugLog
									.error("ImapStore",
											"[ImapFolderPusher] onHandleAsyncUntaggedResponse - Exception=[sending DONE is Fail]",
											e);
						}
					}
				} else {
					// EXPUNGE always takes the 60 s path, whatever its number.
					if (response.isString(1, "EXPUNGE")) {
						try {
							sendDone(false);
						} catch (Exception e) {
							if (DebugLog.logToFileEnabled) {
								DebugLog
										.error("ImapStore",
												"[ImapFolderPusher] onHandleAsyncUntaggedResponse - Exception=[sending DONE is Fail]",
												e);
							}
						}
					}
				}
			} else if ((response.isContinuationRequest()) && (DebugLog.debugEnabled)) {
				DebugLog.getPendingLogCount();
			}
		}
	}

	public final long getLastPushTime() {
		return this.lastPushTime;
	}

	public final void setLastPushTime(long time) {
		this.lastPushTime = time;
	}
}
