/*
 * Checks that SelectorGroup.parse splits semicolon-separated rules and comma-separated group
 * members into one flattened list, and that describe renders each entry, with annotations shown
 * only when passed true.
 */
package css.selector;

import static org.junit.Assert.assertEquals;

import css.selector.token.SelectorParseException;

import org.junit.Test;

public class SelectorGroupTest {

    @Test
    public void parsesEveryKindOfRuleAndGroupMember() throws Exception {
        // selector; simple with annotations; combinator; named group of selector, simple, combinator
        SimpleSelectorList list = SelectorGroup.parse(
                "a@v; <@x,@y:b@w>; + <c@d>; g:e@f, <@z:h@i>, ~ <j@k>").flatten();

        // The group prefix g: is not kept as its own entry, so 1 selector, 1 simple, 1 combinator
        // and 3 group members make 6.
        assertEquals(6, list.size());
        assertEquals("<a@v>", list.get(0).describe(true));
        assertEquals("<@x,@y:b@w>", list.get(1).describe(true));
        // With false, the leading @x,@y annotations are left out.
        assertEquals("<b@w>", list.get(1).describe(false));
        assertEquals("\\+ <c@d>", list.get(2).describe(true));
        assertEquals("<e@f>", list.get(3).describe(true));
        assertEquals("<@z:h@i>", list.get(4).describe(true));
        assertEquals("\\~ <j@k>", list.get(5).describe(true));
    }

    @Test
    public void combinatorKeepsInnerWhitespaceAndComments() throws Exception {
        SimpleSelectorList list = SelectorGroup.parse("next /*of*/ sibling <a@v>;").flatten();

        assertEquals(1, list.size());
        // Spaces and the comment inside the combinator survive, each special character escaped
        // with a backslash.
        assertEquals("next\\ \\/\\*of\\*\\/\\ sibling <a@v>", list.get(0).describe(false));
    }

    @Test(expected = SelectorParseException.class)
    public void unclosedSimpleSelectorIsRejected() throws Exception {
        // Without the closing >, parsing throws.
        SelectorGroup.parse("<@x:a@v");
    }
}
