/*
 * Builds a trusted-sender row: it reuses or inflates the cell, then shows the address and an icon
 * telling whether that sender is marked for removal.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.TrustedSenderEntry;

final class TrustSenderItemViewFactory implements ItemViewFactory
{
	final MailSettingsTrustSenderFragment fragment;
	
	/***
	 * Constructor
	 */
	TrustSenderItemViewFactory(MailSettingsTrustSenderFragment f)
	{
		fragment = f;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zendato.email.lite.blue.adapter.ItemViewFactory#createItemView(android.widget.ListAdapter, int, android.view.View)
	 */
	@Override
	public final View createItemView(ListAdapter adapter, int position, View convertView)
	{
		View itemView = convertView;
		if (itemView == null) 
		{
			itemView = fragment.inflater.inflate(com.zendato.email.lite.blue.R.layout.cell_trust_sender_list_item, null);
		}
		ImageView image = (ImageView) itemView.findViewById(com.zendato.email.lite.blue.R.id.selected_icon);
		TextView textView = (TextView) itemView.findViewById(com.zendato.email.lite.blue.R.id.item_address);
		TrustedSenderEntry item = (TrustedSenderEntry) adapter.getItem(position);
		// A null item leaves the recycled or new view exactly as it was, icon and text included.
		if (item != null) 
		{
			image.setVisibility(View.VISIBLE);
			// The mark is checked against otherSenders on every bind, so a recycled row shows the
			// state of the sender it now holds.
			if (fragment.otherSenders.contains(item)) 
			{
				image.setImageDrawable(fragment.noDrawable);
			} 
			else 
			{
				image.setImageDrawable(fragment.offDrawable);
			}
			textView.setText(item.address);
		}
		return itemView;
	}
}
