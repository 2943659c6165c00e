package css.selector;

import css.selector.token.SelectorParseException;
import css.selector.token.SelectorParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * A group of selectors parsed from a selector string.
 * <p>
 * It is also possible to use {@link #flatten} to collect all components
 * into a flat list.
 */
public final class SelectorGroup {

    /**
     * Holds only SelectorPart elements, and is shared with the caller's list, not copied.
     */
    private ArrayList parts;

    /**
     * Constructs an object with the specified
     * {@link SelectorPart} list.
     */
    public SelectorGroup(final ArrayList parts) {
        this.parts = parts;
    }

    private SelectorPart partAt(final int index) {
        if (index < 0 || parts.size() <= index) {
            throw new IndexOutOfBoundsException();
        }

        return (SelectorPart)parts.get(index);
    }

    /**
     * Return a flat list of component selector parts as a
     * {@link SimpleSelectorList}.
     */
    public final SimpleSelectorList flatten() {
        // Scans first so the common case of all simple selectors can skip building a new list.
        boolean useOriginal = true;
        for (int i = 0; i < parts.size(); i++) {
            if (!(partAt(i) instanceof SimpleSelector)) {
                useOriginal = false;
                break;
            }
        }

        // we can return the original list as a SimpleSelectorList if all
        // components are already simple selectors
        if (!useOriginal) {
            // Named groups contribute each of their members, so the result can be longer than
            // parts.
            final ArrayList collector = new ArrayList();

            for (int i = 0; i < parts.size(); i++) {
                partAt(i).flattenInto(collector);
            }

            // The collector is local, so cloning it again is redundant but harmless.
            return new SimpleSelectorList(collector, false);
        }

        // Wraps parts itself without copying, so later changes to parts show through the returned
        // list.
        return new SimpleSelectorList(parts, true);
    }

    /**
     * Builds a selector group from its string representation.
     *
     * @throws SelectorParseException if {@code selector} is not a valid selector.
     * @throws IllegalStateException if the parsed structure cannot be translated.
     */
    public static SelectorGroup parse(String selector)
            throws SelectorParseException {
        // Parse errors surface as SelectorParseException; builder mismatches surface as
        // IllegalStateException.
        SelectorParser parser = new SelectorParser(new StringReader(selector));
        return SelectorBuilder.getInstance().build(parser.parseStylesheet());
    }
}
