/*
 * Builds the notification settings list from AppSettings, shows it in a MailListView, and writes
 * every change straight back to preferences. onCreate fetches the activity and preferences.
 * onCreateView builds the title bar, calls loadItems to fill items, and hands that list to the
 * adapter. Toggle callbacks and ringtone picker results look rows up by action id, change both the
 * preference and the row, commit, and refresh the adapter. The handlers edit rows in place rather
 * than rebuilding the list, because the adapter and they share the same items.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settings screen for new-mail and sent-mail notifications. Rows are looked up by actionId: 0
 * sound on arrival and 1 its ringtone, 2 vibrate, 3 private mode, 4 LED colour, 5 quiet hours and
 * 6 their times, 7 sound when sent and 8 its ringtone. The ringtone and quiet-hour rows are
 * enabled only while their switch is on.
 */
public class MailSettingsNotificationFragment extends MailSettingsFragment {
	private TextView titleTextView;
	private TextView leftButton;
	private TextView rightButton;
	private MailListView optionList = null;
	/**
	 * Set by setListener and cleared in onDestroy.
	 */
	NotificationSettingsListener callback = null;
	/**
	 * Created in onCreate; every read and write of a notification setting goes through it.
	 */
	AppSettings prefs = null;
	Activity activity = null;
	LayoutInflater inflater = null;
	/**
	 * Created in onCreateView over items; notifyDataSetChanged on it redraws the rows after an
	 * edit.
	 */
	BaseAdapter adapter = null;
	/**
	 * Rows in display order, filled by loadItems; findItemById scans it in this order.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * One listener instance serves the left title button.
	 */
	private View.OnClickListener clickListener = new NotificationBackClickListener(this);

	/**
	 * Two-pane entry: no back button.
	 */
	public static MailSettingsNotificationFragment newInstance(Context context) {
		MailSettingsNotificationFragment fragment = new MailSettingsNotificationFragment();
		fragment.titleText = context.getResources().getString(R.string.account_settings_notifications);
		fragment.subtitleText = "";
		fragment.backText = "";
		// Two-pane defaults: with inSetup false, onCreateView keeps the left button hidden.
		fragment.inSetup = false;
		fragment.loading = false;
		fragment.dirty = false;
		fragment.finished = false;
		return fragment;
	}

	/**
	 * One-pane entry: the caller's title becomes the back-button label.
	 */
	public static MailSettingsNotificationFragment newInstance(Context context, String backTitle) {
		MailSettingsNotificationFragment fragment = newInstance(context);
		fragment.subtitleText = backTitle;
		// With inSetup true, onCreateView shows the left button labelled with backTitle.
		fragment.inSetup = true;
		fragment.dirty = true;
		return fragment;
	}

	public final void setListener(NotificationSettingsListener listener) {
		this.callback = listener;
	}

	@Override
	public final int getLayoutId() {
		return 15;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// prefs must exist before onCreateView, because loadItems reads every value from it.
		prefs = AppSettings.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View layout = inflater.inflate(R.layout.mail_settings_preference_fragment, container, false);

		titleTextView = (TextView) ViewLookup.findView(layout, R.id.text_title_name);
		leftButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_left);
		rightButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_right);
		// The listener is attached even when the button is hidden, since visibility is decided
		// just below.
		leftButton.setOnClickListener(clickListener);
		titleTextView.setText(titleText);
		if (inSetup) {
			leftButton.setText(subtitleText);
			leftButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.INVISIBLE);
		}
		rightButton.setVisibility(View.INVISIBLE);

		// Rows are loaded before the adapter is created, so the adapter starts with the full list.
		loadItems();

		optionList = (MailListView) ViewLookup.findView(layout, R.id.option_list);
		optionList.setDivider(null);
		// Empty cells are added as header and footer before the adapter is set.
		optionList.addHeaderView(inflater.inflate(R.layout.cell_empty_list_item, null));
		optionList.addFooterView(inflater.inflate(R.layout.cell_empty_list_item, null));
		optionList.setOnItemClickListener(new NotificationItemClickListener(this));
		optionList.setItemViewFactory(new NotificationItemViewFactory(this));
		adapter = optionList.createAdapter(activity, items);
		optionList.setAdapter(adapter);

		View titleBar = ViewLookup.findView(layout, R.id.layout_title_bar);
		// Title-bar drawables, colours and styles are resolved through ThemeManager so that the
		// current theme's resource ids are used.
		titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		Context context = layout.getContext();
		Resources resources = layout.getResources();
		titleTextView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		ThemeManager.alignTextLeft(leftButton);
		ThemeManager.alignTextRight(rightButton);
		leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
		return layout;
	}

	private void loadItems() {
		// Clearing first lets a recreated view rebuild the rows without duplicates.
		items.clear();

		// new mail
		CheckSettingsItem arrived = new CheckSettingsItem(0, 1, getString(R.string.account_setup_options_notify_label), prefs.getNotifyRingtoneArrived());
		arrived.summary = getString(R.string.notification_new_title);
		items.add(arrived);
		TextSettingsItem ringtone = new TextSettingsItem(1, 2, getString(R.string.account_settings_ringtone), getRingtoneTitle(prefs.getNotifyRingtoneUri()));
		// The ringtone row starts enabled only if arrival sound is on; onToggleButtonChanged keeps
		// the two in step afterwards.
		ringtone.enabled = prefs.getNotifyRingtoneArrived();
		items.add(ringtone);
		items.add(new CheckSettingsItem(2, 2, getString(R.string.settings_notify_vibrate), prefs.getNotifyVibrate()));
		items.add(new CheckSettingsItem(3, 2, getString(R.string.settings_notify_private), prefs.getNotifyModePrivate()));

		// LED: 0 is off, the others are the colours the notification blinks in
		ArrayList ledOptions = new ArrayList();
		ledOptions.add(new LabeledItem(getString(R.string.settings_notify_led_off), Integer.valueOf(0)));
		ledOptions.add(new LabeledItem(getString(R.string.settings_notify_led_green), Integer.valueOf(1)));
		ledOptions.add(new LabeledItem(getString(R.string.settings_notify_led_blue), Integer.valueOf(2)));
		ledOptions.add(new LabeledItem(getString(R.string.settings_notify_led_red), Integer.valueOf(3)));
		ledOptions.add(new LabeledItem(getString(R.string.settings_notify_led_yellow), Integer.valueOf(4)));
		ledOptions.add(new LabeledItem(getString(R.string.settings_notify_led_white), Integer.valueOf(5)));
		// The stored LED value selects among options 0 to 5 above.
		items.add(new OptionSettingsItem(4, 3, getString(R.string.settings_notify_led), ledOptions, prefs.getNotifyLedColor()));

		// quiet hours
		CheckSettingsItem silent = new CheckSettingsItem(5, 1, getString(R.string.settings_notify_silent), prefs.getNotifySilent());
		items.add(silent);
		String silentTime = prefs.getNotifySilentTime();
		// Row 6 shows the formatted time while summaryText keeps the stored string; a value that
		// does not parse shows as an empty time.
		TextSettingsItem silentItem = new TextSettingsItem(6, 3, formatStoredSilentTime(silentTime));
		silentItem.summaryText = silentTime;
		silentItem.enabled = prefs.getNotifySilent();
		items.add(silentItem);

		// sent mail
		CheckSettingsItem sent = new CheckSettingsItem(7, 1, getString(R.string.settings_notify_sent), prefs.getNotifyRingtoneSent());
		items.add(sent);
		TextSettingsItem sentRingtone = new TextSettingsItem(8, 3, getString(R.string.account_settings_ringtone), getRingtoneTitle(prefs.getNotifyRingtoneUriSent()));
		// The sent-ringtone row follows its switch in the same way the arrival ringtone row does.
		sentRingtone.enabled = prefs.getNotifyRingtoneSent();
		items.add(sentRingtone);
	}

	/**
	 * Display name of a ringtone; an empty uri is the silent choice.
	 */
	private String getRingtoneTitle(String uri) {
		// Both an empty and a null uri map to the silent label.
		if (TextUtils.isEmpty(uri)) {
			return getString(R.string.account_settings_ringtone_silent);
		}
		try {
			Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(uri));
			if (ringtone != null) {
				return ringtone.getTitle(activity);
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.warn("MailSettingsNotificationFragment", "getRingtoneTitle - Exception=[" + e.getMessage() + "]");
			}
		}
		// A uri that resolves to no ringtone, or whose lookup throws, shows as an empty title.
		return "";
	}

	private String formatStoredSilentTime(String value) {
		Integer[] times = AppSettings.parseSilentTimeIntegers(value);
		// The stored value must parse to six integers with the last one present; otherwise the row
		// shows no time.
		if (times == null || times.length != 6 || times[5] == null) {
			return "";
		}
		// The order is start wheel, hour, minute, then end wheel, hour, minute; for example, {1,
		// 10, 0, 0, 6, 30} gives 10:00 PM - 6:30 AM.
		return formatSilentTime(times[0].intValue(), times[1].intValue(), times[2].intValue(), times[3].intValue(), times[4].intValue(), times[5].intValue());
	}

	/**
	 * Display form of quiet hours, e.g. "10:00 PM - 6:30 AM"; a wheel value of 0 is AM, 1 PM.
	 */
	final String formatSilentTime(int startWheel, int startHour, int startMinute, int endWheel, int endHour, int endMinute) {
		// Minutes are zero-padded to two digits and hours are not, so hour 6 and minute 5 give
		// 6:05; any wheel value other than 0 prints PM.
		return String.format("%d:%02d %s - %d:%02d %s", startHour, startMinute, startWheel == 0 ? "AM" : "PM",
				endHour, endMinute, endWheel == 0 ? "AM" : "PM");
	}

	public final void setNotificationRingtone(String ringtone) {
		SharedPreferences.Editor editor = prefs.getEditor();
		prefs.setNotifyRingtoneUri(editor, ringtone);
		// The preference is written first; row 1's title is then looked up from the same uri and
		// the list is redrawn.
		AppSettings.commitOrApply(editor);
		((TextSettingsItem) findItemById(1)).detailText = getRingtoneTitle(ringtone);
		adapter.notifyDataSetChanged();
	}

	public final void setMessageRingtone(String ringtone) {
		SharedPreferences.Editor editor = prefs.getEditor();
		prefs.setNotifyRingtoneUriSent(editor, ringtone);
		// Same steps as setNotificationRingtone, applied to the sent-mail ringtone and its row 8.
		AppSettings.commitOrApply(editor);
		((TextSettingsItem) findItemById(8)).detailText = getRingtoneTitle(ringtone);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.trackScreen("MailSettingsNotificationFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the listener and the list's adapter means this fragment no longer holds them
		// after destruction.
		callback = null;
		if (optionList != null) {
			optionList.setAdapter(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or missing data leaves both ringtone settings unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		// Request 12 maps to the arrival ringtone and 13 to the sent ringtone; both read the
		// chosen path from the same extra.
		case 12:
			setNotificationRingtone(data.getStringExtra("com.zendato.eggmail.RINGTONE_PATH"));
			break;
		case 13:
			setMessageRingtone(data.getStringExtra("com.zendato.eggmail.RINGTONE_PATH"));
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onToggleButtonChanged(int id, ToggleButton button) {
		SharedPreferences.Editor editor = prefs.getEditor();
		// The cast means id must belong to a check row: 0, 2, 3, 5 or 7.
		CheckSettingsItem item = (CheckSettingsItem) findItemById(id);
		// The row's state is updated first so that the redraw matches the button.
		item.checked = button.isChecked();
		switch (id) {
		case 0:
			prefs.setNotifyRingtoneArrived(editor, item.checked);
			// The dependent row 1 is enabled or greyed out with the switch; rows 6 and 8 follow
			// switches 5 and 7 the same way.
			findItemById(1).enabled = item.checked;
			break;
		case 2:
			prefs.setNotifyVibrate(editor, item.checked);
			break;
		case 3:
			prefs.setNotifyModePrivate(editor, item.checked);
			break;
		case 5:
			prefs.setNotifySilent(editor, item.checked);
			findItemById(6).enabled = item.checked;
			break;
		case 7:
			prefs.setNotifyRingtoneSent(editor, item.checked);
			findItemById(8).enabled = item.checked;
			break;
		default:
			break;
		}
		// One commit covers whichever preference the switch changed; an id without a case still
		// commits an empty edit and redraws.
		AppSettings.commitOrApply(editor);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan in display order; returns the first row with the id, or null if no row has it.
	 */
	private SettingsItem findItemById(int id) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			SettingsItem item = (SettingsItem) iterator.next();
			if (item.actionId == id)
				return item;
		}
		return null;
	}
}
