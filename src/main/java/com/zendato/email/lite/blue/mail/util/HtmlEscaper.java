/*
 * Escapes first and converts line breaks afterwards, so the inserted "<br>" tags are never escaped
 * themselves. Both "\r\n" and a bare "\n" become one "<br>".
 */
package com.zendato.email.lite.blue.mail.util;

import com.zendato.email.lite.blue.html.HtmlConverter;

import java.util.regex.Pattern;

/**
 * Turns plain text into HTML that shows the same text: HTML entities for the special characters,
 * then "<br>" for each line break. For example "a<b\r\nc" becomes "a&lt;b<br>c".
 */
public final class HtmlEscaper {

    private static final Pattern newlinePattern = Pattern.compile("\\r?\\n");

    public static String escape(String text) {
        return newlinePattern.matcher(HtmlConverter.escapeHtml(text)).replaceAll("<br>");
    }
}
