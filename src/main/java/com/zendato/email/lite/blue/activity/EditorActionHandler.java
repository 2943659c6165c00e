/*
 * Turns the keyboard's Next action, or an unspecified action (value 0), into a tap on the body
 * field. It does this by handing a synthetic touch-up event to the compose screen's body touch
 * listener.
 */
package com.zendato.email.lite.blue.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
    final MailMessageCompose compose;
    
    EditorActionHandler(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final boolean onEditorAction(TextView v, int i_action, KeyEvent keyevent)
    {
        boolean flag = false;
        if ((i_action == EditorInfo.IME_ACTION_NEXT) || (i_action == EditorInfo.IME_ACTION_UNSPECIFIED))
        {
            // The synthetic event is an ACTION_UP at coordinates (0,0) with zero down and event
            // times.
            compose.bodyTouchListener.onTouch(compose.bodyField, MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0));
            flag = true;
        }
        // Returning true consumes the handled actions; any other action falls through to the
        // default editor handling.
        return flag;
    }
}
