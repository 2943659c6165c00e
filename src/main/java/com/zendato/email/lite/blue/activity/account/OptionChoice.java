/*
 * Plain holder for one selectable option: a label, a code that SortOrderChangeListener reads, and
 * a value.
 */
package com.zendato.email.lite.blue.activity.account;

public final class OptionChoice {
    public String label;
    public int code;
    public int value;

    public OptionChoice(int code, int value, String label) {
        this.code = code;
        this.value = value;
        this.label = label;
    }
}
