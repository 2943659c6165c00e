/*
 * Turns a tap on a theme preview into a choice: the view's tag is the theme, reported as the
 * current one when it equals the fragment's current theme and as a new selection otherwise.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

final class ThemeClickListener implements View.OnClickListener
{
	final MailSettingsThemeFragment fragment;

	/***
	 * Constructor
	 */
	ThemeClickListener(MailSettingsThemeFragment f)
	{
		fragment = f;
	}

	/*
	 * クリック処理
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// Every clickable theme view must carry an Integer tag; a missing tag fails when it is
		// unboxed.
		int tag = ((Integer) v.getTag()).intValue();
		if (fragment.listener != null) 
		{
			if (fragment.mCurrentTheme == tag) 
			{
				fragment.listener.onCurrentSelected();
			} 
			else 
			{
				fragment.listener.onThemeSelected(tag);
			}
		}
	}
}
