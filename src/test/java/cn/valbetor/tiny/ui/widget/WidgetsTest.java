/*
 * Checks the calendar, datalist, datatable, map and paging widgets, each on a page that links a
 * shared w.css. The helpers walk the view tree to find views by type or day text and read page
 * variables as strings. They send touches either to a view or through the window's decor view, and
 * wait on the main looper. Values set by events from script are read back through js. await polls
 * for results that arrive from another thread.
 */
package cn.valbetor.tiny.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.R;
import cn.valbetor.tiny.ui.Label;
import cn.valbetor.tiny.ui.widget.impl.calendar.vertical.CalendarCellView;
import cn.valbetor.tiny.ui.widget.impl.datalist.PinnedHeaderListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	static PageHost load(String name, String tml) throws Exception {
		// The .w class makes every widget full width and 300 high; .pin gives map markers and page
		// templates a 30 × 30 box.
		PageHost.serve("w/w.css", "body { width: 100%; height: 100%; } .w { width: 100%; height: 300; } .pin { width: 30; height: 30; background-color: #FF0000; }");
		return PageHost.load(name, tml);
	}

	static String js(PageHost page, String expr) {
		// Wrapping in '' + (...) turns numbers and undefined into strings, so executeStringScript
		// can always read the result.
		return page.doc().getV8().executeStringScript("'' + (" + expr + ")");
	}

	static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		// Pre-order walk: a matching group is added before its children, so results come out in
		// tree order.
		if (type.isInstance(v)) out.add(type.cast(v));
		// Views that are not groups end the recursion.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}

	static CalendarCellView day(View calendar, String text) {
		for (CalendarCellView c : all(calendar, CalendarCellView.class, new ArrayList<CalendarCellView>()))
			if (c.getVisibility() == View.VISIBLE && text.equals(c.getDayOfMonthTextView().getText().toString())) return c;
		// A missing day fails the test with the text that was looked for.
		throw new AssertionError("no day " + text);
	}

	@Test
	public void calendarTapSelectsDateAndMarksDays() throws Exception {
		PageHost page = load("w/cal.tml", "<tml><head><style href=\"w.css\"></style></head><body><widget id=\"cal\" type=\"calendar\" class=\"w\">"
				+ "<param name=\"style\" value=\"dayFont:14;dayColor:#FF0000;weekLineHeight:40\"/>"
				+ "<param name=\"monthRange\" value=\"start:2016-5;count:3\"/></widget>"
				+ "<script>var sel = ''; var cal = document.getElementById('cal');"
				+ "cal.addEventListener('select', function(e) { sel = e.date + '|' + e.day + '|' + e.month + '|' + e.year; });"
				+ "</script></body></tml>");
		// Narrows the range to one month and gives day 12 a colour, which marks it as highlighted.
		page.run("cal.setParam('monthRange', {start: '2016-5', count: '1'}); cal.setDayInfo('2016-5-12', {color: '#00F'});");
		PageHost.idle(300);
		View calendar = page.root.findViewById(R.id.calendar_view);
		// The first child of the day title row is the Sunday header, which takes dayColor from the
		// style param.
		TextView sunday = (TextView) ((ViewGroup) page.root.findViewById(R.id.day_title)).getChildAt(0);
		assertEquals(0xFFFF0000, sunday.getCurrentTextColor());
		day(calendar, "10").performClick();
		// The select event gives the full date, then day, month and year.
		assertEquals("2016-5-10|10|5|2016", js(page, "sel"));
		assertTrue(day(calendar, "12").isHighlighted());

		// Days 3 to 7 (start 3, count 5) are enabled, and day 12 loses its mark.
		page.run("cal.removeDayInfo('2016-5-12'); cal.setEnabledDay({start: '2016-5-3', count: 5});");
		PageHost.idle(300);
		assertFalse(day(calendar, "12").isHighlighted());
		day(calendar, "9").performClick();
		// Day 9 is outside the enabled range, so the tap changes nothing and sel keeps the earlier
		// value.
		assertEquals("2016-5-10|10|5|2016", js(page, "sel"));
		day(calendar, "4").performClick();
		// Day 4 is inside the range and is selected.
		assertEquals("2016-5-4|4|5|2016", js(page, "sel"));
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same; the last argument 0 is the meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled once the view has handled it.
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
		PageHost page = load("w/dl.tml", "<tml><head><style href=\"w.css\"></style></head><body><widget id=\"dl\" type=\"datalist\" class=\"w\">"
				+ "<param name=\"style\" value=\"headerBackgroundColor:#EEEEEE;headerFontColor:#333333\"/></widget>"
				+ "<script>var picked = ''; var dl = document.getElementById('dl');"
				+ "dl.setParam('data', ['张三', '李四', '123', '王五', 'Amy', '赵六', '阿姨']);"
				+ "dl.addEventListener('select', function(name) { picked = name; });"
				+ "</script></body></tml>");
		PinnedHeaderListView list = (PinnedHeaderListView) page.root.findViewById(R.id.country_lvcountry);
		// Entries are sorted by section letter, and the entry with no letter section, 123, comes
		// last.
		assertEquals("[Amy, 阿姨, 李四, 王五, 张三, 赵六, 123]", rows(list).toString());

		page.run("dl.search('zh');");
		// A letter query narrows the list to two names.
		assertEquals("[张三, 赵六]", rows(list).toString());
		page.run("dl.search('');");
		// An empty query restores all seven entries.
		assertEquals(7, list.getAdapter().getCount());

		View bar = page.root.findViewById(R.id.sidrbar);
		// A touch at 22.5/27 of the bar's height; the assertions below tie it to the W section.
		float w = bar.getHeight() * 22.5f / 27;
		touch(bar, MotionEvent.ACTION_DOWN, 5, w);
		touch(bar, MotionEvent.ACTION_UP, 5, w);
		PageHost.idle(200);
		// The W section starts at row 3 of the sorted list, so the list jumps there.
		assertEquals(3, list.getFirstVisiblePosition());
		// The pinned header is a private field, read here by reflection.
		java.lang.reflect.Field pinned = PinnedHeaderListView.class.getDeclaredField("headerView");
		pinned.setAccessible(true);
		assertEquals("W", ((TextView) ((View) pinned.get(list)).findViewById(R.id.catalog)).getText().toString());

		// Clicking position 3, the first W entry, passes that name to the select handler.
		list.performItemClick(list.getChildAt(0), 3, 3);
		assertEquals("王五", js(page, "picked"));
	}

	/** A tap at the centre of v, sent through the window as the screen would. */
	static void tap(PageHost page, View v) {
		int[] at = new int[2];
		// Window coordinates are used because the events go to the decor view, not to v.
		v.getLocationInWindow(at);
		View decor = page.activity.getWindow().getDecorView();
		// Dispatching through the decor view lets the framework pick the touched view, as a real
		// tap would.
		touch(decor, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		touch(decor, MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
		// Gives the click handlers time to run before the caller checks results.
		PageHost.idle(200);
	}

	@Test
	public void datatableSortsSelectsAndRefreshes() throws Exception {
		// Colours, sizes and widths for the table, given as name:value pairs joined by semicolons.
		String style = "positiveColor:#008000;negativeColor:#C00000;headerColor:#FFFFFF;titleColor:#333333;detailColor:#999999;"
				+ "columnBackgroundColor:#30343B;column2BackgroundColor:#EAEBEF;headerFontSize:14;titleSize:14;detailSize:12;"
				+ "title2Size:12;headerHeight:40;rowHeight:40;columnWidth:100;column2Width:90;columnLeftIndent:4";
		PageHost page = load("w/dt.tml", "<tml><head><style href=\"w.css\"></style></head><body><widget id=\"t\" type=\"datatable\" class=\"w\">"
				+ "<param name=\"column\" value=\"code:币种;buy:买入价;sell:卖出价\"/>"
				+ "<param name=\"style\" value=\"" + style + "\"/></widget>"
				+ "<script>var sorted = '', row = '', tops = 0; var t = document.getElementById('t');"
				+ "t.setData([{code: {title: 'USD', detail: '美元'}, buy: '+6.5', sell: '-6.6'}, {code: 'EUR', buy: '7.1', sell: '7.2'}]);"
				+ "t.addEventListener('sort', function(e) { sorted += e.name + '|' + e.order + ';'; });"
				+ "t.addEventListener('select', function(i) { row = i; });"
				+ "t.addEventListener('top', function() { tops++; });"
				+ "</script></body></tml>");
		TextView buy = (TextView) page.root.findViewById(R.id.titleTextView2);
		assertEquals("买入价", buy.getText().toString());
		// The first tap sorts buy descending; the idle lets that settle before the second tap.
		tap(page, buy);
		PageHost.idle(300);
		tap(page, buy);
		// Each tap raises one sort event, so the log holds desc and then asc.
		assertEquals("buy|desc;buy|asc;", js(page, "sorted"));
		// The sorted header carries one image span, the sort icon.
		assertEquals(1, ((android.text.Spanned) buy.getText()).getSpans(0, buy.length(), android.text.style.ImageSpan.class).length);

		// Appending adds a third row, at index 2.
		page.run("t.appendData([{code: 'JPY', buy: '0.05', sell: '0.06'}]);");
		PageHost.idle(200);
		List<TextView> cells = all(page.root, TextView.class, new ArrayList<TextView>());
		TextView plus = null, jpy = null;
		for (TextView c : cells) {
			if ("+6.5".equals(c.getText().toString())) plus = c;
			if ("JPY".equals(c.getText().toString())) jpy = c;
		}
		// The value with a leading + is shown in positiveColor, #008000.
		assertEquals(0xFF008000, plus.getCurrentTextColor());
		// Tapping the row view that holds the JPY cell reports that row's index.
		tap(page, (View) jpy.getParent());
		assertEquals("2", js(page, "row"));

		PullToRefreshListView ptr = (PullToRefreshListView) page.root.findViewById(R.id.listView1);
		int[] at = new int[2];
		ptr.getLocationInWindow(at);
		View decor = page.activity.getWindow().getDecorView();
		// Eleven touches from 10 to 310 px below the list's top edge in 30 px steps: a down, then
		// moves that pull the list down.
		for (int y = 0; y <= 300; y += 30)
			touch(decor, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, at[1] + 10 + y);
		// Releasing after a 300 px pull triggers the top refresh.
		touch(decor, MotionEvent.ACTION_UP, 50, at[1] + 310);
		PageHost.idle(1000);
		// The pull raised the top event once, and the list stays refreshing until the page ends
		// it.
		assertEquals("1", js(page, "tops"));
		assertTrue(ptr.isRefreshing());
		// endRefreshTop from script stops the refresh animation.
		page.run("t.endRefreshTop();");
		PageHost.idle(1200);
		assertFalse(ptr.isRefreshing());
	}

	/** Waits (bounded) for the page variable to be set by an event whose reply comes from another thread. */
	static String await(PageHost page, String var) throws InterruptedException {
		// Up to 100 rounds of 50 ms sleep and 50 ms looper idle; if the variable is still empty,
		// the empty string is returned.
		for (int i = 0; i < 100 && js(page, var).isEmpty(); i++) {
			Thread.sleep(50);
			PageHost.idle(50);
		}
		return js(page, var);
	}

	@Test
	public void mapShowsMarkersAndReportsTaps() throws Exception {
		PageHost page = load("w/map.tml", "<tml><head><style href=\"w.css\"></style></head><body>"
				+ "<widget id=\"m\" type=\"mapview\" class=\"w\"><param name=\"zoom\" value=\"12\"/></widget>"
				+ "<script>var clicked = '', marked = ''; var m = document.getElementById('m');"
				+ "m.addEventListener('click', function(e) { clicked = e.latitude + '|' + e.longitude + '|' + e.address; });"
				+ "m.addEventListener('markerClick', function(e) { marked = e.id + '|' + e.latitude + '|' + e.address; });"
				+ "</script></body></tml>");
		page.run("m.setParam('marker', '<div class=\"pin\"><label value=\"#name\"></label></div>');"
				+ "m.setParam('data', [{latitude: '30.1', longitude: '120.2', id: 'm1', type: 'shop', data: {name: 'A'}},"
				+ " {latitude: '30.11', longitude: '120.21', id: 'm2', type: 'shop', data: {name: 'B'}}]);");
		PageHost.idle(500);
		MapView view = all(page.root, MapView.class, new ArrayList<MapView>()).get(0);
		AMap map = view.getMap();
		// The zoom param becomes the camera zoom.
		assertEquals(12f, map.getCameraPosition().zoom, 0.01);
		// Both data entries become markers on the map.
		assertEquals(2, map.getMapScreenMarkers().size());

		// The marker's 30x30 icon stands on its point; the geocoder's servers are out of reach, so the
		// address is what the search SDK reports then (an error code).
		Point pin = map.getProjection().toScreenLocation(new LatLng(30.1, 120.2));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View decor = page.activity.getWindow().getDecorView();
		// Touches 15 px above the marker point, the middle of its 30 px icon.
		touch(decor, MotionEvent.ACTION_DOWN, at[0] + pin.x, at[1] + pin.y - 15);
		touch(decor, MotionEvent.ACTION_UP, at[0] + pin.x, at[1] + pin.y - 15);
		assertTrue(await(page, "marked").matches("m1\\|30\\.1\\|.+"));
		// A marker tap does not also raise the map click event.
		assertEquals("", js(page, "clicked"));

		PageHost.idle(500);
		// Reads the expected coordinates before the tap, from the same projection the map will
		// use.
		LatLng spot = map.getProjection().fromScreenLocation(new Point(20, 20));
		touch(decor, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
		touch(decor, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
		String[] click = await(page, "clicked").split("\\|");
		assertEquals(spot.latitude, Double.parseDouble(click[0]), 1e-3);
		assertEquals(spot.longitude, Double.parseDouble(click[1]), 1e-3);
		// The address field is never empty, even when the geocoder cannot be reached.
		assertFalse(click[2].isEmpty());

		page.run("m.clearMarkers();");
		// clearMarkers removes every marker at once.
		assertEquals(0, map.getMapScreenMarkers().size());
		page.run("m.addMarkers([{latitude: '30.1', longitude: '120.2', id: 'm3', type: 'shop', data: {name: 'C'}}]);");
		PageHost.idle(300);
		// The new marker's object is its id.
		assertEquals("m3", map.getMapScreenMarkers().get(0).getObject());
	}

	@Test
	public void pagingBuildsPagesFromTemplateAndReportsSwipes() throws Exception {
		PageHost page = load("w/pg.tml", "<tml><head><style href=\"w.css\"></style></head><body>"
				+ "<widget id=\"p\" type=\"paging\" class=\"w\" time=\"60\">"
				+ "<template><div class=\"pin\"><label value=\"#title #n\"></label></div></template></widget>"
				+ "<script>var paged = ''; var p = document.getElementById('p');"
				+ "p.addEventListener('paged', function(i) { paged += i + ';'; });"
				+ "p.setData([{title: 'One', n: 1}, {title: 'Two', n: 2}, {title: 'Three', n: 3}]);"
				+ "</script></body></tml>");
		// Gives the pager time to build its pages from the template.
		PageHost.idle(500);
		ViewPager pager = all(page.root, ViewPager.class, new ArrayList<ViewPager>()).get(0);
		// One page per data item.
		assertEquals(3, pager.getAdapter().getCount());
		List<String> values = new ArrayList<String>();
		for (Label l : all(pager, Label.class, new ArrayList<Label>()))
			values.add(l.element.getAttribute("value"));
		// Each #name in the template is replaced by that item's field.
		assertEquals("[One 1, Two 2, Three 3]", values.toString());

		int[] at = new int[2];
		pager.getLocationInWindow(at);
		View decor = page.activity.getWindow().getDecorView();
		long t0 = SystemClock.uptimeMillis();
		// Seven events 20 ms apart, with x moving left from +300 to +60, make a 240 px swipe
		// toward the next page.
		for (int i = 0; i <= 6; i++) {
			MotionEvent e = MotionEvent.obtain(t0, t0 + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, at[0] + 300 - i * 40, at[1] + 100, 0);
			decor.dispatchTouchEvent(e);
			e.recycle();
		}
		PageHost.idle(500);
		assertEquals(1, pager.getCurrentItem());
		// The swipe raised one paged event with index 1.
		assertEquals("1;", js(page, "paged"));

		// Setting currentPage from script moves the pager and raises paged too.
		page.run("p.setAttribute('currentPage', 2);");
		PageHost.idle(500);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(js(page, "paged").endsWith(";2;"));

		// With time set to 60, idling 60000 ms lets the pager advance on its own, wrapping from
		// the last page back to page 0.
		PageHost.idle(60000);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(js(page, "paged").endsWith(";0;"));
	}
}
