/*
 * Draws one dot per page of an attached ViewPager, with the current page in white and the others
 * in gray. setViewPager registers this view as the pager's page listener, so onPageSelected keeps
 * currentPage in step and redraws. setCurrentItem also moves the pager. The page count is read
 * from the pager's adapter on every draw, and the current page survives a view rebuild through its
 * saved state.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under a ViewPager: one dot per page, the current page's filled. It follows
 * the pager as its page listener.
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private int currentPage;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagePaint.setColor(Color.GRAY);
		currentPaint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		// setOnPageChangeListener replaces any page listener the pager already had.
		pager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setCurrentItem(int page) {
		if (viewPager != null) {
			viewPager.setCurrentItem(page);
		}
		// Set even when there is no pager yet, so the right dot shows once one is attached.
		currentPage = page;
		invalidate();
	}

	private int getPageCount() {
		PagerAdapter adapter = (viewPager == null) ? null : viewPager.getAdapter();
		return (adapter == null) ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Dots are spaced three radii apart and centred in the view.
		float radius = getHeight() / 4f;
		float step = radius * 3f;
		// Example: height 40, width 300 and 3 pages give radius 10 and step 30, so the first
		// centre is (300 - 60) / 2 = 120 and the dots sit at 120, 150 and 180.
		float x = (getWidth() - step * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + step * i, y, radius, (i == currentPage) ? currentPaint : pagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public Parcelable onSaveInstanceState() {
		ViewPagerIndicator$SavedState savedState = new ViewPagerIndicator$SavedState(super.onSaveInstanceState());
		savedState.currentPage = currentPage;
		return savedState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from onSaveInstanceState; any other Parcelable fails the cast.
		ViewPagerIndicator$SavedState savedState = (ViewPagerIndicator$SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		invalidate();
	}
}
