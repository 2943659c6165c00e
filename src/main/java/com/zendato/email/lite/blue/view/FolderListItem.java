/*
 * A mailbox-folder list row. onFinishInflate caches four child views and reads margins, indent and
 * colours from resources, replacing the field defaults. Both bind methods indent the icon and name
 * by depth through applyDepthMargins, set the name and an icon from MailboxNameResolver, and show
 * the unread count only when it is positive. They differ in row styling: bind uses flag bit 8 to
 * set the arrow and background, while bindWithSelection uses the folder type and the selected id
 * and always removes the arrow. Each branch sets the colours and backgrounds it touches, so a
 * recycled row does not keep earlier state.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;

/**
 * フォルダリストアイテムクラス
 */
public class FolderListItem extends RelativeLayout {

	/** フォルダ名称ビュー */
	public TextView nameView = null;
	/** 新着メール数ビュー */
	public TextView countView = null;
	/** フォルダアイコンビュー */
	public ImageView iconView = null;
	/** 矢印ビュー */
	public ImageView arrowView = null;
	
	/** アイコンビューの左マージン */
	private int iconMarginLeft = 20;
	/** 名称ビューの左マージン */
	private int nameMarginLeft = 85;
	/** 階層毎のインデント */
	private int depthIndent = 40;
	
	/** リストアイテムの背景色 */
	private int backgroundColor;
	/** Press時の背景色 */
	private int pressedColor;
	/** テキストの色 */
	private int textColor = Color.BLACK;
	
    public FolderListItem(Context context) {
        super(context);
    }

    public FolderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	Resources res = getResources();
    	
    	nameView = (TextView)findViewById(R.id.mailbox_name);
    	countView = (TextView)findViewById(R.id.new_message_count);
    	iconView = (ImageView)findViewById(R.id.folder_icon);
    	arrowView = (ImageView)findViewById(R.id.folder_list_arrow);
    	
    	
    	// getDimension returns pixels as a float and the cast drops the fraction, e.g. 20.75
    	// becomes 20; these values replace the field defaults of 20, 85 and 40.
    	iconMarginLeft = (int)res.getDimension(R.dimen.folder_item_folder_icon_left_margin);
    	nameMarginLeft = (int)res.getDimension(R.dimen.folder_item_folder_name_left_margin);
    	depthIndent = (int)res.getDimension(R.dimen.folder_item_folder_depth);
    	
    	backgroundColor = res.getColor(R.color.list_item_background);
    	pressedColor = res.getColor(R.color.list_item_background_pressed);
    	textColor = res.getColor(R.color.item_text_bold_black_color);
    	
    }
    
    /** システムフォルダか否か */
    public static boolean isSystemFolder(int folderType){
    	// Types 5 and below, 9 and 10 count as system folders; 6, 7, 8 and 11 upward do not.
    	// bindWithSelection uses this to grey out rows.
    	return folderType <= 5 || folderType == 10 || folderType == 9;
    }
    
    /** フォルダリストアイテム表示 */
    public final void bind(MailboxNameResolver mailboxNameResolver, FolderItem folderItem) {
    	// 階層に対するレイアウト調整
    	applyDepthMargins(folderItem.depth, iconView, nameView);
    	
		// フォルダ名称
		nameView.setText(folderItem.displayName);
		
		// フォルダアイコン
		if (folderItem.depth == 0) {
			// 階層がないアイテムのフォルダタイプ7はタイプ6のアイコンで表示する
			if (folderItem.type == 7) iconView.setImageDrawable(mailboxNameResolver.iconFor(6));
			else iconView.setImageDrawable(mailboxNameResolver.iconFor(folderItem.type));
		} else {
			
			// Below the top level, type 7 keeps its own icon; only depth 0 substitutes the type 6
			// icon.
			iconView.setImageDrawable(mailboxNameResolver.iconFor(folderItem.type));
		}
		// 新着メール数
		int count = folderItem.unreadCount;
		// Shows the plain decimal count. bindWithSelection formats it through
		// Utility.formatCount instead.
		String unreadCountString = Integer.toString(count);
		// A count of zero or less hides the view with GONE, which takes it out of the layout.
		if (count > 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(unreadCountString);
		} else {
			countView.setVisibility(View.GONE);
		}
		
    	// Set on each bind so a recycled row does not keep a colour it was given earlier.
    	nameView.setTextColor(textColor);
    	
		// フラグ(8)が立っていないフォルダには矢印アイコンを表示する
		boolean noSelect = ((folderItem.flags & 8) != 0);
		// Bit 8 is tested by mask. Flags 12 gives 12 & 8 = 8, so the arrow is hidden and the row
		// gets a flat colour with no pressed feedback. Flags 4 gives 0, so the row gets the arrow
		// and the selector drawable.
		if (noSelect) {
			arrowView.setVisibility(View.INVISIBLE);
			setBackgroundColor(backgroundColor);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.item_background_selector);
		}
    }
    
    /** フォルダリストアイテム表示(選択状態) */
    public final void bindWithSelection(MailboxNameResolver mailboxNameResolver,
    		long selectedMailboxId, FolderItem folderItem, boolean atChecked) {
    	// 階層に対するレイアウト調整
    	applyDepthMargins(folderItem.depth, iconView, nameView);
    	
		// フォルダ名称
		nameView.setText(folderItem.displayName);
		
		// フォルダアイコン
		if (folderItem.depth == 0) {
			// 階層がないアイテムのフォルダタイプ7はタイプ6のアイコンで表示する
			if (folderItem.type == 7) iconView.setImageDrawable(mailboxNameResolver.iconFor(6));
			else iconView.setImageDrawable(mailboxNameResolver.iconFor(folderItem.type));
		} else {
			
			iconView.setImageDrawable(mailboxNameResolver.iconFor(folderItem.type));
		}
		// 新着メール数
		int count = folderItem.unreadCount;
		String unreadCountString = Utility.formatCount(count);
		if (count > 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(unreadCountString);
		} else {
			countView.setVisibility(View.GONE);
		}
		
		// System folders are greyed with a flat background, except type 4 when atChecked is true,
		// which keeps the normal colour and the selector.
		if (isSystemFolder(folderItem.type)) {
			// システム定義フォルダ
			if (atChecked && folderItem.type == 4) {
				nameView.setTextColor(textColor);
				setBackgroundResource(R.drawable.item_background_selector);
			} else {
				nameView.setTextColor(Color.rgb(205, 205, 205));
		    	setBackgroundColor(backgroundColor);
			}
			
		} else {
			// システム管理外フォルダ
			nameView.setTextColor(textColor);
			// The selected non-system folder gets the pressed colour as a fixed background, so it
			// looks pressed until it is rebound.
			if (selectedMailboxId == folderItem.id) {
				// 選択済みの場合はPress状態にする
				setBackgroundColor(pressedColor);
			} else {
				setBackgroundResource(R.drawable.item_background_selector);
			}
		}
		
		// The arrow is removed in every case, unlike bind, which decides it from flag bit 8.
		arrowView.setVisibility(View.GONE);
		
    }
    
    /** 階層に対する位置調整 */
    private void applyDepthMargins(int depth, ImageView iconView, TextView nameView) {
    	int leftMargin = 0;
    	// Depth is capped at 2, so deeper folders share one indent. With the default dimensions,
    	// depth 2 gives an icon margin of 20 + 40 * 2 = 100 and a name margin of 85 + 80 = 165.
    	if (depth > 2) depth = 2;
    	
    	// アイコンビューのマージンを調整
    	RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
    	// When the view has no layout params, its margin is left alone. setLayoutParams is called
    	// so the new margin is applied in the next layout pass.
    	if (iconParams != null) {
    		leftMargin = iconMarginLeft + (depthIndent * depth);
    		iconParams.leftMargin = leftMargin;
        	iconView.setLayoutParams(iconParams);
    	}
    	
    	// 名称ビューのマージンを調整
    	RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
    	if (nameParams != null) {
    		leftMargin = nameMarginLeft + (depthIndent * depth);
    		nameParams.leftMargin = leftMargin;
        	nameView.setLayoutParams(nameParams);
    	}
    }
    
}
