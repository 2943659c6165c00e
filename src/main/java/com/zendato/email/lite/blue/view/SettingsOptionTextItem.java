/*
 * Settings row with a label and a detail text, sharing title and background handling with the
 * other option items through the base class. After inflation, the title view and row layout back
 * getTitleView and getItemLayout, and the label and detail views are left in public fields. Before
 * onFinishInflate every field is null, and the base setters do nothing.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

/**
 * <p>
 * TextView ベースのプリファレンスオプションアイテム用カスタムビュー(環境設定用)
 * </p>
 * 
 * <p>
 * .setSummary            タイトル文字列を設定する。null の場合は表示しないが、空文字や""は表示対象となり空白が表示される。
 * </p>
 * 
 * 選択不可の項目はDisable したい Layout を setEnable(false) にします。
 * 
 * <p>
 * .setPositionAndEnabled  背景を設定します。アイテムの位置を指定します。
 * 	1 上位
 * 	2 中段
 *  3	下位
 * 	4	単独
 * </p>
 * 
 * <p>
 * .setPosition	背景(ステートなし)を設定します。上記と同様。
 * </p>
 */
public class SettingsOptionTextItem extends SettingsOptionItem {

	public TextView titleText = null;
	
	public View itemLayout = null;
	public TextView labelText = null;
	public TextView detailText = null;
	
	public SettingsOptionTextItem(Context context) {
		super(context);
	}

	public SettingsOptionTextItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingsOptionTextItem(Context context, AttributeSet attrs, int defStyle) {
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
		// These ids are looked up below itemLayout, not the whole item, so the row layout must
		// hold both text views.
		labelText = (TextView)ViewLookup.findView(itemLayout, R.id.item_title_text);
		detailText = (TextView)ViewLookup.findView(itemLayout, R.id.item_value_text);
	}
	
}
