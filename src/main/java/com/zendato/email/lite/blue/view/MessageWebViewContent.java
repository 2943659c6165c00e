/*
 * WebView that keeps a touching flag from its own touch stream, so clearTouch injects a cancel
 * only when a gesture is open. reset chains clearTouch, clearContent and a posted
 * WebContentLoader, in that order.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The WebView that shows a message body (and the quoted text and signature in compose) inside a
 * MessageWebViewScroll. It remembers whether a touch is in progress so the page can drop it when
 * its layout changes under the finger.
 */
public class MessageWebViewContent extends WebView
{
	private boolean touching = false;

	public MessageWebViewContent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The masked action strips pointer bits, so multi-touch events cannot hide ACTION_DOWN,
		// ACTION_UP or ACTION_CANCEL.
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Cancels a touch in progress, e.g. when the screen rotates, so no long press or scroll of the
	 * old layout fires afterwards.
	 */
	public final void clearTouch()
	{
		if (!touching) {
			return;
		}
		long now = android.os.SystemClock.uptimeMillis();
		// The down time and the event time are both now, so the cancel is a fresh one-event
		// gesture end.
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
		// Sent to super directly, so the override above does not run; touching is therefore
		// cleared by hand afterwards.
		super.onTouchEvent(cancel);
		// recycle hands the event from obtain back to the platform's pool.
		cancel.recycle();
		touching = false;
	}

	/**
	 * Empties the page before new content is loaded into it.
	 */
	public final void clearContent()
	{
		loadUrl("about:blank");
	}

	/**
	 * Drops the touch and the content and, once the view has run its pending work, scrolls back to
	 * the top so new content starts at its beginning.
	 */
	public final void reset()
	{
		clearTouch();
		clearContent();
		// Posted so it runs after work already queued on the view, which includes the blank page
		// load.
		post(new WebContentLoader(this));
	}

	static void scrollToOrigin(MessageWebViewContent content)
	{
		content.scrollTo(0, 0);
	}
}
