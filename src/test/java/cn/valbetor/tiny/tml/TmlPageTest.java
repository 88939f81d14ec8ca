/*
 * Robolectric tests that load TML pages through PageHost and check the result at each layer. They
 * cover the parsed DOM, the element and view class built for each tag, CSS resolution, what a box
 * paints, touch handling and page events. The static helpers are shared by the tests. js evaluates
 * an expression in the page's V8 context, and touch dispatches one MotionEvent to a view. paint
 * draws a view onto a bitmap-backed canvas and returns Robolectric's shadow, which records every
 * draw call. view gets an element's renderable as an Android View.
 */
package cn.valbetor.tiny.tml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** TML pages through the app's loader: DOM, tags, CSS, painting, touches and page events. */
@RunWith(RobolectricTestRunner.class)
public class TmlPageTest {

	/**
	 * The result is read as a string, so callers pass expressions that yield one, such as
	 * JSON.stringify output or a string variable.
	 */
	static String js(PageHost page, String expr) {
		return page.doc().getV8().executeStringScript(expr);
	}

	static void touch(View v, int action, float x, float y, long down, long at) {
		// down is the gesture's down time and at is this event's time. The long-press, fling and
		// click-interval cases depend on the gaps between them. The meta state is 0, and the event
		// is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static ShadowCanvas paint(View v) {
		// The bitmap takes the view's laid-out size, so only views with a nonzero width and height
		// can be painted here.
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		return shadowOf(canvas);
	}

	static View view(PageHost page, String id) {
		// Elements without a view, such as head, give null.
		return (View) page.byId(id).getRenderable();
	}

	@Test
	public void pageParsesIntoDomWithItsStylesAndScripts() throws Exception {
		// The external sheet sets the height of #d and the inline rule for class a sets its width,
		// so the view must be 50 by 70.
		PageHost.serve("parse/p.css", "#d { height: 70; }");
		PageHost.serve("parse/p.js", "var fromFile = 'js';");
		// The inline script reads fromFile, which the src script defines just before it. The value
		// "js+inline" shows that the scripts ran in document order.
		PageHost page = PageHost.load("parse/p.tml", "<tml id=\"pg\">\n<head>\n<style>.a { width: 50; }</style>"
				+ "<style href=\"p.css\"></style><script src=\"p.js\"></script>"
				+ "<script>var inline = fromFile + '+inline';</script></head>\n"
				+ "<body><!-- a note --><div id=\"d\" class=\"a b\" data-x=\"1 &amp; 2\"><text id=\"t\">Hello</text>"
				+ "<img id=\"i\"/><label id=\"after\" value=\"v\"></label></div></body></tml>");
		// The id attribute of the tml element becomes the host's tmlId.
		assertEquals("pg", page.tiny.tmlId);
		TmlElement d = page.byId("d");
		// The entity in the attribute value is decoded.
		assertEquals("1 & 2", d.getAttribute("data-x"));
		assertEquals("img", page.byId("i").getNodeName());
		// If the self-closed img were left open, the label would become its child instead of d's.
		assertTrue("self-closed img keeps its sibling", page.byId("after").getParentNode() == d);
		assertEquals("Hello", ((TextNode) page.byId("t").getFirstChild()).getText());
		Node body = d.getParentNode();
		// The comment before the div is the body's first child node.
		assertTrue(body.getChildNodes().get(0) instanceof CommentNode);
		assertTrue(((CommentNode) body.getChildNodes().get(0)).toTMLString().contains("a note"));
		assertEquals(50, view(page, "d").getWidth());
		assertEquals(70, view(page, "d").getHeight());
		assertEquals("js+inline", js(page, "inline"));
	}

	@Test
	public void everyTagBuildsItsElementAndView() throws Exception {
		PageHost page = PageHost.load("tags/p.tml", "<tml id=\"root\"><head id=\"head\"></head><body id=\"body\">"
				+ "<div id=\"div\"></div><form id=\"form\"></form><span id=\"span\"></span>"
				+ "<vbox id=\"vbox\"></vbox><hbox id=\"hbox\"></hbox><vpanel id=\"vpanel\"></vpanel>"
				+ "<hpanel id=\"hpanel\"></hpanel><group id=\"group\"></group><iframe id=\"iframe\"></iframe>"
				+ "<text id=\"text\">x<a id=\"a\">y</a><font id=\"font\">z</font></text><img id=\"img\"/>"
				+ "<label id=\"label\" value=\"l\"></label><button id=\"button\" value=\"b\"></button>"
				+ "<select id=\"select\"><option id=\"option\" caption=\"o\"></option></select></body></tml>");
		// Each row gives an id, the simple class name of the element expected for that tag, and
		// the simple class name of its view. null means the tag builds no view.
		String[][] table = {
				{"root", "RootElement", "Box"}, {"head", "HeadElement", null}, {"body", "BodyElement", "LinearBox"},
				{"div", "FrameBaseElement", "VSBox"}, {"form", "FormElement", "VSBox"}, {"span", "SpanElement", "HSBox"},
				{"vbox", "FullSizeElement", "VDivideBox"}, {"hbox", "TmlRoot", "HDivideBox"},
				{"vpanel", "DefaultFrameElement", "VPanelBox"}, {"hpanel", "ExtendedBlockElement", "HPanelBox"},
				{"group", "GroupElement", "GroupBox"}, {"iframe", "IFrameElement", "TmlPanel"},
				{"text", "TextFlowElement", "RcText"}, {"a", "AnchorElement", null},
				{"font", "ExtendedTextFlowElement", null}, {"img", "ImageElement", "Image"},
				{"label", "TmlLayoutInputElement", "Label"}, {"button", "ContainerElement", "Button"},
				{"select", "SelectElement", "Select"}, {"option", "OptionElement", null}};
		for (String[] row : table) {
			TmlElement el = page.byId(row[0]);
			// The tml element is taken from the document element, not looked up by its id.
			if (row[0].equals("root")) el = (TmlElement) page.doc().getDocumentElement();
			// The id is the assertion message, so a failure names the row.
			assertEquals(row[0], row[1], el.getClass().getSimpleName());
			assertEquals(row[0], row[2], el.getRenderable() == null ? null : el.getRenderable().getClass().getSimpleName());
		}
	}

	@Test
	public void rulesStyleTheViewsByPriorityAndState() throws Exception {
		// The rules cover a type selector, a class, an id, a descendant selector, the focus and
		// disable states, and layout properties. The assertions check which of several matching
		// rules gives the colour.
		PageHost page = PageHost.load("css/p.tml", "<tml><head><style>"
				+ "label { color: #112233; font-size: 12; }\n.c { color: #445566; }\n#i { color: #778899; }\n"
				+ "#box label { height: 30; }\n.c:focus { color: #FF0000; }\nlabel:disable { color: #00FF00; }\n"
				+ "#m { margin: 5 6 7 8; padding: 3; opacity: 0.5; position: absolute; left: 20; top: 9; }\n"
				+ "#h { visibility: hidden; }</style></head>"
				+ "<body><div id=\"box\"><label id=\"t\" value=\"t\"></label><label id=\"c\" class=\"c\" value=\"c\"></label>"
				+ "<label id=\"i\" class=\"c\" value=\"i\"></label><label id=\"d\" disable=\"true\" value=\"d\"></label></div>"
				+ "<label id=\"out\" value=\"o\"></label><label id=\"m\" value=\"m\"></label>"
				+ "<label id=\"h\" value=\"h\"></label></body></tml>");
		// t matches only the label rule. The colour comes back as ARGB with full alpha added:
		// 0xFF112233.
		assertEquals(0xFF112233, page.byId("t").getRenderState().getColor().getArgb());
		assertEquals("12", page.byId("t").getCSSProperties().getFontSize());
		// c matches both label and .c, and the class colour wins.
		assertEquals(0xFF445566, page.byId("c").getRenderState().getColor().getArgb());
		// i matches label, .c and #i, and the id colour wins.
		assertEquals(0xFF778899, page.byId("i").getRenderState().getColor().getArgb());
		// The descendant rule gives t, inside #box, a height of 30, while out sits outside #box
		// and gets no height.
		assertEquals(30, view(page, "t").getHeight());
		assertNull(page.byId("out").getCSSProperties().getHeight());
		// disable="true" on the element makes the label:disable rule apply over the plain label
		// rule.
		assertEquals("#00FF00", page.byId("d").getCSSProperties().getColor());
		TmlElement c = page.byId("c");
		// onfocus brings in the .c:focus colour, and onblur goes back to the .c colour.
		c.onfocus();
		assertEquals("#FF0000", c.getCSSProperties().getColor());
		c.onblur();
		assertEquals("#445566", c.getCSSProperties().getColor());
		// With absolute positioning, left and top become the view's x and y. opacity becomes its
		// alpha and padding 3 sets every side.
		View m = view(page, "m");
		assertEquals(20f, m.getX(), 0f);
		assertEquals(9f, m.getY(), 0f);
		assertEquals(0.5f, m.getAlpha(), 0f);
		assertEquals(3, m.getPaddingLeft());
		// visibility: hidden makes the view GONE, not INVISIBLE.
		assertEquals(View.GONE, view(page, "h").getVisibility());
	}

	@Test
	public void boxPaintsBackgroundBorderCornersAndShadow() throws Exception {
		// The served files are the image sources for u and v.
		PageHost.serve("paint/i.png", "image");
		PageHost.serve("paint/n.png", "nine");
		// Class p gives every box 60 by 60 with a blue background and a 4-wide solid red border.
		// Each id then changes one thing: r rounds the corners, s drops the border and adds a
		// shadow, t mixes border styles, u adds a rounded image, and v adds a rounded nine-patch.
		PageHost page = PageHost.load("paint/p.tml", "<tml><head><style>"
				+ ".p { width: 60; height: 60; background-color: #0000FF; border-width: 4; border-style: solid; border-color: #FF0000; }\n"
				+ "#r { border-radius: 20; }\n#s { border-width: 0; box-shadow: 6 6 0 #00FF00; }\n#t { border-style: dashed solid solid dashed; }\n"
				+ "#u { border-width: 0; border-radius: 20; background-image: url(i.png); background-repeat: no-repeat; }\n"
				+ "#v { border-width: 0; border-radius: 20; background9-image: url(n.png) 10; }</style></head>"
				+ "<body><div id=\"q\" class=\"p\"></div><div id=\"r\" class=\"p\"></div><div id=\"s\" class=\"p\"></div>"
				+ "<div id=\"t\" class=\"p\"></div><div id=\"u\" class=\"p\"></div><div id=\"v\" class=\"p\"></div></body></tml>");
		ShadowCanvas q = paint(view(page, "q"));
		assertEquals(5, q.getLinePaintHistoryCount());
		assertEquals(0xFF0000FF, q.getDrawnLine(0).paint.getColor());
		assertEquals(60f, q.getDrawnLine(0).paint.getStrokeWidth(), 0f);
		assertEquals(0xFFFF0000, q.getDrawnLine(4).paint.getColor());
		ShadowCanvas r = paint(view(page, "r"));
		// With rounded corners there are no lines. The border is a single path drawn in the border
		// colour.
		assertEquals("rounded border is a path", 1, r.getPathPaintHistoryCount());
		assertEquals(0, r.getLinePaintHistoryCount());
		assertEquals(0xFFFF0000, r.getDrawnPathPaint(0).getColor());
		ShadowCanvas s = paint(view(page, "s"));
		// Without a border, the background is one rect whose paint carries the shadow layer:
		// green, offset 6.
		assertEquals(1, s.getRectPaintHistoryCount());
		assertEquals(0xFF0000FF, s.getDrawnRect(0).paint.getColor());
		assertEquals(0xFF00FF00, shadowOf(s.getDrawnRect(0).paint).getShadowColor());
		assertEquals(6f, shadowOf(s.getDrawnRect(0).paint).getShadowDx(), 0f);
		// each side of t dashes by its own style: left and top dashed, right and bottom solid
		ShadowCanvas t = paint(view(page, "t"));
		assertEquals(5, t.getLinePaintHistoryCount());
		// A solid side's paint has no path effect, while a dashed side's paint has one.
		assertNull(t.getDrawnLine(1).paint.getPathEffect());
		assertNotNull(t.getDrawnLine(2).paint.getPathEffect());
		assertNotNull(t.getDrawnLine(3).paint.getPathEffect());
		assertNull(t.getDrawnLine(4).paint.getPathEffect());
		// a rounded box goes out through one offscreen bitmap, drawn once after its image
		paint(view(page, "u"));
		paint(view(page, "v"));
		PageHost.idleUntil(() -> page.byId("u").getRenderState().getBackground().bitmap != null
				&& page.byId("v").getRenderState().getBackground9().bitmap != null);
		// Each drawn 60 by 60 bitmap appears once in the canvas description. The limit of -1 keeps
		// trailing empty pieces, so the number of pieces minus one is the number of times it
		// appears.
		assertEquals(2, paint(view(page, "u")).getDescription().split("Bitmap \\(60 x 60\\)", -1).length - 1);
		// v: its rounded colour, then the nine-patch on its mask
		assertEquals(3, paint(view(page, "v")).getDescription().split("Bitmap \\(60 x 60\\)", -1).length - 1);
	}

	@Test
	public void touchesReachTheirHandlers() throws Exception {
		// The hover rule turns b red while it is pressed. b refuses a second click within 300 ms,
		// while d's interval is only 10 ms. The shared handler logs the event name, plus the
		// rounded locationY when it gets an event object, or "a,b" when it gets two plain values.
		PageHost page = PageHost.load("touch/p.tml", "<tml><head><style>.b { width: 100; height: 40; background-color: #00FF00; }"
				+ ".b:hover { background-color: #FF0000; } #g { width: 200; height: 200; }</style>"
				+ "<script>var log = [];\nfunction on(id, ev) { document.getElementById(id).addEventListener(ev, function(a, b) {"
				+ " log.push(ev + (a === undefined ? '' : ':' + (a.locationY === undefined ? a + ',' + b : Math.round(a.locationY)))); }); }\n"
				+ "['touchDown', 'touchUp', 'longPress'].forEach(function(e) { on('b', e); });\n"
				+ "['touchesBegan', 'touchesMove', 'touchesEnd', 'fling'].forEach(function(e) { on('g', e); });</script></head>"
				+ "<body><button id=\"b\" class=\"b\" value=\"Go\" clickInterval=\"300\" onclick=\"log.push('click')\"></button>"
				+ "<group id=\"g\" onscroll=\"log.push('scroll')\"></group><button id=\"d\" class=\"b\" value=\"Two\" clickInterval=\"10\" onclick=\"log.push('d')\"></button></body></tml>");
		TmlElement b = page.byId("b");
		View bv = view(page, "b");
		long t = SystemClock.uptimeMillis();
		// The down event sets the hover state, so the background turns red, and the up event
		// clears it.
		touch(bv, MotionEvent.ACTION_DOWN, 5, 5, t, t);
		assertEquals("#FF0000", b.getCSSProperties().getBackgroundColor());
		touch(bv, MotionEvent.ACTION_UP, 5, 5, t, t + 10);
		assertEquals("#00FF00", b.getCSSProperties().getBackgroundColor());
		// The second tap comes within b's 300 ms interval, so its touch events are logged but no
		// click is.
		touch(bv, MotionEvent.ACTION_DOWN, 5, 5, t + 20, t + 20);
		touch(bv, MotionEvent.ACTION_UP, 5, 5, t + 20, t + 30);
		assertEquals("[\"touchDown\",\"touchUp\",\"click\",\"touchDown\",\"touchUp\"]", js(page, "JSON.stringify(log)"));
		// The event times stay within 300 ms of the first tap, so it is the real 350 ms sleep that
		// lets this tap click again.
		Thread.sleep(350);
		touch(bv, MotionEvent.ACTION_DOWN, 5, 5, t + 40, t + 40);
		touch(bv, MotionEvent.ACTION_UP, 5, 5, t + 40, t + 50);
		assertEquals("click after the interval", "click", js(page, "log[log.length - 1]"));
		// Tasks still queued on the main looper run before the log is reset.
		PageHost.idle(500);
		page.run("log = []");
		t = SystemClock.uptimeMillis();
		touch(bv, MotionEvent.ACTION_DOWN, 5, 5, t, t);
		// The down is held for 1000 ms of looper time, which fires longPress before the up. No
		// click follows the long press.
		PageHost.idle(1000);
		touch(bv, MotionEvent.ACTION_UP, 5, 5, t, SystemClock.uptimeMillis());
		assertEquals("[\"touchDown\",\"longPress\",\"touchUp\"]", js(page, "JSON.stringify(log)"));

		View g = view(page, "g");
		page.run("log = []");
		t = SystemClock.uptimeMillis();
		// The move goes from y 20 to 60 over 500 ms. It gives began, the group's onscroll and move
		// with that y, and end at 60, with no fling.
		touch(g, MotionEvent.ACTION_DOWN, 50, 20, t, t);
		touch(g, MotionEvent.ACTION_MOVE, 50, 60, t, t + 500);
		touch(g, MotionEvent.ACTION_UP, 50, 60, t, t + 1000);
		assertEquals("[\"touchesBegan:20\",\"scroll\",\"touchesMove:60\",\"touchesEnd:60\"]", js(page, "JSON.stringify(log)"));
		page.run("log = []");
		t = SystemClock.uptimeMillis();
		// The same direction covers 120 px in 30 ms and ends in fling. Its handler gets two
		// values, here 0 and 120, which match the horizontal and vertical distances from 20 to
		// 140.
		touch(g, MotionEvent.ACTION_DOWN, 50, 20, t, t);
		touch(g, MotionEvent.ACTION_MOVE, 50, 80, t, t + 10);
		touch(g, MotionEvent.ACTION_MOVE, 50, 140, t, t + 20);
		touch(g, MotionEvent.ACTION_UP, 50, 140, t, t + 30);
		assertEquals("fling:0,120", js(page, "log[log.length - 1]"));

		// a quick second tap is a double tap, and it clicks as well
		View dv = view(page, "d");
		page.run("log = []");
		t = SystemClock.uptimeMillis();
		// d's interval is 10 ms and the taps are 50 ms apart in real time, so both clicks run.
		touch(dv, MotionEvent.ACTION_DOWN, 5, 5, t, t);
		touch(dv, MotionEvent.ACTION_UP, 5, 5, t, t + 10);
		Thread.sleep(50);
		touch(dv, MotionEvent.ACTION_DOWN, 5, 5, t + 100, t + 100);
		touch(dv, MotionEvent.ACTION_UP, 5, 5, t + 100, t + 110);
		assertEquals("[\"d\",\"d\"]", js(page, "JSON.stringify(log)"));
	}

	@Test
	public void loadFollowsTheScriptsAndDidAppearFollowsTiny() throws Exception {
		// The load listener reads ready, which a later script defines. "load:yes" shows that load
		// fires only after every head script has run.
		PageHost page = PageHost.load("events/p.tml", "<tml><head><script>var log = [];\n"
				+ "document.addEventListener('load', function() { log.push('load:' + ready); });\n"
				+ "document.addEventListener('didAppear', function() { log.push('didAppear'); });</script>"
				+ "<script>var ready = 'yes';</script></head><body></body></tml>");
		assertEquals("[\"load:yes\"]", js(page, "JSON.stringify(log)"));
		// Loading alone never fires didAppear; it comes only when Tiny reports it, and the
		// listener runs a little later, so the looper is idled.
		page.tiny.didAppear();
		PageHost.idle(300);
		assertEquals("[\"load:yes\",\"didAppear\"]", js(page, "JSON.stringify(log)"));
	}

	@Test
	public void stringHandlersRunOnAPageWithoutScript() throws Exception {
		// The page has no script element, yet its onload and onclick attribute strings still run
		// as script.
		PageHost page = PageHost.load("events/plain.tml", "<tml onload=\"loaded = 'L'\"><head><style>#b { width: 100; height: 40; }</style></head><body>"
				+ "<button id=\"b\" value=\"x\" onclick=\"clicked = 'C'\"></button></body></tml>");
		// The test waits for the host's state listener to report 2 before reading the value set by
		// onload.
		PageHost.idleUntil(() -> page.states.contains(2));
		assertEquals("L", js(page, "loaded"));
		// body has no CSS size: it fills the page, so a tap on the page reaches the button
		long t = SystemClock.uptimeMillis();
		touch(page.root, MotionEvent.ACTION_DOWN, 5, 5, t, t);
		touch(page.root, MotionEvent.ACTION_UP, 5, 5, t, t + 10);
		assertEquals("C", js(page, "clicked"));
	}
}
