// Stand-in for the Dropbox Chooser's DbxChooser.ResultType (com.b.a.e as the app calls it): each type
// with the action of the Dropbox app's chooser intent.
package com.b.a;

public enum e {
	PREVIEW_LINK("com.dropbox.android.intent.action.GET_PREVIEW"),
	DIRECT_LINK("com.dropbox.android.intent.action.GET_DIRECT"),
	FILE_CONTENT("com.dropbox.android.intent.action.GET_CONTENT");

	final String action;

	e(String action) {
		this.action = action;
	}
}
