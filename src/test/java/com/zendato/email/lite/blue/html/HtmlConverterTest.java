package com.zendato.email.lite.blue.html;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A draft or signature body goes through toHtml when saved and fromHtml when reopened in the
 * editor; what fromHtml gives back must be the text and styles that were saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlConverterTest {

    @Test
    public void savedBodyReopensWithItsTextAndStyles() {
        Spanned text = HtmlConverter.fromHtml("<html><head><style>p{}</style></head><body><p>Hi <strong>Bob</strong>,</p>\n"
                + "<p>see <a href=\"http://127.0.0.1/x?a=1&amp;b=2\">this</a> &amp; &eacute;t&eacute;</p></body></html>",
                RuntimeEnvironment.getApplication());
        assertEquals("Hi Bob,\n\nsee this & \u00e9t\u00e9", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Bob", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://127.0.0.1/x?a=1&b=2", links[0].getURL());
    }

    @Test
    public void escapeWritesEntitiesForMarkupAndLatin1() {
        assertEquals("a&lt;b &amp; &quot;c&quot; &eacute;&#8364;", HtmlConverter.escapeHtml("a<b & \"c\" \u00e9\u20ac"));
        // a character beyond the 16-bit range is one reference, not one per surrogate half
        assertEquals("&#128512;", HtmlConverter.escapeHtml("\ud83d\ude00"));
    }
}
