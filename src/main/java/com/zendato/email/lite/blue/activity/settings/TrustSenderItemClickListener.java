/*
 * Toggles a tapped trusted sender in or out of the fragment's marked set, changes the row's icon
 * at once, and enables the delete button only while something is marked.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zendato.email.lite.blue.theme.TrustedSenderEntry;

final class TrustSenderItemClickListener implements AdapterView.OnItemClickListener
{
	final MailSettingsTrustSenderFragment fragment;
	
	/***
	 * Constructor
	 */
	TrustSenderItemClickListener(MailSettingsTrustSenderFragment f)
	{
		fragment = f;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		TrustedSenderEntry item = (TrustedSenderEntry) parent.getItemAtPosition(position);
		if (item != null) 
		{
			ImageView image = (ImageView) view.findViewById(com.zendato.email.lite.blue.R.id.selected_icon);
			// The icon mapping matches the row factory, with noDrawable for marked and offDrawable
			// for unmarked, so a row redrawn later agrees with this tap.
			if (fragment.otherSenders.contains(item)) 
			{
				if (image != null) 
				{
					image.setImageDrawable(fragment.offDrawable);
				}
				fragment.otherSenders.remove(item);
			} 
			else 
			{
				if (image != null)
				{
					image.setImageDrawable(fragment.noDrawable);
				}
				fragment.otherSenders.add(item);
			}
		}
		// Runs even when the position has no item, so the button always follows the set's current
		// size.
		if (fragment.otherSenders.isEmpty()) 
		{
			fragment.bottomLeftButton.setEnabled(false);
		} 
		else 
		{
			fragment.bottomLeftButton.setEnabled(true);
		}
	}
}
