/*
 * Annotation node; it gives a selector's value or one annotation's text.
 */
package css.selector.token;

public final class AnnotationToken extends TokenSequence {

    public AnnotationToken() {
        super(11);
    }
}
