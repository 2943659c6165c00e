/*
 * Handles the buttons of the signature editor's HTML source view. They import a signature file,
 * redo or undo through the history held in redoStack against htmlEditor, and open a popup that
 * inserts HTML tags. The popup's callbacks keep a reference back to this listener to reach the
 * fragment.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.HtmlTagPopup;

final class CodeTextClickListener implements View.OnClickListener {
    final MailSignatureEditorFragment fragment;

    CodeTextClickListener(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_import_signature:
            MailFileAttachExplore.startImportAction(fragment.hostActivity);
            // Slide-in animation for the file explorer started on the line above.
            fragment.hostActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            return;
        case R.id.btn_code_text_forward:
            MailSignatureEditorFragment.redo(fragment, fragment.redoStack, fragment.htmlEditor);
            return;
        case R.id.btn_code_text_backward:
            MailSignatureEditorFragment.undo(fragment, fragment.redoStack, fragment.htmlEditor);
            return;
        case R.id.btn_tag_stamp_tools:
            // The popup is stored in richConfigHandler, and TagPopupDismissListener sets that
            // field back to null when the popup closes.
            fragment.htmlEditor.requestFocus();
            fragment.richConfigHandler = new HtmlTagPopup(fragment.hostActivity);
            fragment.richConfigHandler.setListener(new TagInsertCallback(this));
            fragment.richConfigHandler.setOnDismissListener(new TagPopupDismissListener(this));
            fragment.richConfigHandler.show(fragment.tagStampButton, fragment.htmlStyleBar);
            return;
        // Any other view id is ignored.
        default:
            return;
        }
    }
}
