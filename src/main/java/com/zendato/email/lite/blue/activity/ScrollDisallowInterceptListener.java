/*
 * Stops the compose screen's scroll container from taking over a gesture that touches this view.
 * Returning false still lets the view itself handle the event.
 */
package com.zendato.email.lite.blue.activity;

import android.view.MotionEvent;
import android.view.View;

final class ScrollDisallowInterceptListener implements View.OnTouchListener {
    final MailMessageCompose compose;
    
    ScrollDisallowInterceptListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent)
    {
        compose.scrollBar.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
