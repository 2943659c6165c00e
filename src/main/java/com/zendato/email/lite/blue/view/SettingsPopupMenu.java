/*
 * Builds and shows a popup list of menu entries anchored at a view. Callers add entries with
 * addItem or addSectionItem, register listeners, then call show, which sizes and places the popup
 * and then attaches an adapter over the item list. A row tap goes through MenuItemClickListener2
 * to the selection listener and then a delayed dismiss. Any dismissal reaches the dismiss listener
 * through MenuDismissListener2. The title bar shows the given title on single-pane layouts and is
 * hidden when two-pane layout is enabled.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Settings Popup Menu class
 * 
 */
public final class SettingsPopupMenu {

	private Context context;
	/** Popup window */
	private PopupWindow popupWindow;
	/** Layout resource */
	private int layoutRes;
	/** Menu item list */
	ArrayList items = new ArrayList();
	/** Content view */
	private View contentView;
	/** Listeners */
	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener2(
			this);
	/**
	 * Package-visible so MenuItemClickListener2 can call it; while null, selections are not
	 * reported, but the menu still closes.
	 */
	OnMenuItemSelectedListener itemSelectedListener = null;
	/**
	 * Package-visible for MenuDismissListener2; while null, dismissals are not reported.
	 */
	OnMenuDismissListener dismissListener = null;
	/**
	 * Installed on the window in the constructor, so every way of closing the popup, including
	 * outside touches, reaches dismissListener.
	 */
	private PopupWindow.OnDismissListener dismissHandler = new MenuDismissListener2(this);

	public SettingsPopupMenu(Context context, String title) {
		// Inflate layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutRes = R.layout.popup_settings;
		this.context = context;
		contentView = inflater.inflate(layoutRes, null);

		// Setup popup window
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOnDismissListener(dismissHandler);
		// PopupWindow needs this together with the background drawable set in show to respond to
		// touches outside its bounds.
		popupWindow.setOutsideTouchable(true);

		// In two-pane mode the title argument is never shown.
		if (LayoutUtils.isTwoPaneEnabled(context.getResources())) {
			contentView.findViewById(R.id.titlebar_layout).setVisibility(
					View.GONE);
		} else {
			contentView.findViewById(R.id.titlebar_layout).setVisibility(
					View.VISIBLE);
			((TextView) contentView.findViewById(R.id.text_title_name))
					.setText(title);
		}
	}

	/**
	 * Add section menu
	 * 
	 * @param section
	 * @param title
	 */
	public MenuItem2 addSectionItem(String section, String title) {
		// Every section entry gets id 13; the non-empty section string makes MenuCellRenderer show
		// a header above this row.
		MenuItem2 item = new ActionMenuItem(13, title);
		item.section = section;
		// Entries are shown in the order they are added.
		items.add(item);
		return item;
	}

	/**
	 * Add action menu
	 * 
	 * @param id
	 * @param title
	 */
	public MenuItem2 addItem(int id, String title) {
		ActionMenuItem item = new ActionMenuItem(id, title);
		items.add(item);
		return item;
	}

	/**
	 * Show menu
	 * 
	 * @param anchor
	 */
	public void show(View anchor) {
		// Location
		Resources resources = context.getResources();
		
		// The popup width is capped against the smaller screen side, so it fits in both
		// orientations.
		int smallest_width = LayoutUtils.getSmallestScreenDimension(resources);
		int width = (int) resources
				.getDimension(R.dimen.popup_settings_minium_with);
		int padding_top = (int) resources
				.getDimension(R.dimen.popup_settings_padding_top);
		resources.getDimension(R.dimen.popup_settings_padding_bottom);

		// Keeps a margin of three top paddings. For example, smallest side 320, width 300 and
		// padding 10 gives 300 + 30 = 330 > 320, so the width becomes 320 - 30 = 290.
		if (smallest_width < (width + (padding_top * 3))) {
			width = smallest_width - (padding_top * 3);
		}

		Rect rect = new Rect();
		// Gets the anchor's visible bounds in screen coordinates; the popup's left edge lines up
		// with the anchor's and its top sits padding_top below the anchor's top.
		anchor.getGlobalVisibleRect(rect);

		ThemeManager.getInstance();
		// Theme values 4 and above swap in a different title bar background; the null check allows
		// layouts without a title bar.
		if (ThemeManager.getTheme() >= 4) {
			View titleLayout = contentView.findViewById(R.id.titlebar_layout);
			if (titleLayout != null) {
				titleLayout
						.setBackgroundResource(R.drawable.title_bar_background_os7_black);
			}
		}

		// Show popup
		Drawable background = resources
				.getDrawable(R.drawable.popup_menu_topleft_background);
		popupWindow.setBackgroundDrawable(background);
		popupWindow
				.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(width);
		// Position is absolute from the top-left because of the gravity given, using the rectangle
		// computed above.
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
				rect.left, rect.top + padding_top);

		// Setup menu list
		ListView menuList = (ListView) contentView.findViewById(R.id.menu_list);
		// A new adapter and binder are attached on every show, so entries added between shows
		// appear the next time the menu opens.
		MenuItemAdapter adapter = new MenuItemAdapter(context,
				R.layout.cell_settings_popup_item, items);

		adapter.setBinder(new MenuCellRenderer(this));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Dismiss menu
	 */
	public void dismiss() {		
		// Any exception while closing is logged and swallowed, so callers such as the delayed
		// dismiss task never see it.
		try {
			popupWindow.dismiss();
		} catch (Exception e) {
			DebugLog.error("ZENDATO_MAIL", "dismiss - Exception="+e.getMessage(),e);
		}
	}

	/**
	 * Set on item selected listener
	 * 
	 * @param itemSelectedListener
	 */
	public void setOnItemSelectedListener(
			OnMenuItemSelectedListener itemSelectedListener) {
		// Passing null stops selection reports.
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * Set on dismiss listener
	 * 
	 * @param dismissListener
	 */
	public void setOnDismissListener(OnMenuDismissListener dismissListener) {
		// Passing null stops dismiss reports.
		this.dismissListener = dismissListener;
	}

}
