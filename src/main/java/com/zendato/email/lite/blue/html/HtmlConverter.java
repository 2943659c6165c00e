/*
 * Converts between HTML and Android styled text for mail content. The wrap methods embed a
 * fragment in a full HTML document, and escapeHtml escapes through HtmlEntities.HTML. fromHtml
 * parses with a TagSoup Parser that uses the shared schema, then hands off to MailboxContent.
 * toHtml goes the other way: appendSpanned cuts the Spanned into paragraph blocks, quote runs,
 * lines and character-style runs. For each run it opens tags for the run's spans, writes the text
 * through appendPlainText, then closes the tags in reverse span order.
 */
package com.zendato.email.lite.blue.html;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.lite.blue.view.ImageAttachmentSpan;
import com.zendato.email.lite.blue.view.PlaceholderImageSpan;

import java.io.IOException;
import java.io.StringWriter;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Utility class to convert HTML documents.
 */
public final class HtmlConverter {

    /**
     * Builds a full document with a device-width viewport and a body style that removes top, left
     * and right padding; the fragment goes in unescaped, so a null fragment becomes the text
     * "null".
     */
    public static final String wrapHtml(final String html_sample) {

        StringBuffer extra_content_sb = new StringBuffer();
        extra_content_sb.append("<html><head>");
        extra_content_sb.append("<meta name=\"viewport\" content=\"width=device-width\"/>");
        extra_content_sb.append("</head><body style=\"font-size : medium; word-wrap: break-word; padding-top: 0px; padding-left: 0px; padding-right: 0px;\">");
        extra_content_sb.append(html_sample);
        extra_content_sb.append("</body></html>");

        return extra_content_sb.toString();
    }
    /**
     * Same wrapper as wrapHtml, but the viewport also fixes the initial scale at 1.0.
     */
    public static final String wrapHtmlScaled(final String html_sample) {

        StringBuffer extra_content_sb = new StringBuffer();
        extra_content_sb.append("<html><head>");
        extra_content_sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>");
        extra_content_sb.append("</head><body style=\"font-size : medium; word-wrap: break-word; padding-top: 0px; padding-left: 0px; padding-right: 0px;\">");
        extra_content_sb.append(html_sample);
        extra_content_sb.append("</body></html>");

        return extra_content_sb.toString();
    }
    /**
     * Minimal wrapper with an empty head and an unstyled body, and no viewport meta tag.
     */
    public static final String wrapHtmlPlain(final String html_sample) {

        StringBuffer extra_content_sb = new StringBuffer();
        extra_content_sb.append("<html><head>");
        extra_content_sb.append("</head><body>");
        extra_content_sb.append(html_sample);
        extra_content_sb.append("</body></html>");

        return extra_content_sb.toString();
    }

    /**
     * Escapes a string so that it can be safely displayed in HTML.
     *
     * @param s String to escape.
     * @return Escaped string.
     */
    public static String escapeHtml(String s) {
        try {
            StringWriter writer = null;
            if (s != null) {
                // The initial capacity is half again the input length, e.g. 10 characters reserve
                // 15; the writer still grows if escaping expands the text further.
                writer = new StringWriter((int) (s.length() * 1.5));
                if (s != null) {
                    HtmlEntities.HTML.escape(writer, s);
                }
            }
            // Here null comes back only for null input; an IOException from escaping is printed
            // and also yields null below.
            return writer == null ? null : writer.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Returns styled text from a HTML document.
     *
     * @param s       String in HTML format.
     * @param context Application context.
     * @return Styled text.
     */
    public static Spanned fromHtml(String s, Context context) {
        // A new Parser is built per call, but the schema property points it at the single
        // HTMLSchema in SchemaHolder, so the schema is not rebuilt each time; checked SAX
        // exceptions from setProperty are rethrown unchecked.
        Parser reader = new Parser();
        try {
            reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.SCHEMA);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // Turning the parsed input into spans is left to MailboxContent, which receives the source
        // string, the configured reader and the context.
        return new MailboxContent(s, reader, context).convert();
    }

    /**
     * Line feed character.
     */
    private static final char LF = '\n';

    /**
     * Empty text gives an empty string; text without spans becomes one paragraph, e.g. "a\nb"
     * gives "<p>a<br>\nb</p>\n".
     */
    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder();

        appendSpanned(out, text);

        return out.toString();
    }

    /**
     * Each outer pass fixes one block [i, lastBlockEnd), emits it and restarts from the block end;
     * blockStart is the first ParagraphStyle transition after i, or the text length when none
     * follows.
     */
    private static void appendSpanned(StringBuilder out, Spanned text) {
        int length = text.length();

        int lastBlockEnd;
        for (int i = 0; i < text.length(); i = lastBlockEnd) {
            int blockStart = text.nextSpanTransition(i, length, ParagraphStyle.class);
            lastBlockEnd = blockStart;

            // Extend the block over the following paragraph spans; a step is held back
            // while a placeholder image spans a line break.
            int blockNext;
            // Because blockNext is always measured from lastBlockEnd, a held-back step is retried
            // on the next pass over the empty range [ii, blockNext), which holds no line feed, and
            // is then taken; lastBlockEnd stays short only when the held-back range is the one
            // ending at the text length.
            for (int ii = blockStart; ii < text.length(); ii = blockNext) {
                blockNext = text.nextSpanTransition(lastBlockEnd, length, ParagraphStyle.class);

                boolean withInBlock = false;
                // Spans are inspected only when the range holds a line feed, so a range without
                // one is always taken.
                if (TextUtils.indexOf(text, LF, ii, blockNext) >= 0) {
                    ParagraphStyle[] spans = text.getSpans(ii, blockNext, ParagraphStyle.class);
                    for (int spanIndex = 0; spanIndex < spans.length; ++spanIndex) {
                        if ((Object) spans[spanIndex] instanceof PlaceholderImageSpan) {
                            withInBlock = true;
                            break;
                        }
                    }
                }

                if (!withInBlock) {
                    lastBlockEnd = blockNext;
                }
            }

            int quoteEnd;
            // Splits the block at QuoteSpan transitions; each run gets one <blockquote> per
            // QuoteSpan covering it, so doubly quoted text opens two, plus one <p> that is closed
            // after its last line.
            for (; i < lastBlockEnd; i = quoteEnd) {
                quoteEnd = text.nextSpanTransition(i, lastBlockEnd, QuoteSpan.class);
                QuoteSpan[] quotes = text.getSpans(i, quoteEnd, QuoteSpan.class);
                for (int q = 0; q < quotes.length; q++) {
                    out.append("<blockquote>");
                }
                out.append("<p>");

                int textStart = i;
                while (textStart < quoteEnd) {
                    // A line runs to the next line feed or to the run end; the loop below swallows
                    // all consecutive line feeds and counts them in nl, so endOfBody marks where
                    // the line's text stops.
                    int textEnd = TextUtils.indexOf(text, LF, textStart, quoteEnd);
                    if (textEnd < 0) {
                        textEnd = quoteEnd;
                    }
                    int nl = 0;
                    while (textEnd < quoteEnd && text.charAt(textEnd) == LF) {
                        textEnd++;
                        nl++;
                    }

                    int endOfBody = textEnd - nl;
                    boolean atEnd = (textEnd == quoteEnd);

                    int next;
                    for (int j = textStart; j < endOfBody; j = next) {
                        // Cuts the line at CharacterStyle transitions; every span overlapping a
                        // run covers the whole run, so a span crossing several runs is opened and
                        // closed again around each one.
                        next = text.nextSpanTransition(j, endOfBody, CharacterStyle.class);

                        CharacterStyle[] style = text.getSpans(j, next, CharacterStyle.class);

                        for (int k = 0; k < style.length; k++) {
                            if (style[k] instanceof StyleSpan) {
                                int s = ((StyleSpan) style[k]).getStyle();

                                // Bold and italic are separate bits, so a BOLD_ITALIC style writes
                                // both <strong> and <em>.
                                if ((s & Typeface.BOLD) != 0) {
                                    out.append("<strong>");
                                }
                                if ((s & Typeface.ITALIC) != 0) {
                                    out.append("<em>");
                                }
                            }
                            if (style[k] instanceof TypefaceSpan) {
                                String s = ((TypefaceSpan) style[k]).getFamily();

                                // Only the monospace family gives <tt>; any other family writes no
                                // tag.
                                if (s.equals("monospace")) {
                                    out.append("<tt>");
                                }
                            }
                            if (style[k] instanceof SuperscriptSpan) {
                                out.append("<sup>");
                            }
                            if (style[k] instanceof SubscriptSpan) {
                                out.append("<sub>");
                            }
                            if (style[k] instanceof UnderlineSpan) {
                                out.append("<u>");
                            }
                            if (style[k] instanceof StrikethroughSpan) {
                                out.append("<strike>");
                            }
                            if (style[k] instanceof URLSpan) {
                                out.append("<a href=\"");
                                out.append(escapeHtml(((URLSpan) style[k]).getURL()));
                                out.append("\">");
                            }
                            // Writes an image tag with a fixed height of 25 from the span's text
                            // and count; setting j to next hands appendPlainText an empty range,
                            // so the spanned characters are not written.
                            if (style[k] instanceof PlaceholderImageSpan) {
                                out.append("<img src=\"");
                                out.append(escapeHtml(String.valueOf(((PlaceholderImageSpan) style[k]).getText())));
                                out.append("\" android-uri=\"" + ((PlaceholderImageSpan) style[k]).getCount() + "\"");
                                out.append(" height=\"25\"/>");

                                // The image replaces the spanned text
                                j = next;
                            }
                            if (style[k] instanceof ImageAttachmentSpan) {
                                String cid = ((ImageAttachmentSpan) style[k]).getTag();

                                // Adds the cid: scheme when it is missing, e.g. logo becomes
                                // cid:logo while cid:logo stays; an empty tag is kept, and a null
                                // one is written as null by String.valueOf.
                                if (!TextUtils.isEmpty(cid) && !(cid.startsWith("cid:"))) {
                                    cid = String.format("cid:%s", cid);
                                }

                                out.append("<img src=\"");
                                out.append(escapeHtml(String.valueOf(cid)) + "\"");
                                out.append(" android-uri=\"" + escapeHtml(((ImageAttachmentSpan) style[k]).getUri().toString()) + "\"");
                                out.append(" height=\"" + ((ImageAttachmentSpan) style[k]).getOffset() + "\"");
                                out.append(" width=\"" + ((ImageAttachmentSpan) style[k]).getMaxWidth() + "\"");
                                out.append(" />");
                                // The image replaces the spanned text
                                j = next;
                            }

                            if (style[k] instanceof AbsoluteSizeSpan) {
                                out.append("<font size =\"");
                                String size_a = String.valueOf(((AbsoluteSizeSpan) style[k]).getSize());
                                // Turns the absolute size into a font size by integer division by
                                // 6, e.g. 24 gives 4 and 13 gives 2.
                                size_a = String.valueOf((Integer.parseInt(size_a) / 6));
                                out.append(size_a);
                                out.append("\"");
                                out.append(">");
                            }

                            if (style[k] instanceof ForegroundColorSpan) {
                                out.append("<font color =\"");
                                // Adding 0x1000000 makes an opaque color's 0xFF alpha byte
                                // overflow to zero, leaving only the RGB digits, e.g. red
                                // 0xFFFF0000 becomes ff0000, and black becomes 0, which is padded
                                // below to 000000.
                                String hex_id = Integer.toHexString(((ForegroundColorSpan) style[k]).getForegroundColor()+0x1000000);
                                while (hex_id.length() < 6) {
                                    hex_id = "0" + hex_id;
                                }
                                out.append("#"+hex_id);
                                out.append("\">");
                            }

                        }



                        // Writes the run's escaped text; after an image span j equals next, so
                        // nothing is written.
                        appendPlainText(out, text, j, next);

                        // Closing walks the spans in reverse, so tags opened for later spans are
                        // closed first.
                        for (int k = style.length - 1; k >= 0; k--) {
                            if (style[k] instanceof ForegroundColorSpan) {
                                out.append("</font>");
                            }
                            if (style[k] instanceof AbsoluteSizeSpan) {
                                out.append("</font>");
                            }
                            if (style[k] instanceof URLSpan) {
                                out.append("</a>");
                            }
                            if (style[k] instanceof StrikethroughSpan) {
                                out.append("</strike>");
                            }
                            if (style[k] instanceof UnderlineSpan) {
                                out.append("</u>");
                            }
                            if (style[k] instanceof SubscriptSpan) {
                                out.append("</sub>");
                            }
                            if (style[k] instanceof SuperscriptSpan) {
                                out.append("</sup>");
                            }
                            if (style[k] instanceof TypefaceSpan) {
                                String s = ((TypefaceSpan) style[k]).getFamily();

                                if (s.equals("monospace")) {
                                    out.append("</tt>");
                                }
                            }
                            if (style[k] instanceof StyleSpan) {
                                int s = ((StyleSpan) style[k]).getStyle();

                                if ((s & Typeface.BOLD) != 0) {
                                    out.append("</strong>");
                                }
                                if ((s & Typeface.ITALIC) != 0) {
                                    out.append("</em>");
                                }
                            }
                        }
                    }

                    // A mid-run paragraph break; at the run end it is empty because the </p> after
                    // the loop closes the paragraph.
                    String p = atEnd ? "" : "</p>\n<p>";

                    // One line feed gives <br>, two give a paragraph break, and n above two give
                    // n-2 <br> then a paragraph break, e.g. four line feeds after a give
                    // a<br><br></p>\n<p>; nl is zero only at the run end, where nothing is
                    // written.
                    if (nl == 1) {
                        out.append("<br>\n");
                    } else if (nl == 2) {
                        out.append(p);
                    } else {
                        for (int i1 = 2; i1 < nl; i1++) {
                            out.append("<br>");
                        }
                        out.append(p);
                    }

                    textStart = textEnd;
                }

                out.append("</p>\n");

                for (int q = 0; q < quotes.length; q++) {
                    out.append("</blockquote>\n");
                }
            }
        }
    }

    /**
     * Escapes <, > and &, and keeps runs of spaces visible: n spaces become n-1 &nbsp; and one
     * space, e.g. three spaces give "&nbsp;&nbsp; ".
     */
    private static void appendPlainText(StringBuilder out, Spanned text, int nextSpanTransition, int next) {
        // Chunks end at transitions of SpannableString-typed spans, so a run of spaces is merged
        // only within one chunk.
        int j = nextSpanTransition;
        while (j < next) {
            int i = j;
            j = text.nextSpanTransition(i, next, SpannableString.class);

            for (int k = i; k < j; k++) {
                char c = text.charAt(k);

                if (c == ' ') {
                    // Runs of spaces become non-breaking spaces followed by one space
                    while (k + 1 < j && text.charAt(k + 1) == ' ') {
                        out.append("&nbsp;");
                        k++;
                    }
                    out.append(' ');
                } else if (c == '<') {
                    out.append("&lt;");
                } else if (c == '>') {
                    out.append("&gt;");
                } else if (c == '&') {
                    out.append("&amp;");
                } else {
                    // Quotes and all other characters, non-ASCII included, are copied unchanged.
                    out.append(c);
                }
            }
        }
    }
}
