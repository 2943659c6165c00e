/*
 * Keeps the style bar in step with the body's selection. On each change it clears the bold and
 * italic boxes, clears the underline box when the change counts, and checks them again from the
 * spans around the selection. It takes the text color from a ForegroundColorSpan in the selection,
 * or black if there is none, and records the selection bounds.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.lite.blue.view.DimensionListener;

final class SelectionChangeListener
	implements DimensionListener {
	
	final MailMessageCompose outer;
	
	SelectionChangeListener(MailMessageCompose parent) {
		outer = parent;
		return;
	}
	
	@Override
	public void onSizeChanged(int start, int end) {
		// On Jelly Bean and later, a caret placed without a preceding touch, or one at the very
		// end of the text, leaves the underline box as it was. For example, a caret at 12 in a
		// 12-character body keeps it.
		boolean _hasChange = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			if (start == end)
				if (!outer.touchDown || start == outer.bodyField.length())
					_hasChange = false;
		// touchDown, set by EditTouchListener, is consumed here so that each touch counts once.
		outer.touchDown = false;
		Spannable _text = outer.bodyField.getText();
		outer.boldCheckBox.setChecked(false);
		outer.italicCheckBox.setChecked(false);
		if (_hasChange) outer.underlineCheckBox.setChecked(false);
		outer.lastSelectionStart = start;
		// Starting at start - 1 includes spans ending just before a caret, so the style of the
		// character to its left is reflected.
		Object _tempSpans[] = _text.getSpans(start - 1, end, Object.class);
		int _size = _tempSpans.length;
		for (int i = 0; i < _size; i++) {
			if (_tempSpans[i] instanceof StyleSpan) {
				StyleSpan _tempStyle = (StyleSpan)_tempSpans[i];
				if (_tempStyle.getStyle() == Typeface.BOLD)
					outer.boldCheckBox.setChecked(true);
				if (_tempStyle.getStyle() == Typeface.ITALIC)
					outer.italicCheckBox.setChecked(true);
			} // Style
			if (_hasChange == true && (_tempSpans[i] instanceof UnderlineSpan))
				outer.underlineCheckBox.setChecked(true);
		}
		Object _tempForegroundSpans[] = _text.getSpans(start, end, Object.class);
		boolean _activeColor = false;
		for (int i = 0; i < _tempForegroundSpans.length; i++) {
			if (_tempForegroundSpans[i] instanceof ForegroundColorSpan) {
				final ForegroundColorSpan _tempColors = 
					(ForegroundColorSpan)_tempForegroundSpans[i];
				// When several color spans overlap the selection, the last one returned wins.
				outer.textColor = _tempColors.getForegroundColor();
				_activeColor = true;
			}
		}
		if (!_activeColor)
			outer.textColor = Color.BLACK;
		// getColorDrawableId turns the color into the id that selectTextColor expects.
		MailMessageCompose.selectTextColor(outer,
			MailMessageCompose.getColorDrawableId(outer.textColor));
		outer.lastSelectionEnd = end;
		return;
	}

} // class
