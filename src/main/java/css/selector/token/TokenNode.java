/*
 * Holds one piece of selector text as the tokenizer produced it, with its kind, text and 1-based
 * column.
 */
package css.selector.token;

/**
 * A piece of the selector text as the parser reads it.
 * <p>
 * Whitespace and comments are not parsed: they hang as {@link #preceding}
 * nodes off the node that follows them.
 */
public final class TokenNode {

    /** The kind of the piece, one of the {@code SelectorParser} kinds. */
    public final int kind;

    /** The text of the piece. */
    public final String text;

    /** The column (1-based) the piece starts at. */
    public final int column;

    /** The next parsed node, or {@code null} at the end. */
    public TokenNode next;

    /** The whitespace or comment just before this node, or {@code null}. */
    public TokenNode preceding;

    /** Constructs a node. */
    public TokenNode(final int kind, final String text, final int column) {
        // next and preceding start null; only the tokenizer links them.
        this.kind   = kind;
        this.text   = text;
        this.column = column;
    }
}
