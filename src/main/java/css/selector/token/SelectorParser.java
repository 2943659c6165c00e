/*
 * Reads all the selector text, splits it into a linked chain of TokenNodes that ends in EOF, then
 * parses that chain by recursive descent into a StylesheetToken tree. Whitespace and comments
 * never reach the parse methods, so each decision looks only at current.kind and, to tell a
 * selector from an ident, at current.next. All parse methods share the current and previous
 * cursors: each tree node records current when it opens and previous when it closes, so its span
 * covers the nodes consumed in between, along with the whitespace they carry. Failures surface as
 * SelectorParseException naming the found token, its column and the kinds expected.
 */
package css.selector.token;

import java.io.IOException;
import java.io.Reader;

/**
 * Parses a selector group into the {@link StylesheetToken} tree that the
 * selector builder walks.
 * <p>
 * The grammar, written as the selectors describe themselves:
 * <pre>
 * stylesheet := rule (';' rule)* [';'] EOF
 * rule       := selector | simple | ident (':' group | simple)
 * group      := complex (',' complex)*
 * complex    := selector | simple | ident simple
 * simple     := '&lt;' [annotation (',' annotation)* ':'] selector '&gt;'
 * selector   := NAME annotation
 * annotation := '@' NAME
 * ident      := NAME+
 * </pre>
 * So {@code a@v}, {@code <@x,@y:a@v>}, {@code + <a@v>} and
 * {@code g:<a@v>,b@w;} are rules. Whitespace and comments may stand
 * between any two pieces; inside an ident they are kept in its text.
 */
public final class SelectorParser {

    /**
     * EOF to GT also index KIND_NAMES; SPACE and COMMENT never reach unexpected, because they stay
     * off the main chain.
     */
    static final int EOF       = 0;
    static final int NAME      = 1;
    static final int AT        = 2;
    static final int COLON     = 3;
    static final int COMMA     = 4;
    static final int SEMICOLON = 5;
    static final int LT        = 6;
    static final int GT        = 7;
    static final int SPACE     = 8;
    static final int COMMENT   = 9;

    private static final String[] KIND_NAMES = {
        "end of input", "name", "\"@\"", "\":\"", "\",\"", "\";\"", "\"<\"", "\">\""
    };

    private Reader reader;

    /** The next node to be consumed. */
    private TokenNode current;

    /** The node consumed last. */
    private TokenNode previous;

    /** Constructs a parser reading the selector text from {@code reader}. */
    public SelectorParser(final Reader reader) {
        this.reader = reader;
    }

    /** Parses the whole input as a selector group. */
    public final StylesheetToken parseStylesheet() throws SelectorParseException {
        // Empty input becomes a single EOF node at column 1, and parseRule then fails with
        // Encountered end of input at column 1, expecting name or "<".
        current = tokenize(readAll());

        StylesheetToken stylesheet = new StylesheetToken();
        open(stylesheet);
        stylesheet.addChild(parseRule());
        // A ';' just before the end is allowed: for "a@v;" the break is taken at EOF, column 5,
        // and consume(EOF) then passes.
        while (current.kind == SEMICOLON) {
            consume(SEMICOLON);
            if (current.kind == EOF) {
                break;
            }
            stylesheet.addChild(parseRule());
        }
        consume(EOF);
        close(stylesheet);

        return stylesheet;
    }

    private RuleToken parseRule() throws SelectorParseException {
        RuleToken rule = new RuleToken();
        open(rule);
        // The tests run in this order, so a NAME becomes an ident only when it is not a selector;
        // in "g:<a@v>" the g is followed by ':', so it is read as an ident and the ':' leads into
        // a group.
        if (current.kind == LT) {
            rule.addChild(parseSimple());
        } else if (startsSelector()) {
            rule.addChild(parseSelector());
        } else if (current.kind == NAME) {
            rule.addChild(parseIdent());
            if (current.kind == COLON) {
                consume(COLON);
                rule.addChild(parseGroup());
            } else if (current.kind == LT) {
                rule.addChild(parseSimple());
            } else {
                throw unexpected(new int[] { COLON, LT });
            }
        } else {
            throw unexpected(new int[] { NAME, LT });
        }
        close(rule);

        return rule;
    }

    private GroupToken parseGroup() throws SelectorParseException {
        GroupToken group = new GroupToken();
        open(group);
        group.addChild(parseComplex());
        while (current.kind == COMMA) {
            consume(COMMA);
            group.addChild(parseComplex());
        }
        close(group);

        return group;
    }

    private ComplexToken parseComplex() throws SelectorParseException {
        ComplexToken complex = new ComplexToken();
        open(complex);
        if (current.kind == LT) {
            complex.addChild(parseSimple());
        } else if (startsSelector()) {
            complex.addChild(parseSelector());
        } else if (current.kind == NAME) {
            CombinatorToken combinator = new CombinatorToken();
            open(combinator);
            combinator.addChild(parseIdent());
            if (current.kind != LT) {
                throw unexpected(new int[] { LT });
            }
            combinator.addChild(parseSimple());
            close(combinator);
            complex.addChild(combinator);
        } else {
            throw unexpected(new int[] { NAME, LT });
        }
        close(complex);

        return complex;
    }

    private SimpleToken parseSimple() throws SelectorParseException {
        SimpleToken simple = new SimpleToken();
        // Opened before '<' is consumed, so the span of a simple selector runs from '<' to '>'.
        open(simple);
        consume(LT);
        // An '@' right after '<' starts an annotation list, which must end in ':' before the
        // selector, as in <@x,@y:a@v>.
        if (current.kind == AT) {
            ValueListToken valueList = new ValueListToken();
            open(valueList);
            valueList.addChild(parseAnnotation());
            while (current.kind == COMMA) {
                consume(COMMA);
                valueList.addChild(parseAnnotation());
            }
            close(valueList);
            simple.addChild(valueList);
            consume(COLON);
        }
        simple.addChild(parseSelector());
        consume(GT);
        close(simple);

        return simple;
    }

    private SelectorToken parseSelector() throws SelectorParseException {
        SelectorToken selector = new SelectorToken();
        open(selector);
        TagToken tag = new TagToken();
        open(tag);
        consume(NAME);
        close(tag);
        selector.addChild(tag);
        selector.addChild(parseAnnotation());
        close(selector);

        return selector;
    }

    private AnnotationToken parseAnnotation() throws SelectorParseException {
        consume(AT);
        // The annotation's text is its name alone, without the @.
        AnnotationToken annotation = new AnnotationToken();
        open(annotation);
        consume(NAME);
        close(annotation);

        return annotation;
    }

    private IdentToken parseIdent() throws SelectorParseException {
        IdentToken ident = new IdentToken();
        open(ident);
        consume(NAME);
        // Further names are taken while they follow; the whitespace between them is skipped in the
        // chain but lies inside the span, so "foo bar" in "foo bar <a@v>" is one ident from foo to
        // bar.
        while (current.kind == NAME) {
            consume(NAME);
        }
        close(ident);

        return ident;
    }

    /** A name followed by @ starts a selector; any other name starts an ident. */
    private boolean startsSelector() {
        // current.next cannot be null here: a NAME is never the last node, since the chain always
        // ends with EOF.
        return current.kind == NAME && current.next.kind == AT;
    }

    private void open(final TokenSequence sequence) {
        // firstNode is the next node not yet consumed, so open has to come before the node's first
        // consume.
        sequence.firstNode = current;
    }

    private void close(final TokenSequence sequence) {
        sequence.lastNode = previous;
    }

    private void consume(final int kind) throws SelectorParseException {
        if (current.kind != kind) {
            throw unexpected(new int[] { kind });
        }
        previous = current;
        // At EOF, next is null and current stays on the EOF node, so later checks keep seeing EOF.
        if (current.next != null) {
            current = current.next;
        }
    }

    private SelectorParseException unexpected(final int[] expected) {
        StringBuffer sb = new StringBuffer();
        sb.append("Encountered ");
        // The found token is quoted by its text, or named end of input at EOF; for "a@v>" the
        // parse stops at the '>' and reports Encountered ">" at column 4, expecting end of input.
        sb.append(current.kind == EOF ? KIND_NAMES[EOF] : "\"" + current.text + "\"");
        sb.append(" at column ");
        sb.append(current.column);
        sb.append(", expecting ");
        for (int i = 0; i < expected.length; i++) {
            if (i > 0) {
                sb.append(" or ");
            }
            sb.append(KIND_NAMES[expected[i]]);
        }

        return new SelectorParseException(sb.toString());
    }

    private String readAll() throws SelectorParseException {
        StringBuffer sb = new StringBuffer();
        // Reads in 256-character chunks until read returns -1; an IOException becomes a
        // SelectorParseException that keeps only its message.
        char[] buffer = new char[256];
        try {
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new SelectorParseException("Cannot read the selector: " + e.getMessage());
        }

        return sb.toString();
    }

    /**
     * Splits {@code input} into a chain of nodes ending with an EOF node, and
     * returns its first node. Whitespace and comments become the preceding
     * nodes of the node after them.
     */
    private static TokenNode tokenize(final String input) throws SelectorParseException {
        TokenNode first = null;
        TokenNode last = null;
        TokenNode special = null;
        int i = 0;
        while (true) {
            TokenNode node;
            int start = i;
            if (i >= input.length()) {
                // EOF sits one past the last character, so "a@v" gets its EOF at column 4.
                node = new TokenNode(EOF, "", i + 1);
            } else {
                char c = input.charAt(i);
                if (Character.isWhitespace(c)) {
                    while (i < input.length() && Character.isWhitespace(input.charAt(i))) {
                        i++;
                    }
                    node = new TokenNode(SPACE, input.substring(start, i), start + 1);
                } else if (input.startsWith("/*", i)) {
                    int end = input.indexOf("*/", i + 2);
                    if (end < 0) {
                        throw new SelectorParseException("Unterminated comment at column " + (start + 1));
                    }
                    i = end + 2;
                    node = new TokenNode(COMMENT, input.substring(start, i), start + 1);
                } else if (kindOf(c) != NAME) {
                    i++;
                    node = new TokenNode(kindOf(c), input.substring(start, i), start + 1);
                } else {
                    while (i < input.length()
                            && kindOf(input.charAt(i)) == NAME
                            && !Character.isWhitespace(input.charAt(i))
                            && !input.startsWith("/*", i)) {
                        i++;
                    }
                    node = new TokenNode(NAME, input.substring(start, i), start + 1);
                }
            }

            if (node.kind == SPACE || node.kind == COMMENT) {
                node.preceding = special;
                special = node;
                continue;
            }

            // special is reset, so each run of trivia attaches to exactly one following node.
            node.preceding = special;
            special = null;
            if (first == null) {
                first = node;
            } else {
                last.next = node;
            }
            last = node;

            if (node.kind == EOF) {
                return first;
            }
        }
    }

    private static int kindOf(final char c) {
        // Every character except these six counts as a name character, whitespace included, so
        // tokenize tests for whitespace and comments before it calls this.
        switch (c) {
            case '@': return AT;
            case ':': return COLON;
            case ',': return COMMA;
            case ';': return SEMICOLON;
            case '<': return LT;
            case '>': return GT;
            default:  return NAME;
        }
    }
}
