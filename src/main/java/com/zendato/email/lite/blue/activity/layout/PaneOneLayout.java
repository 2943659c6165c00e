/*
 * Vertical LinearLayout that tracks one pane state with the same wait-until-layout scheme as
 * PaneDrawerLayout, but with no animation. A restored state waits in pendingState and is applied
 * on the first onSizeChanged. 0 is the only state accepted, and getState reports -1 until a state
 * is applied.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zendato.email.lite.blue.R;

public class PaneOneLayout extends LinearLayout
{
    private View onePane;
    private int pendingState = -1;
    private PaneOneLayoutObserver paneListener = PaneOneLayoutObserverNone.INSTANCE;
    private boolean laidOut;
    private int currentState = -1;
    
    public PaneOneLayout(Context context)
    {
        super(context);
        // 1 is vertical orientation; each constructor sets it.
        setOrientation(1);
    }
    
    public PaneOneLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(1);
    }
    
    public PaneOneLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOrientation(1);
    }
    
    @Override
    protected Parcelable onSaveInstanceState()
    {
        PaneOneLayout$SavedState savedState = new PaneOneLayout$SavedState(super.onSaveInstanceState());
        savedState.state = this.currentState;
        return savedState;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        PaneOneLayout$SavedState savedState = (PaneOneLayout$SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Queued rather than applied, so it takes effect on the first size change.
        this.pendingState = savedState.state;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.onePane = findViewById(R.id.one_pane);
    }
    
    // 高さと幅が変わったときに呼ばれる
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change applies a queued state.
        if (!this.laidOut)
        {
            this.laidOut = true;
            if (this.pendingState != -1)
            {
                int state = this.pendingState;
                if (!this.laidOut)
                {
                    this.pendingState = state;
                }
                else if (state != this.currentState)
                {
                    this.currentState = state;
                    // Any queued state other than 0 throws IllegalStateException here.
                    switch (this.currentState)
                    {
                    case 0:
                        break;
                    default:
                        throw new IllegalStateException();
                    }
                }
                // The queue is cleared whether or not the state changed.
                this.pendingState = -1;
            }
        }
    }
    
    public final int getState()
    {
        return this.currentState;
    }
}
