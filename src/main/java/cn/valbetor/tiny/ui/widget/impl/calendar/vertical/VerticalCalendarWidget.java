/*
 * Calendar widget driven by script: setup is posted to the handler, monthRange sets the visible
 * span, setEnabledDay replaces it with a span counted in days, and marked dates are added or
 * removed in a map keyed by their date string. Day font options and marked dates live in static
 * maps shared by every instance, and all dates pass through one shared SimpleDateFormat.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import android.content.Context;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.widget.Widget;

import com.eclipsesource.v8.V8Object;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 日历控件
 */
public class VerticalCalendarWidget extends Widget {
	CalendarPickerView calendarView;

	HashMap cache = new HashMap();

	/**
	 * 日期单元的显示参数,如dayFont
	 */
	public static HashMap dayFontOptions = new HashMap();

	/**
	 * 带标记的日期,日期->标记参数
	 */
	public static HashMap enabledDays = new HashMap();

	static String datePattern = "yyyy-M-d";

	/**
	 * Formats 5 March 2024 as 2024-3-5.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());

	/**
	 * Scaled by TinyContext.ratio and truncated, so a ratio of 1.5 gives 120.
	 */
	public static int CELL_HEIGHT = (int) (80 * TinyContext.ratio);

	String startDate;

	String monthCount;

	CalendarPickerView.DateSelectionListener dateListener = new CalendarDateSelectionListener(this);

	private Context context;

	public VerticalCalendarWidget(Context context , TmlElement e) {
		super(context, e);
		this.context = context;
		// Each new widget replaces the static maps, discarding font options and marked days set
		// for earlier instances.
		dayFontOptions = new HashMap();
		enabledDays = new HashMap();
		
		// Setup runs later through the handler, so calls that touch calendarView depend on it
		// having been assigned first.
		handler.post(new CalendarSetupTask(this, e, context));
	}

	/**
	 * 解析"key:value;key:value"形式的参数并放入map
	 *
	 * @param result
	 * @param options
	 */
	public static void parseOptions(HashMap result, String options) {
		String items[] = options.split(";");
		for (String item : items) {
			String kv[] = item.split(":");
			// Each item needs a colon, since one without makes kv[1] throw
			// ArrayIndexOutOfBoundsException; a repeated key keeps its last value.
			result.put(kv[0].trim(), kv[1].trim());
		}
	}

	/**
	 * 设置日期内标记,删除该标记
	 *
	 * @param date
	 */
	public void removeEnabledDay(String date) {
		// Keys are the raw strings given to addEnabledDay, so 2024-03-05 will not remove an entry
		// added as 2024-3-5.
		enabledDays.remove(date);
		//重绘日历即可
		calendarView.postInvalidate();
	}

	/**
	 * 动态设置日期内标记,添加该标记
	 *
	 * @param date 日期,格式yyyy-M-d
	 */
	public void addEnabledDay(String date, V8Object options) {
		try {
			Date d = dateFormat.parse(date);
			// Stored only after the string parses; otherwise the stack trace is printed and
			// nothing changes.
			enabledDays.put(date, options);
			//启用该日期
			calendarView.enableDate(d);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setProperty(String name, Object value) {
		if ("monthRange".equals(name)) {
			// start gives the year and month, so 2024-3 becomes 2024-3-1.
			startDate = ((V8Object) value).getString("start") + "-1";
			monthCount = ((V8Object) value).getString("count");
			Calendar start = Calendar.getInstance();
			try {
				// If parsing fails, the start stays at the current time.
				start.setTime(dateFormat.parse(startDate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Calendar end = Calendar.getInstance();
			try {
				end.setTime(dateFormat.parse(startDate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// With count 3, a start of 2024-3-1 ends the range at 2024-6-1.
			end.add(Calendar.MONTH, Integer.parseInt(monthCount));

			calendarView.setDateRange(start.getTime(), end.getTime());
		}
	}

	public void setEnabledDay(V8Object options) {
		//读取参数
		String start = "";
		// Missing keys leave empty strings: an empty start fails to parse and leaves start2 at the
		// current time, and an empty count makes Integer.parseInt throw NumberFormatException.
		if (options.contains("start")) {start = options.get("start").toString();}
		String count = "";
		if (options.contains("count")) {count = options.get("count").toString();}

		Calendar start2 = Calendar.getInstance();
		try {
			start2.setTime(dateFormat.parse(start));
		} catch (ParseException e1) {
		}
		Calendar end2 = Calendar.getInstance();
		int days =  Integer.parseInt(count);
		//只显示一个月且区间超出当月时,截止到下月1日
		int start_date = start2.get(Calendar.DAY_OF_MONTH);
		int end_days = start2.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A single-month view whose span would pass the start month's last day ends on the 1st of
		// the month after the start month.
		if ("1".equals(monthCount) && (start_date + days > end_days)) {
			// With monthCount 1, start 2024-3-28 and count 5, 28 + 5 exceeds 31, so the range ends
			// at 2024-4-1.
			end2.setTime(start2.getTime());
			end2.set(Calendar.DAY_OF_MONTH, 1);
			end2.add(Calendar.MONTH, 1);
		} else {
			try {
				end2.setTime(dateFormat.parse(start));
			} catch (ParseException e) {
			}
			// Otherwise the end is count days after start, so 2024-3-10 with count 5 ends at
			// 2024-3-15.
			end2.add(Calendar.DATE, days);
		}
		//设置日历区间
		calendarView.setDateRange(start2.getTime(), end2.getTime());
	}
}
