/*
 * Builds a side menu on top of DrawerLayout. attachToActivity moves the activity's first content
 * child into this layout as the main view, and setMenu inflates the drawer view with the current
 * gravity and width. setMode picks the side and an optional offset sets the width. The show, hide
 * and toggle calls act on that menu view and do nothing until setMenu has run.
 */
package com.zendato.email.lite.blue.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Side menu that slides over the content of an activity. The activity's content is moved into
 * this layout by attachToActivity; the menu view set by setMenu is its drawer.
 */
public class SlidingMenu extends DrawerLayout
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	// Width of the content that stays visible beside an open menu, in dp
	private static final int BEHIND_OFFSET_DP = 60;

	private int gravity = Gravity.START;
	private int behindOffset = 0;
	private View menuView = null;

	public SlidingMenu(Context context)
	{
		super(context);
	}

	public void setMode(int mode)
	{
		gravity = (mode == RIGHT) ? Gravity.END : Gravity.START;
		if (menuView != null)
			((DrawerLayout.LayoutParams) menuView.getLayoutParams()).gravity = gravity;
	}

	public void setShadowDrawable(int resId)
	{
		// The shadow goes on the side current at this call, so setMode must come first.
		setDrawerShadow(resId, gravity);
	}

	/**
	 * The drawer draws its shadow at the drawable's own width.
	 */
	public void setShadowWidthRes()
	{
	}

	public void setBehindOffsetRes()
	{
		// Example: at density 2 the offset is 120 px, so on a 720 px wide screen the menu is 600
		// px wide.
		behindOffset = (int) (BEHIND_OFFSET_DP * getResources().getDisplayMetrics().density);
		if (menuView != null)
			menuView.getLayoutParams().width = getMenuWidth();
	}

	public void setFadeDegree(float degree)
	{
		// The degree sets only the alpha byte of a black scrim: 0.5 gives 127 << 24, black at
		// about half opacity.
		setScrimColor(((int) (0xFF * degree)) << 24);
	}

	/**
	 * Moves the activity's content view into this layout and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity)
	{
		if (getParent() != null)
			throw new IllegalStateException("This SlidingMenu appears to already be attached");

		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		// Only the first child of the content frame is moved; it becomes the drawer's main view at
		// index 0.
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId)
	{
		if (menuView != null)
			removeView(menuView);
		// Inflated with this layout as parent but not attached, so the drawer layout params given
		// below take effect.
		menuView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		addView(menuView, new DrawerLayout.LayoutParams(getMenuWidth(), ViewGroup.LayoutParams.MATCH_PARENT,
				gravity));
	}

	public void setOnOpenedListener(OnSwipeOpenedListener listener)
	{
		addDrawerListener(new SlidingMenuOpenListener(listener));
	}

	public void setSlidingEnabled(boolean enabled)
	{
		setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
	}

	public boolean isMenuShowing()
	{
		return menuView != null && isDrawerOpen(menuView);
	}

	public void showMenu()
	{
		if (menuView != null)
			openDrawer(menuView);
	}

	public void showContent()
	{
		if (menuView != null)
			closeDrawer(menuView);
	}

	public void toggle()
	{
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	private int getMenuWidth()
	{
		// With no offset the menu fills the whole width.
		return (behindOffset > 0) ? getResources().getDisplayMetrics().widthPixels - behindOffset
				: ViewGroup.LayoutParams.MATCH_PARENT;
	}
}
