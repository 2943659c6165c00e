/*
 * Drives a drawer-style screen: a stack of fragments shares the drawer_pane_content container,
 * while one main fragment sits alone in main_view_content. Push, replace and pop each build a
 * fragment transaction, commit it allowing state loss and run it at once with
 * executePendingTransactions. Only after that does UiController update its fragmentStack and
 * sliding-menu state. On an orientation change the PaneDrawerLayout shows one pane in portrait and
 * two in landscape. findViews must run after the activity has set the layout from getLayoutId, or
 * drawerPane stays null and the pane getters fail.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.theme.DebugLog;

public final class DrawerPaneController extends UiController {
    /**
     * Set by findViews and null until then, so getPaneView and getPaneState must not run before
     * it.
     */
    public PaneDrawerLayout drawerPane;
    
    public DrawerPaneController(final MailActivity activity) {
        super(activity);
    }
    
    @Override
    public final void findViews() {
        this.drawerPane = (PaneDrawerLayout) this.activity
                .findViewById(R.id.drawer_pane_layout);
    }
    
    @Override
    public final int getLayoutId() {
        return R.layout.pane_drawer;
    }
    
    @Override
    public final int getPaneType() {
        // 2 marks the drawer controller; OnePaneController returns 0 and TwoPaneController returns
        // 1.
        return 2;
    }
    
    @Override
    public final View getPaneView() {
        return this.drawerPane;
    }
    
    @Override
    public final int getPaneState() {
        return this.drawerPane.getState();
    }
    
    @Override
    public final void addFragment(final MailFragment fragment,
            final int enterAnim, final int exitAnim) {
        // The current top of the stack, which the new fragment will cover.
        final MailFragment hideFragment = getTopFragment();
        
        // Adding a fragment whose layout id matches the current top's is a no-op: nothing is
        // shown, added or pushed.
        if (hideFragment == null
                || hideFragment.getLayoutId() != fragment.getLayoutId()) {
            /* 如果最上层显示画面(隐藏前)的子fragment和被显示的子fragment的id不同，增加 */
            final FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            
            /* 隐藏画面(foreground -> background)使用动画 */
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim,
                    exitAnim);
            
            /* 显示新的fragment */
            transaction.show(fragment);
            
            // With an empty stack there is nothing to hide, so only the new fragment is shown.
            if (hideFragment != null) {
                /* 隐藏最上层的fragment(最上层的fragment是以前的内容) */
                transaction.hide(hideFragment);
                DebugLog.info(
                        "UIControllerDrawerPane",
                        "addFragmentToStack - showFragment="
                                + fragment.getClass().getSimpleName()
                                + ", hideFragment="
                                + hideFragment.getClass().getSimpleName());
            }
            
            // Added to the same container as the hidden fragment, so the older fragment stays
            // attached but invisible beneath it.
            transaction.add(R.id.drawer_pane_content, fragment);
            
            // An empty transaction is not committed. commitAllowingStateLoss lets the commit
            // happen even after the activity saved its state, at the cost of losing that change if
            // the state is later restored.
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
    public final void replaceFragment(final MailFragment fragment,
            final int enterAnim, final int exitAnim) {
        // Replace removes every fragment currently in drawer_pane_content and adds the new one.
        // The four-argument setCustomAnimations applies the same animations when the change is
        // popped.
        final FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        
        /* 隐藏画面(foreground -> background)使用动画 */
        transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim,
                exitAnim);
        
        /* 用新的fragment替换容器中的内容 */
        transaction.replace(R.id.drawer_pane_content, fragment);
        
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            // force the transaction to run
            fragmentManager.executePendingTransactions();
        }
        // UiController then overwrites the top stack entry, or pushes the fragment when the stack
        // is empty.
        super.replaceFragment(fragment, enterAnim, exitAnim);
    }
    
    @Override
    public final MailFragment popFragment(final int enterAnim,
            final int exitAnim) {
        // Popping an empty stack changes nothing and returns null.
        final MailFragment hideFragment = getTopFragment();
        
        if (hideFragment != null) {
            /* [注意] 只有在有子fragment的情况下，才进行处理 */
            final FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            
            /* 显示fragment */
            MailFragment showFragment = getSecondFragment();
            
            /* 隐藏画面(foreground -> background)使用动画 */
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim,
                    exitAnim);
            
            /* 隐藏fragment */
            transaction.hide(hideFragment);
            
            // With only one fragment on the stack there is none to reveal, so the pop just hides
            // and removes the top.
            if (showFragment != null) {
                DebugLog.info(
                        "UIControllerDrawerPane",
                        "popFragmentStack - showFragment="
                                + showFragment.getClass().getSimpleName()
                                + ", hideFragment="
                                + hideFragment.getClass().getSimpleName());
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
        
        // The fragment that was on top before the pop, or null.
        return hideFragment;
    }
    
    @Override
    public final void showFragment(final MailFragment fragment) {
        final FragmentTransaction transaction = this.fragmentManager
                .beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The main fragment lives in main_view_content outside the stack, so showing it does not
        // touch fragmentStack or the sliding menu.
        transaction.replace(R.id.main_view_content, fragment);
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            // force the transaction to run
            this.fragmentManager.executePendingTransactions();
        }
    }
    
    @Override
    public final MailFragment getMainFragment() {
        // Read back from the fragment manager, so it reflects the last fragment placed by
        // showFragment.
        return (MailFragment) this.fragmentManager
                .findFragmentById(R.id.main_view_content);
    }
    
    @Override
    public final void handleConfigurationChange(Configuration newConfig) {
        // Portrait collapses the drawer layout to one pane and landscape expands it to two; any
        // other value is only logged.
        switch (newConfig.orientation) { 
            case Configuration.ORIENTATION_PORTRAIT:
                DebugLog.info("UIControllerDrawerPane",
                        "setConfigurationChanged - [ORIENTATION_PORTRAIT] !!!");
                this.drawerPane.showSinglePane();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                DebugLog.info("UIControllerDrawerPane",
                        "setConfigurationChanged - [ORIENTATION_LANDSCAPE] !!!");
                this.drawerPane.showDoublePane();
                break;
            default:
                DebugLog.info("UIControllerDrawerPane",
                        "setConfigurationChanged - [OPRIENTATION_UNKNOWN] newConfig.orientation="
                                + newConfig.orientation);
        }
    }
}
