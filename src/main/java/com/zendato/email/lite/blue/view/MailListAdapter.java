/*
 * A list adapter for MailListView backed by a plain List. Row views come from the list view's
 * itemViewProvider, and setItems replaces the list and refreshes attached views.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.adapter.ItemListAdapter;

import java.util.List;

public final class MailListAdapter extends ItemListAdapter
{
	final MailListView listView;
	
	private Context context;
	private List items;
	
	public MailListAdapter(
			MailListView mailListView, 
			Context context, 
			List list)
	{	
		this.listView = mailListView;
		this.context = context;
		this.items = list;
	}	
	
	@Override
	public void setItems(List list)
	{
		items = list;
		// Without this notification, attached list views would keep showing the old rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{		
		// A null list counts as empty, and getItem then returns null for any position.
		return items == null ? 0 : items.size();	
	}

	@Override
	public Object getItem(int index)
	{		
		return items == null ? null : items.get(index);
	}

	@Override
	public long getItemId(int itemid)
	{	
		// The position doubles as the item id.
		return itemid;
	}

	@Override
	public View getView(
			int pos, 
			View convertview, 
			ViewGroup viewgroup)
	{	
		// Without an itemViewProvider, the recycled view passed in is returned unchanged.
		if(listView.itemViewProvider != null)
			return listView.itemViewProvider.createItemView(this, pos, convertview);
		else
			return convertview;
	}


}
