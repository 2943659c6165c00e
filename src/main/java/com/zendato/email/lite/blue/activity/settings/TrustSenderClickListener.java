/*
 * Handles the trusted-sender screen's buttons: the title-left and bottom-right buttons trigger the
 * listener's action, the title views scroll the list, and the bottom-left button deletes every
 * sender the user marked. Marks live in the fragment's otherSenders set, which the row click
 * listener fills and the row factory reads.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.TrustedSenderEditor;
import com.zendato.email.lite.blue.theme.TrustedSenderEntry;

import java.util.Iterator;

final class TrustSenderClickListener implements View.OnClickListener
{
	final MailSettingsTrustSenderFragment fragment;
	
	/***
	 * Constructor
	 */
	TrustSenderClickListener(MailSettingsTrustSenderFragment f)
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
					fragment.listener.onAction();
				}
				break;
			}
			case R.id.title_view_left:
			{
				fragment.listView.post(new ScrollToTopRunnable(this));
				break;
			}
			case R.id.title_view_right:
			{
				fragment.listView.post(new ScrollToBottomRunnable(this));
				break;
			}
			case R.id.btn_bottom_left:
			{
				// With nothing marked the button does nothing; the row click listener keeps it
				// disabled in that case.
				if (!fragment.otherSenders.isEmpty()) 
				{
					fragment.senders.removeAll(fragment.otherSenders);
					// Marked entries leave the shown list first, then their addresses leave the
					// store: trustType 1 edits through trustStore.edit(), any other type through
					// getStore(), and both apply the removals at the end.
					if (fragment.trustType == 1) 
					{
						TrustedSenderEditor editor = fragment.trustStore.edit();
						Iterator<TrustedSenderEntry> iter = fragment.otherSenders.iterator();
						while (iter.hasNext()) 
						{
							editor.remove(iter.next().address);
						}
						editor.apply();
					} 
					else 
					{
						TrustedSenderEditor store = fragment.trustStore.getStore();
						Iterator<TrustedSenderEntry> iter = fragment.otherSenders.iterator();
						while (iter.hasNext())  
						{
							store.remove(iter.next().address);
						}
						store.apply();
					}
					// Disabling the button and clearing the marks keeps both in step with the now
					// empty selection before the list redraws.
					fragment.bottomLeftButton.setEnabled(false);
					fragment.otherSenders.clear();
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			}
			case R.id.btn_bottom_right:
			{
				if (fragment.listener != null)
				{
					fragment.listener.onAction();
				}
				break;
			}
		}
	}
}
