/*
 * Passes calendar taps to script: each selected date is packed into a V8 object with its formatted
 * date, day, month and year, then handed to the element's onSelect inside an array; unselection
 * does nothing.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.Date;

/**
 * 日期点击事件
 */
class CalendarDateSelectionListener implements CalendarPickerView.DateSelectionListener {

	final VerticalCalendarWidget widget;

	CalendarDateSelectionListener(VerticalCalendarWidget widget) {
		this.widget = widget;
	}

	@Override public void onDateSelected(Date date) {
		TinyLog.i("VerticalCalendarWidget" , "onDateSelected:" + date.getDate());
		V8Array parameters = new V8Array(((TmlDocument) widget.element.getOwnerDocument()).getV8());
		V8Object result = new V8Object(((TmlDocument) widget.element.getOwnerDocument()).getV8());
		result.add("date", VerticalCalendarWidget.dateFormat.format(date));
		result.add("day", date.getDate());
		// Date months count from 0 and years from 1900, so 5 March 2024 yields month 3 and year
		// 2024.
		result.add("month", date.getMonth() + 1);
		result.add("year", date.getYear() + 1900);
		parameters.push(result);
		widget.element.onSelect(parameters);
		// Both wrap native V8 handles, so they are released once onSelect returns.
		result.release();
		parameters.release();
	}

	@Override public void onDateUnselected(Date date) {
	}
}
