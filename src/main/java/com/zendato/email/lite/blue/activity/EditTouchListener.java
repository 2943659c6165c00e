/*
 * Tells taps from drags on the compose body. It keeps the last Y position and a moved flag on the
 * compose screen. A release without movement makes the body focusable, enters sending mode,
 * focuses the body and restores arrow-key cursor movement. touchDown is left set for
 * SelectionChangeListener, and returning false lets the view handle every event itself.
 */
package com.zendato.email.lite.blue.activity;

import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.view.View;

import com.zendato.email.lite.blue.theme.DebugLog;

final class EditTouchListener 
	implements View.OnTouchListener {
		
		final MailMessageCompose outer;
		
		EditTouchListener(MailMessageCompose p_parent) {
			outer = p_parent;
			return;
		}
		
		@Override
		public boolean onTouch(View p_view, MotionEvent p_eventMotion) {
			final float _positionY = p_eventMotion.getY();
			if (p_eventMotion.getAction() == MotionEvent.ACTION_DOWN)
				outer.touchStartY = _positionY;
            outer.touchDown = true;
            // Actions with codes above ACTION_UP, such as MOVE and CANCEL, count as movement when
            // Y shifts by more than 2 in either direction. For example, 100 to 97 counts, but 100
            // to 98 doesn't.
            if (p_eventMotion.getAction() > MotionEvent.ACTION_UP)
            	if ((outer.touchStartY - _positionY) > 2 ||
            			(_positionY - outer.touchStartY) > 2)
            		outer.touchMoved = true;
            // The reference is updated on every event, so movement is measured between consecutive
            // events, not from touch-down.
            outer.touchStartY = _positionY;
            if (p_eventMotion.getAction() == MotionEvent.ACTION_DOWN) {
            	if (!outer.bodyField.isFocusable())
            		outer.bodyField.setFocusable(true);
			} // down
            if (p_eventMotion.getAction() == MotionEvent.ACTION_UP && !outer.touchMoved) {
                if (!outer.bodyField.isFocusable())
                	outer.bodyField.setFocusable(true);
                outer.bodyField.setFocusableInTouchMode(true);
                // If entering sending mode throws, the exception is logged and the tap still
                // focuses the body.
                try {
					if (!outer.sendingMode)
						outer.setSendingMode(true);
				} // try
				catch (Exception _E) {
					if (DebugLog.logToFileEnabled)
						DebugLog.error("MailMessageCompose",
							"mOnEditComposeTouchListener.onTouch" +
							" - Exception=[" + _E.getMessage() + "]", _E);
				} // Exception
                outer.bodyField.requestFocus();
                outer.bodyField.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                // Setting the selection to its current start collapses any range to a caret.
                outer.bodyField.setSelection(outer.bodyField.getSelectionStart());
            } // up
            else if (p_eventMotion.getAction() != MotionEvent.ACTION_MOVE)
            	outer.touchMoved = false;
			return false;
		} // onTouch
		
	} // class
