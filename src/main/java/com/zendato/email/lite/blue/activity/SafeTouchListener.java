/*
 * Forwards each touch to the view's own onTouchEvent; if that throws ActivityNotFoundException,
 * the exception is swallowed and true reports the touch as consumed.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ActivityNotFoundException;
import android.view.MotionEvent;
import android.view.View;

final class SafeTouchListener implements View.OnTouchListener {
	final CalendarParseTask host;
	
	SafeTouchListener(CalendarParseTask host) {
		this.host = host;
	}

	@Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        try {
            result = v.onTouchEvent(event);
        } catch (ActivityNotFoundException e) {
        }
        return result;
    }
}
