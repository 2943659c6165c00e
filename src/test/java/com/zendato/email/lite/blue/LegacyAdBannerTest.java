/*
 * Opens a message view fragment twice, first with no licence and then after saving a purchase, and
 * counts the children of its ad container each time: one banner is expected unpaid and none paid.
 */
package com.zendato.email.lite.blue;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.activity.MailMessageViewFragment;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message view puts the ad banner into its ad container when unpaid, and none when paid. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAdBannerTest {

	@Test
	public void messageViewShowsTheBannerOnlyUnpaid() throws Exception {
		// banners[0] holds the unpaid count and banners[1] the paid count.
		int[] banners = new int[2];
		try {
			for (int paid = 0; paid < 2; paid++) {
				if (paid == 1) {
					// The test's own purchase record, the only licence.
					PolicyManager.getInstance().saveLicense(new Purchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
							+ "\"productId\":\"com_zendato_inomail_paid_product\"}", ""));
					// A short wait so the saved purchase lies in the past when the licence is
					// checked, as PolicyManagerTest also does.
					Thread.sleep(5);
				}
				// A fresh host and fragment on each pass, so the paid pass does not reuse the
				// unpaid view.
				FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
				MailMessageViewFragment view = MailMessageViewFragment.newInstance(-2L);
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, view).commitNow();
				view.startLoading(); // as the pager's LoadFragmentRunnable starts a shown page
				banners[paid] = ((ViewGroup) view.getView().findViewById(R.id.layout_ad_google)).getChildCount();
			}
		} finally {
			// Cleared even when a check fails, so later tests start unpaid.
			PolicyManager.getInstance().clearLicense();
		}
		assertEquals(1, banners[0]);
		assertEquals(0, banners[1]);
	}
}
