/*
 * Applies a picked text color to the selected range of the compose body. It orders the selection
 * bounds, records the start and calls selectTextColor. It then rewrites the ForegroundColorSpans
 * so that the selection carries outer.textColor, while the parts of older spans outside the
 * selection keep their own color.
 */
package com.zendato.email.lite.blue.activity;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

final class ColorSelectListener
	implements com.zendato.email.lite.blue.view.ColorSelectListener {

	final MailMessageCompose outer;
	
	ColorSelectListener(MailMessageCompose parent) {
		outer = parent;
	}
	
	@Override
	public void onColorSelected(int colorResId) {
		int _start = outer.bodyField.getSelectionStart();
		int _end = outer.bodyField.getSelectionEnd();
		// A selection made right to left has start after end; swapping keeps start <= end for
		// getSpans and setSpan.
		if (_start > _end) { int temp = _end; _end = _start; _start = temp; }
		outer.lastSelectionEnd = _start;
		// The spans built below use outer.textColor as it stands after this call.
		MailMessageCompose.selectTextColor(outer, colorResId);
		Spannable _text = outer.bodyField.getText();
		
		// 새롭게 텍스트 컬러를 적용한다.
		if (_end > _start) {
			ForegroundColorSpan _currentSpanForegroundColor[] = _text.getSpans(_start, _end, ForegroundColorSpan.class);
			if (_currentSpanForegroundColor.length != 0) {
				for (int i = 0; i < _currentSpanForegroundColor.length; i++) {
					int _currentSpanStart = _text.getSpanStart(_currentSpanForegroundColor[i]);
					int _currentSpanEnd = _text.getSpanEnd(_currentSpanForegroundColor[i]);
					_text.removeSpan(_currentSpanForegroundColor[i]);
					
					// A span covering the whole selection is split in three. For example, a span
					// at 0..20 with a selection of 5..10 becomes old color 0..5, new color 5..10
					// and old color 10..20.
					if (_currentSpanStart <= _start && _currentSpanEnd >= _end) {
						// split the existing span around the selection
						_text.setSpan(new ForegroundColorSpan(
								_currentSpanForegroundColor[i].getForegroundColor()),
								_currentSpanStart, _start,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						_text.setSpan(new ForegroundColorSpan(outer.textColor),
								_start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						_text.setSpan(new ForegroundColorSpan(
								_currentSpanForegroundColor[i].getForegroundColor()),
								_end, _currentSpanEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else {
						// With a partial overlap, only the pieces of the old span outside the
						// selection are kept. For example, a span at 8..15 with a selection of
						// 5..10 keeps its old color on 10..15, and 5..10 takes the new color.
						if (_currentSpanStart < _start)
							_text.setSpan(new ForegroundColorSpan(
									_currentSpanForegroundColor[i].getForegroundColor()),
									_currentSpanStart, _start,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (_currentSpanEnd > _end)
							_text.setSpan(new ForegroundColorSpan(
									_currentSpanForegroundColor[i].getForegroundColor()),
									_end, _currentSpanEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						_text.setSpan(new ForegroundColorSpan(outer.textColor),
								_start, _end,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} // all color
			} // color
			else
				_text.setSpan(new ForegroundColorSpan(outer.textColor),	_start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			// With an empty selection no color is applied. Spans touching the caret are removed
			// and set again with the same range and color but SPAN_EXCLUSIVE_EXCLUSIVE, so text
			// typed at their edges is not taken into them.
			ForegroundColorSpan _currentSpanForegroundColor[] = _text.getSpans(_start, _end, ForegroundColorSpan.class);
			for (int i = 0; i < _currentSpanForegroundColor.length; i++) {
				int _currentSpanStart = _text.getSpanStart(_currentSpanForegroundColor[i]);
				int _currentSpanEnd = _text.getSpanEnd(_currentSpanForegroundColor[i]);
				_text.removeSpan(_currentSpanForegroundColor[i]);
				_text.setSpan(new ForegroundColorSpan(_currentSpanForegroundColor[i].getForegroundColor()),
						_currentSpanStart, _currentSpanEnd,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} // each
		}
	} // method

} // class
