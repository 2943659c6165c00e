/*
 * A SAX content handler driven by TagSoup. convert feeds the source to the parser, which calls
 * startElement, characters and endElement in document order while the handler appends to one
 * SpannableStringBuilder. Styled tags leave a zero-length Mark where they open, and the matching
 * end tag replaces the last Mark with the real span over the text written since. endDocument
 * closes whatever is still open and trims trailing line feeds. convert does not clear out, so a
 * second call would append to the first result.
 */
package com.zendato.email.lite.blue.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.ImageAttachmentSpan;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Locale;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;

/**
 * Turns an HTML body (a draft, a quoted reply, a signature) into styled text for the editors: the
 * counterpart of HtmlConverter.toHtml. Paragraphs and line breaks become line feeds, inline tags
 * become spans, and an inline image written by toHtml (src="cid:...", android-uri, height, width)
 * becomes an ImageAttachmentSpan again. The content of style, script and title is dropped.
 */
final class MailboxContent implements ContentHandler {
    private final String source;
    private final Parser parser;
    private final Context context;
    private final SpannableStringBuilder out = new SpannableStringBuilder();
    /**
     * Depth of open style, script and title elements. Text is dropped while it is above 0, and
     * nesting is counted so that an inner end tag does not reveal the outer content.
     */
    private int hiddenDepth = 0;

    MailboxContent(String source, Parser parser, Context context) {
        this.source = source;
        this.parser = parser;
        this.context = context;
    }

    Spanned convert() {
        parser.setContentHandler(this);
        try {
            // A null source parses as empty text; any parse failure, including an IOException, is
            // rethrown unchecked.
            parser.parse(new InputSource(new StringReader(source == null ? "" : source)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /** A start mark: an open tag waiting for its end, holding the span to set. */
    private static final class Mark {
        /**
         * The span to set at the end, or null for a tag that still needs a Mark to keep its start
         * and end paired but sets nothing.
         */
        final Object span;

        Mark(Object span) {
            this.span = span;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Locale.US keeps the lowercasing independent of the device locale.
        String tag = localName.toLowerCase(Locale.US);
        if (tag.equals("style") || tag.equals("script") || tag.equals("title")) {
            hiddenDepth++;
        } else if (tag.equals("br")) {
            out.append('\n');
        } else if (tag.equals("p") || tag.equals("div")) {
            paragraphBreak();
        } else if (tag.equals("blockquote")) {
            paragraphBreak();
            // The quote mark opens after the break, so the span starts on the new paragraph.
            start(new QuoteSpan());
        } else if (tag.matches("h[1-6]")) {
            paragraphBreak();
            start(new StyleSpan(Typeface.BOLD));
        } else if (tag.equals("strong") || tag.equals("b")) {
            start(new StyleSpan(Typeface.BOLD));
        } else if (tag.equals("em") || tag.equals("i") || tag.equals("cite") || tag.equals("dfn")) {
            start(new StyleSpan(Typeface.ITALIC));
        } else if (tag.equals("tt")) {
            start(new TypefaceSpan("monospace"));
        } else if (tag.equals("sup")) {
            start(new SuperscriptSpan());
        } else if (tag.equals("sub")) {
            start(new SubscriptSpan());
        } else if (tag.equals("u")) {
            start(new UnderlineSpan());
        } else if (tag.equals("strike") || tag.equals("s") || tag.equals("del")) {
            start(new StrikethroughSpan());
        } else if (tag.equals("a")) {
            String href = attributes.getValue("", "href");
            // A link without href still opens a Mark holding null, so its end tag has one to
            // close.
            start(href == null ? null : new URLSpan(href));
        } else if (tag.equals("font")) {
            startFont(attributes);
        } else if (tag.equals("img")) {
            image(attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase(Locale.US);
        if (tag.equals("style") || tag.equals("script") || tag.equals("title")) {
            if (hiddenDepth > 0) {
                hiddenDepth--;
            }
        } else if (tag.equals("p") || tag.equals("div")) {
            paragraphBreak();
        } else if (tag.equals("blockquote") || tag.matches("h[1-6]")) {
            // The break comes before end, so the closed span also covers the paragraph's trailing
            // line feeds.
            paragraphBreak();
            end();
        } else if (tag.equals("font")) {
            // A font tag may have opened a size and a colour mark.
            end();
            // startFont always opens both marks, holding null when an attribute is missing or bad,
            // so two ends always match them.
            end();
        } else if (tag.equals("strong") || tag.equals("b") || tag.equals("em") || tag.equals("i") || tag.equals("cite")
                || tag.equals("dfn") || tag.equals("tt") || tag.equals("sup") || tag.equals("sub") || tag.equals("u")
                || tag.equals("strike") || tag.equals("s") || tag.equals("del") || tag.equals("a")) {
            // Tags not listed here, such as img, br and unknown ones, close nothing.
            end();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (hiddenDepth > 0) {
            return;
        }
        // Runs of white space collapse into one space, as a browser shows them.
        StringBuilder text = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                // At the start of a chunk the previous character comes from out, and an empty out
                // counts as a line feed, so leading white space is dropped; e.g. "  a \n b" gives
                // "a b".
                int len = text.length();
                char prev;
                if (len == 0) {
                    len = out.length();
                    prev = len == 0 ? '\n' : out.charAt(len - 1);
                } else {
                    prev = text.charAt(len - 1);
                }
                if (prev != ' ' && prev != '\n') {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
        out.append(text);
    }

    /**
     * Leaves out ending in exactly one blank line: "abc" and "abc\n" both become "abc\n\n", and
     * "abc\n\n" stays; an empty out gets nothing, so the text never begins with breaks.
     */
    private void paragraphBreak() {
        int len = out.length();
        if (len == 0) {
            return;
        }
        if (out.charAt(len - 1) != '\n') {
            out.append("\n\n");
        } else if (len < 2 || out.charAt(len - 2) != '\n') {
            out.append('\n');
        }
    }

    private void start(Object span) {
        int len = out.length();
        // A zero-length SPAN_MARK_MARK span stays at its offset while text is appended there, so
        // getSpanStart later gives the place where the tag opened.
        out.setSpan(new Mark(span), len, len, Spannable.SPAN_MARK_MARK);
    }

    /** Closes the last open mark and sets its span over the text written since. */
    private void end() {
        Mark[] marks = out.getSpans(0, out.length(), Mark.class);
        if (marks.length == 0) {
            return;
        }
        Mark mark = marks[marks.length - 1];
        int begin = out.getSpanStart(mark);
        out.removeSpan(mark);
        int len = out.length();
        // A null span or an empty range only removes the mark, so an empty tag leaves no span.
        if (mark.span != null && begin != len) {
            out.setSpan(mark.span, begin, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void startFont(Attributes attributes) {
        // toHtml writes the size as pixels divided by 6.
        Object sizeSpan = null;
        String size = attributes.getValue("", "size");
        if (!TextUtils.isEmpty(size)) {
            try {
                // E.g. size="3" gives an 18-pixel span; a size that is not a number gives null.
                sizeSpan = new AbsoluteSizeSpan(Integer.parseInt(size.trim()) * 6);
            } catch (NumberFormatException e) {
                sizeSpan = null;
            }
        }
        Object colorSpan = null;
        String color = attributes.getValue("", "color");
        if (!TextUtils.isEmpty(color)) {
            try {
                // Alpha is forced to opaque, so "#80FF0000" shows as solid red; an unknown colour
                // makes parseColor throw and gives null.
                colorSpan = new ForegroundColorSpan(Color.parseColor(color.trim()) | 0xFF000000);
            } catch (IllegalArgumentException e) {
                colorSpan = null;
            }
        }
        start(sizeSpan);
        start(colorSpan);
    }

    private void image(Attributes attributes) {
        String androidUri = attributes.getValue("", "android-uri");
        if (TextUtils.isEmpty(androidUri)) {
            // An img without android-uri adds nothing, even when it has a src.
            return;
        }
        Uri uri = Uri.parse(androidUri);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // If opening fails or the data does not decode, bitmap stays null and the span is
            // still made with the uri and src.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailboxContent", "image - Exception=" + e.getMessage());
            }
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        ImageAttachmentSpan span = new ImageAttachmentSpan(context, bitmap, uri);
        span.setTag(attributes.getValue("", "src"));
        String height = attributes.getValue("", "height");
        String width = attributes.getValue("", "width");
        // Height is applied before width is parsed, so a bad width keeps a good height, while a
        // bad height skips the width too.
        try {
            if (!TextUtils.isEmpty(height)) {
                span.setOffset(Integer.parseInt(height.trim()));
            }
            if (!TextUtils.isEmpty(width)) {
                span.setMaxWidth(Integer.parseInt(width.trim()));
            }
        } catch (NumberFormatException e) {
            // the defaults stay
        }
        int len = out.length();
        // One object replacement character carries the image span, so the image takes up one
        // character of text.
        out.append('\uFFFC');
        out.setSpan(span, len, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
        // Unclosed marks are closed at the end of the text; trailing line feeds are dropped.
        Mark[] marks = out.getSpans(0, out.length(), Mark.class);
        // The count is taken once; each end call removes one Mark, closing them all over the text
        // up to the end.
        for (int i = 0; i < marks.length; i++) {
            end();
        }
        int len = out.length();
        // Removes the blank line that a closing paragraph leaves, e.g. "abc\n\n" becomes "abc".
        while (len > 0 && out.charAt(len - 1) == '\n') {
            len--;
        }
        out.delete(len, out.length());
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }
}
