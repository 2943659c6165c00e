/*
 * Finds a view by id in an activity or under a parent view, throwing IllegalArgumentException
 * instead of returning null when no view has that id.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.app.Activity;
import android.view.View;

public final class ViewLookup
{
    private static int viewCount = 0;

    public static View findView(Activity activity, int id) {
        View view = activity.findViewById(id);
        return requireView(view);
    }

    public static View findView(View view, int id) {
        View v = view.findViewById(id);
        return requireView(v);
    }

    private static View requireView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View doesn't exist");
        }
        return view;
    }
    
}
