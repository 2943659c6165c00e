/*
 * Walks a parsed token tree from the top and turns it into selector objects. build handles each
 * RuleToken under the root and hands nested shapes to buildGroup, buildSimple and buildSelector,
 * while textOf turns a token's node chain into a string. Any token kind that does not fit the
 * expected shape raises IllegalStateException, so this class fixes which tree shapes are accepted.
 * One shared instance is used, and it has no instance fields, so calls share no state.
 */
package css.selector;

import app.core.text.style.util.IdentifierEscaper;
import css.selector.token.AnnotationToken;
import css.selector.token.CombinatorToken;
import css.selector.token.ComplexToken;
import css.selector.token.GroupToken;
import css.selector.token.IdentToken;
import css.selector.token.RuleToken;
import css.selector.token.SelectorToken;
import css.selector.token.SimpleToken;
import css.selector.token.StylesheetToken;
import css.selector.token.TagToken;
import css.selector.token.Token;
import css.selector.token.TokenNode;
import css.selector.token.TokenSequence;
import css.selector.token.ValueListToken;

import java.util.ArrayList;

/**
 * Translates {@link StylesheetToken a parsed selector group} into
 * a {@link SelectorGroup}.
 */
final class SelectorBuilder {

    private static SelectorBuilder instance = new SelectorBuilder();

    /**
     * Returns the {@code SelectorBuilder} singleton.
     */
    public static SelectorBuilder getInstance() {
        return instance;
    }

    /** Creates a selector. */
    public final SelectorGroup build(final StylesheetToken root) {
        ArrayList parts = new ArrayList();

        for (int i = 0; i < root.getChildCount(); i++) {
            RuleToken ruleToken = (RuleToken)root.getChild(i);
            TokenIterator iter = new TokenIterator(ruleToken);

            // Only the first child of a rule, plus the second when the first is an identifier, is
            // read; any later children are ignored.
            Token token = iter.nextToken();
            SelectorPart part;
            if (token instanceof SelectorToken) {
                part = buildSelector(null, (SelectorToken)token);
            } else if (token instanceof SimpleToken) {
                part = buildSimple((SimpleToken)token);
            } else if (token instanceof IdentToken) {
                // Identifier text is read with suppression off, so the preceding nodes of each
                // later node are kept.
                String name = textOf((IdentToken)token, false);
                // The node after the identifier decides the part: a GroupToken makes a NamedGroup,
                // and a SimpleToken makes a selector prefixed by the identifier.
                token = iter.nextToken();
                if (token instanceof GroupToken) {
                    part = new NamedGroup(name, buildGroup((GroupToken)token));
                } else if (token instanceof SimpleToken) {
                    // The identifier is escaped only when it is used as a combinator; a group name
                    // keeps its raw text.
                    name = IdentifierEscaper.escape(name);
                    part = new CombinedSelector(name, buildSimple((SimpleToken)token));
                } else {
                    throw new IllegalStateException();
                }
            } else {
                throw new IllegalStateException();
            }

            parts.add(part);
        }

        return new SelectorGroup(parts);
    }

    /** Creates a {@link SimpleSelectorList}. */
    private SimpleSelectorList buildGroup(final GroupToken groupToken) {
        // Each child must be a ComplexToken whose first child is a SelectorToken (giving no
        // annotations), a SimpleToken, or a CombinatorToken that holds an identifier and then a
        // SimpleToken.
        ArrayList items = new ArrayList();

        TokenIterator iter = new TokenIterator(groupToken);
        while (iter.hasNext()) {
            Token token = iter.nextToken();
            if (!(token instanceof ComplexToken)) {
                throw new IllegalStateException();
            }

            TokenIterator itemIter = new TokenIterator((ComplexToken)token);
            token = itemIter.nextToken();
            SimpleSelector selector;
            if (token instanceof SelectorToken) {
                selector = buildSelector(null, (SelectorToken)token);
            } else if (token instanceof SimpleToken) {
                selector = buildSimple((SimpleToken)token);
            } else if (token instanceof CombinatorToken) {
                TokenIterator combinatorIter =
                    new TokenIterator((CombinatorToken)token);
                token = combinatorIter.nextToken();
                if (!(token instanceof IdentToken)) {
                    throw new IllegalStateException();
                }

                String name = textOf((IdentToken)token, false);
                token = combinatorIter.nextToken();
                if (!(token instanceof SimpleToken)) {
                    throw new IllegalStateException();
                }

                name = IdentifierEscaper.escape(name);
                selector = new CombinedSelector(name, buildSimple((SimpleToken)token));
            } else {
                throw new IllegalStateException();
            }

            items.add(selector);
        }

        // Passing true makes the list wrap items directly instead of cloning it.
        return new SimpleSelectorList(items, true);
    }

    /** Creates a simple selector. */
    private SimpleSelector buildSimple(final SimpleToken root) {
        // An optional leading ValueListToken supplies annotations, and a SelectorToken must follow
        // it. Without a value list, annotations stay null and describe prints none.
        TokenIterator iter = new TokenIterator(root);
        AnnotationList annotations = null;
        Token token = iter.nextToken();
        if (token instanceof ValueListToken) {
            ValueListToken valueList = (ValueListToken)token;
            ArrayList list = new ArrayList(valueList.getChildCount());
            TokenIterator valueIter = new TokenIterator(valueList);
            while (valueIter.hasNext()) {
                token = valueIter.nextToken();
                if (!(token instanceof AnnotationToken)) {
                    throw new IllegalStateException();
                }

                // Annotation text is read with suppression on, so only each node's own text is
                // kept.
                list.add(textOf((AnnotationToken)token, true));
            }

            annotations = new AnnotationList(list);
            token = iter.nextToken();
        } else if (!(token instanceof SelectorToken)) {
            throw new IllegalStateException();
        }

        // This check catches the case where a value list is not followed by a SelectorToken; when
        // there is no value list, the branch above has already checked the first child.
        if (!(token instanceof SelectorToken)) {
            throw new IllegalStateException();
        }

        return buildSelector(annotations, (SelectorToken)token);
    }

    /** Creates a simple selector. */
    private SimpleSelector buildSelector(final AnnotationList annotations, final SelectorToken selector) {
        TokenIterator iter = new TokenIterator(selector);
        // The casts expect a TagToken and then an AnnotationToken; any other kind throws
        // ClassCastException, not IllegalStateException.
        String name  = textOf((TagToken)       iter.nextToken(), true);
        String value = textOf((AnnotationToken)iter.nextToken(), true);

        return new SimpleSelector(annotations, name, value);
    }

    /**
     * Concatenates node text from firstNode to lastNode by following next links, so lastNode must
     * be reachable that way. With suppressNtuple false, each later node's text is preceded by its
     * chain of preceding nodes, oldest first. The first node's preceding chain is never added.
     * Example: nodes A then B, where B.preceding is P, give "AB" when suppressed and "APB"
     * otherwise.
     */
    private String textOf(final TokenSequence sequence,
            final boolean suppressNtuple) {
        TokenNode head = sequence.firstNode;
        TokenNode tail = sequence.lastNode;
        StringBuffer sb = new StringBuffer();
        while (head != tail) {
            sb.append(head.text);
            head = head.next;
            if (suppressNtuple == false) { // also include the nodes preceding each following node
                appendNodes(sb, head.preceding);
            }
        }
        sb.append(tail.text);

        return sb.toString();
    }

    /**
     * Recurses to the oldest preceding node before appending, so text comes out in chain order. A
     * null link ends the recursion, and each node in the chain uses one stack frame.
     */
    private void appendNodes(final StringBuffer sb, final TokenNode node) {
        if (node == null) {
            return;
        }

        appendNodes(sb, node.preceding);
        sb.append(node.text);
    }
}
