/*
 * Holds annotation strings that SelectorBuilder reads from a value list, and renders them for
 * SimpleSelector.describe.
 */
package css.selector;

import java.util.ArrayList;

/** The annotations in a selector. */
public final class AnnotationList {

    private ArrayList items;

    /** Constructs a list. */
    public AnnotationList(final ArrayList list) {
        this.items = list;
    }

    /** Format the list. */
    public final String format() {
        StringBuffer formatted = new StringBuffer();

        int i = 0;
        for ( ; i < items.size(); i++) {
            formatted.append("@");
            formatted.append((String)items.get(i));
            // A comma goes only between items, so ["a","b"] gives "@a,@b" and an empty list gives
            // "".
            if (i + 1 < items.size()) {
                formatted.append(",");
            }
        }

        return formatted.toString();
    }
}
