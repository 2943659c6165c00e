/*
 * Selector node holding a TagToken and then an AnnotationToken: name and value.
 */
package css.selector.token;

public final class SelectorToken extends TokenSequence {

    public SelectorToken() {
        super(9);
    }
}
