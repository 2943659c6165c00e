/*
 * Runs a one-pane message-viewer screen whose fragment stack lives in the one_pane view nested
 * inside one_pane_viewer_layout. Push, replace and pop follow the same stack rules as
 * OnePaneController, running each transaction immediately before UiController updates the stack.
 * The container id comes from the view found by findViews, so findViews must run before any
 * fragment is added. The pane state is fixed, and orientation changes do nothing.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.MailFragment;

public final class OnePaneViewerController extends UiController {
    /**
     * The container whose id receives every fragment; it is looked up inside viewerLayout rather
     * than in the whole activity.
     */
    private View paneView;
    private ViewGroup viewerLayout;

    public OnePaneViewerController(final MailActivity activity) {
        super(activity);
    }

    @Override
    public final void findViews() {
        viewerLayout = (ViewGroup) activity.findViewById(R.id.one_pane_viewer_layout);
        // A missing one_pane_viewer_layout leaves viewerLayout null and makes this call throw.
        paneView = viewerLayout.findViewById(R.id.one_pane);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.pane_one_message_viewer;
    }

    @Override
    public final int getPaneType() {
        return 0;
    }

    @Override
    public final View getPaneView() {
        // Returns the outer viewer layout, not the inner container that holds the fragments.
        return viewerLayout;
    }
    
    @Override
    public final int getPaneState() {
        // There is no pane layout to query, so the state is always 0.
        return 0;
    }
    
    @Override
    public final void addFragment(final MailFragment fragment, final int enterAnim, final int exitAnim) {
    	MailFragment hideFragment = getTopFragment();

        // A fragment with the same layout id as the top is not added again.
        if (hideFragment == null
                || hideFragment.getLayoutId() != fragment.getLayoutId()) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With either animation id at 0, the old top is not hidden and the new one is not
            // explicitly shown; the new fragment is just added on top.
            if (enterAnim != 0 && exitAnim != 0 ) {
                transaction.setCustomAnimations(enterAnim, exitAnim);
                transaction.show(fragment);
                if (hideFragment != null) {
                    transaction.hide(hideFragment);
                }
            }
            transaction.add(paneView.getId(), fragment);
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
                // force the transaction to run
                fragmentManager.executePendingTransactions();
            }
            super.addFragment(fragment, enterAnim, exitAnim);
        }
    }
    
    @Override
    public final void replaceFragment(final MailFragment fragment, final int enterAnim, final int exitAnim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MailFragment hideFragment = getTopFragment();
        // The animations are set even when they are zero, and the old top is removed, so the stack
        // depth is unchanged.
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.show(fragment);
        if (hideFragment != null) {
            transaction.hide(hideFragment);
            transaction.remove(hideFragment);
        }
        transaction.add(paneView.getId(), fragment);
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        super.replaceFragment(fragment, enterAnim, exitAnim);
    }
    
    @Override
    public final MailFragment popFragment(final int enterAnim, final int exitAnim) {
        final MailFragment hideFragment = getTopFragment();
        if (hideFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            final MailFragment showFragment = getSecondFragment();
            // Without both animation ids only the removal is done and the fragment below is left
            // as it is, matching addFragment, which hides nothing in that case.
            if (enterAnim != 0 && exitAnim != 0) {
                transaction.setCustomAnimations(enterAnim, exitAnim);
                transaction.hide(hideFragment);
                if (showFragment != null) {
                    transaction.show(showFragment);
                }
                transaction.remove(hideFragment);
            } else {
                transaction.remove(hideFragment);
            }
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
                // force the transaction to run
                fragmentManager.executePendingTransactions();
            }
            super.popFragment(enterAnim, exitAnim);
        }
        // The removed top, or null when the stack was empty.
        return hideFragment;
    }

    @Override
    public final void showFragment(final MailFragment fragment) {
        // The main fragment is pushed onto the stack, so getMainFragment returns it while it is on
        // top.
        addFragment(fragment,
                R.anim.slide_to_left, R.anim.slide_from_right);
    }
    
    @Override
    public final MailFragment getMainFragment() {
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
