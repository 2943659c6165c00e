/*
 * Scrolls the manual setup fragment's scroll view fully up when run. ManualSetupClickListener
 * posts it for the left title view.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

final class ScrollToTopRunnable2 implements Runnable
{
    final ManualSetupClickListener listener;
    
    ScrollToTopRunnable2(ManualSetupClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void run()
    {
        this.listener.fragment.scrollBar.fullScroll(View.FOCUS_UP);
    }
}
