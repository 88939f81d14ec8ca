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
		page.run("document.getElementById('p').setAttribute('currentpage', 2);");
		assertEquals(2, pager.pager.getCurrentItem());
		PageHost.idle(2100);
		assertEquals(0, pager.pager.getCurrentItem());
		swipe(pager, 0.9f, 0.1f);
		assertEquals(1, pager.pager.getCurrentItem());
		// setAttribute fires paged itself and again when the pager moves
		assertEquals("1,2,2,0,1", page.doc().getV8().executeStringScript("got.join()"));
	}

	/** Drags across the view from one fraction of its width to another, in ten moves. */
	static void swipe(View v, float from, float to) {
		int w = v.getWidth(), y = v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 10), y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * to, y, 0));
		PageHost.idle(500);
	}
}
