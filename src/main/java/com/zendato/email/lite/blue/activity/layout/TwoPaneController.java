/*
 * Runs a two-pane screen: a stack of fragments lives in the left_pane_content container and a
 * single main fragment occupies right_pane. Push, replace and pop update the left stack, record
 * the visible fragment in leftFragment, then let UiController update fragmentStack. Unlike the
 * other controllers, addFragment pushes even when the top has the same layout, and replace and pop
 * commit without forcing the transaction to run. Configuration changes reset PaneTwoLayout to its
 * default pane so the widths follow the new orientation.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;

public final class TwoPaneController extends UiController {

    /* 两栏布局 */
    protected PaneTwoLayout twoPane;
    
    /* 左边容器中当前显示的fragment */
    protected MailFragment leftFragment;

    public TwoPaneController(final MailActivity activity) {
        super(activity);
    }

    @Override
    public final void findViews() {
        twoPane = (PaneTwoLayout) activity.findViewById(R.id.two_pane_layout);
    }
    
    @Override
    public final int getLayoutId() {
        return R.layout.pane_two;
    }

    @Override
    public final int getPaneType() {
        // 1 marks the two-pane controller; the one-pane controllers report 0.
        return 1;
    }
    
    @Override
    public final View getPaneView() {
    	return twoPane;
    }
    
    @Override
    public final int getPaneState() {
        // The PaneTwoLayout's current pane: -1 until the layout has been sized, and 0 after that.
        return twoPane.getCurrentPane();
    }

    /**
     * 把fragment放到左边容器中，并隐藏以前最上层的fragment。
     */
    @Override
    public final void addFragment(final MailFragment fragment, final int enterAnim,
            final int exitAnim) {
        // There is no layout-id check here, so the same kind of fragment can be pushed twice in a
        // row.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        /* 隐藏画面(foreground -> background)使用动画 */
        transaction.setCustomAnimations(enterAnim, exitAnim);
        
        /* 显示新的fragment */
        transaction.show(fragment);
        
        /* 取得当前最上层的fragment */
        MailFragment hideFragment = getTopFragment();
        if (hideFragment != null) {
            /* 隐藏最上层的fragment(最上层的fragment是以前的内容) */
            transaction.hide(hideFragment);
        }
        
        /* 放置fragment到左容器 */
        transaction.add(R.id.left_pane_content, fragment);
        
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            // force the transaction to run
            fragmentManager.executePendingTransactions();
        }
        
        leftFragment = fragment;
        
        /* 更新UI状态 */
        super.addFragment(fragment, enterAnim, exitAnim);
    }
    
    @Override
    public final void replaceFragment(final MailFragment fragment, final int enterAnim,
        final int exitAnim) {
    	final FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        /* 取得当前最上层的fragment */
        final MailFragment hideFragment = getTopFragment();
        
        /* 隐藏画面(foreground -> background)使用动画 */
        transaction.setCustomAnimations(enterAnim, exitAnim);
        
        /* 显示新的fragment */
        transaction.show(fragment);
        
        if (hideFragment != null) {
            /* 隐藏最上层的fragment(最上层的fragment是以前的内容) */
            transaction.hide(hideFragment);
            
            /* 物理删除fragment */
            transaction.remove(hideFragment);
        }
        
        /* 放置fragment到左容器 */
        transaction.add(R.id.left_pane_content, fragment);
        
        // A plain commit is only scheduled, so the fragment manager may still show the old top
        // when this method returns. The commit also throws if the activity has already saved its
        // state.
        transaction.commit();
        
        leftFragment = fragment;
        
        /* 更新UI状态 */
        super.replaceFragment(fragment, enterAnim, exitAnim);
    }
    
    @Override
    public final MailFragment popFragment(final int enterAnim, final int exitAnim) {
        
    	/* 取得当前最上层的fragment */
        final MailFragment hideFragment = getTopFragment();
        if(hideFragment != null) {
            
            final FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            
            /* 显示fragment */
            MailFragment showFragment = getSecondFragment();
            
            /* 隐藏画面(foreground -> background)使用动画 */
            transaction.setCustomAnimations(enterAnim, exitAnim);
            
            /* 隐藏fragment */
            transaction.hide(hideFragment);
            
            if (showFragment != null) {
                transaction.show(showFragment);
            }
            
            transaction.remove(hideFragment);
            // Like replaceFragment, this commit runs later and is not allowed after state is
            // saved.
            transaction.commit();
            
            // Null when the popped fragment was the only one on the stack.
            leftFragment = showFragment;
            
            /* 更新UI状态 */
            super.popFragment(enterAnim, exitAnim);
        }
        
        return hideFragment;
    }
    
    @Override
    public final void showFragment(final MailFragment fragment) {
        final FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The main fragment replaces whatever is in right_pane and is not pushed onto the stack.
        transaction.replace(R.id.right_pane, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            // force the transaction to run
            this.fragmentManager.executePendingTransactions();
        }
    }
    
    @Override
    public final MailFragment getMainFragment() {
        return (MailFragment) this.fragmentManager.findFragmentById(R.id.right_pane);
    }

    @Override
    public final void handleConfigurationChange(Configuration newConfig) {
        // The return value is dropped; if the layout has not been sized yet, the default pane is
        // only queued.
        twoPane.showDefaultPane();
    }
}
