package css.selector;

import java.util.ArrayList;

/**
 * A simple-selector, meaning it is not a group of selectors.
 * <p>
 * This includes a name and value, along with an optional list of annotations.
 */
public class SimpleSelector extends SelectorPart {

    private AnnotationList annotations;
    private String name;
    private String value;

    /** Constructs an instance with the specified values. */
    public SimpleSelector(final AnnotationList annotations, final String name, final String value) {
        this.annotations = annotations;
        this.name        = name;
        this.value       = value;
    }

    public final AnnotationList getAnnotations() {
        return annotations;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    /** Returns a string representation of this object. */
    public String describe(final boolean useAnnotations) {
        // E.g. annotations [x], name a, value v with annotations used give <@x:a@v>.
        StringBuilder sb = new StringBuilder();
        sb.append("<");

        // format selector name
        sb.append(useAnnotations && annotations != null
                ? annotations.format() + ":"
                : "");
        sb.append(name);

        // When value is null the @ is skipped but append still writes the text null.
        sb.append(value == null
            ? ""
            : "@");
        sb.append(value);

        sb.append(">");

        return sb.toString();
    }

    /**
     * A simple selector flattens to itself alone.
     */
    protected final void collectInto(final ArrayList collector) {
        collector.add(this);
    }

    public String toString() {
        return describe(false);
    }
}
