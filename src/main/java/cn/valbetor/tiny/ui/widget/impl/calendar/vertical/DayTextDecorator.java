/*
 * Gives each calendar cell its day-number text view, styled by the calendar date theme and
 * optionally resized from the shared dayFontOptions.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import cn.valbetor.tiny.R;

public class DayTextDecorator implements CellDecorator{

	@Override
	public void decorate(CalendarCellView cellView) {
		// Set the primary date text view
		TextView primaryTextView = new TextView(new ContextThemeWrapper(cellView.getContext(), R.style.CalendarCell_CalendarDate));
		// Lets the text follow the cell's pressed and selected states.
		primaryTextView.setDuplicateParentStateEnabled(true);
		if(VerticalCalendarWidget.dayFontOptions.containsKey("dayFont")){
			String fontSize = (String ) VerticalCalendarWidget.dayFontOptions.get("dayFont");
			// The option is an integer string, so "16" gives a size of 16 sp; a non-numeric value
			// throws NumberFormatException.
			primaryTextView.setTextSize(Integer.parseInt(fontSize) * 1.0f);
		}
		cellView.addView(primaryTextView);
		cellView.setDayOfMonthTextView(primaryTextView);

	}
}
