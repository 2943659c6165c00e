/*
 * Turns one-finger touches into an ordered pattern of grid dots. onTouchEvent maps each touch
 * point to a Cell through findCell. addCell records the Cell both in the ordered pattern list and
 * in the drawn grid, then hands the listener a copy. onDraw reads both to draw the joining lines
 * and the enlarged dots. The pattern survives a view rebuild as a string with one digit character
 * per dot.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendato.email.lite.blue.data.PatternUtils;

import java.util.ArrayList;

/**
 * Three by three grid of dots on which a pattern is drawn with one finger. The listener hears of
 * each dot added (onItemsLoaded), of the finished pattern (onItemsAppended) and of a cleared
 * pattern (onReset); each list holds the pattern's Cells in drawing order.
 */
public class LockPatternView extends View {

	/**
	 * One dot of the grid, row and column 0 to 2.
	 */
	public static final class Cell {
		public final int row;
		public final int column;

		/**
		 * One shared instance per dot, so Cell.of always returns the same object for the same row
		 * and column; a row or column outside 0 to 2 throws from the array.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	private ListDataListener listener = null;
	/**
	 * A dot is added at most once, so the pattern never holds more than 9 cells.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors pattern, giving a constant-time check of whether a dot is already in it.
	 */
	private final boolean[][] drawn = new boolean[3][3];

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.GRAY);
		pathPaint.setColor(Color.rgb(51, 153, 255));
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setListener(ListDataListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears the drawn pattern and tells the listener.
	 */
	public void reset() {
		// Always calls onReset, whereas a new ACTION_DOWN that lands on a dot clears the pattern
		// without it.
		clearPattern();
		invalidate();
		if (listener != null) {
			listener.onReset();
		}
	}

	private void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawn[i][j] = false;
			}
		}
	}

	private float cellWidth() {
		// For example, a width of 300 with 15 padding on each side gives cells 90 wide, and
		// centerX(1) is 15 + 90 + 45 = 150.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/**
	 * The dot whose hit circle (a third of the cell) holds the point, or null.
	 */
	private Cell findCell(float x, float y) {
		// With 90-pixel cells the hit radius is 30, so a finger between dots hits nothing.
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			// A copy, so the listener's list does not change as more dots are added.
			listener.onItemsLoaded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view ignores touches and leaves the pattern as it is.
		if (!isEnabled()) {
			return false;
		}
		Cell cell;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts a new pattern; a touch that misses every dot reports
			// onReset.
			clearPattern();
			cell = findCell(event.getX(), event.getY());
			if (cell != null) {
				addCell(cell);
			} else if (listener != null) {
				listener.onReset();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			cell = findCell(event.getX(), event.getY());
			// Passing back over a dot already added does nothing, and only dots whose circle the
			// finger enters are added.
			if (cell != null && !drawn[cell.row][cell.column]) {
				addCell(cell);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The finished pattern stays drawn until the next ACTION_DOWN or reset.
			if (!pattern.isEmpty()) {
						if (listener != null) {
					listener.onItemsAppended(new ArrayList<Cell>(pattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the pattern and tells the listener through reset.
			reset();
			return true;
		default:
			// Other actions, including those of a second finger, are left unhandled.
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dot radius is an eighth of the shorter cell side: 11.25 for 90-pixel cells, with a
		// path stroke of 5.625 and drawn dots of 16.875.
		float radius = Math.min(cellWidth(), cellHeight()) / 8f;
		pathPaint.setStrokeWidth(radius / 2f);
		// Lines join consecutive cells in drawing order and are drawn first, so the dots sit on
		// top of them.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				canvas.drawCircle(centerX(j), centerY(i), drawn[i][j] ? radius * 1.5f : radius, drawn[i][j] ? pathPaint : dotPaint);
			}
		}
	}

	/**
	 * The drawn pattern, as its PatternUtils key, kept across a rebuild of the view.
	 */
	public static class SavedState extends View.BaseSavedState {
		/**
		 * The platform finds the parcel creator through this public static field named CREATOR.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		final String pattern;

		SavedState(Parcelable superState, String pattern) {
			super(superState);
			this.pattern = pattern;
		}

		SavedState(Parcel parcel, byte ignored) {
			super(parcel);
			this.pattern = parcel.readString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// The super state goes first, the same order as the read constructor.
			super.writeToParcel(parcel, flags);
			parcel.writeString(pattern);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), PatternUtils.toKey(pattern));
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState above.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// The dots come back without telling the listener, as nothing was drawn anew.
		clearPattern();
		for (int i = 0; i < savedState.pattern.length(); i++) {
			// Each character is read as a digit index from 0 to 8 and split into row index / 3 and
			// column index % 3, so '5' gives row 1, column 2.
			int index = savedState.pattern.charAt(i) - '0';
			Cell cell = Cell.of(index / 3, index % 3);
			drawn[cell.row][cell.column] = true;
			pattern.add(cell);
		}
		invalidate();
	}
}
