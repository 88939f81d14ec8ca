/*
 * Checks the pager element: its children become pages, currentpage picks the shown page, time
 * turns pages automatically and paged reports each move to script. drag() is shared with the other
 * UI tests. It sends ten evenly spaced moves between two points given as fractions of the view's
 * size.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.valbetor.tiny.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

	@Test
	public void pagerShowsChildrenAsPagesAutoScrollsAndFiresPaged() throws Exception {
		PageHost page = PageHost.load("ui/pager.tml", "<tml><head><script>var got = [];"
				+ "document.getElementById('p').addEventListener('paged', function(i){ got.push(i); });"
				+ "</script><style>body { width: 100%; height: 100%; } #p { height: 100; }</style></head><body><pager id=\"p\" time=\"2\" currentpage=\"1\">"
				+ "<label value=\"A\"></label><label value=\"B\"></label><label value=\"C\"></label></pager></body></tml>");
		Pager pager = (Pager) page.byId("p").getRenderable();
		assertEquals(3, pager.adapter.getCount());
		assertEquals(1, pager.pager.getCurrentItem());
		// The 1 logged first comes from the initial currentpage.
		page.run("document.getElementById('p').setAttribute('currentpage', 2);");
		assertEquals(2, pager.pager.getCurrentItem());
		// With time="2" the pager moves on after about two seconds, wrapping from the last page,
		// 2, to page 0.
		PageHost.idle(2100);
		assertEquals(0, pager.pager.getCurrentItem());
		// Dragging from 90% to 10% of the width moves forward one page.
		drag(pager, 0.9f, 0.5f, 0.1f, 0.5f);
		assertEquals(1, pager.pager.getCurrentItem());
		// setAttribute fires paged itself and again when the pager moves
		assertEquals("1,2,2,0,1", page.doc().getV8().executeStringScript("got.join()"));
	}

	/** Drags across the view between two points given as fractions of its size, in ten moves. */
	static void drag(View v, float fx0, float fy0, float fx1, float fy1) {
		drag(v, fx0, fy0, fx1, fy1, 500);
	}

	static void drag(View v, float fx0, float fy0, float fx1, float fy1, long idleAfter) {
		// Fractions are scaled by the view's current size, so the view must already be laid out.
		// Moves are 20 ms apart, and the up comes 20 ms after the last move.
		int w = v.getWidth(), h = v.getHeight();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fx0, h * fy0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					w * (fx0 + (fx1 - fx0) * i / 10), h * (fy0 + (fy1 - fy0) * i / 10), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * fx1, h * fy1, 0));
		PageHost.idle(idleAfter);
	}
}
