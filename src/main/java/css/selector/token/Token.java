package css.selector.token;

/**
 * A node of a parsed selector group, as {@link SelectorParser} builds it.
 */
public interface Token {

    /** Returns the number of child nodes. */
    int getChildCount();

    /** Returns the child node at the specified index. */
    Token getChild(int i);
}
