/*
 * Base for the pane controllers: keeps a stack of fragments with index 0 as the top, which
 * subclasses update after running their own fragment transactions. When a SlidingMenu has been
 * set, each push, replace or pop enables sliding only if the new top fragment reports canGoBack.
 * Subclasses supply the layout, the pane view and how the main fragment is shown.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.view.slidingmenu.SlidingMenu;

import java.util.ArrayList;

public abstract class UiController {
    
    protected final FragmentManager fragmentManager;
    /**
     * Index 0 is the top; getSecondFragment reads index 1 as the fragment beneath it.
     */
    protected final ArrayList fragmentStack = new ArrayList();
    protected final MailActivity activity;

    protected SlidingMenu slidingMenu;


    public UiController(final MailActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * @return whether the fragment stack holds at most one fragment
     */
    public final boolean isSingleFragment() {
        // True for an empty stack as well as for a single fragment.
        return fragmentStack.size() > 1 ? false : true;
    }

    public void addFragment(MailFragment fragment, final int enterAnim, final int exitAnim) {
        fragmentStack.add(0, fragment);
        if (hasSlidingMenu()) {
            boolean canGoBack = fragment.canGoBack();
            this.slidingMenu.setSlidingEnabled(canGoBack);
        }
    }
    
    public void replaceFragment(MailFragment fragment, final int enterAnim, final int exitAnim) {
        if (!fragmentStack.isEmpty()) {
            // Overwrites only the top entry, so entries below stay as they are; an empty stack
            // gets the fragment pushed instead.
            fragmentStack.set(0, fragment);
        } else {
            fragmentStack.add(0, fragment);
        }
        
        if (hasSlidingMenu()) {
            boolean canGoBack = fragment.canGoBack();
            this.slidingMenu.setSlidingEnabled(canGoBack);
        }
    }
    
    public MailFragment popFragment(final int enterAnim, final int exitAnim) {
        final MailFragment lastFragment = fragmentStack.isEmpty() ? null
                : (MailFragment) fragmentStack.get(0);
        if (lastFragment != null) {
            fragmentStack.remove(0);
        }
        if (hasSlidingMenu()) {
            MailFragment topFragment = getTopFragment();
            // After the last fragment is popped there is no top, so the sliding menu keeps its
            // previous setting.
            if (topFragment != null) {
                boolean canGoBack = topFragment.canGoBack();
                this.slidingMenu.setSlidingEnabled(canGoBack);
            }
        }
        return lastFragment;
    }

    public final MailFragment getTopFragment() {
        return (fragmentStack.isEmpty() ? null : (MailFragment) fragmentStack.get(0));
    }
    
    public final MailFragment getSecondFragment() {
        // Non-null only when the stack holds at least two fragments.
        return (((fragmentStack.size() - 1) > 0) ?  (MailFragment) fragmentStack.get(1) : null);
    }

    private boolean hasSlidingMenu() {
        // Sliding updates are skipped until setSlidingMenu has been called with a menu.
        return (null != this.slidingMenu);
    }
    
    public final FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    public void handleConfigurationChange(Configuration newConfig) {}
    
    public abstract void findViews();
    
    public abstract void showFragment(MailFragment fragment);
    public abstract int getLayoutId();
    
    public abstract View getPaneView();
    
    public abstract int getPaneType();
    
    public abstract MailFragment getMainFragment();
    public abstract int getPaneState();
    
    public final void setSlidingMenu(SlidingMenu menu) {
    	this.slidingMenu = menu;
    }
}
