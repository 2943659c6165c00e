package com.zendato.email.lite.blue.activity.account;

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
        // 33 is View.FOCUS_UP, which scrolls to the top.
        this.listener.fragment.scrollBar.fullScroll(33);
    }
}
