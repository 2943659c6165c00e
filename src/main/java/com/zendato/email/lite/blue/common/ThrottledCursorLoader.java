/*
 * A CursorLoader that does not reload on every content change: changes go to a Throttler, which
 * calls the real onContentChanged after 150 ms and backs off to as much as 2500 ms while changes
 * keep arriving. Each lifecycle step that starts, forces, stops, cancels or resets a load first
 * drops any pending throttled reload, because that step supersedes it.
 */
package com.zendato.email.lite.blue.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.CursorLoader;

public class ThrottledCursorLoader extends CursorLoader {

	private final Throttler throttle;

	public ThrottledCursorLoader(Context context, Uri uri) {
		super(context, uri, null, null, null, null);
		this.throttle = new Throttler(uri.toString(), new Runnable() {
			public final void run() {
				superOnContentChanged();
			}
		}, new Handler(), 150, 2500);
	}

	protected void onStartLoading() {
		this.throttle.cancelPending();
		super.onStartLoading();
	}

	protected void onForceLoad() {
		this.throttle.cancelPending();
		super.onForceLoad();
	}

	protected void onStopLoading() {
		this.throttle.cancelPending();
		super.onStopLoading();
	}

	public void onCanceled(Cursor cursor) {
		this.throttle.cancelPending();
		super.onCanceled(cursor);
	}

	protected void onReset() {
		this.throttle.cancelPending();
		super.onReset();
	}

	public void onContentChanged() {
		this.throttle.schedule();
	}

	/**
	 * Lets the throttler's runnable reach the superclass method, which the overriding
	 * onContentChanged would otherwise shadow.
	 */
	private void superOnContentChanged() {
		super.onContentChanged();
	}
}
