package css.selector;

import java.util.ArrayList;

/**
 * The part of a parsed selector group.
 * <p>
 * Possible subclasses include {@link NamedGroup}, {@link SimpleSelector}, and
 * {@link CombinedSelector}.
 */
public abstract class SelectorPart {

    /**
     * Collects component parts into {@code collector}.
     */
    protected abstract void collectInto(ArrayList collector);

    /**
     * Fixed entry point so every part flattens through the same call, and subclasses vary only
     * collectInto.
     */
    final void flattenInto(ArrayList collector) {
        collectInto(collector);
    }
}
