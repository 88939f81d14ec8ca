/*
 * Checks how a frame's style sheet sets text colour, position, size, background, shadow, border
 * and nine-slice images of the native views built for its tab bar and side bar. It reads colours
 * and geometry straight from those views, then draws them onto bitmap canvases and inspects what
 * the Robolectric shadow canvas recorded. The sheet is served late, so the views are built before
 * their styles arrive. The images load only after a first draw, so each view is painted once to
 * request them, the test waits for the bitmaps, and then paints again to assert.
 */
package cn.valbetor.tiny.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class FrameStyleTest {

	/**
	 * Draws the view onto a bitmap of its own laid-out size and returns the shadow canvas, which
	 * records each rect, line, path and bitmap call for the assertions.
	 */
	static ShadowCanvas paint(View v) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		return shadowOf(canvas);
	}

	static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences, even at the end: "a.b." split on "." gives three pieces, which
		// means two matches.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@After
	public void reset() {
		// Both are static, so they are cleared after each test to keep served delays and frame
		// state from leaking into the next test.
		Tiny.frameThreadLocal.clear();
		PageHost.slow.clear();
	}

	@Test
	public void frameCssStylesPlacesAndPaintsBoxes() throws Exception {
		// Robolectric decodes any bytes as a 100x100 bitmap.
		PageHost.serve("bg.png", "image");
		PageHost.serve("n.png", "nine");
		PageHost.serve("fc.css", "tab { font-size: 12; color: #111111; }\n.app-shell tab { color: #00FF00; }\ntab:disable { color: #888888; }\n"
				+ "#ta { background-color: #FFFF00; box-shadow: 2 3 0 #FF00FF; }\n.none tab, tabBar > #none { color: #123456; }\n"
				+ "#tb { color: #0000FF; background-color: #FFFF00; background-image: url(bg.png); background-repeat: repeat-x; }\n"
				+ "sideBar { position: relative; left: 10; top: 20; width: 100; height: 80; background9-image: url(n.png) 10;"
				+ " border-width: 2; border-color: #00FF00; border-radius: 6; box-shadow: 2 3 4 #FF00FF; }\n");
		// The sheet comes after the frame's views are built: their setup waits for it.
		PageHost.slow.put("/fc.css", 300L);
		// The trailing "a", "b" and "s" name the pages FrameShellTest.start is given for the
		// frame's page URLs.
		TinyActivity a = FrameShellTest.start("<frame class=\"app-shell\"><head><style src=\"fc.css\"/></head><tabBar id=\"bar\">"
				+ "<tab id=\"ta\" title=\"A\" selected=\"true\"><navigator><page url=\"a.tml\"/></navigator></tab>"
				+ "<tab id=\"tb\" title=\"B\"><navigator><page url=\"b.tml\"/></navigator></tab>"
				+ "<tab id=\"tc\" title=\"C\" disable=\"true\"><navigator><page url=\"b.tml\"/></navigator></tab></tabBar>"
				+ "<sideBar id=\"side\"><page url=\"s.tml\"/></sideBar></frame>", "a", "b", "s");
		PageHost.idleUntil(() -> a.frame.getTinyContext().getCurDocument() != null);
		// The 500 ms idle covers the 300 ms delay put on fc.css, so the late sheet has been
		// applied before anything is read.
		PageHost.idle(500);
		FrameDocument doc = a.frame.getTinyContext().getCurDocument();
		ViewGroup bar = (ViewGroup) a.findViewById(cn.valbetor.tinyframe.R.id.rg_tab);
		TextView ta = (TextView) bar.getChildAt(0), tb = (TextView) bar.getChildAt(1), tc = (TextView) bar.getChildAt(2);
		// tag < descendant < #id, and :disable over all of them
		assertEquals("12", ((FrameElement) doc.getElementById("ta")).computeStyles().getFontSize());
		// The descendant rule ".app-shell tab" (green) outranks the plain "tab" rule (#111111).
		assertEquals(0xFF00FF00, ta.getCurrentTextColor());
		// The "#tb" id rule (blue) outranks the descendant rule.
		assertEquals(0xFF0000FF, tb.getCurrentTextColor());
		// The disabled tab keeps the ":disable" grey even though the descendant rule also matches
		// it.
		assertEquals(0xFF888888, tc.getCurrentTextColor());

		// relative position from left/top; the border widths pad the 100x80 box
		FrameElement side = (FrameElement) doc.getElementById("side");
		View sv = side.getView();
		assertEquals(10f, sv.getX(), 0f);
		assertEquals(20f, sv.getY(), 0f);
		// The 2-wide border adds 2 on each side: 100 + 2 + 2 = 104 wide, and 80 + 4 = 84 high.
		assertEquals(104, sv.getWidth());
		assertEquals(84, sv.getHeight());

		// The first drawing asks for the images.
		paint(sv);
		paint(tb);
		FrameElement tbe = (FrameElement) doc.getElementById("tb");
		// Waits until both image loads started by the draws above have delivered bitmaps.
		PageHost.idleUntil(() -> side.foregroundImage.bitmap != null && tbe.backgroundImage.bitmap != null);

		ShadowCanvas shadowed = paint(ta);
		// Exactly one rect: the yellow background, carrying a magenta shadow with a y offset of 3
		// from "box-shadow: 2 3 0".
		assertEquals(1, shadowed.getRectPaintHistoryCount());
		assertEquals(0xFFFFFF00, shadowed.getDrawnRect(0).paint.getColor());
		assertEquals(0xFFFF00FF, shadowOf(shadowed.getDrawnRect(0).paint).getShadowColor());
		assertEquals(3f, shadowOf(shadowed.getDrawnRect(0).paint).getShadowDy(), 0f);

		ShadowCanvas repeated = paint(tb);
		assertEquals(0xFFFFFF00, repeated.getDrawnLine(0).paint.getColor());
		assertEquals(41f, repeated.getDrawnLine(0).paint.getStrokeWidth(), 0f);
		String d = repeated.getDescription();
		// the tab bar shares the width left beside the 100-wide side bar: 73 a tab
		assertEquals(d, 2, count(d, "Bitmap for 5 bytes at ("));
		assertTrue(d, d.contains("at (-1,0)") && d.contains("at (99,0)"));

		// nine slices of the 100x100 image with 10-wide edges inside the rounded, shadow-inset box
		ShadowCanvas nine = paint(sv);
		d = nine.getDescription();
		// The nine-slice background draws nine bitmap pieces.
		assertEquals(d, 9, count(d, "Bitmap for 4 bytes at ("));
		// The bottom-right corner slice: the source's last 10x10 square, placed inside the box
		// after the shadow inset.
		assertTrue(d, d.contains("at (90,69) with height=10 and width=10 taken from Rect(90, 90 - 100, 100)"));
		// The last path drawn is the rounded border, in the green border colour.
		assertEquals(0xFF00FF00, nine.getDrawnPathPaint(nine.getPathPaintHistoryCount() - 1).getColor());
	}
}
