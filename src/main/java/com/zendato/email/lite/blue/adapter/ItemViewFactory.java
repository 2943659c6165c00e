/*
 * Builds or refills the row view for one adapter position.
 */
package com.zendato.email.lite.blue.adapter;

import android.view.View;
import android.widget.ListAdapter;

public interface ItemViewFactory {

    public abstract View createItemView(ListAdapter listadapter, int i, View view);
}
