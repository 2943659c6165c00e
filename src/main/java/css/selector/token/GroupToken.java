/*
 * Group node after an identifier; its ComplexToken children become a NamedGroup.
 */
package css.selector.token;

public final class GroupToken extends TokenSequence {

    public GroupToken() {
        super(5);
    }
}
