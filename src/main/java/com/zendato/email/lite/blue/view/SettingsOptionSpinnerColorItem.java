/*
 * Settings row showing a spinner label with a color mark, built on the base option item class for
 * its title and background handling. onFinishInflate caches the section title, the row layout and,
 * inside that layout, the label and color image. getTitleView and getItemLayout pass the first two
 * to the base class, so setSummary, setPosition and setPositionAndEnabled have no effect until
 * inflation has run.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

/**
 * <p>
 * スピナーと色マーク用プリファレンスオプションアイテム用カスタムビュー(環境設定用)
 * </p>
 * 
 * <p>
 * .setSummary            タイトル文字列を設定する。タイトル文字列が指定された場合はタイトルが
 * 表示される。nullの場合は非表示状態となる。
 * </p>
 * 
 * <p>
 * .setPositionAndEnabled  アイテムのステート対応背景を設定する。引数はアイテム位置にあわせて指定する。
 * </p>
 * 
 * <p>
 * .setPosition  アイテムの背景を設定する。ステート非対応。位置は同じく引数で指定する。
 * </p>
 */
public class SettingsOptionSpinnerColorItem extends SettingsOptionItem {
	
	public TextView titleText = null;
	
	public View itemLayout = null;
	public TextView labelText = null;
	public ImageView colorImage = null;
	
	public SettingsOptionSpinnerColorItem(Context context) {
		super(context);
	}

	public SettingsOptionSpinnerColorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingsOptionSpinnerColorItem(Context context, AttributeSet attrs, int defStyle) {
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

		itemLayout = ViewLookup.findView(this, R.id.item_layout);
		// The label and color image are searched for only inside itemLayout, so that layout must
		// contain both.
		labelText = (TextView)ViewLookup.findView(itemLayout, R.id.item_spinner_title_text);
		colorImage = (ImageView)ViewLookup.findView(itemLayout, R.id.item_spinner_value_color);
	}

}
