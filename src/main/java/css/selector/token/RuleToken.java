/*
 * Rule node under the stylesheet root; each one yields one SelectorPart.
 */
package css.selector.token;

public final class RuleToken extends TokenSequence {

    public RuleToken() {
        super(2);
    }
}
