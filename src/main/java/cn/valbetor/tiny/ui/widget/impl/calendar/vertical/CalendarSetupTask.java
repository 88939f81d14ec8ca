/*
 * Runs once to build a vertical calendar: it reads the element's "style" and "monthRange" params
 * into option maps, works out a month range, inflates the picker layout into the widget and sets
 * up its CalendarPickerView. The style options go into the static dayFontOptions map, and
 * CELL_HEIGHT is static too, so each run changes them for every VerticalCalendarWidget. The layout
 * must be inflated before any findViewById call below, or those calls find nothing.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;

import java.text.ParseException;
import java.util.Calendar;

class CalendarSetupTask implements Runnable {

	final VerticalCalendarWidget widget;
	final TmlElement element;
	final Context context;

	CalendarSetupTask(VerticalCalendarWidget w, TmlElement e, Context c) {
		widget = w;
		element = e;
		context = c;
	}

	@Override
	public void run() {
		// 样式
		String style = ((WidgetElement) element).params.get("style").toString();
		VerticalCalendarWidget.parseOptions(VerticalCalendarWidget.dayFontOptions, style);

		// 日期范围
		String monthRange = ((WidgetElement) element).params.get("monthRange")
				.toString();
		VerticalCalendarWidget.parseOptions(widget.cache, monthRange);

		// 特殊处理一些运行时才需要知道的属性
		if (VerticalCalendarWidget.dayFontOptions.containsKey("weekLineHeight")) {
			// The weekLineHeight value is scaled by TinyContext.ratio and truncated to int; for
			// example "40" with ratio 1.5 gives 60.
			VerticalCalendarWidget.CELL_HEIGHT = (int) (Integer.parseInt((String) VerticalCalendarWidget.dayFontOptions
					.get("weekLineHeight")) * TinyContext.ratio);
		}

		widget.monthCount = (String) widget.cache.get("count");
		// A day part of 1 is added so that the start names the first day of that month for
		// dateFormat to parse.
		widget.startDate = (String) widget.cache.get("start") + "-1";

		// The end depends only on the current month, not on the start: it is the first day of this
		// month moved forward by the count. A count of "6" gives the first day six months ahead. A
		// non-numeric count throws NumberFormatException.
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.DATE, 1);
		endCalendar.add(Calendar.MONTH, Integer.parseInt(widget.monthCount));

		Calendar startCalendar = Calendar.getInstance();
		try {
			startCalendar.setTime(VerticalCalendarWidget.dateFormat.parse(widget.startDate));
		} catch (ParseException e) {
			// If parsing fails, the start falls back to the first day of the current month,
			// keeping the current time of day.
			startCalendar.set(Calendar.DATE, 1);
		}

		LayoutInflater.from(context).inflate(R.layout.sample_calendar_picker,
				widget);

		// Every child of day_title is cast to TextView. Color.parseColor throws
		// IllegalArgumentException on an unrecognised colour string.
		if (VerticalCalendarWidget.dayFontOptions.containsKey("dayColor")) {
			String dayColor = (String) VerticalCalendarWidget.dayFontOptions.get("dayColor");
			LinearLayout lineLayout = (LinearLayout) widget
					.findViewById(R.id.day_title);
			for (int i = 0; i < lineLayout.getChildCount(); i++) {
				TextView v = (TextView) lineLayout.getChildAt(i);
				v.setTextColor(Color.parseColor(dayColor));
			}
		}

		widget.calendarView = (CalendarPickerView) widget
				.findViewById(R.id.calendar_view);
		// MULTIPLE mode lets selectDate below add today without clearing earlier selections.
		widget.calendarView.init(startCalendar.getTime(), endCalendar.getTime())
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE);
		widget.calendarView.setOnDateSelectedListener(widget.dateListener);
		widget.calendarView.setCustomDayView(new DayTextDecorator());

		// 定位当前日期
		Calendar today = Calendar.getInstance();
		widget.calendarView.selectDate(today.getTime());
	}

}
