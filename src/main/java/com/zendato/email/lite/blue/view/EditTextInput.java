/*
 * Text field that clears its own focus when the back key is released, before the input method
 * handles the event.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextInput extends EditText {

	private EmptyMarker backKeyListener = null;
	
	public EditTextInput(Context context) {
		super(context);
	}
	
	public EditTextInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditTextInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
        	clearFocus();
        	if (backKeyListener != null)
        		getText().toString();
        }
        // The base result is still returned, so clearing focus does not consume the back event.
        return super.onKeyPreIme(keyCode, event);
    }
}
