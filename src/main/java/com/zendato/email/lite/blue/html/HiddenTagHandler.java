package com.zendato.email.lite.blue.html;

import android.text.Annotation;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.xml.sax.XMLReader;

/**
 * HTML tag handler which removes the content of hidden tags.
 * */
final class HiddenTagHandler implements Html.TagHandler {
    /**
     * Tags whose content is removed.
     */
    private static final Set hiddenTags;

    static {
        // Initialize set of hidden tags
        Set tags = new HashSet();
        // Names are stored lower-case because handleTag lower-cases each tag before the lookup.
        tags.add("style");
        tags.add("script");
        tags.add("title");
        tags.add("!");
        hiddenTags = Collections.unmodifiableSet(tags);
    }

    /**
     * Handles the specified tag.
     *
     * @param opening True if this is an opening tag.
     * @param tag     Tag.
     * @param output  Character buffer.
     * @param xmlReader  Reader.
     */
    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Make tag case-insensitive
        tag = tag.toLowerCase(Locale.US);
        // Check if we need to hide the tag
        if (hiddenTags.contains(tag)) {
            int length = output.length();
            if (opening) {
                Annotation span = new Annotation("INOMAIL_SPAN_KEY", "INOMAIL_SPAN_HIDDEN");
                // A zero-width mark-mark span stays at the opening position while later text is
                // appended after it, so it records where the hidden content starts.
                output.setSpan(span, length, length, Spannable.SPAN_MARK_MARK);
            } else {
                Object span = findHiddenSpan(output);
                // A closing tag with no open mark is ignored and its text is kept.
                if (span != null) {
                    int start = output.getSpanStart(span);
                    // Remove the span and delete the text in between
                    output.removeSpan(span);
                    // Deletes everything emitted since the matching opening tag, up to the current
                    // end of the buffer.
                    output.delete(start, length);
                }
            }
        }
    }

    /**
     * Finds the hidden tag span.
     *
     * @param text String.
     * @return Span.
     */
    private static Object findHiddenSpan(Editable text) {
        Object spans[] = text.getSpans(0, text.length(), Annotation.class);
        // The spans are searched from last to first so that the mark returned first is the last
        // one in the array.
        for (int i = spans.length - 1; i >= 0; --i) {
            Annotation annotation = (Annotation) spans[i];
            // Only annotations with this exact key, value and flag match, so other Annotation
            // spans in the text are left alone.
            if ((text.getSpanFlags(spans[i]) == Spannable.SPAN_MARK_MARK) &&
                    (annotation.getKey().equals("INOMAIL_SPAN_KEY")) &&
                    (annotation.getValue().equals("INOMAIL_SPAN_HIDDEN"))) {
                return spans[i];
            }
        }
        // Null means no hidden tag is currently open.
        return null;
    }
}
