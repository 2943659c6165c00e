/*
 * Code editor that draws one-based line numbers in a monospace gutter, a divider and a highlight
 * band on the cursor's line underneath the normal text. The gutter width grows with the digit
 * count of the line count and is written into the left padding, both in the constructor and
 * whenever onDraw finds it changed. onDraw estimates the visible line range by interpolating
 * between the first and last line bounds, so only those lines get numbers. Touches go first to the
 * base EditText, then to a GestureDetector whose single-tap handler raises the soft keyboard.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Scroller;

public class EditTextHtmlCode extends EditText implements GestureDetector.OnGestureListener, View.OnKeyListener {
	protected int paddingDp = 6;
	protected Paint textPaint = new Paint();
	protected Paint highlightPaint;
	protected float density;
	protected int padding;
	protected int lastSelectionStart;
	protected int currentLine;
	protected Rect visibleRect;
	protected Rect lineRect;
	protected GestureDetector gestureDetector;
	protected Scroller scroller;
	protected Point maxScroll;
	protected int gutterWidth;

    public EditTextHtmlCode(Context context, AttributeSet attrs) {
    	super(context, attrs);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setAntiAlias(true);
        highlightPaint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
        // 6 dp converted to pixels; at density 2 this is 12.
        padding = (int)((float)paddingDp * density);
        lastSelectionStart = -1;
        currentLine = -1;
        visibleRect = new Rect();
        lineRect = new Rect();
        gestureDetector = new GestureDetector(this.getContext(), this);
        if (!isInEditMode()) {
            setHorizontallyScrolling(true);
            setBackgroundColor(Color.WHITE);
            setTextColor(Color.BLACK);
            highlightPaint.setColor(Color.BLACK);
            textPaint.setColor(Color.GRAY);
            highlightPaint.setAlpha(20);
            setTextSize(16);
            // Number text is 85 percent of the 16 unit body size, scaled by density; at density 2
            // that is 27.2 px.
            textPaint.setTextSize(density * 16 * 0.85f);
            postInvalidate();
            refreshDrawableState();
            scroller = null;
            maxScroll = null;
            gutterWidth = padding;
            // Digit count is the floor of log10 of the line count plus one, counting at least one
            // line; 250 lines give 3 digits.
            gutterWidth = (int)(Math.floor(Math.log10(Math.max(1, getLineCount()))) + 1);
            // Width is digits times the number text size, plus padding, plus half of 16 dp. At
            // density 2 with 3 digits, 81.6 plus 12 plus 16 gives 109.
            gutterWidth = (int)(gutterWidth * textPaint.getTextSize() + padding + density * 16 * 0.5);
            setPadding(gutterWidth, padding, padding, padding);
        }
    }

    @Override
    public void computeScroll() {
    	// A scroller, when present, drives scrollTo on each frame while it runs; otherwise base
    	// scrolling applies.
    	if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
        } else {
            super.computeScroll();
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	final int lineCount = this.getLineCount();
        int max = (int)(Math.floor(Math.log10(Math.max(1, lineCount))) + 1);
        int gutterWidth = (int)(max * textPaint.getTextSize() + padding + density * 16 * 0.5);

        // Padding is reset only when the digit count changes, for example from 99 to 100 lines.
        if (this.gutterWidth != gutterWidth) {
            this.gutterWidth = gutterWidth;
            this.setPadding(gutterWidth, padding, padding, padding);
        }

        this.getDrawingRect(visibleRect);

        // find the line holding the cursor
        if (!this.isEnabled()) {
            currentLine = -1;
        } else {
            int selStart = getSelectionStart();
            if (lastSelectionStart != selStart) {
                String text = this.getText().toString();
                int count = 0;
                int i = 0;
                
                for (i = 0; i < selStart; ++i) {
                    i = text.indexOf("\n", i);
                    
                    if (i < 0) {
                        break;
                    }
                    if (i < selStart) {
                        ++count;
                    }
                }
                
                currentLine = count;
            }
        }
        // The divider x is the gutter end minus half of 16 dp, measured from the visible left edge
        // so it stays in place during horizontal scrolling.
        int right = (int)(visibleRect.left + gutterWidth - density * 16 * 0.5);
        int start = 0;
        int end = lineCount;
        getLineBounds(start, lineRect);
        int startL = lineRect.bottom;
        int startT = lineRect.top;
        getLineBounds(lineCount - 1, lineRect);
        int endL = lineRect.bottom;
        int endT = lineRect.top;
        // Interpolates line indexes linearly between the first and last line bounds, which is
        // exact only when lines share one height. Example: 100 lines of 40 px with the view top at
        // 800 and bottom at 1600 give a start of 760 times 99 over 3960, which is 19, and an end
        // of 1600 times 99 over 3960 plus 1, which is 41.
        if (lineCount > 1 && endL > startL && endT > startT)
        {
            start = Math.max(0, (visibleRect.top - startL) * (lineCount - 1) / (endL - startL));
            end = Math.min(lineCount, (visibleRect.bottom - startT) * (lineCount - 1) / (endT - startT) + 1);
        }
        for (int i = start; i < end; ++i) {
            int baseline = getLineBounds(i, lineRect);
            if (maxScroll != null){
            	if (maxScroll.x < lineRect.right){
            		maxScroll.x = lineRect.right;
            	}
            }
            if (i == currentLine) {
                canvas.drawRect(lineRect, highlightPaint);
            }
            // Numbers are drawn at each line's baseline, offset from the visible left edge so the
            // gutter stays on screen.
            canvas.drawText((i + 1) + "", visibleRect.left + padding, baseline, textPaint);
            canvas.drawLine(right, visibleRect.top, right, visibleRect.bottom, textPaint);
        }
        getLineBounds(lineCount - 1, lineRect);
        if (maxScroll != null) {
            maxScroll.y = lineRect.bottom;
            //Buffer for slide
            maxScroll.x = Math.max(maxScroll.x + padding - visibleRect.width(), 0);
            maxScroll.y = Math.max(maxScroll.y + padding - visibleRect.height(), 0);
        }
        super.onDraw(canvas);
    }
    
	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		return false;
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// The base class handles cursor placement first; the gesture detector's result is what
    	// gets returned.
    	super.onTouchEvent(ev);
    	if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(ev);
        } else {
            return true;
        }
    }

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, so the detector goes on to report the tap that
		// follows.
		return true;
	}	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings and scrolls are reported as consumed without moving anything here; the base
		// onTouchEvent has already seen the event.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
        // Only an enabled editor asks for the soft keyboard, using the implicit flag.
        if (this.isEnabled()) {
        	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        return true;
	}
}
