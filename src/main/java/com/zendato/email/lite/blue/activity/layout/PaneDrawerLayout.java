/*
 * Lays out a drawer pane and a main view in a FrameLayout and switches between three pane states
 * by moving the main view. State 0 shows both panes, with the main view shifted by drawerWidth
 * instantly. State 1 shows the main view alone at offset 0. State 2 slides the main view over by
 * drawerWidth in 320 ms to reveal the drawer. A state requested before the first size change,
 * whether from orientation at inflation, restored state or a caller, waits in pendingState until
 * onSizeChanged first runs.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

// 2枚式レイアウトのすべて
public class PaneDrawerLayout extends FrameLayout
{
    View drawerPane;
    /**
     * Pixel width from the mailbox_list_width dimension, used as the main view's x offset in
     * states 0 and 2.
     */
    int drawerWidth;
    private View.OnClickListener coverClickListener = new PaneDrawerLayoutClickListener(this);
    /**
     * False until the first onSizeChanged; while false, changePaneState only records the request.
     */
    private boolean laidOut;
    View mainView;
    View mainViewCover;
    /**
     * -1 means no request is waiting; otherwise it holds the state to apply on the first size
     * change.
     */
    private int pendingState = -1;
    private PaneStateObserver paneListener = PaneStateObserverNone.INSTANCE;
    /**
     * -1 until a state is first applied, then 0, 1 or 2; this is what onSaveInstanceState stores.
     */
    private int currentState = -1;
    
    public PaneDrawerLayout(Context context)
    {
        super(context);
    }
    
    public PaneDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public PaneDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected Parcelable onSaveInstanceState()
    {
        PaneDrawerLayout$SavedState savedState = new PaneDrawerLayout$SavedState(super.onSaveInstanceState());
        savedState.state = this.currentState;
        return savedState;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        PaneDrawerLayout$SavedState savedState = (PaneDrawerLayout$SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored state is only queued, so it takes effect on the first size change like any
        // early request.
        this.pendingState = savedState.state;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The inflated children must include these three ids, since later code uses the fields
        // directly.
        this.drawerPane = findViewById(R.id.drawer_pane);
        this.mainView = findViewById(R.id.main_view);
        this.mainViewCover = findViewById(R.id.main_view_cover);
        this.mainViewCover.setOnClickListener(this.coverClickListener);
        this.drawerPane.setWillNotDraw(true);
        this.drawerPane.setDuplicateParentStateEnabled(false);
        this.mainView.setWillNotDraw(true);
        this.mainView.setDuplicateParentStateEnabled(false);
        this.mainView.setActivated(false);
        // Portrait (1) queues the single pane state and landscape (2) the double pane state; other
        // orientations queue nothing.
        switch (getResources().getConfiguration().orientation)
        {
        case 1:
            this.pendingState = 1;
            break;
        case 2:
            this.pendingState = 0;
            break;
        default:
            break;
        }
        this.mainView.setVisibility(View.VISIBLE);
        this.drawerPane.setVisibility(View.VISIBLE);
        this.drawerWidth = getResources().getDimensionPixelSize(R.dimen.mailbox_list_width);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change applies the pending state; later size changes leave the pane
        // state alone.
        if (!this.laidOut)
        {
            // laidOut is set before changePaneState so the call applies the state instead of
            // queuing it again.
            this.laidOut = true;
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("TowPaneLayout", "showSinglePane - call changePaneState");
            }
            if (this.pendingState != -1)
            {
                changePaneState(this.pendingState);
                this.pendingState = -1;
            }
        }
    }
    
    public final boolean isDrawerVisible()
    {
        // Reports only the drawer's visibility, which onFinishInflate and state 2 set to VISIBLE;
        // it does not read currentState.
        return this.drawerPane.getVisibility() == View.VISIBLE;
    }
    
    public final boolean showSinglePane()
    {
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("TowPaneLayout", "showSinglePane - [STATE_VISIBLE_SINGLE] call changePaneState");
        }
        return changePaneState(1);
    }
    
    public final boolean showDoublePane()
    {
        return changePaneState(0);
    }
    
    public final boolean showDrawer()
    {
        return changePaneState(2);
    }
    
    static boolean changeToSinglePane(PaneDrawerLayout layout)
    {
        // Same as showSinglePane without the log line.
        return layout.changePaneState(1);
    }
    
    /**
     * Returns true only when a new state is applied. It returns false when the request is queued
     * before layout or the state is already current. Any value other than 0, 1 or 2 throws
     * IllegalStateException.
     */
    final boolean changePaneState(int state)
    {
        // The cover hides on every call.
        this.mainViewCover.setVisibility(View.GONE);
        boolean result;
        if (!this.laidOut)
        {
            this.pendingState = state;
            result = false;
        }
        else if (state == this.currentState)
        {
            result = false;
        }
        else
        {
            int oldState = this.currentState;
            this.currentState = state;
            int orientation = getResources().getConfiguration().orientation;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            int smallWidth = widthPixels;
            // Example: 1080x1920 in portrait leaves heightPixels 1920 and smallWidth 1080, then
            // orientation 1 sets heightPixels to 1080. In landscape, 1920x1080 gives smallWidth
            // 1080 and heightPixels 1920, which is kept.
            if (widthPixels >= heightPixels) {
                smallWidth = heightPixels;
                heightPixels = widthPixels;
            }
            // 横向きなら長辺、それ以外は短辺
            if (orientation != 2) {
                heightPixels = smallWidth;
            }
            switch (this.currentState)
            {
            case 0:
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("TowPaneLayout", "changePaneState - [STATE_VISIBLE_DOUBLE] oldState=" + oldState);
                }
                // The double pane state moves the main view with zero duration, and the listener
                // receives the computed size.
                this.mainView.animate().translationX((float) this.drawerWidth).alpha(1.0F).setDuration(0L).setListener(new PaneDrawerLayoutOpenAnimatorListener(this, heightPixels));
                break;
            case 1:
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("TowPaneLayout", "changePaneState - [STATE_VISIBLE_SINGLE] oldState=" + oldState);
                }
                // Only leaving the drawer state animates back over 320 ms. Coming from any other
                // state, including -1 at start, the move is instant and uses a different listener.
                if (oldState == 2) {
                    this.mainView.animate().translationX(0.0F).alpha(1.0F).setDuration(320L).setListener(new PaneDrawerLayoutHideAnimatorListener(this, heightPixels));
                    break;
                }
                this.mainView.animate().translationX(0.0F).alpha(1.0F).setDuration(0L).setListener(new PaneDrawerLayoutHideAnimatorListenerAlt(this, heightPixels));
                break;
            case 2:
                // The drawer is made visible before the slide starts so it shows while the main
                // view moves aside.
                this.drawerPane.setVisibility(View.VISIBLE);
                if (DebugLog.logToFileEnabled) {
                    DebugLog.info("TowPaneLayout", "changePaneState - [STATE_VISIBLE_DRAWER]");
                }
                this.mainView.animate().translationX((float) this.drawerWidth).alpha(1.0F).setDuration(320L).setListener(new PaneDrawerLayoutShowAnimatorListener(this));
                break;
            default:
                throw new IllegalStateException();
            }
            result = true;
        }
        return result;
    }
    
    static void setViewWidth(PaneDrawerLayout layout, View view, int width)
    {
        // Edits the existing layout params in place and then requests layout so the new width is
        // measured.
        view.getLayoutParams().width = width;
        layout.requestLayout();
    }
    
    static void clearLeftMargin(PaneDrawerLayout layout, View view)
    {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = 0;
        layout.requestLayout();
    }
	
    public final int getState()
    {
        // -1 until the first state is applied after layout.
        return this.currentState;
    }
}
