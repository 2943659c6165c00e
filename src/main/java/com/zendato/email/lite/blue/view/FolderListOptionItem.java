/*
 * A folder-chooser list row that shows a check icon in place of a count or arrow. onFinishInflate
 * caches three child views plus resource margins and the text colour. The three bind variants
 * share the depth margins, name, icon choice and enabled styling: flag bit 8 or the flaged
 * argument gives grey text on a flat background. They differ only in the check icon. bind removes
 * it, bindWithChecked shows it when checked or for type 0, and bindWithCheckedFlag shows it only
 * when checked; both checked variants hide it for bit-8 rows. setCheckedVisible toggles the check
 * afterwards.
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

/**
 * フォルダリストアイテム(オプション指定時)クラス
 */
public class FolderListOptionItem extends RelativeLayout {

	/** フォルダID */
	public long mailboxId;
	/** フォルダ名称ビュー */
	public TextView nameView = null;
	/** フォルダアイコンビュー */
	public ImageView iconView = null;
	/** チェックアイコンビュー */
	public ImageView checkedView = null;
	
	/** アイコンビューの左マージン */
	private int iconMarginLeft = 20;
	/** 名称ビューの左マージン */
	private int nameMarginLeft = 85;
	/** 階層毎のインデント */
	private int depthIndent = 40;
	
	/** テキストの色 */
	private int textColor = Color.BLACK;
	
    public FolderListOptionItem(Context context) {
        super(context);
    }

    public FolderListOptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderListOptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	Resources res = getResources();
    	
    	nameView = (TextView)findViewById(R.id.mailbox_name);
    	iconView = (ImageView)findViewById(R.id.folder_icon);
    	checkedView = (ImageView)findViewById(R.id.checked_icon);
    	
    	// As in the folder list row, the float pixel sizes are truncated to int and replace the
    	// field defaults.
    	iconMarginLeft = (int)res.getDimension(R.dimen.folder_item_folder_icon_left_margin);
    	nameMarginLeft = (int)res.getDimension(R.dimen.folder_item_folder_name_left_margin);
    	depthIndent = (int)res.getDimension(R.dimen.folder_item_folder_depth);
    	
    	textColor = res.getColor(R.color.item_text_bold_black_color);
    	
    }
    
    /** フォルダリストアイテム表示
     * @param flaged true=選択アイテムとして利用不可にする
     * */
    public final void bind(MailboxNameResolver mailboxNameResolver, boolean flaged, FolderItem folderItem) {
    	// Stored first, in each bind variant, so code holding the row can tell which folder it
    	// shows.
    	mailboxId = folderItem.id;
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
		
		boolean noSelect = ((folderItem.flags & 8) != 0);
		// Either condition disables the row. Flags 8 with flaged false, or flags 0 with flaged
		// true, both give grey text and a flat background.
		if (noSelect || flaged) {
			// 選択アイテムとして利用不可
			setBackgroundResource(R.color.list_item_background);
			nameView.setTextColor(Color.rgb(205, 205, 205));
		} else {
			// 選択アイテムとして利用可
			setBackgroundResource(R.drawable.item_background_selector);
			nameView.setTextColor(textColor);
		}
		
		// GONE removes the check from the layout; the checked variants use INVISIBLE, which keeps
		// its space.
		checkedView.setVisibility(View.GONE);
		
    }
    
    /** フォルダリストアイテム表示(チェック有り)
     * @param flaged true=選択アイテムとして利用不可にする
     * @param checked 選択フォルダなのか true=選択 false=未選択
     * */
    public final void bindWithChecked(MailboxNameResolver mailboxNameResolver, boolean flaged, boolean checked, FolderItem folderItem) {
    	mailboxId = folderItem.id;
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
		
		boolean noSelect = ((folderItem.flags & 8) != 0);
		if (noSelect || flaged) {
			// 選択アイテムとして利用不可
			setBackgroundResource(R.color.list_item_background);
			nameView.setTextColor(Color.rgb(205, 205, 205));
		} else {
			// 選択アイテムとして利用可
			setBackgroundResource(R.drawable.item_background_selector);
			nameView.setTextColor(textColor);
		}
		
		// For a row with flag bit 8, the check view is hidden, so a reused row does not keep
		// its earlier state.
		if (!noSelect) {
			// 選択アイテムの場合のみチェック表示を設定する
			if (checked || folderItem.type == 0) {
				// Type 0 shows the check even when checked is false, and flaged does not hide it.
				// So a disabled type 0 row without bit 8 still shows a check.
				checkedView.setVisibility(View.VISIBLE);
			} else {
				checkedView.setVisibility(View.INVISIBLE);
			}
		} else {
			checkedView.setVisibility(View.INVISIBLE);
		}
    }
    
    /** フォルダリストアイテム表示(チェック有り)
     * @param flaged true=選択アイテムとして利用不可にする
     * @param checked 選択フォルダなのか true=選択 false=未選択
     * */
    public final void bindWithCheckedFlag(MailboxNameResolver mailboxNameResolver, boolean flaged, boolean checked, FolderItem folderItem) {
    	mailboxId = folderItem.id;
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
		
		boolean noSelect = ((folderItem.flags & 8) != 0);
		if (noSelect || flaged) {
			// 選択アイテムとして利用不可
			setBackgroundResource(R.color.list_item_background);
			nameView.setTextColor(Color.rgb(205, 205, 205));
		} else {
			// 選択アイテムとして利用可
			setBackgroundResource(R.drawable.item_background_selector);
			nameView.setTextColor(textColor);
		}
		
		// Same as bindWithChecked except that type 0 gets no automatic check; only the checked
		// argument decides.
		if (!noSelect) {
			// 選択アイテムの場合のみチェック表示を設定する
			if (checked) {
				checkedView.setVisibility(View.VISIBLE);
			} else {
				checkedView.setVisibility(View.INVISIBLE);
			}
		} else {
			checkedView.setVisibility(View.INVISIBLE);
		}
    }
    
    /** チェックアイコンの表示状態を設定する
     * @param visible true=表示にする false=非表示にする */
    public final void setCheckedVisible(boolean visible) {
    	// Applies regardless of folder flags, so callers decide whether a row may show the check.
    	if (visible) {
    		checkedView.setVisibility(View.VISIBLE);
    	} else {
    		checkedView.setVisibility(View.INVISIBLE);
    	}
    }
    
    /** 階層に対する位置調整 */
    private void applyDepthMargins(int depth, ImageView iconView, TextView nameView) {
    	int leftMargin = 0;
    	// Same clamp and formula as the folder list row: depth 1 with the defaults gives an icon
    	// margin of 60 and a name margin of 125.
    	if (depth > 2) depth = 2;
    	
    	// アイコンビューのマージンを調整
    	RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
    	// Skipped when the view has no layout params; setLayoutParams makes the changed margin
    	// take effect in the next layout pass.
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
