/*
 * Presents a grid of ten colour swatches in a PopupWindow and reports the chosen drawable id to a
 * ColorSelectListener. The constructor inflates popup_grid once, wires the cancel button and the
 * grid's item listener, and attaches a ColorGridAdapter over the shared static colors list. showAt
 * then chooses columns, size, background and placement. On two-pane layouts that is a fixed-size
 * bubble beside the anchor; otherwise it is a full-width panel at the bottom of the screen. A
 * swatch tap or cancel closes the popup through dismiss.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

import java.util.ArrayList;

public final class ColorPickerPopup 
{	
	/**
	 * Package-visible so ColorGridAdapter can inflate cells with the same inflater.
	 */
	LayoutInflater inflater = null;
	ColorSelectListener listener = null;
	
	private Context context = null;	
	private PopupWindow popupWindow;
	
	private GridView gridView = null;
	private Button cancelButton = null;
	
	private View contentView;
	private View.OnClickListener cancelClickListener = new CancelClickListener(this);
	private AdapterView.OnItemClickListener colorClickListener = new ColorItemClickListener(this);
	
	/**
	 * Holds the drawable resource ids of the ten swatches in grid order. Because the list is
	 * static, every popup shares it and its adapter reports ten items.
	 */
	private static ArrayList colors = new ArrayList();
	
	static
	{
		colors.add(Integer.valueOf(R.drawable.color_black));
        colors.add(Integer.valueOf(R.drawable.color_blue));
        colors.add(Integer.valueOf(R.drawable.color_brown));
        colors.add(Integer.valueOf(R.drawable.color_gray));
        colors.add(Integer.valueOf(R.drawable.color_green));
        colors.add(Integer.valueOf(R.drawable.color_light_blue));
        colors.add(Integer.valueOf(R.drawable.color_orange));
        colors.add(Integer.valueOf(R.drawable.color_pink));
        colors.add(Integer.valueOf(R.drawable.color_purple));
        colors.add(Integer.valueOf(R.drawable.color_red));        
	}
	
	public ColorPickerPopup(Context context)
	{
		this.context = context;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_grid, null);	        
		
        gridView = (GridView)contentView.findViewById(R.id.grid_view);
        cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
                        
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height. Input method mode 2 is
        // INPUT_METHOD_NOT_NEEDED, so the popup may be placed over the soft keyboard.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        popupWindow.setInputMethodMode(2);
        
        gridView.setAdapter(new ColorGridAdapter(this, colors));
        gridView.setOnItemClickListener(colorClickListener);
	}
	
	public void showAt(View view, View addressTo)
	{
		int twoPaneWidth;
		int twoPaneMinHeight;
        int sizeOneDp;
        int leftMargin;
                
		Resources resources = context.getResources();
	    Rect rect = new Rect();
	    
	    view.getGlobalVisibleRect(rect);
	    
	    int orientation = resources.getConfiguration().orientation;
	    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	    int screenWidth = displayMetrics.widthPixels;
	    int screenHeight = displayMetrics.heightPixels;	    
	    	    
	    boolean directionUp = false;
        
        // 画面の向きに合わせてスクリーンの高さを設定する
        int screenSize;
        // These three steps leave screenSize as the shorter side in landscape (orientation 2) and
        // the longer side otherwise, which is the screen's vertical extent. For example, 1080x1920
        // in portrait gives 1920, and 1920x1080 in landscape gives 1080.
        if(screenWidth < screenHeight)
            screenSize = screenWidth;
        else
            screenSize = screenHeight;
        if(screenWidth >= screenHeight)
            screenHeight = screenWidth;
        if(orientation != 2)
            screenSize = screenHeight;
	    
	    // True when the anchor's visible bottom lies above screenSize minus one empty-list-item
	    // height. For example, 1920 - 100 = 1820 > 1500 gives true for an anchor bottom of 1500.
	    directionUp = screenSize - (int)resources.getDimension(R.dimen.empty_list_item_height) > rect.bottom;
	    
        // The two-pane bubble always uses 5 columns and a fixed width and height from resources.
        if(LayoutUtils.isTwoPaneEnabled(resources))
        {            
        	//-- Design Target Size		      
		    twoPaneWidth = (int)resources.getDimension(R.dimen.popup_color_minium_width);
		    twoPaneMinHeight = (int)resources.getDimension(R.dimen.popup_color_minium_height);
                                                                 
            sizeOneDp = (int)resources.getDimension(R.dimen.size_measure_1dp);
            leftMargin = (int)resources.getDimension(R.dimen.popup_color_left_margin);

            //-- 着色先のUIの位置
            Rect addressRect = new Rect();
            addressTo.getGlobalVisibleRect(addressRect);
               
            //-- Column 数の設定
            gridView.setNumColumns(5);
            
            //-- 上方向か下方向か
            if(directionUp)
            {            	            	            	
        	    popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_menu_topright_background)); 
            	
            	popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);            	
            	popupWindow.setWidth(twoPaneWidth);
                popupWindow.setHeight(twoPaneMinHeight);
                // With TOP|LEFT gravity, the bubble's right edge lands leftMargin to the right of
                // the anchor's left edge. For example, left 800, width 400 and margin 20 put x at
                // 420. The top sits 16 dp above addressTo's bottom.
                popupWindow.showAtLocation(view,
			                               Gravity.TOP | Gravity.LEFT,
			                               (rect.left - twoPaneWidth) + leftMargin,
			                               addressRect.bottom - sizeOneDp * 16);
            }
            else
            {                
        	    popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_menu_bottomright_background)); 
            	
            	popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);            	
            	popupWindow.setWidth(twoPaneWidth);
                popupWindow.setHeight(twoPaneMinHeight);
                // With BOTTOM gravity, y is measured up from the screen bottom. This branch
                // therefore lifts the bubble by addressTo's height less 16 dp.
                popupWindow.showAtLocation(view,
			                               Gravity.BOTTOM | Gravity.LEFT,
			                               (rect.left - twoPaneWidth + leftMargin),
			                               addressTo.getMeasuredHeight() - sizeOneDp * 16);
            }
            
        }
        else
        {
        	Configuration configuration = resources.getConfiguration();
		    Rect addressRect = new Rect();
		    
            addressTo.getGlobalVisibleRect(addressRect);
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);          
            popupWindow.setOutsideTouchable(true);
            
            //-- 背景の設定            
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_menu)); 
            
            
            // The default height is the space from addressTo's bottom down to screenSize. For
            // example, 1920 - (300 + 100) = 1520.
            int keyPadHeight = screenSize - (addressRect.top + addressTo.getMeasuredHeight());
            // When directionUp is false, the height is replaced by a fixed overlay dimension per
            // orientation. Landscape uses 6 columns and other orientations use 4.
            if(configuration.orientation == 2)
            {
            	//-- 横向き
            	if(!directionUp)
            		keyPadHeight = (int)resources.getDimension(R.dimen.popup_overlay_keypad_horizontal_height);
            	
            	gridView.setNumColumns(6);
            }
            else
            {            	
            	//-- たて向き            	 
            	if(!directionUp)
            		keyPadHeight = (int)resources.getDimension(R.dimen.popup_overlay_kaypad_vertiacl_height);
            	
            	gridView.setNumColumns(4);
            }
            
            popupWindow.setHeight(keyPadHeight);
            // Combined with the MATCH_PARENT width from the constructor, BOTTOM at offset 0,0 pins
            // a full-width panel to the screen's bottom edge.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }	    	    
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
	
	public final void setListener(ColorSelectListener listener)
	{		
		this.listener = listener;
	}

	public final void setOnDismissListener(PopupWindow.OnDismissListener dismissListener)
	{
		popupWindow.setOnDismissListener(dismissListener);
	}
}
