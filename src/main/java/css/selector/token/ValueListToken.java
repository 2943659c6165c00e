/*
 * Value list node; each AnnotationToken child becomes one annotation string.
 */
package css.selector.token;

public final class ValueListToken extends TokenSequence {

    public ValueListToken() {
        super(7);
    }
}
