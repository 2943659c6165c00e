/*
 * Simple node: an optional ValueListToken of annotations, then a SelectorToken.
 */
package css.selector.token;

public final class SimpleToken extends TokenSequence {

    public SimpleToken() {
        super(6);
    }
}
