/*
 * Combinator node, holding an identifier and then a SimpleToken, inside a group.
 */
package css.selector.token;

public final class CombinatorToken extends TokenSequence {

    public CombinatorToken() {
        super(4);
    }
}
