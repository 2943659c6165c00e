/*
 * Frame that hosts one content view and feeds each touch passing through it to a GestureDetector,
 * whose listener is built around this frame. notifySwipeOpened passes a detected swipe on to the
 * TaskCallback. After construction, initLayout and initDetector must be called; without
 * initDetector the detector stays null and no swipe is ever seen.
 */
package com.zendato.email.lite.blue.view;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame around a content view that watches for a swipe to the right over it and then tells its
 * listener, while the content still gets every touch.
 */
public class ContentViewDetector extends FrameLayout
{
	private GestureDetector detector = null;
	private TaskCallback listener = null;

	public ContentViewDetector(Activity activity)
	{
		super(activity);
	}

	public void initLayout()
	{
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void initDetector()
	{
		detector = new GestureDetector(getContext(), new SwipeOpenGestureListener(this));
	}

	public void setContentView(View view)
	{
		// Any earlier content is removed, so the frame holds at most one child.
		removeAllViews();
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setListener(TaskCallback listener)
	{
		this.listener = listener;
	}

	final void notifySwipeOpened()
	{
		// With no listener set, the swipe is dropped.
		if (listener != null)
			listener.onFinished();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// The detector only watches; the touch still goes on to the content.
		if (detector != null)
			detector.onTouchEvent(event);
		// Returning false never takes the gesture away from the content.
		return false;
	}
}
