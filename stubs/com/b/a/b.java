// Stand-in for the Dropbox Chooser's DbxChooser (com.b.a.b as the app calls it): it builds the intent
// for the Dropbox app's chooser. The Dropbox app isn't installed here, so a(Context) reports it absent.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class b {
	// The app's onActivityResult reads the chooser's result under this request code.
	static final int REQUEST_CODE = 14;

	private final String appKey;
	private e resultType = e.FILE_CONTENT;

	public b(String appKey) {
		this.appKey = appKey;
	}

	// isChooserAvailable: an installed app answers the chooser's intent
	public static boolean a(Context context) {
		for (e type : e.values()) {
			if (context.getPackageManager().resolveActivity(new Intent(type.action), 0) != null) {
				return true;
			}
		}
		return false;
	}

	// forResultType
	public b a(e type) {
		this.resultType = type;
		return this;
	}

	// launch
	public void b(Activity activity) {
		Intent intent = new Intent(resultType.action);
		intent.putExtra("EXTRA_APP_KEY", appKey);
		intent.putExtra("EXTRA_SDK_VERSION", 2);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
