/*
 * Lazy process-wide holder of the PowerManager that every Heartbeat gets its wake lock from, plus
 * the shared counter that numbers them. Only the context passed on the first getInstance call is
 * used.
 */
package com.zendato.email.lite.blue.common;

import android.content.Context;
import android.os.PowerManager;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.concurrent.atomic.AtomicInteger;

public final class HeartbeatFactory {

	private static HeartbeatFactory instance = null;
	public static String tag = "TracePowerManager";
	/**
	 * Incremented once for each Heartbeat constructed.
	 */
	public static AtomicInteger idCounter = new AtomicInteger(0);

	PowerManager powerManager = null;

	private HeartbeatFactory(Context context) {
		this.powerManager = ((PowerManager)context.getSystemService(Context.POWER_SERVICE));
	}

	public static synchronized HeartbeatFactory getInstance(Context context) {
		if (instance == null) {
			if (DebugLog.logToFileEnabled)
				DebugLog.getPendingLogCount();
			instance = new HeartbeatFactory(context);
		}
		return instance;
	}

}
