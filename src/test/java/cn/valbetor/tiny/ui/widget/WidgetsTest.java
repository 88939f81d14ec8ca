package cn.valbetor.tiny.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.R;
import cn.valbetor.tiny.ui.widget.impl.calendar.vertical.CalendarCellView;
import cn.valbetor.tiny.ui.widget.impl.datalist.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	static String js(PageHost page, String expr) {
		return page.doc().getV8().executeStringScript("'' + (" + expr + ")");
	}

	static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}

	static CalendarCellView day(View calendar, String text) {
		for (CalendarCellView c : all(calendar, CalendarCellView.class, new ArrayList<CalendarCellView>()))
			if (c.getVisibility() == View.VISIBLE && text.equals(c.getDayOfMonthTextView().getText().toString())) return c;
		throw new AssertionError("no day " + text);
	}

	@Test
	public void calendarTapSelectsDateAndMarksDays() throws Exception {
		PageHost page = PageHost.load("w/cal.tml", "<tml><body><widget id=\"cal\" type=\"calendar\" style=\"height:600\">"
				+ "<param name=\"style\" value=\"dayFont:14;dayColor:#FF0000;weekLineHeight:40\"/>"
				+ "<param name=\"monthRange\" value=\"start:2016-5;count:3\"/></widget>"
				+ "<script>var sel = ''; var cal = document.getElementById('cal');"
				+ "cal.addEventListener('select', function(e) { sel = e.date + '|' + e.day + '|' + e.month + '|' + e.year; });"
				+ "</script></body></tml>");
		page.run("cal.setParam('monthRange', {start: '2016-5', count: '1'}); cal.setDayInfo('2016-5-12', {color: '#00F'});");
		PageHost.idle(300);
		View calendar = page.root.findViewById(R.id.calendar_view);
		TextView sunday = (TextView) ((ViewGroup) page.root.findViewById(R.id.day_title)).getChildAt(0);
		assertEquals(0xFFFF0000, sunday.getCurrentTextColor());
		day(calendar, "10").performClick();
		assertEquals("2016-5-10|10|5|2016", js(page, "sel"));
		assertTrue(day(calendar, "12").isHighlighted());

		page.run("cal.removeDayInfo('2016-5-12'); cal.setEnabledDay({start: '2016-5-3', count: 5});");
		PageHost.idle(300);
		assertFalse(day(calendar, "12").isHighlighted());
		day(calendar, "9").performClick();
		assertEquals("2016-5-10|10|5|2016", js(page, "sel"));
		day(calendar, "4").performClick();
		assertEquals("2016-5-4|4|5|2016", js(page, "sel"));
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static List<String> rows(PinnedHeaderListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		return names;
	}

	@Test
	public void datalistSortsBySectionSearchesJumpsAndSelects() throws Exception {
		PageHost page = PageHost.load("w/dl.tml", "<tml><body><widget id=\"dl\" type=\"datalist\" style=\"height:150\">"
				+ "<param name=\"style\" value=\"headerBackgroundColor:#EEEEEE;headerFontColor:#333333\"/></widget>"
				+ "<script>var picked = ''; var dl = document.getElementById('dl');"
				+ "dl.setParam('data', ['张三', '李四', '123', '王五', 'Amy', '赵六', '阿姨']);"
				+ "dl.addEventListener('select', function(name) { picked = name; });"
				+ "</script></body></tml>");
		PinnedHeaderListView list = (PinnedHeaderListView) page.root.findViewById(R.id.country_lvcountry);
		assertEquals("[Amy, 阿姨, 李四, 王五, 张三, 赵六, 123]", rows(list).toString());

		page.run("dl.search('zh');");
		assertEquals("[张三, 赵六]", rows(list).toString());
		page.run("dl.search('');");
		assertEquals(7, list.getAdapter().getCount());

		View bar = page.root.findViewById(R.id.sidrbar);
		float w = bar.getHeight() * 22.5f / 27;
		touch(bar, MotionEvent.ACTION_DOWN, 5, w);
		touch(bar, MotionEvent.ACTION_UP, 5, w);
		PageHost.idle(200);
		assertEquals(3, list.getFirstVisiblePosition());

		list.performItemClick(list.getChildAt(0), 3, 3);
		assertEquals("王五", js(page, "picked"));
	}
}
