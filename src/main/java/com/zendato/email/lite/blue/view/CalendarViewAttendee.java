/*
 * Attendee row that maps a numeric answer code to one of the platform's presence icons and shows
 * the name beside it.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

/**
 * One attendee row of the calendar event view (R.layout.cell_calendar_view_attendee): an icon for
 * the attendee's answer and the attendee's name.
 */
public final class CalendarViewAttendee extends LinearLayout {

	/**
	 * Found in onFinishInflate; calling setAttendee before inflation finishes would hit a null
	 * view.
	 */
	private ImageView statusView;
	private TextView nameView;

	/**
	 * Only the inflation constructor exists, so the row is built from its layout rather than in
	 * code.
	 */
	public CalendarViewAttendee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();
		this.statusView = (ImageView) findViewById(R.id.image_attendee_status);
		this.nameView = (TextView) findViewById(R.id.text_attendee_name);
	}

	/**
	 * Status codes as ListEntry.getStatusCode gives them: 1 accepted, 2 declined, 3 asked to
	 * answer, 4 tentative, 0 unknown.
	 */
	public final void setAttendee(int statusCode, String displayName) {
		int icon;
		// For example, code 2 picks presence_busy; any code outside 1 to 4, such as 0 or 5, falls
		// to presence_offline.
		switch (statusCode) {
		case 1:
			icon = android.R.drawable.presence_online;
			break;
		case 2:
			icon = android.R.drawable.presence_busy;
			break;
		case 3:
			icon = android.R.drawable.presence_invisible;
			break;
		case 4:
			icon = android.R.drawable.presence_away;
			break;
		default:
			icon = android.R.drawable.presence_offline;
			break;
		}
		this.statusView.setImageResource(icon);
		this.nameView.setText(displayName);
	}
}
