/*
 * Holds one shared table, built once in the constructor, that maps code points to entity names.
 * escape walks a string and writes each character as a named entity, as a numeric reference or as
 * itself.
 */
package com.zendato.email.lite.blue.html;

import java.io.IOException;
import java.io.Writer;

/**
 * The HTML character entities HtmlConverter.escapeHtml writes: the four markup characters
 * (quot, amp, lt, gt) and the named ISO-8859-1 characters 160 to 255. Any other character above
 * 0x7F is written as a numeric reference.
 */
final class HtmlEntities {
    /**
     * Names of the characters 160 to 255, in order.
     */
    private static final String[] ISO8859_1_NAMES = {
        "nbsp", "iexcl", "cent", "pound", "curren", "yen", "brvbar", "sect", "uml", "copy", "ordf", "laquo",
        "not", "shy", "reg", "macr", "deg", "plusmn", "sup2", "sup3", "acute", "micro", "para", "middot",
        "cedil", "sup1", "ordm", "raquo", "frac14", "frac12", "frac34", "iquest", "Agrave", "Aacute", "Acirc",
        "Atilde", "Auml", "Aring", "AElig", "Ccedil", "Egrave", "Eacute", "Ecirc", "Euml", "Igrave", "Iacute",
        "Icirc", "Iuml", "ETH", "Ntilde", "Ograve", "Oacute", "Ocirc", "Otilde", "Ouml", "times", "Oslash",
        "Ugrave", "Uacute", "Ucirc", "Uuml", "Yacute", "THORN", "szlig", "agrave", "aacute", "acirc",
        "atilde", "auml", "aring", "aelig", "ccedil", "egrave", "eacute", "ecirc", "euml", "igrave", "iacute",
        "icirc", "iuml", "eth", "ntilde", "ograve", "oacute", "ocirc", "otilde", "ouml", "divide", "oslash",
        "ugrave", "uacute", "ucirc", "uuml", "yacute", "thorn", "yuml"
    };

    /**
     * The only instance, since the constructor is private.
     */
    static final HtmlEntities HTML = new HtmlEntities();

    private final ValueStore map = new LimitedValueStore();

    private HtmlEntities() {
        map.putValue("quot", 34);
        map.putValue("amp", 38);
        map.putValue("lt", 60);
        map.putValue("gt", 62);
        // Index i maps to 160 + i, so the array order must match the code points, e.g. index 9,
        // "copy", is 169, the © sign.
        for (int i = 0; i < ISO8859_1_NAMES.length; i++) {
            map.putValue(ISO8859_1_NAMES[i], 160 + i);
        }
    }

    /**
     * Writes s with every character that has an entity name replaced by "&name;" and every other
     * character above 0x7F by "&#code;", e.g. "a<b é" gives "a&lt;b &eacute;".
     */
    void escape(Writer writer, String s) throws IOException {
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            String name = map.getKey(c);
            if (name != null) {
                writer.write('&');
                writer.write(name);
                writer.write(';');
            } else if (c > 0x7F) {
                writer.write("&#");
                // For a high surrogate codePointAt reads the whole pair, e.g. U+1F600 is written
                // as "&#128512;" and the loop skips the low surrogate.
                int cp = s.codePointAt(i);
                writer.write(Integer.toString(cp, 10));
                writer.write(';');
                i += Character.charCount(cp) - 1;
            } else {
                // ASCII characters without a name, such as the apostrophe, are written unchanged.
                writer.write(c);
            }
        }
    }
}
