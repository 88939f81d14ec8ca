/*
 * Checks the paging element, which shows one child at a time in a flipper, through drags,
 * setCurrentPage, the slideable attribute and its timer. Both pages reuse the same style and three
 * label pages, and the first logs paged events into the script's got array.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;

import cn.valbetor.tiny.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {

	/**
	 * Paging is full width and 100 tall in both tests.
	 */
	static final String STYLE = "<style>body { width: 100%; height: 100%; } paging { width: 100%; height: 100; }</style>";
	static final String PAGES = "<label value=\"A\"></label><label value=\"B\"></label><label value=\"C\"></label>";

	@Test
	public void pagingShowsOneChildDragsAndSetsCurrentPage() throws Exception {
		PageHost page = PageHost.load("ui/paging.tml", "<tml><head><script>var got = [];"
				+ "document.getElementById('p').addEventListener('paged', function(i){ got.push(i); });"
				+ "</script>" + STYLE + "</head><body><paging id=\"p\" currentpage=\"1\">" + PAGES + "</paging></body></tml>");
		Paging paging = (Paging) page.byId("p").getRenderable();
		assertEquals(1, paging.flipper.getDisplayedChild());
		PagerTest.drag(paging, 0.9f, 0.5f, 0.1f, 0.5f);
		assertEquals(2, paging.flipper.getDisplayedChild());
		// On the last page a further leftward drag leaves page 2 shown.
		PagerTest.drag(paging, 0.9f, 0.5f, 0.1f, 0.5f);
		assertEquals(2, paging.flipper.getDisplayedChild());
		// setCurrentPage with false leaves the flipper without an in-animation. The later call
		// with true moves to page 1, and together with the drag the events read 2,0,1.
		page.run("document.getElementById('p').setCurrentPage(0, false);");
		assertEquals(0, paging.flipper.getDisplayedChild());
		assertEquals(null, paging.flipper.getInAnimation());
		page.run("document.getElementById('p').setCurrentPage(1, true);");
		assertEquals(1, paging.flipper.getDisplayedChild());
		assertEquals("2,0,1", page.doc().getV8().executeStringScript("got.join()"));
	}

	@Test
	public void verticalTimedPagingWrapsAndObeysSlideable() throws Exception {
		PageHost page = PageHost.load("ui/paging2.tml", "<tml><head><script>var x;</script>" + STYLE + "</head><body>"
				+ "<paging id=\"p\" time=\"1\" vertical=\"true\" currentpage=\"2\">" + PAGES + "</paging></body></tml>");
		Paging paging = (Paging) page.byId("p").getRenderable();
		assertEquals(2, paging.flipper.getDisplayedChild());
		// In this vertical paging, a downward drag from page 2 lands on page 0.
		PagerTest.drag(paging, 0.5f, 0.1f, 0.5f, 0.9f);
		assertEquals(0, paging.currentPage);
		// With slideable turned off from script, the same drag leaves page 0 in place.
		page.run("document.getElementById('p').setAttribute('slideable', 'false');");
		PagerTest.drag(paging, 0.5f, 0.1f, 0.5f, 0.9f);
		assertEquals(0, paging.currentPage);
		page.showWindow(); // the flipper's timer runs only in a shown window
		// With time="1", one second in a shown window advances the flipper from page 0 to page 1.
		PageHost.idle(1000);
		assertEquals(1, paging.flipper.getDisplayedChild());
	}
}
