/*
 * Appends the tag picked in the HTML tag popup to the end of the signature source editor, not at
 * the cursor.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.HtmlTagSelectListener;

final class TagInsertCallback implements HtmlTagSelectListener {

    final CodeTextClickListener parentClick;

    TagInsertCallback(CodeTextClickListener listener) {
        parentClick = listener;
    }

    @Override
    public final void onTagSelected(String tagString) {
        parentClick.fragment.htmlEditor.append(tagString);
    }
}
