/*
 * Text field that forwards selection changes and back-key releases to optional callbacks set
 * through its two setters. onSelectionChanged hands the selection start and end to a
 * DimensionListener as its two arguments. onKeyPreIme clears focus on back release and then
 * notifies a SimpleCallback before the normal pre-IME handling.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextCompose extends EditText {

	private SimpleCallback backKeyListener = null;
	private DimensionListener selectionListener = null;
	
	public EditTextCompose(Context context) {
		super(context);
	}
	
	public EditTextCompose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditTextCompose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
    	// The base onSelectionChanged is not called; only the listener, when set, is notified.
    	if (selectionListener != null)
    		selectionListener.onSizeChanged(selStart, selEnd);
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
        	// Focus is cleared before the callback runs, so the callback sees the field already
        	// unfocused.
        	clearFocus();
        	if (backKeyListener != null) {
        		getText().toString();
        		backKeyListener.onComplete();
        	}
        }
        return super.onKeyPreIme(keyCode, event);
    }
    
	public final void setSelectionListener(DimensionListener listener) {
		selectionListener = listener;
	}

	public final void setBackKeyListener(SimpleCallback listener) {
		backKeyListener = listener;
	}
}
