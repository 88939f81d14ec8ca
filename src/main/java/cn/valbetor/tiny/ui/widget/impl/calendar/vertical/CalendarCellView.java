/*
 * Each setter stores one flag and calls refreshDrawableState, which makes the framework call
 * onCreateDrawableState. That method appends the custom attribute state for each flag that is set,
 * so selectors on the background, and on children that share the parent's state, pick the matching
 * item. The day text view is supplied from outside, and dispatchDraw reads its current colour to
 * paint the marker, so the dot changes colour with the text's state. Only setHighlighted also
 * invalidates, because the dot is drawn directly and not through a drawable state.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valbetor.tiny.R;

/**
 * One day of the month grid. Its flags become the tsquare_state_* drawable states, so a
 * background or a text colour selector (on a child with duplicateParentState) can follow them;
 * a highlighted day (one with a marker in VerticalCalendarWidget.enabledDays) gets a dot under
 * its number.
 */
public class CalendarCellView extends FrameLayout {
	/**
	 * Each state is a one-element array because mergeDrawableStates copies a whole array into the
	 * spare slots.
	 */
	private static final int[] STATE_SELECTABLE = { R.attr.tsquare_state_selectable };
	private static final int[] STATE_CURRENT_MONTH = { R.attr.tsquare_state_current_month };
	private static final int[] STATE_TODAY = { R.attr.tsquare_state_today };
	private static final int[] STATE_HIGHLIGHTED = { R.attr.tsquare_state_highlighted };
	private static final int[] STATE_RANGE_FIRST = { R.attr.tsquare_state_range_first };
	private static final int[] STATE_RANGE_MIDDLE = { R.attr.tsquare_state_range_middle };
	private static final int[] STATE_RANGE_LAST = { R.attr.tsquare_state_range_last };

	private boolean isSelectable = false;
	private boolean isCurrentMonth = false;
	private boolean isToday = false;
	private boolean isHighlighted = false;
	/**
	 * Starts at NONE so that a new cell adds no range state.
	 */
	private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;
	private TextView dayOfMonthTextView;
	/**
	 * Anti-aliased so the small dot has smooth edges; its colour is set again on each draw.
	 */
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarCellView(Context context) {
		super(context);
	}

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
		refreshDrawableState();
	}

	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
		refreshDrawableState();
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
		refreshDrawableState();
	}

	public void setHighlighted(boolean isHighlighted) {
		this.isHighlighted = isHighlighted;
		refreshDrawableState();
		// The marker is painted in dispatchDraw rather than by a drawable, so a redraw must be
		// requested as well as a state refresh.
		invalidate();
	}

	public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
		this.rangeState = rangeState;
		refreshDrawableState();
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	public TextView getDayOfMonthTextView() {
		return dayOfMonthTextView;
	}

	public void setDayOfMonthTextView(TextView textView) {
		dayOfMonthTextView = textView;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Five spare slots are reserved: selectable, current month, today, highlighted, and at
		// most one range state. Since the range branches below are exclusive, the merges never
		// need more room than that.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
		if (isSelectable) {
			mergeDrawableStates(drawableState, STATE_SELECTABLE);
		}
		if (isCurrentMonth) {
			mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
		}
		if (isToday) {
			mergeDrawableStates(drawableState, STATE_TODAY);
		}
		if (isHighlighted) {
			mergeDrawableStates(drawableState, STATE_HIGHLIGHTED);
		}
		// FIRST, MIDDLE and LAST are mutually exclusive, and NONE adds no state.
		if (rangeState == MonthCellDescriptor.RangeState.FIRST) {
			mergeDrawableStates(drawableState, STATE_RANGE_FIRST);
		} else if (rangeState == MonthCellDescriptor.RangeState.MIDDLE) {
			mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE);
		} else if (rangeState == MonthCellDescriptor.RangeState.LAST) {
			mergeDrawableStates(drawableState, STATE_RANGE_LAST);
		}
		return drawableState;
	}

	/**
	 * The marker dot is drawn over the children, in the day text's current colour, centred a
	 * sixth of the cell height above the bottom edge.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// No dot is drawn until setDayOfMonthTextView has supplied the text whose colour it
		// borrows.
		if (isHighlighted && dayOfMonthTextView != null) {
			markerPaint.setColor(dayOfMonthTextView.getCurrentTextColor());
			// Example: a 120 px cell gives a radius of 6 and a centre at y = 120 - 20 = 100.
			float radius = getHeight() / 20f;
			canvas.drawCircle(getWidth() / 2f, getHeight() - getHeight() / 6f, radius, markerPaint);
		}
	}
}
