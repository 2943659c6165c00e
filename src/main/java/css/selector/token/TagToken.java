/*
 * Tag node, first in a SelectorToken; its text becomes the selector name.
 */
package css.selector.token;

public final class TagToken extends TokenSequence {

    public TagToken() {
        super(10);
    }
}
