/*
 * Pairs a name with the selectors built from a GroupToken. toString renders "name:sel1,sel2;", or
 * "name:;" when the group is empty.
 */
package css.selector;

import java.util.ArrayList;

/** A named group of simple selectors. */
public final class NamedGroup extends SelectorPart {

    private String name;
    private SimpleSelectorList group;

    /** Constructs a named group. */
    public NamedGroup(final String name, final SimpleSelectorList group) {
        this.name = name;
        this.group = group;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(":");

        int i = 0;
        for (i = 0; i < group.size(); i++) {
            sb.append(group.get(i).toString());
            if (i + 1 < group.size()) {
                sb.append(",");
            }
        }

        sb.append(";");

        return sb.toString();
    }

    /**
     * Called through flattenInto when SelectorGroup flattens. It appends only the member selectors
     * in list order, so the group name is absent from the flat list.
     */
    protected final void collectInto(final ArrayList collector) {
        int i = 0;
        for (i = 0; i < group.size(); i++) {
            collector.add(group.get(i));
        }
    }
}
