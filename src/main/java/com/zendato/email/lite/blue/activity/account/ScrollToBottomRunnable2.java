package com.zendato.email.lite.blue.activity.account;

final class ScrollToBottomRunnable2 implements Runnable
{
    final ManualSetupClickListener listener;
    
    ScrollToBottomRunnable2(ManualSetupClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void run()
    {
        // 130 is View.FOCUS_DOWN, which scrolls to the bottom.
        this.listener.fragment.scrollBar.fullScroll(130);
    }
}
