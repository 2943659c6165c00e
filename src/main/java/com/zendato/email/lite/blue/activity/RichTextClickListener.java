/*
 * Handles the rich text toolbar of the signature editor. It picks an image from the gallery,
 * toggles bold, italic and underline, opens the font colour popup, and runs redo and undo over the
 * rich editor's history. The colour popup reports to the fragment's colorListener, and its dismiss
 * listener clears the popup field again.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.ColorPickerPopup;

final class RichTextClickListener implements View.OnClickListener {
    final MailSignatureEditorFragment fragment;

    RichTextClickListener(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_add_image_attachment:
            Intent addIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image returns to the fragment's activity-result handling under request
            // code 3.
            fragment.startActivityForResult(addIntent, 3);
            return;
        case R.id.checkbox_style_bold:
            // Each checkbox is passed with the HTML tag name of its style: strong for bold, em for
            // italic and u for underline.
            MailSignatureEditorFragment.setFormatStyle(fragment, (CheckBox) v, "strong");
            return;
        case R.id.checkbox_style_italic:
            MailSignatureEditorFragment.setFormatStyle(fragment, (CheckBox) v, "em");
            return;
        case R.id.checkbox_style_underline:
            MailSignatureEditorFragment.setFormatStyle(fragment, (CheckBox) v, "u");
            return;
        case R.id.btn_style_font_color:
            // The rich editor takes focus before the popup opens. The popup is held in
            // htmlConfigHandler until ColorPopupDismissListener clears it.
            fragment.richEditor.requestFocus();
            fragment.htmlConfigHandler = new ColorPickerPopup(fragment.hostActivity);
            fragment.htmlConfigHandler.setListener(fragment.colorListener);
            fragment.htmlConfigHandler.setOnDismissListener(new ColorPopupDismissListener(this));
            fragment.htmlConfigHandler.showAt(fragment.fontColorButton, fragment.richStyleBar);
            return;
        case R.id.btn_rich_text_forward:
            // Both rich-text history buttons use undoStack with richEditor, while the HTML source
            // buttons use redoStack with htmlEditor.
            MailSignatureEditorFragment.redo(fragment, fragment.undoStack, fragment.richEditor);
            return;
        case R.id.btn_rich_text_backward:
            MailSignatureEditorFragment.undo(fragment, fragment.undoStack, fragment.richEditor);
            return;
        default:
            return;
        }
    }
}
