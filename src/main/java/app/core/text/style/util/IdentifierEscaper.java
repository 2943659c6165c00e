/*
 * Turns an arbitrary string into text usable as a CSS identifier. It walks the string one char at
 * a time and, for each char, either replaces it, writes a hexadecimal escape, writes a backslash
 * escape or copies it unchanged.
 */
package app.core.text.style.util;

/**
 * Escapes a string so that it can be written as a CSS identifier.
 */
public final class IdentifierEscaper {

    private IdentifierEscaper() {
    }

    /**
     * Returns {@code ident} written as a CSS identifier: characters that may
     * not stand in an identifier are escaped with a backslash, control
     * characters and a leading digit as a hexadecimal escape.
     */
    public static String escape(final String ident) {
        StringBuffer sb = new StringBuffer();
        // A null ident throws NullPointerException here, and an empty one gives an empty result.
        int length = ident.length();
        for (int i = 0; i < length; i++) {
            char c = ident.charAt(i);
            if (c == 0) {
                sb.append('\uFFFD');
            } else if ((c >= 0x01 && c <= 0x1F) || c == 0x7F
                    || (i == 0 && c >= '0' && c <= '9')
                    || (i == 1 && c >= '0' && c <= '9' && ident.charAt(0) == '-')) {
                // A hexadecimal escape ends with a space, so a following hex digit is not read into it.
                sb.append('\\');
                // For example, a leading "1" becomes "\31 ", a tab becomes "\9 ", and "-1" becomes
                // "-\31 ".
                sb.append(Integer.toHexString(c));
                sb.append(' ');
            } else if (i == 0 && c == '-' && length == 1) {
                sb.append("\\-");
            } else if (c >= 0x80 || c == '-' || c == '_'
                    || (c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                // Any other ASCII character, such as "." or a space, is kept but preceded by a
                // backslash, so "a.b" becomes "a\.b".
                sb.append('\\');
                sb.append(c);
            }
        }

        return sb.toString();
    }
}
