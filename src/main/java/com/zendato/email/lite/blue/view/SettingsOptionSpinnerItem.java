package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

/**
 * <p>
 * スピナー用プリファラレンスオプションアイテム用カスタムビュー(環境設定用)
 * </p>
 * 
 * <p>
 * .setSummary            タイトル文字列を設定する。null の場合は表示しないが、空文字や""は表示対象となり空白
 * が表示される。
 * </p>
 * 
 * <p>
 * .setPositionAndEnabled  	背景を設定します。
 * アイテムの位置を指定します。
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
public class SettingsOptionSpinnerItem extends SettingsOptionItem {
	
	public TextView titleText = null;
	
	public View itemLayout = null;
	public TextView labelText = null;
	
	public SettingsOptionSpinnerItem(Context context) {
		super(context);
	}

	public SettingsOptionSpinnerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingsOptionSpinnerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	/**
	 * Returns null until onFinishInflate has run, so setPosition and setPositionAndEnabled
	 * are no-ops before inflation.
	 */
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

		// item_layout is looked up first because the spinner title is searched only inside it, not
		// in the whole view.
		itemLayout = ViewLookup.findView(this, R.id.item_layout);
		labelText = (TextView)ViewLookup.findView(itemLayout, R.id.item_spinner_title_text);
	}

}
