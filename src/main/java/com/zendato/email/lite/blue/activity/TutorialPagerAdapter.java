/*
 * Pages through the tutorial's prebuilt views. The page count and each page come from the
 * fragment's list of guide views, which the pager adds and removes instead of inflating new ones.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class TutorialPagerAdapter extends PagerAdapter {
    final MailTutorialFragment fragment;

    private TutorialPagerAdapter(MailTutorialFragment fragment) {
        this.fragment = fragment;
    }

    TutorialPagerAdapter(MailTutorialFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final int getCount() {
        return this.fragment.guideViews.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Each page is keyed by its view itself, so an identity comparison is enough.
        return view == ((View) obj);
    }

    @Override
    public final Object instantiateItem(View view, int i) {
        // Each index maps to one existing view, which is added to the pager when shown and removed
        // when the pager drops it.
        View view2 = (View) this.fragment.guideViews.get(i);
        ((ViewPager) view).addView(view2);
        return view2;
    }

    @Override
    public final void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }
}
