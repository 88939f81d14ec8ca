/*
 * Drives a data-bound list through its script API and through synthetic touches, checking its
 * rows, events and pull-to-refresh areas. Each test builds a page with page(), whose list holds a
 * listHead and a row template. It feeds the list object rows built by row() through scripted
 * calls. What the view shows is read back with rows() and text(). Script handlers push strings
 * into the page's global log array, which log() joins for the assertions. The inner ListView is
 * reached through the DataList's listView field.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataListTest {

	/**
	 * Every list is 300 square and every label 40 tall, so the scroll checks work on fixed sizes.
	 */
	static final String CSS = "list { width: 300; height: 300; } label { height: 40; }";
	/**
	 * The template fills its two labels from each row object, name and first tag in one and the
	 * nested city in the other. The row {name:'A', info:{city:'X'}, tags:['a']} therefore reads as
	 * A a X.
	 */
	static final String ROWS = "<listHead><label value=\"Head\"></label></listHead>"
			+ "<template id=\"#name\"><label value=\"#name #tags[0]\"></label><label value=\"#info.city\"></label></template>";

	/**
	 * The shared stylesheet is served under list/ before the page loads, so the style href l.css
	 * resolves. After load, page.run binds the global l again to the list element.
	 */
	static PageHost page(String name, String listAttrs, String children) throws Exception {
		PageHost.serve("list/l.css", CSS);
		PageHost page = PageHost.load("list/" + name, "<tml><head><style href=\"l.css\"></style>"
				+ "<script>var log=[];var l=document.getElementById('l');</script></head><body>"
				+ "<list id=\"l\"" + listAttrs + ">" + children + "</list></body></tml>");
		page.run("l=document.getElementById('l');");
		return page;
	}

	static String log(PageHost page) {
		return page.doc().getV8().executeStringScript("log.join(',')");
	}

	static DataList list(PageHost page) {
		return (DataList) page.byId("l").getRenderable();
	}

	/** Label values of each row, in list order. */
	static List<String> rows(PageHost page) {
		// Idles 200 ms so queued work has run before the children are read. The loop starts at
		// child 1, skipping the pull header slot, so the listHead row comes first, as in [Head, A
		// a X].
		PageHost.idle(200);
		ListView lv = list(page).listView.getRefreshableView();
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i < lv.getChildCount(); i++)
			rows.add(String.join(" ", values(lv.getChildAt(i), new ArrayList<String>())));
		return rows;
	}

	/**
	 * Walks the view tree depth first and collects the value attribute of each Box whose element
	 * has one, so a row's labels come out in document order.
	 */
	static List<String> values(View v, List<String> out) {
		if (v instanceof Box && ((Box) v).element != null && ((Box) v).element.getAttribute("value") != null)
			out.add(((Box) v).element.getAttribute("value"));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) values(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Returns the text of the first TextView met depth first, or null when the subtree holds none.
	 */
	static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (t != null)
				return t;
		}
		return null;
	}

	static String row(String name, String city, String tag) {
		return "{name:'" + name + "',info:{city:'" + city + "'},tags:['" + tag + "']}";
	}

	/** Drags the list from y0 to y1 in steps, then lifts. */
	static void drag(View v, float y0, float y1) {
		// All events share one down time. The ten moves are 20 ms apart and evenly spaced: from 20
		// to 250, each move goes 23 pixels further. The up comes 40 ms after the last move.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Test
	public void rowsFollowSetAppendInsertDeleteAndRemove() throws Exception {
		PageHost page = page("rows.tml", "", ROWS);
		page.run("l.addEventListener('draw', function(i, r) { log.push(i + r.name); });"
				+ "l.setData([" + row("A", "X", "a") + "," + row("B", "Y", "b") + "]);");
		assertEquals("[Head, A a X, B b Y]", rows(page).toString());
		// The draw events are checked only after a longer idle; each reports the data index and
		// the row object.
		PageHost.idle(600);
		assertEquals("0A,1B", log(page));
		// a value with $ or \\ goes in as it is
		page.run("l.appendData([" + row("US$ 5\\\\", "Z", "c") + "]);");
		// The Java literal's four backslashes become two in the script source and one in the name,
		// so the row shows US$ 5\ followed by its tag c and city Z.
		assertEquals("[Head, A a X, B b Y, US$ 5\\ c Z]", rows(page).toString());
		// insertData at index 1 places D between A and B. deleteByIndex(0) then removes A by data
		// index, and removeChild('B') removes the row whose name is B.
		page.run("l.insertData([" + row("D", "W", "d") + "], 1);");
		assertEquals("[Head, A a X, D d W, B b Y, US$ 5\\ c Z]", rows(page).toString());
		page.run("l.deleteByIndex(0);");
		assertEquals("[Head, D d W, B b Y, US$ 5\\ c Z]", rows(page).toString());
		page.run("l.removeChild('B');");
		assertEquals("[Head, D d W, US$ 5\\ c Z]", rows(page).toString());
	}

	@Test
	public void tapOnRowSelectsItsIndexAndData() throws Exception {
		PageHost page = page("select.tml", "", ROWS);
		page.run("l.addEventListener('select', function(i, r) { log.push(i + r.name); });"
				+ "l.setData([" + row("A", "X", "a") + "," + row("B", "Y", "b") + "," + row("C", "Z", "c") + "]);");
		// After B is deleted the data is A and C. Taps on positions 2 and 3 report data indices 0
		// and 1, and the tap on the listHead at position 1 logs nothing.
		page.run("l.deleteByIndex(1);");
		rows(page);
		ListView lv = list(page).listView.getRefreshableView();
		// positions: 0 pull header slot, 1 listHead, 2.. data rows
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		lv.performItemClick(lv.getChildAt(3), 3, 3);
		PageHost.idle(100);
		assertEquals("0A,1C", log(page));
	}

	@Test
	public void pullDownFiresTopAndEndRefreshTopEndsIt() throws Exception {
		// refreshTop supplies two areas, start and loading, each holding a label.
		PageHost page = page("pull.tml", "", ROWS + "<refreshTop><start><label value=\"Pull\"></label></start>"
				+ "<loading><label value=\"Loading\"></label></loading></refreshTop>");
		page.run("l.addEventListener('top', function() { log.push('top'); });"
				+ "l.setData([" + row("A", "X", "a") + "]);");
		DataList list = list(page);
		View start = ((TmlElement) page.byId("l").getElementsByTagName("start").get(0)).getRenderable();
		View loading = ((TmlElement) page.byId("l").getElementsByTagName("loading").get(0)).getRenderable();
		// Before any pull, only the start area can show.
		assertEquals(View.GONE, loading.getVisibility());
		// Dragging down 230 pixels from near the top starts a refresh. The refresh fires top,
		// hides start and shows loading until endRefreshTop is called.
		drag(list, 20, 250);
		PageHost.idle(900);
		assertEquals("top", log(page));
		assertTrue(list.listView.isRefreshing());
		assertEquals(View.GONE, start.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		page.run("l.endRefreshTop();");
		PageHost.idle(400);
		assertFalse(list.listView.isRefreshing());
		// endRefreshTop also brings the pull widget's scroll back to 0 and shows start again.
		assertEquals(0, list.listView.getScrollY());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void startRefreshTopAndPullUpDriveTheLabelledAreas() throws Exception {
		PageHost page = page("labels.tml", "", ROWS);
		page.run("l.addEventListener('top', function() { log.push('top'); });"
				+ "l.addEventListener('bottom', function() { log.push('bottom'); });"
				+ "l.setRefreshTop({textDown:'Down', textUp:'Up', textLoading:'Wait'});"
				+ "l.setRefreshBottom({textDown:'More', textUp:'Let go', textLoading:'Fetching'});"
				+ "l.setData([" + row("A", "X", "a") + "]);");
		DataList list = list(page);
		// Children 0 and 2 of the pull widget hold the header and footer areas, whose texts come
		// from setRefreshTop and setRefreshBottom.
		View header = list.listView.getChildAt(0), footer = list.listView.getChildAt(2);
		assertEquals("Down", text(header));
		// startRefreshTop begins a refresh without any drag, fires top and switches the header to
		// its loading text.
		page.run("l.startRefreshTop();");
		PageHost.idle(1100);
		assertEquals("top", log(page));
		assertTrue(list.listView.isRefreshing());
		assertEquals("Wait", text(header));
		page.run("l.endRefreshTop();");
		PageHost.idle(400);
		assertFalse(list.listView.isRefreshing());
		assertEquals("Down", text(header));
		// With a single row, dragging up pulls the footer; this fires bottom and shows the
		// footer's loading text until endRefreshBottom.
		drag(list, 250, 20);
		PageHost.idle(900);
		assertEquals("top,bottom", log(page));
		assertEquals("Fetching", text(footer));
		page.run("l.endRefreshBottom();");
		PageHost.idle(400);
		assertFalse(list.listView.isRefreshing());
		assertEquals(0, list.listView.getScrollY());
	}

	@Test
	public void scrollToYAndTheScrollBarAndSlideableAttributes() throws Exception {
		// The attributes go straight into the list tag. scrollBar="true" turns on the vertical
		// bar.
		PageHost page = page("scroll.tml", " scrollBar=\"true\" slideable=\"false\"", ROWS);
		page.run("l.addEventListener('top', function() { log.push('top'); });"
				+ "var d=[]; for (var k = 0; k < 12; k++) d.push(" + row("N", "X", "a") + "); l.setData(d);");
		rows(page);
		ListView lv = list(page).listView.getRefreshableView();
		assertTrue(lv.isVerticalScrollBarEnabled());
		// slideable="false": the list box takes the drag, so the list neither scrolls nor pulls
		drag(list(page), 20, 250);
		PageHost.idle(900);
		assertEquals("", log(page));
		// scrollToY(60, false) leaves position 1 as the first visible one, shifted 60 above the
		// list's top.
		page.run("l.scrollToY(60, false);");
		rows(page);
		assertEquals(1, lv.getFirstVisiblePosition());
		assertEquals(-60, lv.getChildAt(0).getTop());
		// A second list with no scrollBar attribute has its vertical bar off.
		PageHost other = page("noscroll.tml", "", ROWS);
		assertFalse(list(other).listView.getRefreshableView().isVerticalScrollBarEnabled());
	}
}
