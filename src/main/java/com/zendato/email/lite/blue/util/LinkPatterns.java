/*
 * Collects three patterns: the platform's web URL matcher, a case-insensitive scheme prefix
 * anchored to the start of the input, and a tag matcher. The tag matcher needs a letter, / or !
 * right after the <, so text like "a < b" is not taken for HTML.
 */
package com.zendato.email.lite.blue.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns for turning the URLs of a plain text into links, and for telling HTML from plain text.
 */
public final class LinkPatterns {

	/** A web URL, with or without its scheme. */
	public static final Pattern WEB_URL = Patterns.WEB_URL;

	/** The scheme at the start of a URL, matched without regard to case. */
	public static final Pattern URL_SCHEME = Pattern.compile("(?i)\\A(https?|rtsp|ftp)://");

	/** An HTML tag: a text holding one is HTML. */
	public static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");

	private LinkPatterns() {
	}
}
