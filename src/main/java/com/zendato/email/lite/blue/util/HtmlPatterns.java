/*
 * Holds two compiled, case-insensitive patterns meant for find over HTML text. The width test
 * accepts either an attribute (width=) or a style (width:) inside the table tag, and the class
 * cannot be instantiated.
 */
package com.zendato.email.lite.blue.util;

import java.util.regex.Pattern;

/**
 * Patterns that decide how a WebView lays out an HTML body or signature: one with a table of set
 * width, or with an image, is shown in the wide overview layout scaled to fit.
 */
public final class HtmlPatterns {

	/** A table given a width. */
	public static final Pattern WIDE_LAYOUT_PATTERN = Pattern.compile("(?i)<table\\b[^>]*\\bwidth\\s*[=:]");

	/** An image. */
	public static final Pattern IMAGE_PATTERN = Pattern.compile("(?i)<img\\b");

	private HtmlPatterns() {
	}
}
