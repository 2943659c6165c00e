/*
 * Checks the licence state that PolicyManager keeps. The licence page's billing setup and its
 * purchase button must leave the app unpaid with no product stored, while a saved purchase must
 * license the app and still hold after a simulated process restart. The restart sets the static
 * instance fields of PolicyManager and AppSettings to null, so the next getInstance builds them
 * again from stored data; it runs both before and after every test.
 */
package com.zendato.email.lite.blue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.theme.AppSettings;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Upgrade/restore and the paid/unpaid switch: billing as MailMessageActivity (each start) and
 * MailLicenseChecker (purchase button) drive it, with the billing stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		restartProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The next test class starts unpaid, as a new process would. */
	@After
	public void tearDown() throws Exception {
		PolicyManager.getInstance().clearLicense();
		restartProcess();
	}

	/** The licence page, as the about page opens it: its billing setup and its purchase button. */
	@Test
	public void billingSetupAndPurchaseFlowLeaveAppUnpaid() {
		MailOptionResultActivity.startLicenseCheck(activity);
		// Builds the licence page from the intent that startLicenseCheck started, as the system
		// would.
		Activity page = Robolectric.buildActivity(MailOptionResultActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
		// Runs the work the page posted to the main looper before the licence is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(PolicyManager.getInstance().isLicensed());

		page.findViewById(R.id.puchase_button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(PolicyManager.getInstance().isLicensed());
		// An empty stored product means no purchase record was written to the settings.
		assertTrue("no licence record stored", TextUtils.isEmpty(AppSettings.getInstance(activity).getProduct()));
	}

	@Test
	public void recordedPurchaseLicensesAndSurvivesRestart() throws Exception {
		PolicyManager.getInstance().saveLicense(new Purchase("inapp", "{\"orderId\":\"GPA.0000-0000-0000-00000\","
				+ "\"productId\":\"com_zendato_inomail_paid_product\","
				+ "\"developerPayload\":\"com_zendato_inomail_paid_product\"}", ""));
		Thread.sleep(5); // isLicensed() wants the purchase stamp strictly in the past
		assertTrue(PolicyManager.getInstance().isLicensed());

		// A new process reads the stored record; its start's billing setup (unavailable) keeps it.
		restartProcess();
		PolicyManager.createBillingManager(activity).initBilling();
		assertTrue(PolicyManager.getInstance().isLicensed());
	}

	/** Drops the singletons that hold the settings and the licence, as a new process would start. */
	private static void restartProcess() throws Exception {
		for (Class type : new Class[] { PolicyManager.class, AppSettings.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			// A static field takes null as its object; each class listed must declare a field
			// named instance.
			instance.set(null, null);
		}
	}
}
