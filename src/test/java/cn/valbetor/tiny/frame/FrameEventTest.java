/*
 * Starts TinyActivity on a frame with a tab bar and a side bar through FrameShellTest.start. The
 * frame's served script fe.js defines a global log array, and the tests check the log text read
 * through the frame document's V8 runtime. reset clears the static Tiny.frameThreadLocal after
 * each test so that frames started in one test do not remain for the next.
 */
package cn.valbetor.tiny.frame;

import static org.junit.Assert.assertEquals;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameEventTest {

	static final String FRAME = "<frame><head><script src=\"fe.js\"/></head><tabBar id=\"bar\">"
			+ "<tab title=\"A\" selected=\"true\"><navigator><page url=\"a.tml\"/></navigator></tab>"
			+ "<tab title=\"B\"><navigator><page url=\"b.tml\"/></navigator></tab></tabBar>"
			+ "<sideBar id=\"side\" onclick=\"log.push('side clicked')\" style=\"width:100\"><page url=\"s.tml\"/></sideBar></frame>";

	/**
	 * join() with no separator uses commas, so two entries read "side clicked,paged 1".
	 */
	static String log(FrameDocument doc) {
		return doc.getV8Runtime().executeStringScript("log.join()");
	}

	@After
	public void reset() {
		Tiny.frameThreadLocal.clear();
	}

	@Test
	public void boxClickAndTabBarPagingFireTheirHandlers() throws Exception {
		// The onpaged listener receives the new tab index and logs it after the side bar's click
		// entry.
		PageHost.serve("fe.js", "var log = [];"
				+ "document.getElementById('bar').addEventListener('onpaged', function(i){ log.push('paged ' + i); });");
		TinyActivity a = FrameShellTest.start(FRAME, "a", "b", "s");
		// log reads through the document's V8 runtime, so the wait covers the runtime as well as
		// the document.
		PageHost.idleUntil(() -> a.frame.getTinyContext().getCurDocument() != null && a.frame.getTinyContext().getCurDocument().getV8Runtime() != null);
		FrameDocument doc = a.frame.getTinyContext().getCurDocument();
		((FrameElement) doc.getElementById("side")).getView().performClick();
		PageHost.idleUntil(() -> log(doc).equals("side clicked"));
		// Selecting index 1 from the top frame's script fires onpaged with 1.
		TinyFrame.executeScriptToTop("window.page.tabBar.selectIndex(1)");
		PageHost.idleUntil(() -> log(doc).equals("side clicked,paged 1"));
	}

	@Test
	public void getElementsByTagNameGivesWorkingElements() throws Exception {
		PageHost.serve("fe.js", "var log = [];");
		TinyActivity a = FrameShellTest.start(FRAME, "a", "b", "s");
		PageHost.idleUntil(() -> a.frame.getTinyContext().getCurDocument() != null && a.frame.getTinyContext().getCurDocument().getV8Runtime() != null);
		FrameDocument doc = a.frame.getTinyContext().getCurDocument();
		// The frame runtime runs on the main thread, as its handler does.
		doc.getV8Runtime().executeVoidScript("var tabs = document.getElementsByTagName('tab'); log.push(tabs.length);"
				+ " tabs[1].setStyle('color', '#FF0000'); document.getElementsByTagName('tabBar')[0].selectIndex(1);");
		assertEquals("2", log(doc));
		// The style set from script shows in the element's computed styles. Selecting index 1 then
		// swaps page a for page b on screen.
		assertEquals("#FF0000", ((FrameElement) doc.getElementsByTagName("tab").get(1)).computeStyles().getColor());
		PageHost.idleUntil(() -> FrameShellTest.shown(a).contains("Page b") && !FrameShellTest.shown(a).contains("Page a"));
	}
}
