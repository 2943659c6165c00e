/*
 * Fills a newly inflated menu row for the given adapter position.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

public abstract interface MenuItemBinder
{
    public abstract void bind(MenuItemAdapter adapter, int position, View view);
}
