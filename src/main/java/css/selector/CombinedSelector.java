package css.selector;

/**
 * A combined selector, as found in a selector group.
 * <p>
 * A combined selector has a simple-selector and a combinator
 * that is written before it.
 */
public final class CombinedSelector extends SimpleSelector {

    private String combinator;

    /** Constructs a simple selector with the specified properties. */
    public CombinedSelector(final String combinator, SimpleSelector simpleSelector) {
        // Copies the fields of the given selector, so later changes to it are not reflected.
        super(simpleSelector.getAnnotations(), simpleSelector.getName(), simpleSelector.getValue());
        this.combinator = combinator;
    }

    public final String describe(final boolean useAnnotations) {
        // A non-null combinator is written before the selector followed by a space.
        return (combinator == null ? "" : combinator + " ") + super.describe(useAnnotations);
    }
}
