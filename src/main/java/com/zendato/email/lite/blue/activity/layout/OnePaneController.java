/*
 * Manages a single-pane screen where every fragment, the main one included, goes onto one stack in
 * the one_pane container. addFragment and showFragment push, replaceFragment swaps the top, and
 * popFragment removes it. Each runs its transaction immediately and then updates UiController's
 * stack. Which constructor built the controller decides the layout resource, and orientation
 * changes cause no layout change.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;

public final class OnePaneController extends UiController {

    protected PaneOneLayout onePane;
    /**
     * Makes getLayoutId choose pane_one_with_bar over pane_one; fixed at construction.
     */
    protected boolean withActionBar;


    public OnePaneController(final MailActivity activity) {
        super(activity);
        withActionBar = false;
    }

    /**
     * The byte argument's value is ignored; calling this overload at all selects the action-bar
     * layout.
     */
    public OnePaneController(final MailActivity activity, byte withActionBar) {
        super(activity);
        this.withActionBar = true;
    }

    @Override
    public final void findViews() {
        onePane = (PaneOneLayout) activity
                .findViewById(R.id.one_pane_layout);
    }

    @Override
    public final int getLayoutId() {
        return (withActionBar ? R.layout.pane_one_with_bar : R.layout.pane_one);
    }

    @Override
    public final int getPaneType() {
        // 0 marks a one-pane controller, the same value OnePaneViewerController reports.
        return 0;
    }

    @Override
    public final View getPaneView() {
        return onePane;
    }
    
    @Override
    public final int getPaneState() {
        return onePane.getState();
    }
    
    @Override
    public final void addFragment(final MailFragment fragment, final int enterAnim, final int exitAnim) {
    	MailFragment hideFragment = getTopFragment();
        // Re-adding a fragment with the top fragment's layout id does nothing, not even a stack
        // push.
        if (hideFragment == null || hideFragment.getLayoutId() != fragment.getLayoutId()) {
            /* 如果最上层显示画面(隐藏前)的子fragment和被显示的子fragment的id不同，增加 */
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            /* 只有在指定动画时才显示新的fragment并隐藏最上层的fragment */
            if (enterAnim != 0 && exitAnim != 0 ) {
                // Show and hide are queued only when both animation ids are non-zero. With either
                // at 0, the old top stays visible under the new fragment in the same container.
                // The two-argument form sets no pop animations.
                transaction.setCustomAnimations(enterAnim, exitAnim);
                transaction.show(fragment);
                if (hideFragment != null) {
                    /* 隐藏最上层的fragment(最上层的fragment是以前的内容) */
                    transaction.hide(hideFragment);
                }
            }
            // Added whether or not animations were given, so each stack push below has a matching
            // fragment in one_pane.
            transaction.add(R.id.one_pane, fragment);
            
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
                // force the transaction to run
                fragmentManager.executePendingTransactions();
            }
            /* 更新UI状态 */
            super.addFragment(fragment, enterAnim, exitAnim);
        }
    }
    
    @Override
    public final void replaceFragment(final MailFragment fragment, final int enterAnim, final int exitAnim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MailFragment hideFragment = getTopFragment();
        // Unlike addFragment, the animations are applied without checking for zero, and the old
        // top is removed rather than kept hidden, so the stack depth stays the same.
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.show(fragment);
        if (hideFragment != null) {
            transaction.hide(hideFragment);
            transaction.remove(hideFragment);
        }
        transaction.add(R.id.one_pane, fragment);
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            // force the transaction to run
            fragmentManager.executePendingTransactions();
        }
        super.replaceFragment(fragment, enterAnim, exitAnim);
    }
    
    @Override
    public final MailFragment popFragment(final int enterAnim, final int exitAnim) {
        // Returns null and does nothing when the stack is empty.
        MailFragment hideFragment = getTopFragment();
        
        if (hideFragment != null) {
            /* [注意] 只有在有子fragment的情况下，才进行处理 */
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            
            /* 显示fragment */
            MailFragment showFragment = getSecondFragment();
            
            transaction.setCustomAnimations(enterAnim, exitAnim);
            
            /* 隐藏fragment */
            transaction.hide(hideFragment);
            
            if (showFragment != null) {
                // Reveals the fragment that addFragment hid when the popped one was pushed.
                transaction.show(showFragment);
            }
            
            /* 物理删除 */
            transaction.remove(hideFragment);
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
                // force the transaction to run
                fragmentManager.executePendingTransactions();
            }
            
            /* 更新UI状态 */
            super.popFragment(enterAnim, exitAnim);
        }
        return hideFragment;
    }
    
    @Override
    public final void showFragment(final MailFragment fragment) {
        // The main fragment is pushed like any other, with the slide_to_left and slide_from_right
        // animations, so popFragment can remove it.
        addFragment(fragment,
                R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final MailFragment getMainFragment() {
        // There is no separate main container, so the main fragment is the top of the stack, or
        // null when the stack is empty.
        return getTopFragment();
    }

    @Override
    public final void handleConfigurationChange(Configuration newConfig) {
        // ORIENTATION_PORTRAIT：竖屏幕显示。ORIENTATION_LANDSCAPE：横屏幕显示。ORIENTATION_SQUARE： 屏的显目前已失效。
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                /** 竖屏 **/
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                /** 横屏 **/
                break;
        }
    }

}
