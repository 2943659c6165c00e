/*
 * Activity base that looks up the standard android list view after creation and wraps plain lists
 * in ContextListAdapter, whose rows come from the subclass's createItemView.
 */
package com.zendato.email.lite.blue.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendato.email.lite.blue.activity.MailActivity;

import java.util.List;

public abstract class ListActivityAdapter extends MailActivity {

    public ListActivityAdapter() {
        super();
        listView = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Found only if the content view set by now contains android.R.id.list; otherwise listView
        // is null and clearAdapter throws.
        listView = (ListView)findViewById(android.R.id.list);
    }

    public final ListView getListView() {
        return listView;
    }

    protected abstract View createItemView(ListAdapter listadapter, int i, View view);

    public final ListAdapter createAdapter(Context context, List list) {
        return new ContextListAdapter(this, context, list);
    }

    public final void clearAdapter() {
        listView.setAdapter(null);
    }

    private ListView listView;
}
