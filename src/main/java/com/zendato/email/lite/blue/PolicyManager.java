/*
 * Process-wide holder of the license record. The first getInstance reads the stored product string
 * from AppSettings, decodes it from Base64 as JSON and fills the record, so InoMail.instance must
 * already be set. saveLicense updates the record and writes it back, clearLicense empties only the
 * stored string, and isLicensed judges the in-memory record alone.
 */
package com.zendato.email.lite.blue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.zendato.email.lite.blue.common.pdf.trailer.Purchase;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;

import org.json.JSONObject;

public final class PolicyManager {

	private static PolicyManager instance = null;
	private AppSettings prefs = null;    
	private LicenseRecord license = new LicenseRecord();

	private PolicyManager() {
		prefs = AppSettings.getInstance(InoMail.instance);

		try {
			// An empty stored string leaves name null and timestamp 0, so isLicensed returns
			// false.
			final String productString = prefs.getProduct();
			if(!TextUtils.isEmpty(productString)) {
				LicenseRecord license = this.license;

				// Bad Base64, bad JSON or a missing key is logged and ignored, and fields already
				// assigned stay set; if name parses but order is missing, timestamp stays 0 and
				// the license is rejected.
				String decoded = new String(Base64.decode(productString, Base64.DEFAULT));
				JSONObject root = new JSONObject(decoded);
				license.name = root.getString("name");
				license.orderId = root.getString("order");
				license.timestamp = root.getLong("stamp");
			}
		}
		catch (Exception ex) {
			DebugLog.error("PolicyLoader", "Exception=" + ex.getMessage(), ex);
		}
	}

	public static PolicyManager getInstance() {
		if(instance == null) {
			instance = new PolicyManager();
		}
		return instance;
	}

	public static BillingManager createBillingManager(Activity activity) {
		return new BillingManager(activity);
	}

	public final boolean isLicensed() {

		final long current = System.currentTimeMillis();
		// With name "InoMail", stamp 1000 and current 2000 this returns true; a stamp of 0 or one
		// later than the clock returns false.
		return !TextUtils.isEmpty(license.name) && (license.name.equals("InoMail")) && (license.timestamp > 0) && (license.timestamp < current);
	}

	public final void saveLicense(Purchase purchase) {

		license.name = "InoMail";
		license.orderId = purchase.getOrderId();
		// isLicensed needs the stamp to be strictly earlier than the current time, so it returns
		// false until the clock has moved past the saving millisecond.
		license.timestamp = System.currentTimeMillis();

		try {
			SharedPreferences.Editor editor = prefs.getEditor();
			LicenseRecord license = this.license;
			JSONObject root = new JSONObject();
			root.put("name", license.name);
			root.put("order", license.orderId);
			root.put("stamp", license.timestamp);
			// Encoded without line breaks; the constructor's DEFAULT decode reads it back.
			prefs.setProduct(editor, Base64.encodeToString(root.toString().getBytes(), Base64.NO_WRAP));
			AppSettings.commitOrApply(editor);
		}
		catch (Exception ex) { 
			DebugLog.error("PolicyLoader", "Exception=" + ex.getMessage(), ex);
		}
	}

	public final void clearLicense() {
		// Only the stored string is emptied; the in-memory record keeps its fields, so isLicensed
		// answers as before until the next process start.
		SharedPreferences.Editor editor = prefs.getEditor();
		prefs.setProduct(editor, "");
		AppSettings.commitOrApply(editor);
	}    
}
