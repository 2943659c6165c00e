/*
 * A file-picker list row that shows an entry as a folder, or as a file with a thumbnail.
 * onFinishInflate must run first: it loads three drawables and caches the five child views, and
 * the other methods write to those cached views, which are null before it runs. bind draws a
 * folder row and clears the public checked and filePath fields. setThumbnail, setCheckedVisible
 * and setSelectedState then adjust single parts, and callers read or set the public fields
 * directly.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.file.FileEntry;

/**
 * ファイル選択リストアイテムクラス
 */
public class FileExploreListItem extends LinearLayout {

	/**
	 * Chosen by setSelectedState: true shows the btn_selected_no drawable and false the
	 * btn_selected_off one; both are loaded once in onFinishInflate.
	 */
	private Drawable noSelectedIcon = null;
	private Drawable offSelectedIcon = null;
	
	public ImageView checkedIcon = null;
	public ImageView selectedIcon = null;
	public ImageView fileIcon = null;
	public TextView fileName = null;
	public TextView fileSize = null;
	private Drawable folderIcon = null;
	/**
	 * Left to callers to set; bind resets filePath to null and checked to false so a reused row
	 * starts without file state.
	 */
	public String filePath = null;
	public boolean checked = false;
	
    public FileExploreListItem(Context context) {
        super(context);
    }

    public FileExploreListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileExploreListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
    	Resources res = getResources();
    	folderIcon = res.getDrawable(R.drawable.icon_folder);
        noSelectedIcon = res.getDrawable(R.drawable.btn_selected_no);
        offSelectedIcon = res.getDrawable(R.drawable.btn_selected_off);

    	// Each cast expects the child with that id to be an ImageView or TextView; any other view
    	// type throws ClassCastException here.
    	checkedIcon = (ImageView)ViewLookup.findView(this, R.id.checked_icon);
    	selectedIcon = (ImageView)ViewLookup.findView(this, R.id.selected_icon);
    	fileIcon = (ImageView)ViewLookup.findView(this, R.id.file_icon);
    	fileName = (TextView)ViewLookup.findView(this, R.id.file_name);
    	fileSize = (TextView)ViewLookup.findView(this, R.id.file_size);
    }
    
    /** アイテム表示(フォルダ) */
    public final void bind(FileEntry fileEntry) {
    	checkedIcon.setVisibility(View.GONE);
    	selectedIcon.setVisibility(View.GONE);
    	// ファイルアイコン
    	fileIcon.setImageDrawable(folderIcon);
		// Reset on every bind because setThumbnail switches this same view to CENTER_CROP.
		fileIcon.setScaleType(ScaleType.CENTER_INSIDE);
		// ファイル名
    	fileName.setText(fileEntry.getDisplayName());
    	// The OR keeps the flags already set and adds fake bold, so repeated binds leave the flags
    	// unchanged.
    	fileName.setPaintFlags(fileName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	// ファイルサイズ
    	fileSize.setVisibility(View.GONE);
    	
    	checked = false;
    	filePath = null;
    }
    
    /** 作成したサムネイルをセットする */
    public final void setThumbnail(Bitmap bitmap) {
		fileIcon.setScaleType(ScaleType.CENTER_CROP);
		fileIcon.setImageBitmap(bitmap);
    }
    
    /** チェックアイコンの表示状態を指定する
     * @param visible true=表示する。false=非表示にする。
     * */
    public final void setCheckedVisible(boolean visible) {
    	if (visible) {
    		checkedIcon.setVisibility(View.VISIBLE);
    	} else {
    		// INVISIBLE keeps the icon's space so the row layout does not shift, unlike the GONE
    		// used by bind.
    		checkedIcon.setVisibility(View.INVISIBLE);
    	}
    }
    
    /** 選択状態を指定する
     * @param selected true=選択 false=未選択
     * */
    public final void setSelectedState(boolean selected) {
    	if (selected) {
    		this.selectedIcon.setImageDrawable(noSelectedIcon);
    	} else {
    		this.selectedIcon.setImageDrawable(offSelectedIcon);
    	}
    }
    
}
