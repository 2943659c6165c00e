package com.zendato.email.lite.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.ba;
import com.zendato.email.lite.blue.activity.MailFileAttachExplore;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 33: a screen the app starts reports itself to the analytics tracker as an app view. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

	@Test
	public void startedScreenSendsAnAppView() {
		Application app = RuntimeEnvironment.getApplication();
		String trackingId = app.getString(R.string.ga_trackingId);
		ba tracker = aj.a(app).a(trackingId, trackingId);
		List before = tracker.sentHits();

		Robolectric.buildActivity(MailFileAttachExplore.class).setup();
		List hits = tracker.sentHits();
		Map hit = (Map) hits.get(hits.size() - 1);
		assertTrue("a new hit", before.isEmpty() || hit != before.get(before.size() - 1));
		assertEquals("appview", hit.get("&t"));
		assertEquals("MailFileAttachExplore", hit.get("&cd"));
		assertEquals(trackingId, hit.get("&tid"));
	}
}
