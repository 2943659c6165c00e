/*
 * Loads the stored account and attachment in the background, parses the attachment as an iCalendar
 * document into the activity's event data, and then renders that data into the activity's views on
 * the UI thread. doInBackground runs parseEvent, which writes account, attachment, method,
 * pendingState time-zone rules and eventData straight onto the shared activity. onPostExecute
 * reads those same fields, so it depends on parseEvent having finished first. A false result or a
 * missing VEVENT shows the not-found layout. The start's time zone comes from its TZID if the
 * platform knows it, else from a mapped id, else from the VTIMEZONE STANDARD/DAYLIGHT offsets.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.calendar.CalendarComponent;
import com.zendato.email.lite.blue.common.calendar.CalendarParameter;
import com.zendato.email.lite.blue.common.calendar.CalendarParser;
import com.zendato.email.lite.blue.common.calendar.CalendarProperty;
import com.zendato.email.lite.blue.common.calendar.DurationParseException;
import com.zendato.email.lite.blue.common.calendar.ParsedDuration;
import com.zendato.email.lite.blue.common.calendar.RecurrenceExtractor;
import com.zendato.email.lite.blue.common.calendar.RecurrenceInfo;
import com.zendato.email.lite.blue.common.calendar.TimeZoneMapper;
import com.zendato.email.lite.blue.common.calendar.format.RecurrenceFormatter;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.util.EventTimeFormatter;
import com.zendato.email.lite.blue.view.CalendarViewAttendee;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

final class CalendarParseTask extends AsyncTask {
	/**
	 * Serves as both input (accountId, attachmentId) and output (eventData, pendingState, views)
	 * for the task; it is written on the background thread and read on the UI thread.
	 */
	final MailCalendarEventViewActivity activity;

	@Override
	protected final Object doInBackground(Object... args) {
		return parseEvent();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// parseEvent always returns a Boolean, so this cast cannot fail.
		Boolean success = (Boolean) result;
		// A cancelled task leaves every view untouched.
		if (isCancelled()) {
			return;
		}
		// eventData stays null when the document parsed but held no VEVENT, so that case also
		// shows the not-found layout.
		if (!success || this.activity.eventData == null) {
			this.activity.eventNotFoundLayout.setVisibility(View.VISIBLE);
			return;
		}
		try {
			int methodCode = this.activity.getMethodCode();
			EventData event = this.activity.eventData;
			if (!TextUtils.isEmpty(event.status)) {
				if (event.status.equals("STATUS_TENTATIVE")) {
				} else if (event.status.equals("CONFIRMED")) {
				} else if (event.status.equals("CANCELLED")) {
				}
			}
			Context context = this.activity.getApplicationContext();
			Resources resources = this.activity.getResources();
			this.activity.titleNameView.setText(this.activity.attachment.fileName);
			this.activity.eventTitleView.setText(MailCalendarEventViewActivity
					.getEventTitle(this.activity, context, methodCode));
			// An endMillis of 0 means DTEND gave no end, so the DURATION text saved by parseEvent
			// is converted here instead.
			if (this.activity.eventData.endMillis == 0
					&& !TextUtils.isEmpty(this.activity.eventData.durationText)) {
				EventData eventData = this.activity.eventData;
				// Parse the ISO 8601 style DURATION value, e.g. "P1W" or "-PT1H30M".
				ParsedDuration duration = new ParsedDuration();
				String str = this.activity.eventData.durationText;
				// plus is the read index into str; every field starts at zero so that units absent
				// from the text add nothing.
				int plus = 0;
				duration.sign = 1;
				duration.weeks = 0;
				duration.days = 0;
				duration.hours = 0;
				duration.minutes = 0;
				duration.seconds = 0;
				int len = str.length();
				if (len > 0) {
					int i = 0;
					char c = str.charAt(0);
					// An optional leading sign is consumed: "-PT1H30M" leaves sign -1 and the
					// index at 1, where 'P' is expected.
					if (c == '-') {
						duration.sign = -1;
						i = plus + 1;
					} else if (c == '+') {
						plus++;
						i = plus;
					}
					plus = i;
					if (len >= plus) {
						// A missing 'P' throws; the outer catch then logs it and abandons the rest
						// of the rendering.
						if (str.charAt(plus) != 'P') {
							throw new DurationParseException(
									"Duration.parse(str='" + str
											+ "') expected 'P' at index=" + plus);
						}
						plus++;
						// A 'T' right after 'P' is skipped; a 'T' met later in the loop is
						// accepted by the char 84 test and keeps the pending number.
						if (str.charAt(plus) == 'T') {
							plus++;
						}
						int value = 0;
						while (plus < len) {
							int d = str.charAt(plus);
							// Codes 48 to 57 are the ASCII digits '0' to '9'. Unit letters are
							// matched by code (87 'W', 72 'H', 77 'M', 83 'S', 68 'D'), and each
							// stores the digits read so far in that field.
							if (d < 48 || d > 57) {
								if (d == 87) {
									duration.weeks = value;
								} else if (d == 72) {
									duration.hours = value;
								} else if (d == 77) {
									duration.minutes = value;
								} else if (d == 83) {
									duration.seconds = value;
								} else if (d == 68) {
									duration.days = value;
								} else if (d != 84) {
									throw new DurationParseException(
											"Duration.parse(str='" + str
													+ "') unexpected char '"
													+ (char) d + "' at index="
													+ plus);
								}
								// The 'T' separator keeps the pending number.
								if (d != 84) {
									value = 0;
								}
							} else {
								// Decimal accumulation: for "30M", '3' gives 3, then '0' gives 30,
								// and 'M' stores 30 in minutes.
								value = (d - 48) + (value * 10);
							}
							plus++;
						}
					}
				}
				// Weeks count as 604800 s and days as 86400 s, and sign*1000 turns seconds into
				// signed milliseconds. "P1W" adds 604,800,000 ms. "-PT1H30M" gives -5400 s, which
				// is -5,400,000 ms.
				long endMillis = eventData.startMillis
						+ (long) (duration.sign * 1000)
						* (604800 * duration.weeks + 86400 * duration.days
								+ duration.hours * 3600 + duration.minutes * 60 + duration.seconds);
				// An end before the start, as from any negative duration, is rejected with a
				// warning, and endMillis stays 0.
				if (endMillis >= this.activity.eventData.startMillis) {
					this.activity.eventData.endMillis = endMillis;
				} else {
					DebugLog.warn("MailImageViewActivity",
							"Invalid duration string: " + duration);
				}
			}
			// With neither a usable DTEND nor a usable DURATION, the event is shown as zero-length
			// at its start.
			if (this.activity.eventData.endMillis == 0) {
				this.activity.eventData.endMillis = this.activity.eventData.startMillis;
			}
			// Times are always displayed in the device's default zone, whatever zone the event was
			// parsed in.
			String displayTimezone = TimeZone.getDefault().getID();
			// All-day events show only the date line and hide the time line.
			if (this.activity.eventData.allDay) {
				String displayValue = EventTimeFormatter.formatEventTime(
						context, this.activity.eventData.startMillis,
						this.activity.eventData.endMillis, displayTimezone,
						true);
				this.activity.whenDateView.setText(displayValue);
				this.activity.whenTimeView.setVisibility(View.GONE);
			} else {
				String eventTimezone = this.activity.eventData.timeZone;
				String localTimezone = displayTimezone;
				String displayName = MailCalendarEventViewActivity
						.getTimeZoneDisplayName(
								this.activity.eventData.startMillis,
								localTimezone, eventTimezone);
				// Both branches format date and time identically; they differ only in appending
				// the zone name when getTimeZoneDisplayName returns one.
				if (!TextUtils.isEmpty(displayName)) {
					String dateValue = EventTimeFormatter.formatEventTime(
							context, this.activity.eventData.startMillis,
							this.activity.eventData.endMillis, displayTimezone,
							false);
					String timeValue = EventTimeFormatter.formatEventTime(
							context, this.activity.eventData.startMillis,
							this.activity.eventData.endMillis, displayTimezone);
					this.activity.whenDateView.setText(dateValue);
					this.activity.whenTimeView.setText(timeValue + " (" + displayName + ")");
				} else {
					String dateValue = EventTimeFormatter.formatEventTime(
							context, this.activity.eventData.startMillis,
							this.activity.eventData.endMillis, displayTimezone,
							false);
					String timeValue = EventTimeFormatter.formatEventTime(context,
							this.activity.eventData.startMillis,
							this.activity.eventData.endMillis, displayTimezone);
					this.activity.whenDateView.setText(dateValue);
					this.activity.whenTimeView.setText(timeValue);
				}
			}
			// The repeat line stays hidden unless the event has a rule and the formatter turns it
			// into non-empty text.
			this.activity.whenRepeatView.setVisibility(View.GONE);
			boolean hasRecurRule = !TextUtils
					.isEmpty(this.activity.eventData.rrule) ? true : false;
			if (hasRecurRule) {
				RecurrenceInfo recur = new RecurrenceInfo();
				String repeatString = null;
				recur.setRule(this.activity.eventData.rrule);
				Time time = new Time(displayTimezone);
				time.set(this.activity.eventData.startMillis);
				// For all-day events the recurrence start is labelled UTC rather than the display
				// zone before the rule is formatted.
				if (this.activity.eventData.allDay) {
					time.timezone = Time.TIMEZONE_UTC;
				}
				recur.startTime = time;
				repeatString = RecurrenceFormatter.format(context, resources,
						recur);
				if (!TextUtils.isEmpty(repeatString)) {
					this.activity.whenRepeatView.setText(repeatString);
					this.activity.whenRepeatView.setVisibility(View.VISIBLE);
				}
			}
			if (TextUtils.isEmpty(this.activity.eventData.location)) {
				this.activity.whereLayout.setVisibility(View.GONE);
			} else {
				// Auto-linking is turned off so that links come only from the linkify result set
				// below.
				this.activity.whereView.setAutoLinkMask(0);
				this.activity.whereView.setText(this.activity.eventData.location
						.trim());
				// If linkification throws, the error is logged and the trimmed plain location
				// stays in the view.
				try {
					this.activity.whereView
							.setText(EventTimeFormatter
									.linkify(this.activity.whereView.getText()
											.toString()));
					MovementMethod method = this.activity.whereView
							.getMovementMethod();
					// LinkMovementMethod is installed only when links are clickable and no link
					// movement method is already set; without it, tapped links would not respond.
					if ((method == null || !(method instanceof LinkMovementMethod))
							&& this.activity.whereView.getLinksClickable()) {
						this.activity.whereView
								.setMovementMethod(LinkMovementMethod
										.getInstance());
					}
				} catch (Exception e) {
					DebugLog.error("MailImageViewActivity",
							"Linkification failed", e);
				}
				this.activity.whereView
						.setOnTouchListener(new SafeTouchListener(this));
			}
			boolean hasContent = !TextUtils
					.isEmpty(this.activity.eventData.description) ? true
					: false;
			if (hasContent) {
				this.activity.descriptionView
						.setText(MailCalendarEventViewActivity
								.convertEscapedNewlines(this.activity.eventData.description));
				this.activity.descriptionView.setVisibility(View.VISIBLE);
				this.activity.descriptionLayout.setVisibility(View.VISIBLE);
			} else {
				this.activity.descriptionLayout.setVisibility(View.GONE);
			}
			boolean hasOrganizer = this.activity.eventData.organizer != null ? true
					: false;
			if (hasOrganizer) {
				// parseEvent builds this pair with the CN parameter as primary and the
				// scheme-stripped organizer address as fallback; an empty resolved text hides the
				// organizer row.
				StringPair organizerInfo = this.activity.eventData.organizer;
				String displayEntry = organizerInfo.resolve();
				if (!TextUtils.isEmpty(displayEntry)) {
					this.activity.organizerView.setText(displayEntry);
					this.activity.organizerView
							.setOnClickListener(new CalendarEventClickListener2(
									this, organizerInfo));
					this.activity.organizerLayout.setVisibility(View.VISIBLE);
				} else {
					this.activity.organizerLayout.setVisibility(View.GONE);
				}
			} else {
				this.activity.organizerLayout.setVisibility(View.GONE);
			}
			// Each attendee gets its own inflated cell, tagged with its ListEntry so that the
			// shared contactClickListener can tell which attendee was tapped.
			if (!this.activity.eventData.attendees.isEmpty()) {
				Iterator iterator = this.activity.eventData.attendees
						.iterator();
				while (iterator.hasNext()) {
					ListEntry attendee = (ListEntry) iterator.next();
					CalendarViewAttendee view = (CalendarViewAttendee) this.activity.inflater
							.inflate(R.layout.cell_calendar_view_attendee, null);
					view.setAttendee(attendee.getStatusCode(), attendee.getDisplayName());
					view.setTag(attendee);
					view.setOnClickListener(this.activity.contactClickListener);
					this.activity.attendeesContainer.addView(view);
				}
				this.activity.attendeesLayout.setVisibility(View.VISIBLE);
			} else {
				this.activity.attendeesLayout.setVisibility(View.GONE);
			}
			// The response area starts hidden. METHOD code 1 shows the answer buttons, code 2
			// shows a read-only radio group, and any other code leaves the area hidden.
			this.activity.responseLayout.setVisibility(View.GONE);
			switch (methodCode) {
			case 1:
				if (!this.activity.eventData.canRespond()) {
					break;
				}
				ViewLookup.findView(this.activity.responseLayout,
						R.id.buttongroup_response).setVisibility(View.VISIBLE);
				this.activity.responseLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (this.activity.eventData.canRespond()) {
					ListEntry user = this.activity.eventData.userAttendee;
					RadioGroup view = (RadioGroup) ViewLookup.findView(
							this.activity.responseLayout, R.id.radiogroup_response);
					view.setVisibility(View.VISIBLE);
					this.activity.responseLayout.setVisibility(View.VISIBLE);
					RadioButton responseYes = (RadioButton) ViewLookup.findView(
							this.activity.responseLayout, R.id.response_yes_radio);
					RadioButton responseNo = (RadioButton) ViewLookup.findView(
							this.activity.responseLayout, R.id.response_no_radio);
					RadioButton responseMaybe = (RadioButton) ViewLookup.findView(
							this.activity.responseLayout, R.id.response_maybe_radio);
					// A status code of 1, 2 or 4 checks yes, no or maybe; any other value leaves
					// all three unchecked.
					int userStatus = user.getStatusCode();
					switch (userStatus) {
					case 1:
						responseYes.setChecked(true);
						break;
					case 2:
						responseNo.setChecked(true);
						break;
					case 4:
						responseMaybe.setChecked(true);
						break;
					}
					// The buttons are disabled so that this mode only displays the user's recorded
					// answer and cannot change it.
					responseYes.setEnabled(false);
					responseNo.setEnabled(false);
					responseMaybe.setEnabled(false);
				}
				break;
			}
		} catch (Exception e) {
			DebugLog.error("MailImageViewActivity",
					"ParseCalenderTask.onPostExecute - Exception="
							+ e.getMessage(), e);
		}
	}

	private CalendarParseTask(MailCalendarEventViewActivity activity) {
		this.activity = activity;
	}

	CalendarParseTask(MailCalendarEventViewActivity activity, byte accessMarker) {
		this(activity);
	}

	/**
	 * Returns false when the account or attachment cannot be restored or when any parsing step
	 * throws. It returns true otherwise, even when the document has no VEVENT, so callers must
	 * also check eventData.
	 */
	private Boolean parseEvent() {
		boolean result = true;
		this.activity.account = Account.restoreAccountWithId(this.activity.accountId);
		this.activity.attachment = Attachment
				.restoreAttachmentWithId(this.activity.attachmentId);
		if (this.activity.account == null || this.activity.attachment == null) {
			result = false;
		} else {
			Context context = this.activity.getApplicationContext();
			// Initialized before any mapTimeZoneId call below.
			TimeZoneMapper.initialize();
			try {
				Uri uri = Uri.parse(this.activity.attachment.contentUri);
				CalendarComponent calendar = CalendarParser.parse(context, uri);
				List<CalendarComponent> components = calendar.getComponents();
				this.activity.method = MailCalendarEventViewActivity
						.getPropertyValue(calendar, "METHOD");
				CalendarComponent timeZone = MailCalendarEventViewActivity
						.findComponent(components, "VTIMEZONE");
				CalendarComponent event = MailCalendarEventViewActivity
						.findComponent(components, "VEVENT");
				MailCalendarEventViewActivity
						.findComponent(components, "VFREEBUSY");
				MailCalendarEventViewActivity
						.findComponent(components, "VTODO");
				MailCalendarEventViewActivity
						.findComponent(components, "VALARM");
				// The platform's known zone ids, used to decide whether a TZID can be passed to
				// TimeZone directly.
				String[] availableIds = TimeZone.getAvailableIDs();

				// Zone rules are stored only when STANDARD has TZOFFSETTO, TZOFFSETFROM and
				// DTSTART all present. A DAYLIGHT rule is recorded only inside that branch, so
				// daylight is never set without standard, although its own values may be null.
				if (timeZone != null) {
					this.activity.pendingState.tzid = MailCalendarEventViewActivity
							.getPropertyValue(timeZone, "TZID");
					List<CalendarComponent> subcomponents = timeZone
							.getComponents();
					CalendarComponent standard = MailCalendarEventViewActivity
							.findComponent(subcomponents, "STANDARD");

					if (standard != null) {
						String gmtOffsetTo = MailCalendarEventViewActivity
								.getPropertyValue(standard, "TZOFFSETTO");
						String gmtOffsetFrom = MailCalendarEventViewActivity
								.getPropertyValue(standard, "TZOFFSETFROM");
						String dtstart = MailCalendarEventViewActivity
								.getPropertyValue(standard, "DTSTART");

						if (gmtOffsetTo != null && gmtOffsetFrom != null
								&& dtstart != null) {
							this.activity.pendingState.standard = new TimeZoneRule(
									gmtOffsetTo, gmtOffsetFrom, dtstart);
							CalendarComponent daylight = MailCalendarEventViewActivity
									.findComponent(subcomponents, "DAYLIGHT");
							if (daylight != null) {
								gmtOffsetTo = MailCalendarEventViewActivity
										.getPropertyValue(daylight,
												"TZOFFSETTO");
								gmtOffsetFrom = MailCalendarEventViewActivity
										.getPropertyValue(daylight,
												"TZOFFSETFROM");
								dtstart = MailCalendarEventViewActivity
										.getPropertyValue(daylight, "DTSTART");
								this.activity.pendingState.daylight = new TimeZoneRule(
										gmtOffsetTo, gmtOffsetFrom, dtstart);
							}
						}
					}
				}

				if (event != null) {
					this.activity.eventData = new EventData(event);
					this.activity.eventData.status = MailCalendarEventViewActivity
							.getPropertyValue(event, "STATUS");
					this.activity.eventData.uid = MailCalendarEventViewActivity
							.getPropertyValue(event, "UID");
					this.activity.eventData.title = MailCalendarEventViewActivity
							.getPropertyValue(event, "SUMMARY");
					this.activity.eventData.location = MailCalendarEventViewActivity
							.getPropertyValue(event, "LOCATION");
					this.activity.eventData.description = MailCalendarEventViewActivity
							.getPropertyValue(event, "DESCRIPTION");
					// All-day starts as false and becomes true only if DTSTART parses as a
					// date-only value.
					this.activity.eventData.allDay = false;

					CalendarProperty organizerProp = event
							.getProperty("ORGANIZER");
					if (organizerProp != null) {
						CalendarParameter cn = organizerProp.getParameter("CN");
						StringPair pair = new StringPair((byte) 0);
						pair.primary = cn != null ? cn.value : null;
						pair.fallback = MailCalendarEventViewActivity
								.stripUriScheme(organizerProp.getValue());
						this.activity.eventData.organizer = pair;
					}

					// One Time object is reused for DTSTART and then DTEND, so the end is read in
					// whatever zone the start left set.
					Time time = new Time("UTC");
					CalendarProperty dtStartProp = event.getProperty("DTSTART");
					String startTime = null;
					String endTime = null;
					String duration = null;
					if (dtStartProp != null) {
						startTime = dtStartProp.getValue();
						if (!TextUtils.isEmpty(startTime)) {
							CalendarParameter tzidp = dtStartProp
									.getParameter("TZID");

							// Resolution order for an explicit TZID: a platform id is used as is,
							// then a mapped id, then the VTIMEZONE offsets. The daylight offset is
							// chosen when isDateInRange places the start between the DAYLIGHT and
							// STANDARD DTSTART values; otherwise the standard offset is used.
							if (tzidp != null && tzidp.value != null) {
								String tzid = tzidp.value;

								boolean result2 = MailCalendarEventViewActivity
										.arrayContains(availableIds, tzid);
								if (result2) {
									String localTzid = TimeZone.getTimeZone(
											tzid).getID();
									// clear sets the zone before parse, so a start value without
									// its own zone is read in this zone.
									time.clear(localTzid);
								} else {
									String mappedTzid = TimeZoneMapper
											.mapTimeZoneId(tzid);
									if (mappedTzid != null) {
										String localTzid = TimeZone.getTimeZone(
												mappedTzid).getID();
										time.clear(localTzid);
									} else if (this.activity.pendingState.standard != null) {
										String localTzid;
										if (this.activity.pendingState.daylight != null) {
											boolean starDay = MailCalendarEventViewActivity
													.isDateInRange(
															this.activity.pendingState.daylight.dtStart,
															this.activity.pendingState.standard.dtStart,
															startTime);
											String zoneId =
													starDay
															? MailCalendarEventViewActivity
																	.gmtOffsetToZoneId(this.activity.pendingState.daylight.offsetTo)
															: MailCalendarEventViewActivity
																	.gmtOffsetToZoneId(this.activity.pendingState.standard.offsetTo);
											TimeZone timeZone2 = TimeZone
													.getTimeZone(zoneId);
											localTzid = timeZone2.getID();
											time.clear(localTzid);
											DebugLog.info(
													"MailImageViewActivity",
													"ParseCalenderTask - timeZone Id="
															+ localTzid);
										} else {
											String tzidForDisplay = MailCalendarEventViewActivity
													.gmtOffsetToZoneId(this.activity.pendingState.standard.offsetTo);
											TimeZone timeZone2 = TimeZone
													.getTimeZone(tzidForDisplay);
											localTzid = timeZone2.getID();
											time.clear(localTzid);
										}
									}
								}
							} else if (this.activity.pendingState.tzid != null) {
								boolean result3 = MailCalendarEventViewActivity
										.arrayContains(availableIds,
												this.activity.pendingState.tzid);
								if (result3) {
									TimeZone timeZone2 = TimeZone
											.getTimeZone(this.activity.pendingState.tzid);
									String localTzid = timeZone2.getID();
									time.clear(localTzid);
								} else {
									String mappedTzid = TimeZoneMapper
											.mapTimeZoneId(this.activity.pendingState.tzid);
									if (mappedTzid != null) {
										TimeZone timeZone2 = TimeZone
												.getTimeZone(mappedTzid);
										String localTzid = timeZone2.getID();
										time.clear(localTzid);
									} else if (this.activity.pendingState.daylight != null) {
										String localTzid;
										boolean starDay = MailCalendarEventViewActivity
												.isDateInRange(
														this.activity.pendingState.daylight.dtStart,
														this.activity.pendingState.standard.dtStart,
														startTime);
										String zoneId =
												starDay
														? MailCalendarEventViewActivity
																.gmtOffsetToZoneId(this.activity.pendingState.daylight.offsetTo)
														: MailCalendarEventViewActivity
																.gmtOffsetToZoneId(this.activity.pendingState.standard.offsetTo);
										TimeZone timeZone2 = TimeZone
												.getTimeZone(zoneId);
										localTzid = timeZone2.getID();
										time.clear(localTzid);
									} else if (this.activity.pendingState.standard != null) {
										String tzidForDisplay = MailCalendarEventViewActivity
												.gmtOffsetToZoneId(this.activity.pendingState.standard.offsetTo);
										TimeZone timeZone2 = TimeZone
												.getTimeZone(tzidForDisplay);
										String localTzid = timeZone2.getID();
										time.clear(localTzid);
									}
								}
							}

							// A parse failure is swallowed, and the Time keeps its cleared fields
							// before being converted.
							try {
								time.parse(startTime);
							} catch (Exception e) {
								if (DebugLog.debugEnabled) {
									DebugLog.getDroppedLogCount();
								}
							}
							if (time.allDay) {
								this.activity.eventData.allDay = true;
							}
							// toMillis(false) applies the zone's daylight saving state instead of
							// ignoring it.
							long startMillis = time.toMillis(false);
							this.activity.eventData.startMillis = startMillis;
							this.activity.eventData.timeZone = time.timezone;
						}
						// DTEND and DURATION are read only when DTSTART exists. DURATION is
						// consulted only if DTEND is absent, and it is kept as text for
						// onPostExecute to convert against the start.
						CalendarProperty dtEndProp = event.getProperty("DTEND");
						if (dtEndProp != null) {
							endTime = dtEndProp.getValue();
							if (!TextUtils.isEmpty(endTime)) {
								try {
									time.parse(endTime);
								} catch (Exception e) {
									if (DebugLog.debugEnabled) {
										DebugLog.getDroppedLogCount();
									}
								}
								long endMillis = time.toMillis(false);
								this.activity.eventData.endMillis = endMillis;
							}
						} else {
							CalendarProperty durationProp = event
									.getProperty("DURATION");
							if (durationProp != null) {
								duration = durationProp.getValue();
								if (!TextUtils.isEmpty(duration)) {
									this.activity.eventData.durationText = duration;
								}
							}

						}
					}

					// Missing start or end data only triggers a debug warning; parsing continues,
					// and onPostExecute falls back to a zero-length event.
					if (!TextUtils.isEmpty(startTime)
							&& (!TextUtils.isEmpty(endTime) || !TextUtils
									.isEmpty(duration))) {

					} else {
						if (DebugLog.debugEnabled) {
							DebugLog.warn("MailImageViewActivity",
									"No DTSTART or DTEND/DURATION defined.");
						}
					}

					ContentValues valuesContent = new ContentValues();
					// The extractor fills ContentValues under the keys rrule, rdate, exrule and
					// exdate; they are copied only when it reports success.
					boolean result4 = RecurrenceExtractor.extract(event,
							valuesContent);

					if (result4) {
						this.activity.eventData.rrule = valuesContent
								.getAsString("rrule");
						this.activity.eventData.rdate = valuesContent
								.getAsString("rdate");
						this.activity.eventData.exrule = valuesContent
								.getAsString("exrule");
						this.activity.eventData.exdate = valuesContent
								.getAsString("exdate");
					}

					List<CalendarProperty> attendeeProps = event
							.getProperties("ATTENDEE");
					if (attendeeProps != null) {
						Iterator<CalendarProperty> iterator = attendeeProps
								.iterator();

						while (iterator.hasNext()) {
							CalendarProperty attendeeProp = iterator.next();
							CalendarParameter role = attendeeProp
									.getParameter("ROLE");
							CalendarParameter partstat = attendeeProp
									.getParameter("PARTSTAT");
							CalendarParameter rsvp = attendeeProp
									.getParameter("RSVP");
							CalendarParameter cn = attendeeProp
									.getParameter("CN");
							String uriAddress = attendeeProp.getValue();

							// Role maps REQ-PARTICIPANT to 1, OPT-PARTICIPANT to 2 and anything
							// else to 0. PARTSTAT maps NEEDS-ACTION, ACCEPTED, DECLINED and
							// TENTATIVE to 1 to 4, and anything else to 0.
							ListEntry entry = new ListEntry((byte) 0);
							entry.displayName = cn != null ? cn.value
									: null;
							entry.address = MailCalendarEventViewActivity
									.stripUriScheme(uriAddress);
							String type = (role != null) ? role.value
									: null;
							int typeCode = 0;
							if (!TextUtils.isEmpty(type)) {
								if ("CHAIR".equals(type)) {

								} else if ("REQ-PARTICIPANT"
										.equals(type)) {
									typeCode = 1;
								} else if ("OPT-PARTICIPANT"
										.equals(type)) {
									typeCode = 2;
								} else if ("NON-PARTICIPANT"
										.equals(type)) {
								}
							}
							entry.type = typeCode;
							String status = (partstat != null) ? partstat.value
									: null;
							int statusCode = 0;
							if (!TextUtils.isEmpty(status)) {
								if ("NEEDS-ACTION".equals(status)) {
									statusCode = 1;
								} else if ("ACCEPTED".equals(status)) {
									statusCode = 2;
								} else if ("DECLINED".equals(status)) {
									statusCode = 3;
								} else if ("TENTATIVE".equals(status)) {
									statusCode = 4;
								} else if ("DELEGATED".equals(status)) {
								} else if ("COMPLETED".equals(status)) {
								} else if ("IN-PROCESS".equals(status)) {
								}
							}
							entry.status = statusCode;
							String flag = (rsvp != null) ? rsvp.value
									: null;
							// RSVP flags the entry only for a case-insensitive "TRUE".
							entry.flagged = !TextUtils.isEmpty(flag) ? "TRUE"
									.equalsIgnoreCase(flag) : false;
							// The attendee whose address matches the account's address, ignoring
							// case, becomes the user; if several match, the last one wins. It is
							// also kept in the general list.
							if (this.activity.account.emailAddress
									.equalsIgnoreCase(entry.address)) {
								this.activity.eventData.userAttendee = entry;
							}
							this.activity.eventData.attendees.add(entry);
						}
					}
				}

			} catch (Exception e) {
				DebugLog.error("MailImageViewActivity",
						"ParseCalenderTask - Exception=" + e.getMessage(), e);
				result = false;
			}
		}
		return result;
	}
}
