/*
 * Pairs a display label with any value; single-choice lists show only the label.
 */
package com.zendato.email.lite.blue.view;

/**
 * タイトル表示の要素
 */
public final class LabeledItem extends ListItem
{
    /** タイトル*/
    public String label = null;
    /** 要素*/
    public Object value = null;

    public LabeledItem(String itemLabel, Object obj) {
        label = itemLabel;
        value = obj;
    }
};
