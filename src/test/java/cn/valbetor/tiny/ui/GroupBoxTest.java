/*
 * Checks a plain group that reports touches, scroll deltas and clicks to script, and a group with
 * gesture="scale" that zooms its content by pinching. The plain group's handlers push each event
 * with its rounded location into the global log. The scale group keeps its zoom in the scale field
 * and in its matrix. pinch() and event() build two-finger MotionEvents whose pointer distance is
 * set directly, so the pinch ratio is known exactly.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.valbetor.tiny.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupBoxTest {

	@Test
	public void groupReportsTouchesAndTapsAndScaleGroupPinchesWithinBounds() throws Exception {
		// A 4x4 image is served so the scale group has content to zoom.
		PageHost.serve("ui/dot.png", ImageTest.png(4, 4, 0xFF00FF00));
		PageHost page = PageHost.load("ui/group.tml", "<tml><head><script>var log = [];"
				+ "var g = document.getElementById('g');"
				+ "['touchesBegan', 'touchesMove', 'touchesEnd'].forEach(function(n){"
				+ " g.addEventListener(n, function(e){ log.push(n + ':' + Math.round(e.locationX) + ',' + Math.round(e.locationY)); }); });"
				+ "g.addEventListener('scroll', function(dx, dy){ log.push('scroll:' + dx + ',' + dy); });"
				+ "g.addEventListener('click', function(){ log.push('click'); });"
				+ "</script><style>body { width: 100%; height: 100%; } group { width: 200; height: 100; }</style></head><body>"
				+ "<group id=\"g\"><label value=\"drag me\"></label></group>"
				+ "<group id=\"s\" gesture=\"scale\"><img src=\"dot.png\"></img></group></body></tml>");
		View g = (View) page.byId("g").getRenderable();
		// Drags from 10,50 to 60,50 across the 200x100 group. The last step moves from 55 to 60
		// and is reported as scroll -5,0. Both the last move and the end sit at 60,50.
		PagerTest.drag(g, 0.05f, 0.5f, 0.3f, 0.5f);
		long t = SystemClock.uptimeMillis();
		// The short tap that follows at 20,20 logs touchesBegan and then click.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		PageHost.idle(300);
		String log = page.doc().getV8().executeStringScript("log.join(' ')");
		assertTrue(log, log.startsWith("touchesBegan:10,50 scroll:"));
		assertTrue(log, log.endsWith(" scroll:-5,0 touchesMove:60,50 touchesEnd:60,50 touchesBegan:20,20 click"));

		GroupBox s = (GroupBox) page.byId("s").getRenderable();
		// Thirty steps of 1.06 grow the span about 5.7 times. The scale still stops at 3, and the
		// matrix's x scale, m[0], matches it.
		pinch(s, 200, 1.06f, 30);
		assertEquals(3.0f, s.scale, 0.001f);
		float[] m = new float[9];
		s.matrix.getValues(m);
		assertEquals(3.0f, m[0], 0.001f);
		// Starting from 1150, about where the first pinch ended, thirty shrinking steps take the
		// span back near 200, and the scale stops at 1.
		pinch(s, 1150, 1 / 1.06f, 30);
		assertEquals(1.0f, s.scale, 0.001f);
	}

	/** Two fingers about the centre whose span starts at span and is multiplied by step on each move. */
	static void pinch(View v, float span, float step, int moves) {
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, span));
		// The second finger's pointer-down carries pointer index 1 in its action bits.
		v.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span));
		for (int i = 1; i <= moves; i++) {
			span *= step;
			v.dispatchTouchEvent(event(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, span));
		}
		// The second finger lifts 10 ms after the last move, and the first lifts 10 ms after that.
		long end = t + 20 + moves * 20;
		v.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span));
		v.dispatchTouchEvent(event(t, end + 10, MotionEvent.ACTION_UP, 1, cx, cy, span));
		PageHost.idle(100);
	}

	static MotionEvent event(long down, long time, int action, int count, float cx, float cy, float span) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// The pointers sit either side of the centre at plus and minus span/2, so their
			// distance is exactly span. With count 1, only the left pointer exists.
			coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
			coords[i].y = cy;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
