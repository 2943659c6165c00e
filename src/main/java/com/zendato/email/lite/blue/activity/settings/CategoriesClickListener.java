/*
 * Handles the settings categories screen's title buttons: the left button asks the fragment's
 * listener, when one is set, to go back, and the two title views scroll the list to its top or
 * bottom.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class CategoriesClickListener implements View.OnClickListener
{
	final MailSettingsCategoriesFragment fragment;
	
	/***
	 * Constructor
	 */
	CategoriesClickListener(MailSettingsCategoriesFragment f)
	{
		fragment = f;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btn_title_left:
			{
				if (fragment.listener != null)
				{
					fragment.listener.onBackRequested();
				}
				break;
			}
			case R.id.title_view_left:
			{
				// Posting queues the scroll on the UI thread to run after this click has been
				// handled, rather than running it inside the click.
				fragment.settingsList.post(new CategoriesScrollToTopRunnable(this));
				break;
			}
			case R.id.title_view_right:
			{
				fragment.settingsList.post(new CategoriesScrollToBottomRunnable(this));
				break;
			}
		}
	}
}
