/*
 * Base of the entries the multi-choice dialog shows, each carrying its own check state.
 */
package com.zendato.email.lite.blue.view;

/**
 * An entry of a multi-choice dialog; checked follows its check box.
 */
public abstract class MultiChoiceItem extends ListItem {
    public boolean checked = false;
}
