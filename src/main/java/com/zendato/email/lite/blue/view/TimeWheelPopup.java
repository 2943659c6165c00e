/*
 * Shows a popup with six wheels for picking a time range: AM/PM, hour and minute for the start and
 * for the end. setTime moves the wheels to given values and the getters read them back, converting
 * between 1-based hours and 0-based wheel positions. The done button's DoneClickListener reads
 * those getters, passes the range to the registered OnTimeSelectedListener and closes the popup.
 * show centers it at a fixed width on two-pane layouts and otherwise places it at the bottom at
 * full width.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.view.wheel.ArrayWheelAdapter;
import com.zendato.email.lite.blue.view.wheel.NumericWheelAdapter;
import com.zendato.email.lite.blue.view.wheel.WheelView;

/**
 * Time range wheel popup class
 * 
 */
public final class TimeWheelPopup {

	private Context context;
	/** Popup window */
	private PopupWindow popupWindow;
	/** Layout resource */
	private int layoutRes;
	private TextView doneButton = null;
	/** Content view */
	private View contentView;
	/** Listeners */
	OnTimeSelectedListener timeListener = null;
	private TimeWheelListener listener = null;
	/**
	 * Reads the getters and timeListener when the done button is pressed.
	 */
	private View.OnClickListener doneClickListener = new DoneClickListener(this);
	/**
	 * Installed on the window; its handler does nothing on dismissal.
	 */
	private PopupWindow.OnDismissListener dismissListener = new TimeWheelDismissListener(
			this);

	/**
	 * Wheel positions map as follows: AM/PM 0 is AM and 1 is PM; hour position p means hour p + 1;
	 * minute position equals the minute.
	 */
	private WheelView ampmFrom;
	private WheelView hourFrom;
	private WheelView minsFrom;
	private WheelView ampmTo;
	private WheelView hourTo;
	private WheelView minsTo;

	public TimeWheelPopup(Context context) {
		// Inflate layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutRes = R.layout.popup_timewheel;
		this.context = context;
		contentView = inflater.inflate(R.layout.popup_timewheel, null);

		// Setup popup window
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.setOutsideTouchable(true);
		// An empty background drawable lets PopupWindow handle touches outside it, which outside
		// touchable above relies on.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		doneButton = (TextView) contentView
				.findViewById(R.id.btn_slient_noti_time_done);
		// Only this view's id is accepted by DoneClickListener, so the button must keep that id.
		doneButton.setOnClickListener(doneClickListener);

		// AM PM
		ampmFrom = (WheelView) contentView.findViewById(R.id.ampm_from);
		// The array order fixes the index meaning: 0 is AM, 1 is PM.
		ArrayWheelAdapter ampmFromAdapter = new ArrayWheelAdapter(context, new String[] { "AM", "PM" });
		ampmFromAdapter.applyItemLayout();
		ampmFromAdapter.applyTextStyle();
		ampmFrom.setViewAdapter(ampmFromAdapter);

		// Hour
		hourFrom = (WheelView) contentView.findViewById(R.id.hour_from);
		// setTime and the getters treat position p on this wheel as hour p + 1.
		NumericWheelAdapter hourFromAdapter = new NumericWheelAdapter(context);
		hourFromAdapter.applyItemLayout();
		hourFromAdapter.applyTextStyle();
		hourFrom.setViewAdapter(hourFromAdapter);

		// Minutes
		minsFrom = (WheelView) contentView.findViewById(R.id.mins_from);
		// Minutes run 0 to 59, zero-padded, so the wheel position is the minute value itself.
		NumericWheelAdapter minsFromAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
		minsFromAdapter.applyItemLayout();
		minsFromAdapter.applyTextStyle();
		minsFrom.setViewAdapter(minsFromAdapter);

		// Default values
		ampmFrom.setCurrentItem(0);
		// Position 0 reads back through getStartHour as hour 1.
		hourFrom.setCurrentItem(0);
		minsFrom.setCurrentItem(0);

		// AM PM
		ampmTo = (WheelView) contentView.findViewById(R.id.ampm_to);
		ArrayWheelAdapter ampmToAdapter = new ArrayWheelAdapter(context, new String[] { "AM", "PM" });
		ampmToAdapter.applyItemLayout();
		ampmToAdapter.applyTextStyle();
		ampmTo.setViewAdapter(ampmToAdapter);

		// Hour
		hourTo = (WheelView) contentView.findViewById(R.id.hour_to);
		NumericWheelAdapter hourToAdapter = new NumericWheelAdapter(context);
		hourToAdapter.applyItemLayout();
		hourToAdapter.applyTextStyle();
		hourTo.setViewAdapter(hourToAdapter);

		// Minutes
		minsTo = (WheelView) contentView.findViewById(R.id.mins_to);
		NumericWheelAdapter minsToAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
		minsToAdapter.applyItemLayout();
		minsToAdapter.applyTextStyle();
		minsTo.setViewAdapter(minsToAdapter);

		// Default values
		ampmTo.setCurrentItem(0);
		// The end wheels start the same way, giving 1:00 AM for both ends until setTime is called.
		hourTo.setCurrentItem(0);
		minsTo.setCurrentItem(0);
	}

	/**
	 * Set initial time range
	 * 
	 * @param startAmPm
	 * @param startHour
	 * @param startMin
	 * @param endAmPm
	 * @param endHour
	 * @param endMin
	 */
	public void setTime(int startAmPm, int startHour, int startMin,
			int endAmPm, int endHour, int endMin) {
		// AM/PM and minute values are used as wheel positions directly, with no range check here.
		ampmFrom.setCurrentItem(startAmPm);
		// Hours are shifted to 0-based positions and clamped at 0; for example, hour 12 goes to
		// position 11, while 0 or less goes to position 0 and reads back as 1.
		hourFrom.setCurrentItem(startHour - 1 < 0 ? 0 : startHour - 1);
		minsFrom.setCurrentItem(startMin);
		ampmTo.setCurrentItem(endAmPm);
		// Same shift and clamp as for the start hour, with the condition written the other way
		// round.
		hourTo.setCurrentItem(endHour - 1 >= 0 ? endHour - 1 : 0);
		minsTo.setCurrentItem(endMin);
	}

	/**
	 * Get start time AM/PM
	 * 
	 * @return
	 */
	public int getStartAmPm() {
		return ampmFrom.getCurrentItem();
	}

	/**
	 * Get start time hour
	 * 
	 * @return
	 */
	public int getStartHour() {
		// Adds back the offset removed in setTime, so position 11 returns 12.
		return hourFrom.getCurrentItem() + 1;
	}

	/**
	 * Get start time minutes
	 * 
	 * @return
	 */
	public int getStartMinute() {
		return minsFrom.getCurrentItem();
	}

	/**
	 * Get end time AM/PM
	 * 
	 * @return
	 */
	public int getEndAmPm() {
		return ampmTo.getCurrentItem();
	}

	/**
	 * Get end time hour
	 * 
	 * @return
	 */
	public int getEndHour() {
		// Adds back the offset removed in setTime for the end hour.
		return hourTo.getCurrentItem() + 1;
	}

	/**
	 * Get end time minutes
	 * 
	 * @return
	 */
	public int getEndMinute() {
		return minsTo.getCurrentItem();
	}

	/**
	 * Show popup
	 * 
	 * @param anchor
	 */
	public void show(View anchor) {
		Resources resources = context.getResources();

		// On two-pane layouts the popup is centered at a fixed width. The y offset is
		// popupWindow.getHeight(), the height given at construction, LayoutParams.WRAP_CONTENT.
		if (LayoutUtils.isTwoPaneEnabled(resources)) {
			int width = (int) resources
					.getDimension(R.dimen.popup_wheel_width);
			popupWindow.setWidth(width);
			popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			popupWindow
					.showAtLocation(anchor, Gravity.CENTER, 0,
							popupWindow.getHeight());
		} else {
			// On single-pane layouts it appears at the bottom with the input-method slide
			// animation, keeping the full width set in the constructor.
			popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Dismiss popup
	 */
	public void dismiss() {
		try {
			// Any exception while closing is logged and swallowed, so the delayed dismiss task
			// never throws.
			popupWindow.dismiss();
		} catch (Exception e) {
			DebugLog.error("ZENDATO_MAIL",
					"dismiss - Exception=" + e.getMessage(), e);
		}
	}

	public void setOnTimeSelectedListener(
			OnTimeSelectedListener onTimeSelectedListener) {
		// Read at done time; while null, pressing done only closes the popup.
		timeListener = onTimeSelectedListener;

	}
}
