/*
 * Identifier node; its text names a group or becomes an escaped combinator.
 */
package css.selector.token;

public final class IdentToken extends TokenSequence {

    public IdentToken() {
        super(8);
    }
}
