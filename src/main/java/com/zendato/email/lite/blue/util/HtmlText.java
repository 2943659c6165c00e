/*
 * Converts an HTML fragment to the full plain text that Html.fromHtml produces, keeping null as
 * null and turning each image placeholder into a space.
 */
package com.zendato.email.lite.blue.util;

import android.text.Html;

/**
 * The whole text of an HTML fragment, for the places that show or edit it as plain text (the
 * composer switching to plain text, signatures). Body summaries use HtmlStripper, which cuts.
 */
public final class HtmlText {

	private HtmlText() {
	}

	public static String toPlainText(String html) {
		if (html == null) {
			return null;
		}
		// Object characters stand for images, which have no text.
		return Html.fromHtml(html).toString().replace('\uFFFC', ' ');
	}
}
