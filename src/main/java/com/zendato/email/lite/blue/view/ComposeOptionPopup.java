/*
 * Builds and places a popup of compose options: two option buttons with indicators, a send button
 * and cancel buttons. The constructor inflates the layout once and wires the option buttons and
 * the dismiss listener. showFromBottom picks a placement from the anchor's position, the screen
 * size, the orientation and two-pane mode, and wires send and cancel on each call. Clicks go
 * through one shared ComposeClickListener that reads the listener field, and dismissals reach that
 * listener through ComposeDismissListener. setIndicatorVisible uses the same 0 and 1 indexes the
 * click listener reports.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

public final class ComposeOptionPopup {
	private View contentView;
	private View priorityButton;
	private View readReceiptButton;
	private View priorityIndicator;
	private View readReceiptIndicator;

	/**
	 * Package-private so ComposeClickListener and ComposeDismissListener can read it; null means
	 * clicks and dismissals are not reported.
	 */
	ComposeOptionListener listener = null;
	private Context context = null;
	private PopupWindow popupWindow;
	/**
	 * One instance is shared by every button in the popup, and it tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new ComposeClickListener(this);
	private PopupWindow.OnDismissListener dismissListener = new ComposeDismissListener(
			this);

	public ComposeOptionPopup(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.contentView = inflater.inflate(R.layout.popup_option_compose,
				null);
		// Full width and content height, and the true flag makes the window focusable;
		// showFromBottom may later override the height.
		this.popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// Declares that the popup does not need to interact with the input method.
		this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		this.popupWindow.setOnDismissListener(this.dismissListener);
		this.popupWindow.setOutsideTouchable(true);

		priorityButton = contentView.findViewById(R.id.message_priority_button);
		readReceiptButton = contentView.findViewById(R.id.message_read_recipient_button);

		priorityButton.setOnClickListener(clickListener);
		readReceiptButton.setOnClickListener(clickListener);

		// The indicators are looked up inside their buttons, so each one must be a child of its
		// button in the layout.
		priorityIndicator = priorityButton.findViewById(R.id.message_priority_ind);
		readReceiptIndicator = readReceiptButton.findViewById(R.id.read_receipt_ind);
	}

	/**
	 * Shows the popup relative to view, which must already be laid out because its global visible
	 * rect drives the placement. selector is only read in the single-pane toTop path.
	 */
	public final void showFromBottom(final View view, final View selector) {
		final Resources resources = context.getResources();
		final Rect rectParent = new Rect();

		view.getGlobalVisibleRect(rectParent);

		final Configuration config = resources.getConfiguration();
		final int orientation = config.orientation;
		final DisplayMetrics lcd = resources.getDisplayMetrics();
		final int widthLcd = lcd.widthPixels;
		final int heightLcd = lcd.heightPixels;
		// min and max of the two display dimensions let the code recover the vertical and
		// horizontal extent for the current orientation below.
		final int min = (widthLcd < heightLcd) ? widthLcd : heightLcd;
		final int max = (widthLcd >= heightLcd) ? widthLcd : heightLcd;
		
		// heightActualLcd ends up as the display height in the current orientation: max in
		// portrait, min in landscape. For example, 1080x1920 in portrait gives 1920, and the same
		// device in landscape (1920x1080) gives 1080.
		int heightActualLcd = max;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
		    heightActualLcd = min;
		}
		
		final int marginal = (int) resources.getDimension(R.dimen.empty_list_item_height);
		boolean toTop = false; // Editing
		// toTop is true when the anchor's bottom edge sits more than marginal pixels above the
		// bottom of the display. For example, with height 1920, marginal 120 and anchor bottom
		// 1500, 1800 > 1500 so toTop is true; an anchor ending at 1850 gives false.
		if((heightActualLcd - marginal) > rectParent.bottom){
		    toTop = true;
		}
		if (DebugLog.logToFileEnabled) {
			DebugLog.info("PopupOptionCompose",
					"showFromBottom - isActiveEditor=" + toTop + ", (heightLcd - marginal)=" + (heightActualLcd - marginal));
			DebugLog.info(
					"PopupOptionCompose",
					"showFromBottom - rectParent - bottom=" + rectParent.bottom
							+ ", top=" + rectParent.top + ", left="
							+ rectParent.left + ", right=" + rectParent.right);
		}

		// The send listener is attached on every show, while the option buttons are wired once in
		// the constructor.
		final Button sendButton = (Button) contentView.findViewById(R.id.btn_send_button);
		sendButton.setOnClickListener(this.clickListener);

		// Two-pane mode uses a fixed-width popup aligned to the anchor's right edge, with the
		// cancel row hidden and padding added around the content; cancel buttons get no listener
		// in this path.
		if (LayoutUtils.isTwoPaneEnabled(resources)) {
			final int width = (int) resources.getDimension(R.dimen.popup_option_minium_width);
			final int marginContainer = (int) resources.getDimension(R.dimen.popup_option_bottom_margin);
			final int marginOpen = (int) resources.getDimension(R.dimen.popup_option_width_padding);
            final int marginVe = (int) resources.getDimension(R.dimen.popup_option_height_padding);
            
			contentView.findViewById(R.id.layout_btn_cancel).setVisibility(View.GONE);
			contentView.setPadding(marginOpen, marginVe, marginOpen, marginVe);
			
			{
	            final Configuration configResource = resources.getConfiguration();
	            final int orientationResource = configResource.orientation;
	            final DisplayMetrics lcdResource = resources.getDisplayMetrics();
	            final int widthLcdResource = lcdResource.widthPixels;
	            final int heightLcdResource = lcdResource.heightPixels;
	            final int minResource = (widthLcdResource < heightLcdResource) ? widthLcdResource : heightLcdResource;
	            final int maxResource = (widthLcdResource >= heightLcdResource) ? widthLcdResource : heightLcdResource;
	            
	            // This picks min unless in landscape, the reverse of heightActualLcd, so the
	            // result is the display width in either orientation: 1080 for a 1080x1920 portrait
	            // screen and 1920 in landscape.
	            int heightActualLcdResource = maxResource;
	            if(orientationResource != Configuration.ORIENTATION_LANDSCAPE){
	                heightActualLcdResource = minResource;
	            }
	            
	            if (toTop) {
	                // TOP RIGHT
	                final Drawable d = resources
	                        .getDrawable(R.drawable.popup_menu_topright_background);
	                this.popupWindow.setBackgroundDrawable(d);
	                this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	                this.popupWindow.setWidth(width);
	                // With RIGHT gravity the x offset counts from the screen's right edge, so
	                // width minus rectParent.right puts the popup's right edge level with the
	                // anchor's. For example, width 1280 and anchor right 1200 give 80. Vertically
	                // the popup hangs from the anchor's top plus marginContainer.
	                this.popupWindow.showAtLocation(view, Gravity.TOP
	                        | Gravity.RIGHT, heightActualLcdResource - rectParent.right, rectParent.top + marginContainer);
	            } else {
	                // BOTTOM RIGHT
	                final Drawable d = resources
	                        .getDrawable(R.drawable.popup_menu_bottomright_background);
	                this.popupWindow.setBackgroundDrawable(d);
	                this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	                this.popupWindow.setWidth(width);
	                // Same right alignment, but pinned marginContainer pixels above the bottom of
	                // the screen.
	                this.popupWindow.showAtLocation(view, Gravity.BOTTOM
	                        | Gravity.RIGHT, heightActualLcdResource - rectParent.right,
	                        marginContainer);
	            }
			}
		} else {
            // In single-pane mode the popup is always shown at the bottom of the screen at full
            // width; it varies only in background, in which cancel button shows, and in height.
            if (toTop) {
                // Editing, using Input Method
                final int marginContainer = (int) resources
                        .getDimension(R.dimen.popup_color_bottom_margin);
                final Rect rect = new Rect();
                // The selector's position is read here but only used in the portrait branch below.
                selector.getGlobalVisibleRect(rect);

                // Cancel button
                final View fillCancelButton = contentView.findViewById(R.id.btn_cancel_fill_button);
                final View wrapCancelButton = contentView.findViewById(R.id.btn_cancel_wrap_button);
                fillCancelButton.setOnClickListener(this.clickListener);
                wrapCancelButton.setOnClickListener(this.clickListener);
                // This path shows the wrap-style cancel button and hides the fill-style one; the
                // other single-pane path does the reverse.
                fillCancelButton.setVisibility(View.GONE);
                wrapCancelButton.setVisibility(View.VISIBLE);

                // In landscape the popup keeps its content height and no button is resized.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                    this.popupWindow.setOutsideTouchable(true);
                    final Drawable d = resources.getDrawable(R.drawable.bg_menu);
                    this.popupWindow.setBackgroundDrawable(d);
                    this.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    // Create a drawable
                    final int heightCan = (int) resources
                            .getDimension(R.dimen.popup_menu_cancel_height);
                    // heightContainer is the space from the selector's bottom edge to the bottom
                    // of the display, and it becomes the popup's height.
                    final int heightContainer = heightActualLcd
                            - (rect.top + selector.getMeasuredHeight());
                    final int heightTotalItem = (heightContainer - ((marginContainer * 3) + (heightCan * 2)));
                    // If that space is less than four cancel heights plus three margins, the two
                    // option buttons split what is left after three margins and two cancel
                    // heights. For example, heightContainer 720, marginContainer 20 and heightCan
                    // 200 give 720 < 860, so heightTotalItem is 720 - 460 = 260 and each button
                    // gets 130. The new heights stay on the reused button views for later calls.
                    if (heightContainer < ((heightCan * 4) + (marginContainer * 3))) {
                        // Shrink the option buttons so they fit
                        final int heightItem = (heightTotalItem / 2);

                        ViewGroup.LayoutParams params1 = this.priorityButton.getLayoutParams();
                        params1.height = heightItem;
                        this.priorityButton.setLayoutParams(params1);

                        ViewGroup.LayoutParams params2 = this.readReceiptButton.getLayoutParams();
                        params2.height = heightItem;
                        this.readReceiptButton.setLayoutParams(params2);
                    }
                    this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                    this.popupWindow.setOutsideTouchable(true);
                    final Drawable d = resources.getDrawable(R.drawable.bg_menu);
                    this.popupWindow.setBackgroundDrawable(d);
                    // Fixes the window height to the space below the selector.
                    this.popupWindow.setHeight(heightContainer);
                    this.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            } else {
                final Drawable d = resources.getDrawable(R.drawable.bg_menu);
                // Alpha 160 out of 255 makes the menu background partly see-through in this path
                // only.
                d.setAlpha(160);
                // Cancel button
                final View fillCancelButton = contentView.findViewById(R.id.btn_cancel_fill_button);
                final View wrapCancelButton = contentView.findViewById(R.id.btn_cancel_wrap_button);
                fillCancelButton.setOnClickListener(this.clickListener);
                wrapCancelButton.setOnClickListener(this.clickListener);
                fillCancelButton.setVisibility(View.VISIBLE);
                wrapCancelButton.setVisibility(View.GONE);
                this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                this.popupWindow.setOutsideTouchable(true);
                this.popupWindow.setBackgroundDrawable(d);
                this.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
	}

	/**
	 * Any exception from the window's dismiss is caught and logged rather than passed to the
	 * caller. A dismiss that goes through fires ComposeDismissListener, which reports onDismissed.
	 */
	public final void dismiss() {
		try {
			this.popupWindow.dismiss();
		} catch (Exception ex) {
			DebugLog.error("APP_LOG",
					"dismiss - Exception=" + ex.getMessage(), ex);
		}
	}

	/**
	 * May be null; clicks then still close the popup where ComposeClickListener does so, but
	 * nothing is reported.
	 */
	public final void setListener(final ComposeOptionListener listener) {
		this.listener = listener;
	}

	/**
	 * Set visibility for the indicator on selected items.
	 */
	public final void setIndicatorVisible(int pos, boolean visible) {
		// Index 0 is the priority indicator and 1 the read-receipt indicator, matching the indexes
		// ComposeClickListener reports, and any other value does nothing. Hiding uses GONE, so the
		// indicator gives up its layout space.
		switch (pos) {
		case 0:
			if (visible) {
				priorityIndicator.setVisibility(View.VISIBLE);
			} else {
				priorityIndicator.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (visible) {
				readReceiptIndicator.setVisibility(View.VISIBLE);
			} else {
				readReceiptIndicator.setVisibility(View.GONE);
			}
			break;
		}
	}
}
