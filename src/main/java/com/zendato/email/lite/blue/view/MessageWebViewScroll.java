/*
 * Scroll view that keeps a reference to its web view and, on each ACTION_DOWN, tests whether the
 * touch lands on a web view that can scroll sideways; if so it declines to intercept.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The vertical scroll view around a message header and its MessageWebViewContent. The web view
 * is laid out at its full height and scrolls with the header; a gesture that starts on a web view
 * that is zoomed wider than itself is left to the web view, so it can pan sideways.
 */
public class MessageWebViewScroll extends ScrollView
{
	private MessageWebViewContent webView = null;

	public MessageWebViewScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void addWebView(MessageWebViewContent content)
	{
		// Only the reference is kept for the hit test; the web view must already be in the layout.
		webView = content;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if ((webView != null) && (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				&& (webView.canScrollHorizontally(1) || webView.canScrollHorizontally(-1)))
		{
			// Adding scrollY moves the touch y into content coordinates.
			int y = (int)event.getY() + getScrollY();
			// The web view's top in the scroll content is its own top plus its parent's, for
			// example 50 + 300 = 350; with scrollY 400, a touch at y 100 is at 500, inside a web
			// view 2000 tall.
			int top = webView.getTop() + ((android.view.View)webView.getParent()).getTop();
			if ((y >= top) && (y < top + webView.getHeight())) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
