/*
 * Base of the parse tree's node types: the parser appends children in parse order and sets the
 * span through firstNode and lastNode in its open and close steps, and Token readers walk the
 * children by index.
 */
package css.selector.token;

import java.util.ArrayList;

/**
 * A node of the parse tree: a type code, the child nodes, and the first and
 * last {@link TokenNode text nodes} the node was parsed from.
 */
public class TokenSequence implements Token {

    /** The type code, given by each subclass. */
    protected final int type;

    /** The first text node of this node. */
    public TokenNode firstNode;

    /** The last text node of this node. */
    public TokenNode lastNode;

    /**
     * Keeps the children in the order addChild appended them; getChild casts each one back to
     * Token.
     */
    private ArrayList children = new ArrayList();

    /** Constructs a node with the specified type code. */
    public TokenSequence(final int type) {
        this.type = type;
    }

    /** Appends a child node. */
    public final void addChild(final Token child) {
        children.add(child);
    }

    public final int getChildCount() {
        return children.size();
    }

    public final Token getChild(final int i) {
        return (Token)children.get(i);
    }
}
