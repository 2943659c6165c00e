/*
 * Handles the signature editor's title bar. Cancel and save hide the keyboard and then post
 * CancelRunnable or SaveSignatureRunnable 300 ms later. The two tabs switch between rich mode (0)
 * and HTML source mode (1) through changeEditorMode.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class TitleBarClickListener4 implements View.OnClickListener {

    final MailSignatureEditorFragment fragment;

    TitleBarClickListener4(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_left:
            MailSignatureEditorFragment.hideSoftKeyboard(fragment);
            // The runnable goes to rootView and runs 300 ms after the keyboard hide request, on
            // the UI thread.
            fragment.rootView.postDelayed(new CancelRunnable(this), 300L);
            break;
        case R.id.btn_title_right:
            MailSignatureEditorFragment.hideSoftKeyboard(fragment);
            fragment.rootView.postDelayed(new SaveSignatureRunnable(this), 300L);
            break;
        case R.id.btn_title_tab_left:
            // The mode switches only when the other editor is showing, so tapping the active tab
            // does nothing.
            if (MailSignatureEditorFragment.isHtmlEditorVisible(fragment)) {
                fragment.editorMode = 0;
                MailSignatureEditorFragment.changeEditorMode(fragment, fragment.editorMode);
            }
            break;
        case R.id.btn_title_tab_right:
            if (!MailSignatureEditorFragment.isHtmlEditorVisible(fragment)) {
                fragment.editorMode = 1;
                MailSignatureEditorFragment.changeEditorMode(fragment, fragment.editorMode);
            }
            break;
        }
    }
}
