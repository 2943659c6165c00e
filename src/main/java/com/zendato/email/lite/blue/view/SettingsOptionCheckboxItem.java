/*
 * Settings row with a title and a labelled toggle button. After inflation it looks up its title
 * and its item layout, then finds the label and toggle inside that layout. It sends the toggle's
 * clicks to a CheckboxClickListener built with this view. setCheckListener then tags the toggle
 * with a position and stores the callback in the package-private callback field. The base class
 * reaches the title and item layout through the two getters.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

/**
 * <p>
 * チェックボックス用プリファレンスオプションアイテム用カスタムビュー(環境設定用)
 * </p>
 * 
 * <p>
 * .setSummary            タイトル文字列を設定する。null の場合は非表示状態となる。
 * </p>
 * 
 * <p>
 * .setCheckListener      トグルボタンのクリックを受けるリスナーを設定する。
 * </p>
 */
public class SettingsOptionCheckboxItem extends SettingsOptionItem {

	public TextView titleText = null;
	
	public View itemLayout = null;
	public TextView labelText = null;
	public ToggleButton checkButton = null;
	
	// フックするリスナー
	OnCheckboxClickListener callback = null;
	
	public SettingsOptionCheckboxItem(Context context) {
		super(context);
	}

	public SettingsOptionCheckboxItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * defStyle is not passed on, so this constructor builds the view exactly as the two-argument
	 * one does.
	 */
	public SettingsOptionCheckboxItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	@Override
	protected final View getItemLayout(){
		return this.itemLayout;
	}
	@Override
	protected final TextView getTitleView() {
		return this.titleText;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleText = (TextView)ViewLookup.findView(this, R.id.saction_title_text);

		// The label and the toggle are searched only inside item_layout, as in the other items.
		itemLayout = ViewLookup.findView(this, R.id.item_layout);
		labelText = (TextView)ViewLookup.findView(itemLayout, R.id.item_checkbox_text);
		checkButton = (ToggleButton)ViewLookup.findView(itemLayout, R.id.item_checkbox);
		
		// トグルボタンのクリックを専用のリスナーで受ける
		checkButton.setOnClickListener(new CheckboxClickListener(this));
	}
	
	/** 
	 * トグルスイッチに紐づけるリスナーを設定する
	 *  @param position トグルボタンのタグに設定する値
	 *  @param listener フックするリスナー
	 */
	public final void setCheckListener(int position, OnCheckboxClickListener listener) {
		// Needs onFinishInflate to have run first; before that checkButton is still null.
		checkButton.setTag(position);
		this.callback = listener;
	}

}
