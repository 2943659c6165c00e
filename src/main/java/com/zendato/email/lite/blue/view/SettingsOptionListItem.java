/*
 * Custom LinearLayout for one settings row that can show a spinner-style part, a text part or a
 * toggle part, each in its own sub-layout. After inflation, onFinishInflate caches the row's child
 * views in public fields and attaches a single shared click listener to the toggle button.
 * setCheckListener then tags the toggle with a row position and stores a callback in a
 * package-visible field. The setSpinner methods show only the spinner sub-layout and choose which
 * of its title, value and color views appear. Every public setter dereferences the cached fields
 * without null checks, so each one needs inflation to have finished.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

/**
 * 環境設定画面リストオプションアイテム用カスタムビュークラス
 */
public class SettingsOptionListItem extends LinearLayout {
	
	/**
	 * All view fields stay null until onFinishInflate fills them in.
	 */
	public TextView summaryText = null;
	
	public View itemLayout = null;
	public View spinnerLayout = null;
	public View textLayout = null;
	public View checkboxLayout = null;
	
	public TextView valueText = null;
	public TextView detailText = null;
	public TextView spinnerTitleText = null;
	public TextView spinnerValueText = null;
	public ImageView spinnerValueColor = null;
	
	public TextView checkboxText = null;
	public ToggleButton checkButton = null;
	
	// フックするリスナー
	OnListItemToggleListener callback = null;
	
	/**
	 * 環境設定リスト用カスタムビュークラスコンストラクタ
	 * @param context
	 */
	public SettingsOptionListItem(Context context) {
		super(context);
	}

	/**
	 * 環境設定リスト用カスタムビュークラスコンストラクタ
	 * @param context
	 * @param attrs
	 */
	public SettingsOptionListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 環境設定リスト用カスタムビュークラスコンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SettingsOptionListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	/** 
	 * レイアウトがInflateされた後に呼ばれるコール
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		summaryText = (TextView)ViewLookup.findView(this, R.id.saction_title_text);

		itemLayout = ViewLookup.findView(this, R.id.item_layout);
		spinnerLayout = ViewLookup.findView(this, R.id.item_spinner_layout);
		textLayout = ViewLookup.findView(this, R.id.item_text_layout);
		checkboxLayout = ViewLookup.findView(this, R.id.item_checkbox_layout);
		
		// These ids are resolved inside textLayout rather than the whole row, so textLayout has to
		// be found first, as it is above; the spinner and checkbox parts follow the same pattern.
		valueText = (TextView)ViewLookup.findView(textLayout, R.id.item_title_text);
		detailText = (TextView)ViewLookup.findView(textLayout, R.id.item_value_text);
		
		spinnerTitleText = (TextView)ViewLookup.findView(spinnerLayout, R.id.item_spinner_title_text);
		spinnerValueText = (TextView)ViewLookup.findView(spinnerLayout, R.id.item_spinner_value_text);
		spinnerValueColor = (ImageView)ViewLookup.findView(spinnerLayout, R.id.item_spinner_value_color);
		
		checkboxText = (TextView)ViewLookup.findView(checkboxLayout, R.id.item_checkbox_text);
		// The cast requires item_checkbox to be a ToggleButton. clickListener is already non-null
		// here, because field initializers run during construction, before the inflater calls
		// onFinishInflate.
		checkButton = (ToggleButton)ViewLookup.findView(checkboxLayout, R.id.item_checkbox);
		
		// トグルボタンのクリックを専用のリスナーで受ける
		checkButton.setOnClickListener(clickListener);
	}
	
	/** 
	 * トグルスイッチに紐づけるリスナーを設定する
	 *  @param position トグルボタンのタグに設定する値
	 *  @param listener フックするリスナー
	 */
	public final void setCheckListener(int position, OnListItemToggleListener listener) {
		// The int is boxed to an Integer and kept as the button's tag. Calling this again replaces
		// both the tag and the callback.
		checkButton.setTag(position);
		this.callback = listener;
	}

	/** 
	 * トグルボタンをクリックしたイベントをフックするリスナー
	 */
	private OnClickListener clickListener = new ListItemClickListener(this);
	
	// スピナーレイアウトのみ表示します。
	private void showSpinnerLayout() {
		// GONE, unlike INVISIBLE, also frees the space of the hidden text and checkbox layouts, so
		// only the spinner part takes room in the row.
		spinnerLayout.setVisibility(VISIBLE);
		textLayout.setVisibility(GONE);
		checkboxLayout.setVisibility(GONE);
	}
	
	/** 
	 * スピナー項目,値,色のうちタイトルのみ設定します。
	 *  @param title タイトル
	 */
	public final void setSpinnerValue(String title) {
		
		showSpinnerLayout();
		
		// Value and color are hidden explicitly, in case an earlier setSpinnerText or
		// setSpinnerColor call on this item made them visible.
		spinnerTitleText.setVisibility(VISIBLE);
		spinnerValueText.setVisibility(GONE);
		spinnerValueColor.setVisibility(GONE);
		
		spinnerTitleText.setText(title);
	}
	
	/** 
	 * スピナー項目のうち、項目名と値を設定します。
	 *  @param title タイトル
	 *  @param value 値
	 */
	public final void setSpinnerText(String title, String value) {
		
		showSpinnerLayout();
		
		spinnerTitleText.setVisibility(VISIBLE);
		spinnerValueText.setVisibility(VISIBLE);
		spinnerValueColor.setVisibility(GONE);
		
		spinnerTitleText.setText(title);
		spinnerValueText.setText(value);

	}
	
	/** 
	 * スピナー項目のうち、項目名と色を設定します。
	 *  @param title タイトル
	 *  @param color 色マークのDrawableリソースID
	 */
	public final void setSpinnerColor(String title, int color) {
		
		showSpinnerLayout();
		
		spinnerTitleText.setVisibility(VISIBLE);
		spinnerValueText.setVisibility(GONE);
		spinnerTitleText.setText(title);
		
		// color is a drawable resource id, not an ARGB value; getDrawable throws
		// Resources.NotFoundException for an id that does not exist.
		spinnerValueColor.setVisibility(VISIBLE);
		Drawable colorMark = this.getResources().getDrawable(color);
		spinnerValueColor.setImageDrawable(colorMark);
	}

}
