/*
 * Swallows every touch on the view it is attached to. Returning true marks each event as handled,
 * so the view's own touch handling never runs.
 */
package com.zendato.email.lite.blue.activity;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final MailMessageCompose compose;
    
    ConsumeTouchListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent)
    {
        return true;
    }
}
