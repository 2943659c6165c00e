/*
 * Group member whose first child decides which kind of selector is built.
 */
package css.selector.token;

public final class ComplexToken extends TokenSequence {

    public ComplexToken() {
        super(3);
    }
}
