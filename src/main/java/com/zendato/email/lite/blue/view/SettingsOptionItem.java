package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

/**
 * <p>
 * 環境設定画面オプションアイテム用カスタムビュー基底クラス
 * </p>
 * 
 * <p>
 * Note:
 * レイアウト内の View ID には以下のものが必要
 * 'setSummary' > getTitleView = TextView R.id.saction_title_text
 * 'setPositionAndEnabled, setPosition' > getItemLayout = View R.id.item_layout
 * </p>
 */
public abstract class SettingsOptionItem extends LinearLayout {
	
	/**
	 * Titles and background setters work only through getTitleView and getItemLayout. Both return
	 * null until the subclass's onFinishInflate has run, so the setters do nothing before
	 * inflation.
	 */
	public SettingsOptionItem(Context context) {
		super(context);
	}

	public SettingsOptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingsOptionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	/** 
	 * タイトルを設定する
	 * null の場合はタイトルを非表示にする
	 *  @param title
	 */
	public final void setSummary(String title) {
		TextView text = getTitleView();
		if (text != null) {
			// Only null hides the title. An empty string still leaves the view visible with blank
			// text.
			if (title != null) {
				text.setVisibility(VISIBLE);
				text.setText(title);
			} else {
				text.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * タイトルを取得する
	 * 
	 * @return TextView
	 */
	protected abstract TextView getTitleView();
	
	/** 
	 * アイテムの背景セレクタを設定する
	 * @param type アイテムの位置 1:上 2:中 3:下 4:単独
	 * @param enable
	 */
	public final void setPositionAndEnabled(int type, boolean enable) {

		View layout = getItemLayout();
		if (layout != null) {
			// The enabled flag picks which state of the selector drawable is drawn, so disabled
			// rows show their disabled look.
			layout.setEnabled(enable);
			switch(type) {
				case 1:
					layout.setBackgroundResource(R.drawable.item_background_top_selector);
					break;
				case 2:
					layout.setBackgroundResource(R.drawable.item_background_middle_selector);
					break;
				case 3:
					layout.setBackgroundResource(R.drawable.item_background_bottom_selector);
					break;
				case 4:
					layout.setBackgroundResource(R.drawable.item_background_single_selector);
					break;
				default:
					// Any type outside 1 to 4, including 0, clears the background.
					layout.setBackgroundResource(0);
					break;
			}
		}
	}
	
	/** 
	 * アイテムの背景を設定する
	 * @param type アイテムの位置 1:上 2:中 3:下 4:単独
	 */
	public final void setPosition(int type) {

		// Uses the same position codes as setPositionAndEnabled, but with plain drawables, so
		// pressed and disabled states do not change the look. The enabled flag is left as it is.
		View layout = getItemLayout();
		if (layout != null) {
			switch(type) {
				case 1:
					layout.setBackgroundResource(R.drawable.bg_list_item_top);
					break;
				case 2:
					layout.setBackgroundResource(R.drawable.bg_list_item_middle);
					break;
				case 3:
					layout.setBackgroundResource(R.drawable.bg_list_item_bottom);
					break;
				case 4:
					layout.setBackgroundResource(R.drawable.bg_list_item_single);
					break;
				default:
					layout.setBackgroundResource(0);
					break;
			}
		}
	}
	
	/** 
	 * アイテムレイアウトを取得する
	 *  @return View
	 */
	protected abstract View getItemLayout();

}
