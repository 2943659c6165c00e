/*
 * Feeds the fragment's prebuilt theme views to a ViewPager: the page count is the size of
 * themeImages, a page is shown by adding that view to the pager and dropped by removing it.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class ThemePagerAdapter extends PagerAdapter
{
	final MailSettingsThemeFragment fragment;
	
	/***
	 * Constructor
	 */
	private ThemePagerAdapter(MailSettingsThemeFragment f)
	{
		fragment = f;
	}

	/***
	 * Package-visible entry point to the private constructor
	 */
	ThemePagerAdapter(MailSettingsThemeFragment f, byte marker)
	{
		this(f);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() 
	{
		// Read on every call, so the count follows the list; the page views come from the list and
		// are reused, not rebuilt for each page.
		return fragment.themeImages.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) 
	{
		// instantiateItem returns the page view itself as its key, so a view matches its key only
		// by identity.
		return (view == (View) object);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
	 */
	@Override
	public final Object instantiateItem(View container, int position) 
	{
		View view = (View) fragment.themeImages.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
	 */
	@Override
	public final void destroyItem(View container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) object);
	}
}
