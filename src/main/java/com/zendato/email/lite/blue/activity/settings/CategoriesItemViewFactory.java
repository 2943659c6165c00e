/*
 * Builds the rows of the settings categories list: it inflates or reuses a row, shows the item's
 * section header only when it has one, sets the title, and in single-pane mode picks a background
 * from the item's position within its group.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.LayoutUtils;

final class CategoriesItemViewFactory implements ItemViewFactory
{
	final MailSettingsCategoriesFragment fragment;
	
	/***
	 * Constructor
	 */
	CategoriesItemViewFactory(MailSettingsCategoriesFragment f)
	{
		fragment = f;
	}
	
	/*
	 * アイテム作成
	 * 
	 * @see com.zendato.email.lite.blue.adapter.ItemViewFactory#createItemView(android.widget.ListAdapter, int, android.view.View)
	 */
	@Override
	public final View createItemView(ListAdapter adapter, int position, View convertView)
	{
		View itemView = convertView;
		if (itemView == null) 
		{
			// The layout is chosen only when inflating: the two-pane cell is used only on large
			// screens in two-pane mode, and every other case gets the plain cell; a recycled view
			// keeps whatever layout it was built with.
			if (LayoutUtils.isLargeScreen(fragment.getResources())) 
			{
				if (fragment.isTwoPane) 
				{
					itemView = fragment.inflater.inflate(R.layout.twopane_cell_section_list_item, null);
				} 
				else 
				{
					itemView = fragment.inflater.inflate(R.layout.cell_section_list_item, null);
				}
			} 
			else 
			{
				itemView = fragment.inflater.inflate(R.layout.cell_section_list_item, null);
			}
		}
		View itemLayout = itemView.findViewById(R.id.layout_item);
		TextView sectionText = (TextView) itemView.findViewById(R.id.section_title_text);
		TextView titleText = (TextView) itemView.findViewById(R.id.item_title_text);
		SettingsListItem item = (SettingsListItem) fragment.adapter.getItem(position);
		if (!TextUtils.isEmpty(item.sectionTitle)) 
		{
			sectionText.setVisibility(View.VISIBLE);
			sectionText.setText(item.sectionTitle);
		} 
		else 
		{
			// Hiding the header, instead of leaving it alone, keeps a recycled row from showing
			// another item's section title.
			sectionText.setVisibility(View.GONE);
		}
		titleText.setText(item.title);
		// In two-pane mode the cell keeps its own background; a groupPosition other than 1, 2 or 3
		// also leaves the background untouched, so a recycled row keeps its old one.
		if (!fragment.isTwoPane) 
		{
			switch (item.groupPosition) 
			{
				case 1:
				{
					// グループ（最上位置）
					itemLayout.setBackgroundResource(R.drawable.item_background_top_selector);
					break;
				}
				case 2:
				{
					// グループ（中間位置）
					itemLayout.setBackgroundResource(R.drawable.item_background_middle_selector);
					break;
				}
				case 3:
				{
					// グループ（最下位置）
					itemLayout.setBackgroundResource(R.drawable.item_background_bottom_selector);
					break;
				}
			}
		}
		return itemView;
	}
}
