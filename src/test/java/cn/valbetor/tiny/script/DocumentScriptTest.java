/*
 * Drives a page's script against its document and element objects through PageHost, which loads a
 * page, runs and evaluates script, and looks up elements. The tests cover lookups, attributes,
 * styles, inserted and removed children, animation, focus and scrolling. Each result is checked
 * from both sides: script values returned by eval, and the native Box views, their render state
 * and their scroll offsets. The ids and scrollY helpers walk the view tree to read the child order
 * and the scroller's offset.
 */
package cn.valbetor.tiny.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The document and element objects from a page's script. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScriptTest {

	@After
	public void reset() throws Exception {
		// The click guard kept by PageHost is shared, so it is cleared after each test.
		PageHost.clearClickGuard();
	}

	@Test
	public void documentFindsElementsAndListensOnRoot() throws Exception {
		PageHost pg = PageHost.load("doc/p.tml", "<tml id=\"root\"><head><script>var loaded = 0;"
				+ "document.addEventListener('load', function(){ loaded++; });</script></head>"
				+ "<body><label id=\"a\" value=\"A\"></label><div><label id=\"b\" value=\"B\"></label></div></body></tml>");
		// The root listener fires once, when the page finishes loading.
		PageHost.idleUntil(() -> pg.eval("loaded").equals("1"));
		assertEquals("A", pg.eval("document.getElementById('a').attributeForName('value')"));
		// A missing id reaches script as undefined, not null.
		assertEquals("undefined", pg.eval("document.getElementById('none')"));
		assertEquals("root", pg.eval("document.getDocumentElement().attributeForName('id')"));
		// Two labels, and the second in document order is B, so the concatenation gives "2B".
		assertEquals("2B", pg.eval("document.getElementsByTagName('label').length + document.getElementsByTagName('label')[1].attributeForName('value')"));
		pg.run("document.getElementsByTagName('label')[0].setAttribute('value', 'Z')");
		// The change made through the script list is seen on the native element.
		assertEquals("Z", pg.byId("a").getAttribute("value"));
	}

	@Test
	public void elementChangesAttributesStyleAndChildren() throws Exception {
		PageHost.serve("el/s.css", ".big { color: #FF0000; } label { width: 120; height: 30; }");
		PageHost pg = PageHost.load("el/p.tml", "<tml><head><style href=\"s.css\"></style><script>var e;</script></head>"
				+ "<body><label id=\"l\" value=\"Hi\"></label><div id=\"box\"><label id=\"k\" value=\"K\"></label></div></body></tml>");
		pg.run("e = document.getElementById('l'); e.setAttribute('value', 'New'); e.setAttribute('class', 'big');"
				+ "e.setStyle('font-size', 25)");
		TmlElement l = pg.byId("l");
		assertEquals("New", pg.eval("e.attributeForName('value')"));
		assertEquals(0xFFFF0000, l.getRenderState().getColor().getArgb());
		assertEquals("25", pg.eval("e.getStyle('font-size')"));
		// The label rule's width and height are reported as set, 120 and 30.
		assertEquals("120 30", pg.eval("e.getWidth() + ' ' + e.getHeight()"));

		pg.run("var b = document.getElementById('box'); b.insertInnerTML('down', '<label id=\"z\" value=\"Z\"></label>');"
				+ "b.insertInnerTML('up', '<label id=\"a\" value=\"A\"></label>');"
				+ "b.insertInnerTMLByIndex(1, '<label id=\"m\" value=\"M\"></label>')");
		PageHost.idle(200);
		// 'down' appends z after k, 'up' puts a first, and index 1 inserts m after a, which gives
		// a m k z.
		assertEquals("a m k z", ids(pg.byId("box")));
		pg.run("document.getElementById('box').removeChild('m')");
		assertEquals("a k z", ids(pg.byId("box")));
		// A removed child can no longer be found by id.
		assertNull(pg.byId("m"));
		pg.run("document.getElementById('box').removeChildren()");
		assertEquals("", ids(pg.byId("box")));
	}

	@Test
	public void elementAnimatesFocusesAndScrolls() throws Exception {
		PageHost.serve("anim/s.css", "#box { height: 100; } .tall { height: 300; }");
		PageHost pg = PageHost.load("anim/p.tml", "<tml><head><style href=\"s.css\"></style><script>var focused = 0;</script></head>"
				+ "<body><input id=\"i\" value=\"x\"></input><div id=\"box\"><label class=\"tall\" value=\"1\"></label>"
				+ "<label id=\"far\" class=\"tall\" value=\"2\"></label></div></body></tml>");
		pg.run("var i = document.getElementById('i'); i.addEventListener('focus', function(){ focused++; }); i.focus();"
				+ "i.addAnimation('alpha', '1', '0.25', '100'); i.startAnimations()");
		PageHost.idleUntil(() -> pg.eval("focused").equals("1"));
		// The 300 ms idle runs past the animation's end before alpha is read.
		PageHost.idle(300);
		assertEquals(0.25f, ((View) pg.byId("i").getRenderable()).getAlpha(), 0.001);

		pg.run("document.getElementById('box').scrollToElement('far')");
		PageHost.idle(500);
		View box = (View) pg.byId("box").getRenderable();
		box.draw(new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888))); // the scroller moves as it draws
		// The first tall label is 300 high, so the far label starts at 300 and the scroll stops
		// there.
		assertEquals(300, scrollY(box));
	}

	/** The ids of the element's child views, in the order they show. */
	static String ids(TmlElement parent) {
		// Trimmed because each id is written with a leading space.
		return ids((View) parent.getRenderable(), new StringBuilder()).toString().trim();
	}

	static StringBuilder ids(View v, StringBuilder out) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = ((ViewGroup) v).getChildAt(i);
				// Only Box views bound to an element with an id are listed. The walk goes depth
				// first, so nested boxes follow their parents.
				if (c instanceof Box && ((Box) c).element != null && ((Box) c).element.getAttribute("id") != null)
					out.append(' ').append(((Box) c).element.getAttribute("id"));
				ids(c, out);
			}
		return out;
	}

	static int scrollY(View v) {
		// Returns the first non-zero scroll offset found depth first, since the scrolling view may
		// be a child of the element's own view, and 0 when none has scrolled.
		if (v.getScrollY() != 0) return v.getScrollY();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				int y = scrollY(((ViewGroup) v).getChildAt(i));
				if (y != 0) return y;
			}
		return 0;
	}
}
