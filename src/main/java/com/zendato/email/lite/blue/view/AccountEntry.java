/*
 * Plain holder: the constructor sets all three public fields, which stay writable afterwards; data
 * is an untyped Object that readers must cast to the choice they expect.
 */
package com.zendato.email.lite.blue.view;

/**
 * A list element with a title and an icon; data carries the choice it stands for.
 */
public final class AccountEntry extends ListItem
{
    public String title = null;
    /** Drawable resource shown before the title; -1 shows none. */
    public int icon = -1;
    public Object data = null;

    public AccountEntry(String title, int icon, Object data) {
        this.title = title;
        this.icon = icon;
        this.data = data;
    }
}
