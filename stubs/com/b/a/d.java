// Stand-in for the Dropbox Chooser's DbxChooser.Result (com.b.a.d as the app calls it): the first file
// of the chooser's result intent.
package com.b.a;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class d {
	private final Bundle result;

	public d(Intent intent) {
		this.result = (Bundle) intent.getParcelableArrayExtra("EXTRA_CHOOSER_RESULTS")[0];
	}

	// getLink
	public Uri a() {
		return (Uri) result.getParcelable("uri");
	}

	// getName
	public String b() {
		return result.getString("name");
	}

	// getSize
	public long c() {
		return result.getLong("bytes", -1L);
	}
}
