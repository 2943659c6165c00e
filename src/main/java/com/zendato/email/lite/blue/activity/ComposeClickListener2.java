/*
 * Dispatches clicks from the compose screen's attachment buttons and text-style bar. Image picking
 * starts a gallery pick, and file attaching hides the keyboard, leaves sending mode and posts
 * AttachmentExitRunnable. The color icon opens a ColorPickerPopup wired to colorSelectListener and
 * ColorPickerDismissListener. Bold, italic and underline pass the tag names strong, em and u to
 * setFormatStyle. Undo and redo walk the ComposeEdit history held in composeAdapterHelper.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.view.ColorPickerPopup;

final class ComposeClickListener2
    implements View.OnClickListener {
	
	final MailMessageCompose outer;
	
	ComposeClickListener2(MailMessageCompose p_parent) {
		outer = p_parent;
		return;
	}	
	
    @Override
    public final void onClick(View p_view) {
        switch (p_view.getId()) {
            case R.id.btn_add_image_attachment:
            	final Intent _intent = new Intent(Intent.ACTION_PICK,
            			MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            	// Request code 3 is what the activity's result callback receives for this pick.
            	outer.startActivityForResult(_intent, 3);
				break;
            case R.id.btn_add_clone_attachment:
                KeyboardUtils.hideKeyboard(outer, outer.bodyField);
				outer.setSendingMode(false);
				// Posting to scrollBar's queue runs the chooser on a later pass of the main loop,
				// after this click has finished.
				outer.scrollBar.post(new AttachmentExitRunnable(this));
				break;
            case R.id.icon_style_color:
            	outer.signatureView = new ColorPickerPopup(outer);
            	outer.signatureView.setListener(outer.colorSelectListener);
            	outer.signatureView.setOnDismissListener(new ColorPickerDismissListener(this));
            	outer.signatureView.showAt(outer.styleColorIcon, outer.textStyleBar);
            	break;
            case R.id.checkbox_style_bold:
            	MailMessageCompose.setFormatStyle(outer, (CheckBox)p_view, "strong");
            	break;
            case R.id.checkbox_style_italic:
            	MailMessageCompose.setFormatStyle(outer, (CheckBox)p_view, "em");
            	break;
            case R.id.checkbox_style_underline:
            	MailMessageCompose.setFormatStyle(outer, (CheckBox)p_view, "u");
            	break;
            case R.id.btn_text_undo_button:
            	// position counts the applied edits. Undo decrements it and reads the edit at the
            	// new index: with 3 entries and position 3 it reverts history[2] and leaves
            	// position at 2. At 0 nothing happens.
            	final ComposeUndoStack _undoStack = outer.composeAdapterHelper;
            	final ComposeEdit _lastEdit = _undoStack.position == 0 ? null :
            		(ComposeEdit)_undoStack.history.get(--_undoStack.position);
            	if (null != _lastEdit) {
					Editable _text = outer.bodyField.getText();
					final int _startOffset = _lastEdit.start;
					// The edit replaced before with after at start, so reverting it replaces
					// start..start+after.length with before. For example, start 4 with after "abc"
					// replaces 4..7.
					final int _endOffset = _startOffset +
						(_lastEdit.after == null ? 0 : _lastEdit.after.length());
					// The flag is raised only while the replace runs, so code reacting to the text
					// change can tell that it comes from undo or redo.
					outer.undoing = true;
					_text.replace(_startOffset, _endOffset, _lastEdit.before);
					outer.undoing = false;
					// Every UnderlineSpan in the whole body is removed, not just those near the
					// edited range.
					Object[] _spans = _text.getSpans(0, _text.length(), UnderlineSpan.class);
					for (int _index = 0, _size = _spans.length; _index < _size; ++_index)
						_text.removeSpan(_spans[_index]);
					// The caret is placed just after the restored text, at start + before.length.
					Selection.setSelection(_text, _lastEdit.before == null ?
						_startOffset : _lastEdit.before.length() + _startOffset);
            	 } // _lastEdit
				break;
            case R.id.btn_text_redo_button:
            	final ComposeUndoStack _redoStack = outer.composeAdapterHelper;
            	// Redo mirrors undo. It reads history[position] and then increments, does nothing
            	// when position equals the history size, and replaces start..start+before.length
            	// with after.
            	final ComposeEdit _redoEdit = _redoStack.position == _redoStack.history.size() ? null :
            		(ComposeEdit)_redoStack.history.get(_redoStack.position++);
            	if (null != _redoEdit) {
					Editable _text = outer.bodyField.getText();
					final int _startOffset = _redoEdit.start;
					final int _endOffset = _startOffset +
						(_redoEdit.before == null ? 0 : _redoEdit.before.length());
					outer.undoing = true;
					_text.replace(_startOffset, _endOffset, _redoEdit.after);
					outer.undoing = false;
					Object[] _spans = _text.getSpans(0, _text.length(), UnderlineSpan.class);
					for (Object span : _spans)
						_text.removeSpan(span);
					Selection.setSelection(_text, _redoEdit.after == null ?
						_startOffset : _redoEdit.after.length() + _startOffset);
            	 } // _redoEdit
            	break;
            default: { 
            	break;
            }
        }
        return;
    }

} // class
