/*
 * Lays out a left and a right pane side by side and sizes them for the current orientation. A pane
 * request made before the first size change is queued in pendingPane and applied once the view has
 * a size. The shown pane is saved and restored through PaneTwoLayout$SavedState. Only pane 0 is
 * supported: it shows both panes, the left one at a fixed dimension width and the right one
 * filling the rest.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.zendato.email.lite.blue.R;

public class PaneTwoLayout extends LinearLayout {
    private PaneOneLayoutCallback sizer;
    private View leftPane;
    private View rightPane;
    private int landscapePaneWidth;
    private int portraitPaneWidth;
    private boolean laidOut;
    /**
     * -1 until a pane has been applied after layout; this value is what gets saved.
     */
    private int currentPane;
    /**
     * -1 means no pane is queued.
     */
    private int pendingPane;
    
    public PaneTwoLayout(Context context) {
        super(context);
        this.currentPane = -1;
        this.pendingPane = -1;
        this.sizer = PaneOneLayoutCallbackNone.INSTANCE;
        this.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    public PaneTwoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentPane = -1;
        this.pendingPane = -1;
        this.sizer = PaneOneLayoutCallbackNone.INSTANCE;
        this.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    public PaneTwoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentPane = -1;
        this.pendingPane = -1;
        this.sizer = PaneOneLayoutCallbackNone.INSTANCE;
        this.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable parcelable;
        parcelable = super.onSaveInstanceState();
        final PaneTwoLayout$SavedState savedState = new PaneTwoLayout$SavedState(parcelable);
        savedState.pane = this.currentPane;
        return (Parcelable)savedState;
    }
    
    @Override
    protected void onRestoreInstanceState(final Parcelable parcelable) {
        final PaneTwoLayout$SavedState savedState = (PaneTwoLayout$SavedState)parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored pane is only queued; onSizeChanged applies it once the view has a size.
        this.pendingPane = savedState.pane;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.leftPane = this.findViewById(R.id.left_pane);
        this.rightPane = this.findViewById(R.id.right_pane);
        // Queues the default pane so the first size change sizes both panes.
        this.pendingPane = 0;
        this.landscapePaneWidth = this.getResources().getDimensionPixelSize(R.dimen.leftpane_horizontial_width);
        this.portraitPaneWidth = this.getResources().getDimensionPixelSize(R.dimen.leftpane_vertical_width);
    }
    
    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        // Only the first size change flushes the queue; later ones leave the pane widths
        // untouched.
        if (!this.laidOut) {
            this.laidOut = true;
            if (this.pendingPane != -1) {
                this.showPane(this.pendingPane);
                this.pendingPane = -1;
            }
        }
    }
    
    public final boolean showDefaultPane() {
        return this.showPane(0);
    }
    
    private int paneWidthFor(final Configuration configuration) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so any other orientation uses the portrait
        // width.
        return (configuration.orientation == 2) ? this.landscapePaneWidth : this.portraitPaneWidth;
    }
    
    private boolean showPane(final int n) {
        boolean b;
        // Before the first size change the request replaces any queued pane, and the method
        // returns false.
        if (!this.laidOut) {
            this.pendingPane = n;
            b = false;
        }
        else {
            this.currentPane = n;
            
            final int orientation = getResources().getConfiguration().orientation;
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            final int widthPixels = metrics.widthPixels;
            final int heightPixels = metrics.heightPixels;
            final int shortSide = (widthPixels < heightPixels) ? widthPixels : heightPixels;
            // The width budget is the long screen side in landscape and the short side otherwise,
            // whichever way the metrics report width and height. For a 1920x1080 display in
            // landscape with a 600 px landscape pane width, the left pane gets 600 and the right
            // 1320. In portrait with a 400 px portrait width, 1080 splits into 400 and 680.
            int totalWidth = (widthPixels >= heightPixels) ? widthPixels : heightPixels;
            
            // the panes span the long side of the screen only in landscape
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            	totalWidth = shortSide;
            }
            
            switch (this.currentPane) {
                case 0: {
                    final Configuration configuration = this.getResources().getConfiguration();
                    this.setPaneWidth(this.leftPane, this.paneWidthFor(configuration));
                    this.setPaneWidth(this.rightPane, totalWidth - this.paneWidthFor(configuration));
                    this.leftPane.setVisibility(View.VISIBLE);
                    this.rightPane.setVisibility(View.VISIBLE);
                    b = true;
                    break;
                }
                // Any pane other than 0 throws, after currentPane has already been set to it.
                default: {
                    throw new IllegalStateException();
                }
            }
        }
        return b;
    }
    
    private void setPaneWidth(final View view, final int width) {
        // Changing the params alone does not resize the view; requestLayout makes the new width
        // take effect.
        view.getLayoutParams().width = width;
        this.requestLayout();
    }
    
    public final int getCurrentPane() {
        return this.currentPane;
    }
}
