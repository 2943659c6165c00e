/*
 * Steps through a TokenSequence's children by position. nextToken does not check hasNext, so
 * SelectorBuilder's fixed-position reads depend on the tree having the expected shape.
 */
package css.selector;

import css.selector.token.Token;
import css.selector.token.TokenSequence;

import java.util.Iterator;

/** An iterator through a parsed selector group. */
final class TokenIterator implements Iterator {

    private TokenSequence sequence;
    private int           size;
    private int           index;

    /** Constructs an iterator. */
    public TokenIterator(final TokenSequence sequence) {
        this.sequence = sequence;
        // The child count is taken once here, so hasNext ignores children added after
        // construction.
        this.size     = sequence.getChildCount();
        this.index    = 0;
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final boolean hasNext() {
        return index < size;
    }

    public final Object next() {
        return nextToken();
    }

    public final Token nextToken() {
        return sequence.getChild(index++);
    }
}
