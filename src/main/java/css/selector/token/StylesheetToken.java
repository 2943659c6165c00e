/*
 * Root node passed to build; each of its children must be a RuleToken.
 */
package css.selector.token;

public final class StylesheetToken extends TokenSequence {

    public StylesheetToken() {
        super(1);
    }
}
