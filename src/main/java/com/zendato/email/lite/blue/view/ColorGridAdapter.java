/*
 * Supplies the swatch cells of the ColorPickerPopup grid. Each position maps to one drawable
 * resource id from the popup's colors list, shown as an ImageView background. Cell views are
 * inflated with the popup's shared inflater.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendato.email.lite.blue.R;

import java.util.List;

final class ColorGridAdapter extends BaseAdapter 
{
	final ColorPickerPopup owner;
	private List colors = null;
	
	public ColorGridAdapter(ColorPickerPopup popup, List colors) 
	{
		super();
		owner = popup;
		this.colors = colors;
	}

	@Override
	public int getCount() 
	{		
		return colors.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return colors.get(index);
	}

	@Override
	public long getItemId(int itemId) 
	{
		// Every item reports id 0. ColorItemClickListener reads the colour through getItem by
		// position instead.
		return 0;
	}

	@Override
	public View getView(int index,
			            View convertview, 
			            ViewGroup viewgroup) 
	{		
		   View inflatedview;
	        ImageView imageview;
	        Integer integer;
	        inflatedview = convertview;	        
	        	        
	        // The list holds Integer drawable ids, so index must be below getCount.
	        integer = (Integer)colors.get(index);
	        // A recycled convertview is reused as is. Only a null one causes popup_grid_color_item
	        // to be inflated.
	        if(inflatedview == null)	        		        	
	        	inflatedview = owner.inflater.inflate(R.layout.popup_grid_color_item, null);
	        	                
	        imageview = (ImageView)inflatedview.findViewById(R.id.image_color);
	        imageview.setBackgroundResource(integer.intValue());	        

	        return inflatedview;		
	}
}
