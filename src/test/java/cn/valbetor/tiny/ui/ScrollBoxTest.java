/*
 * Checks a scrolling div, a vpanel and a horizontal span on one loaded page. A drag on the div is
 * checked through the last argument set pushed by its scroll listener. The test then calls
 * scrollToElement with TinyContext.ratio changed, drags past the top and watches the spring-back,
 * and scrolls the other two containers. The shared ratio is put back in a finally block so the
 * change cannot leak into other tests.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.TinyContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollBoxTest {

	@Test
	public void scrollingDivReportsScrollsBouncesAndScrollsToElements() throws Exception {
		// The div is 100 high and holds three rows of 80, so its content is 240 high; the vpanel
		// shows one and a half of its two rows; the span holds three columns 150 wide.
		PageHost page = PageHost.load("ui/scroll.tml", "<tml><head><script>var ev = [];"
				+ "document.getElementById('d').addEventListener('scroll', function(h, y, range, over){ ev.push([h, y, range, over].join(',')); });"
				+ "</script><style>body { width: 100%; height: 100%; } #d { width: 200; height: 100; } #vp { width: 200; height: 100; }"
				+ " .row { width: 200; height: 80; } #h { width: 200; height: 80; } .col { width: 150; height: 80; }</style></head><body>"
				+ "<div id=\"d\" scrolling=\"true\"><label id=\"a\" class=\"row\" value=\"a\"></label>"
				+ "<label id=\"b\" class=\"row\" value=\"b\"></label><label id=\"c\" class=\"row\" value=\"c\"></label></div>"
				+ "<vpanel id=\"vp\"><label id=\"p1\" class=\"row\" value=\"1\"></label><label id=\"p2\" class=\"row\" value=\"2\"></label></vpanel>"
				+ "<span id=\"h\"><label class=\"col\" value=\"1\"></label><label id=\"h2\" class=\"col\" value=\"2\"></label>"
				+ "<label class=\"col\" value=\"3\"></label></span></body></tml>");
		page.showWindow(); // smooth scrolls advance as the view draws
		VSBox div = (VSBox) page.byId("d").getRenderable();
		assertTrue(div.scrollView.isVerticalScrollBarEnabled());
		// Drags from 90% to 10% of the div's height, scrolling the content upward.
		PagerTest.drag(div, 0.5f, 0.9f, 0.5f, 0.1f);
		String[] last = page.doc().getV8().executeStringScript("ev[ev.length - 1]").split(",");
		// Fields 0, 2 and 3 are the view height 100, the content range 240 (3 × 80) and an
		// overscroll of 0; field 1, the offset, depends on the fling, so it is only bounded below.
		assertEquals("100,240,0", last[0] + "," + last[2] + "," + last[3]);
		assertTrue("scrolled " + last[1], Integer.parseInt(last[1]) > 40);

		float ratio = TinyContext.ratio;
		try {
			// Row b starts at y = 80 (one row of 80 above it), so the scroll must still land on 80
			// with the ratio at 2.
			TinyContext.ratio = 2; // pixels are converted to page units once only
			page.run("document.getElementById('d').scrollToElement('b');");
		} finally {
			TinyContext.ratio = ratio;
		}
		PageHost.idle(500);
		assertEquals(80, div.scrollView.getScrollY());
		page.run("document.getElementById('d').scrollToElement('a');");
		PageHost.idle(500);
		// Scrolling to the first row returns to offset 0.
		assertEquals(0, div.scrollView.getScrollY());

		// Drags downward while already at the top, pulling the content past its start instead of
		// scrolling.
		PagerTest.drag(div, 0.5f, 0.1f, 0.5f, 0.9f, 0);
		// released: the spring-back starts from the pulled offset
		int pulled = div.scrollView.contentTranslateY;
		assertTrue("pulled " + pulled, pulled > 20);
		PageHost.idle(300);
		// After 300 ms idle the spring-back has brought the content translation back to 0.
		assertEquals(0, div.scrollView.contentTranslateY);

		page.run("document.getElementById('vp').scrollToElement('p2');");
		// p2 follows one row of 80, so the vpanel's content view scrolls to 80.
		assertEquals(80, ((VPanelBox) page.byId("vp").getRenderable()).contentView.getScrollY());
		// a span scrolls sideways, to the element's x
		page.run("document.getElementById('h').scrollToElement('h2');");
		// h2 follows one column of 150, so the scroll x is 150.
		assertEquals(150, ((HSBox) page.byId("h").getRenderable()).scrollView.getScrollX());
	}
}
