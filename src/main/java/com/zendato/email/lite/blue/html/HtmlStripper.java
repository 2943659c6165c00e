package com.zendato.email.lite.blue.html;

import android.text.Html;

/**
 * Utility class for turning HTML into plain text.
 */
public final class HtmlStripper {
    /**
     * Converts HTML into plain text, dropping the content of hidden tags.
     *
     * @param html HTML.
     * @return Plain text, at most 2048 characters long.
     */
    public static String stripHtml(String html) {
        // Convert the HTML into text
        String letters = Html.fromHtml(html, null, new HiddenTagHandler()).toString();
        if (letters != null) {
            // Replace object characters
            letters = letters.replace('\uFFFC', ' ');
            // Replace non-breaking space
            letters = letters.replace('\u00A0', ' ');
            // The cut to 2048 characters comes before the line blanking, so a truncated last line
            // starting with '#' or '>' is still blanked.
            if (letters.length() > 2048) {
                letters = letters.substring(0, 2048);
            }
            // Lines starting with '#' or '>' are blanked out.
            letters = letters.replaceAll("(?m)^[#>].*$", "");
        }
        return letters;
    }
}
