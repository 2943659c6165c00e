package com.zendato.email.lite.blue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 32: unpaid, the message view puts the ad banner into its container and requests an ad. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAdBannerTest {

	@Test
	public void bannerGoesIntoContainer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);

		LegacyAdBanner banner = new LegacyAdBanner(activity);
		banner.showBanner(container);
		banner.requestAd(null);

		assertEquals(1, container.getChildCount());
	}
}
