/*
 * Turns a rightward fling into a swipe-open notice for its ContentViewDetector and consumes that
 * fling; any other fling is left unhandled.
 */
package com.zendato.email.lite.blue.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling mostly to the right over the content counts as the swipe that opens it.
 */
final class SwipeOpenGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ContentViewDetector detector;

	SwipeOpenGestureListener(ContentViewDetector detector)
	{
		this.detector = detector;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || e2 == null)
			return false;
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Horizontal travel must exceed twice the vertical: dx 100 with dy 40 counts, dy 60 does
		// not.
		if (dx > 0 && Math.abs(dx) > Math.abs(dy) * 2) {
			detector.notifySwipeOpened();
			return true;
		}
		return false;
	}
}
