/*
 * Shows address suggestions in a focusable PopupWindow anchored just below a view. Callers add
 * entries with addEntry, optionally set an AddressSelectListener, then call showAt. showAt sizes
 * the window from resource values, shows it and binds a MenuItemAdapter over the entries list
 * using AddressPopupBinder. A tap in the list goes to AddressPopupItemClickListener, which reports
 * the entry and schedules dismiss.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

public final class AddressPopupMenu 
{
	private PopupWindow popupWindow;
	private Context context;
	
	private View contentView;
	private int layoutResId;
	AddressSelectListener listener = null;
	
	private AdapterView.OnItemClickListener itemClickListener = new AddressPopupItemClickListener(this);
	
	/**
	 * Suggestions are kept in insertion order. The list is shared with the adapter created in
	 * showAt and indexed by AddressPopupItemClickListener.
	 */
	ArrayList entries = new ArrayList();
	
	public AddressPopupMenu(Context context)
	{
		android.view.LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = R.layout.popup_address;
		
		this.context = context;
		
		contentView = layoutInflater.inflate(layoutResId, null);
		// -2 is WRAP_CONTENT for both width and height, and true makes the window focusable.
		popupWindow = new PopupWindow(contentView, -2, -2, true);
		// Touches outside the window are delivered to it, so an outside tap can close it.
		popupWindow.setOutsideTouchable(true);
	}	
	
	public final void addEntry(String displayName, String address)
	{
		entries.add(new AddressEntry(this, displayName, address));
	}
	
	public final void showAt(View view)
	{
		int minWidth;
		int bottomMargin;
		int itemHeight;
		int maxItemCount;
		int minItemCount;		
				
        android.content.res.Resources resources = context.getResources();        
        int popupWidth = (int)resources.getDimension(R.dimen.popup_address_minium_width);
        bottomMargin = (int)resources.getDimension(R.dimen.popup_address_bottom_margin);
        resources.getDimension(R.dimen.popup_address_left_margin);
        itemHeight = (int)resources.getDimension(R.dimen.popup_address_item_height);
        maxItemCount = resources.getInteger(R.integer.popup_address_item_max_count);
        minItemCount = resources.getInteger(R.integer.popup_address_item_min_count);        
        minWidth = popupWidth;
        
        Rect autoCompleteRect = new Rect();        
        view.getGlobalVisibleRect(autoCompleteRect);               
        
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_menu_topleft_background));
        
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, where the list height is capped at
        // minItemCount rows; other orientations cap it at maxItemCount rows. For example, with 8
        // entries, a max count of 5 and 48 px items, portrait height becomes 240 px. With 5 or
        // fewer entries the wrap-content height is kept.
        switch(resources.getConfiguration().orientation)
        {
        case 2:
            if(entries.size() > minItemCount)
                popupWindow.setHeight(minItemCount * itemHeight);
            break;
        default:
            if(entries.size() > maxItemCount)
                popupWindow.setHeight(maxItemCount * itemHeight);
            break;
        }
             
        // Width is always the minimum-width dimension, whatever the entry text lengths.
        popupWindow.setWidth(minWidth);
        // x is the anchor's visible right edge minus its measured width, so a fully visible anchor
        // lines the popup up with its left edge. y is the visible top plus the measured height,
        // raised by bottomMargin.
        popupWindow.showAtLocation(view, 
						        	   Gravity.TOP | Gravity.LEFT,  														   
        	                           autoCompleteRect.right - view.getMeasuredWidth(),
        	                           autoCompleteRect.top + view.getMeasuredHeight() - bottomMargin);                
        
        ListView menuList = (ListView)contentView.findViewById(R.id.menu_list);
        // A new adapter over the live entries list is attached on every showAt call, after the
        // window is already showing.
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(context, 
        											 		  R.layout.popup_address_item, 
        											 		  entries);                                      
                
        menuItemAdapter.setBinder(new AddressPopupBinder(this));
        menuList.setAdapter(menuItemAdapter);        
        menuList.setOnItemClickListener(itemClickListener);        
	}
	
	/**
	 * Any exception from closing the window is logged and not rethrown.
	 */
	public final void dismiss() 
	{
		try
		{
			popupWindow.dismiss();
		}
	    catch(Exception e)
	    {
			DebugLog.error("ZENDATO_MAIL", 
			  	           "dismiss - Exception=" + e.getMessage(), 
			   	           e);
		}
	}
	
	public final void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		popupWindow.setOnDismissListener(listener);		
	}
	
	/**
	 * This listener receives the chosen entry. When it is null, a tap only closes the popup.
	 */
	public final void setListener(AddressSelectListener listener)
	{
		this.listener = listener;		
	}
}
