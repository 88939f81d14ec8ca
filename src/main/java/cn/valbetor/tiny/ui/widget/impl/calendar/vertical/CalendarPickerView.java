package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valbetor.tiny.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Vertical list of months, one grid of weeks (Sunday first, rows of
 * VerticalCalendarWidget.CELL_HEIGHT) per month, from the month of the range start to the month
 * of the day before the range end. A day can be picked when it lies in its own month and in
 * [start, end), or when it was enabled with enableDate. Days with a marker in
 * VerticalCalendarWidget.enabledDays are shown highlighted.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		/** One date at a time; picking another replaces it. */
		SINGLE,
		/** Any number of dates; tapping a picked date unpicks it. */
		MULTIPLE
	}

	public interface DateSelectionListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	private final MonthAdapter adapter = new MonthAdapter();
	private final List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
	private final List<Date> selectedDates = new ArrayList<Date>();
	/** Keys in VerticalCalendarWidget's yyyy-M-d form. */
	private final Set<String> enabledDates = new HashSet<String>();
	private Date minDate;
	private Date maxDate;
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private DateSelectionListener dateListener;
	private CellDecorator cellDecorator;
	private SimpleDateFormat monthNameFormat;

	private int dayBackgroundResId;
	private ColorStateList dayTextColor;
	private int titleTextColor;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickerView);
		dayBackgroundResId = a.getResourceId(R.styleable.CalendarPickerView_tsquare_dayBackground, 0);
		dayTextColor = a.getColorStateList(R.styleable.CalendarPickerView_tsquare_dayTextColor);
		titleTextColor = a.getColor(R.styleable.CalendarPickerView_tsquare_titleTextColor, 0xff333333);
		a.recycle();
		monthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format), Locale.getDefault());
		setDivider(null);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	/**
	 * Shows the months from minDate to maxDate (exclusive), clears the picked dates and returns
	 * the initializer that sets the selection mode.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		selectionMode = SelectionMode.SINGLE;
		selectedDates.clear();
		enabledDates.clear();
		setDateRange(minDate, maxDate);
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}
	}

	public void setOnDateSelectedListener(DateSelectionListener listener) {
		dateListener = listener;
	}

	/**
	 * The decorator builds the content of every day cell (it is applied once per cell, when the
	 * cell is first bound).
	 */
	public void setCustomDayView(CellDecorator decorator) {
		cellDecorator = decorator;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Changes the shown months and the pickable span; picked dates and enabled dates are kept.
	 */
	public void setDateRange(Date minDate, Date maxDate) {
		this.minDate = dayStart(minDate);
		this.maxDate = dayStart(maxDate);
		months.clear();
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.minDate);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = Calendar.getInstance();
		last.setTime(this.maxDate);
		last.add(Calendar.DATE, -1);
		do {
			Date date = cal.getTime();
			months.add(new MonthDescriptor(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), date, monthNameFormat.format(date)));
			cal.add(Calendar.MONTH, 1);
		} while (monthIndex(cal) <= monthIndex(last));
		DebugLog.logFormatted("Date range %s - %s, %d months", this.minDate, this.maxDate, months.size());
		adapter.notifyDataSetChanged();
		scrollToSelectedDates();
	}

	/**
	 * Picks the date without telling the listener and scrolls to its month. A date that cannot
	 * be picked is ignored and false is returned.
	 */
	public boolean selectDate(Date date) {
		Date day = dayStart(date);
		if (!isSelectable(day)) {
			DebugLog.logFormatted("Date %s is not selectable", day);
			return false;
		}
		if (selectionMode == SelectionMode.SINGLE) {
			selectedDates.clear();
		}
		if (indexOf(selectedDates, day) < 0) {
			selectedDates.add(day);
		}
		adapter.notifyDataSetChanged();
		scrollToMonth(monthOf(day), false);
		return true;
	}

	/**
	 * Makes the date pickable even outside the range.
	 */
	public void enableDate(Date date) {
		enabledDates.add(VerticalCalendarWidget.dateFormat.format(date));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Cells take their markers from VerticalCalendarWidget.enabledDays when bound, so a redraw
	 * request rebinds the visible months.
	 */
	@Override
	public void postInvalidate() {
		super.postInvalidate();
		post(new RefreshRunnable());
	}

	class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	}

	public List<Date> getSelectedDates() {
		return new ArrayList<Date>(selectedDates);
	}

	private boolean isSelectable(Date day) {
		boolean inRange = !day.before(minDate) && day.before(maxDate);
		return inRange || enabledDates.contains(VerticalCalendarWidget.dateFormat.format(day));
	}

	private void scrollToSelectedDates() {
		for (Date date : selectedDates) {
			int month = monthOf(date);
			if (month >= 0) {
				scrollToMonth(month, false);
				return;
			}
		}
	}

	private void scrollToMonth(int position, boolean smoothScroll) {
		if (position >= 0) {
			post(new ScrollRunnable(this, position, smoothScroll));
		}
	}

	private int monthOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int index = monthIndex(cal);
		for (int i = 0; i < months.size(); i++) {
			MonthDescriptor month = months.get(i);
			if (month.getYear() * 12 + month.getMonth() == index) {
				return i;
			}
		}
		return -1;
	}

	void onCellClicked(MonthCellDescriptor cell) {
		if (!cell.isSelectable()) {
			return;
		}
		Date date = cell.getDate();
		int index = indexOf(selectedDates, date);
		if (index >= 0) {
			if (selectionMode == SelectionMode.MULTIPLE) {
				selectedDates.remove(index);
				adapter.notifyDataSetChanged();
				if (dateListener != null) {
					dateListener.onDateUnselected(date);
				}
			}
			return;
		}
		if (selectionMode == SelectionMode.SINGLE) {
			selectedDates.clear();
		}
		selectedDates.add(date);
		adapter.notifyDataSetChanged();
		if (dateListener != null) {
			dateListener.onDateSelected(date);
		}
	}

	private static int monthIndex(Calendar cal) {
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

	private static int indexOf(List<Date> dates, Date day) {
		for (int i = 0; i < dates.size(); i++) {
			if (dates.get(i).getTime() == day.getTime()) {
				return i;
			}
		}
		return -1;
	}

	private static Date dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * The weeks of a month, Sunday first, from the week holding the 1st to the week holding the
	 * last day (at most six).
	 */
	List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(month.getDate());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		Date today = dayStart(new Date());
		int monthIndex = month.getYear() * 12 + month.getMonth();
		List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
		while (monthIndex(cal) <= monthIndex && weeks.size() < 6) {
			List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
			for (int d = 0; d < 7; d++) {
				Date date = dayStart(cal.getTime());
				boolean isCurrentMonth = monthIndex(cal) == monthIndex;
				boolean isSelectable = isCurrentMonth && isSelectable(date);
				boolean isSelected = isCurrentMonth && indexOf(selectedDates, date) >= 0;
				boolean isToday = date.getTime() == today.getTime();
				boolean isHighlighted = isCurrentMonth
						&& VerticalCalendarWidget.enabledDays.containsKey(VerticalCalendarWidget.dateFormat.format(date));
				week.add(new MonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected, isToday,
						isHighlighted, cal.get(Calendar.DAY_OF_MONTH), MonthCellDescriptor.RangeState.NONE));
				cal.add(Calendar.DATE, 1);
			}
			weeks.add(week);
		}
		return weeks;
	}

	class CellClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onCellClicked((MonthCellDescriptor) v.getTag());
		}
	}

	/**
	 * A month view is a vertical LinearLayout: the month title, then six week rows of seven
	 * cells; unused rows are hidden.
	 */
	class MonthAdapter extends BaseAdapter {
		private final CellClickListener cellClickListener = new CellClickListener();

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout monthView = (LinearLayout) convertView;
			if (monthView == null) {
				monthView = createMonthView();
			}
			MonthDescriptor month = months.get(position);
			((TextView) monthView.getChildAt(0)).setText(month.getLabel());
			List<List<MonthCellDescriptor>> weeks = getMonthCells(month);
			for (int r = 0; r < 6; r++) {
				LinearLayout row = (LinearLayout) monthView.getChildAt(r + 1);
				if (r >= weeks.size()) {
					row.setVisibility(View.GONE);
					continue;
				}
				row.setVisibility(View.VISIBLE);
				row.getLayoutParams().height = VerticalCalendarWidget.CELL_HEIGHT;
				List<MonthCellDescriptor> week = weeks.get(r);
				for (int c = 0; c < 7; c++) {
					bindCell((CalendarCellView) row.getChildAt(c), week.get(c));
				}
			}
			return monthView;
		}

		private LinearLayout createMonthView() {
			Context context = getContext();
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(titleTextColor);
			monthView.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int r = 0; r < 6; r++) {
				LinearLayout row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (int c = 0; c < 7; c++) {
					CalendarCellView cell = new CalendarCellView(context);
					if (dayBackgroundResId != 0) {
						cell.setBackgroundResource(dayBackgroundResId);
					}
					cell.setOnClickListener(cellClickListener);
					row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
				monthView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						VerticalCalendarWidget.CELL_HEIGHT));
			}
			return monthView;
		}

		private void bindCell(CalendarCellView cell, MonthCellDescriptor descriptor) {
			if (cell.getDayOfMonthTextView() == null) {
				if (cellDecorator != null) {
					cellDecorator.decorate(cell);
				} else {
					TextView textView = new TextView(getContext());
					textView.setGravity(Gravity.CENTER);
					textView.setDuplicateParentStateEnabled(true);
					cell.addView(textView);
					cell.setDayOfMonthTextView(textView);
				}
				if (dayTextColor != null) {
					cell.getDayOfMonthTextView().setTextColor(dayTextColor);
				}
			}
			cell.setTag(descriptor);
			cell.getDayOfMonthTextView().setText(Integer.toString(descriptor.getValue()));
			// Days of the neighbouring months fill the first and last week but stay blank.
			cell.setVisibility(descriptor.isCurrentMonth() ? View.VISIBLE : View.INVISIBLE);
			cell.setEnabled(descriptor.isSelectable());
			cell.setClickable(descriptor.isSelectable());
			cell.setSelectable(descriptor.isSelectable());
			cell.setSelected(descriptor.isSelected());
			cell.setCurrentMonth(descriptor.isCurrentMonth());
			cell.setToday(descriptor.isToday());
			cell.setHighlighted(descriptor.isHighlighted());
			cell.setRangeState(descriptor.getRangeState());
		}
	}
}
