/*
 * Carries SelectorParser's failure message, which names the offending token and its column where
 * one applies.
 */
package css.selector.token;

/**
 * Thrown when a selector string does not follow the selector grammar.
 */
public class SelectorParseException extends Exception {

    /** Constructs an exception with the specified message. */
    public SelectorParseException(final String message) {
        super(message);
    }
}
