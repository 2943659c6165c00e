package css.selector;

import java.util.ArrayList;

/**
 * An encapsulation of selector group properties.
 */
public final class SimpleSelectorList {

    private ArrayList items;

    /**
     * Constructs a list based on {@code items}.
     * <p>
     * The {@code immutable} flag indicates whether {@code items} is
     * used as it is. If it is {@code false} then {@code items}
     * is cloned into the constructed object.
     */
    public SimpleSelectorList(final ArrayList items, final boolean immutable) {
        // A null items list becomes an empty list instead of failing later.
        if (items != null) {
            // When immutable is true the caller's list is shared, so the caller must not change it
            // afterwards.
            this.items = immutable ? items : (ArrayList)items.clone();
        } else {
            this.items = new ArrayList(0);
        }
    }

    /** Returns the number of items in the list. */
    public final int size() {
        return items.size();
    }

    /** Returns the selector at the specified index. */
    public final SimpleSelector get(final int i) {
        if (i < 0 || items.size() <= i) {
            throw new IndexOutOfBoundsException();
        }

        // Elements must be SimpleSelector, otherwise ClassCastException is thrown here.
        return (SimpleSelector)items.get(i);
    }
}
