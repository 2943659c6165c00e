/*
 * Runs app screens under Robolectric and inspects the newest entry of the tracker's sentHits list.
 * Starting the file explorer must add an appview hit that carries the screen name and the tracking
 * id, and a shortcut click in its menu must add an event hit with the explorer as category, a
 * fixed label and the value "0".
 */
package com.zendato.email.lite.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.ba;
import com.zendato.email.lite.blue.activity.MailFileAttachExplore;
import com.zendato.email.lite.blue.activity.SettingsMenuItem;
import com.zendato.email.lite.blue.activity.ShortcutItemListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen the app starts reports itself to the analytics tracker as an app view. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

	@Test
	public void startedScreenSendsAnAppView() {
		Application app = RuntimeEnvironment.getApplication();
		String trackingId = app.getString(R.string.ga_trackingId);
		ba tracker = aj.a(app).a(trackingId, trackingId);
		// A snapshot taken before the screen starts, so the check below can tell a new hit from an
		// old one.
		List before = tracker.sentHits();

		Robolectric.buildActivity(MailFileAttachExplore.class).setup();
		List hits = tracker.sentHits();
		// The last entry of the list is taken as the newest hit.
		Map hit = (Map) hits.get(hits.size() - 1);
		// Compares by identity: if there were hits before, the newest one now must be a different
		// object from the newest one then.
		assertTrue("a new hit", before.isEmpty() || hit != before.get(before.size() - 1));
		assertEquals("appview", hit.get("&t"));
		assertEquals("MailFileAttachExplore", hit.get("&cd"));
		assertEquals(trackingId, hit.get("&tid"));
	}

	/** A click on a shortcut of the file explorer's menu sends an event with its position. */
	@Test
	public void shortcutClickSendsAnEvent() throws Exception {
		MailFileAttachExplore explore = Robolectric.buildActivity(MailFileAttachExplore.class).setup().get();
		// The menuListener field is read by reflection and called directly, as a tap on the Home
		// shortcut would call it.
		Field listener = MailFileAttachExplore.class.getDeclaredField("menuListener");
		listener.setAccessible(true);
		((ShortcutItemListener) listener.get(explore)).onShortcutSelected(new SettingsMenuItem(0, "Home"));

		String trackingId = explore.getString(R.string.ga_trackingId);
		List hits = aj.a(explore).a(trackingId, trackingId).sentHits();
		Map hit = (Map) hits.get(hits.size() - 1);
		assertEquals("event", hit.get("&t"));
		assertEquals("MailFileAttachExplore", hit.get("&ec"));
		assertEquals("SlidingMenu.Item - Set explore path", hit.get("&el"));
		// The event value arrives as the string "0", the number given to the clicked menu item.
		assertEquals("0", hit.get("&ev"));
	}
}
