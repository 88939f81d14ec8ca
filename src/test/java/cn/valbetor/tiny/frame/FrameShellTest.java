/*
 * Drives TinyActivity frames end to end. start serves a frame and its pages through PageHost,
 * launches the activity with the frame URL and a slideFromBottom animation extra, and waits until
 * the first named page's label appears. The tests then steer the frame with scripts sent through
 * TinyFrame.executeScriptToTop, with messages or by recreating the activity. They read back the
 * labels shown, the navigator size, the drawer state and the started intents.
 * Tiny.frameThreadLocal and TinyFrame.backPressedListener are static, so they are cleared after
 * each test.
 */
package cn.valbetor.tiny.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.ui.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.example.hellotiny.AppStartTest;

@RunWith(RobolectricTestRunner.class)
public class FrameShellTest {

	/**
	 * Each page's id and label text come from its name, so page a shows "Page a", which shown then
	 * finds.
	 */
	static final String PAGE = "<tml id=\"%s\"><head><script>var shown = 1;</script></head><body><label value=\"%s\"></label></body></tml>";

	/**
	 * Serves the frame and its pages, starts TinyActivity on it and waits until the first page
	 * named is shown: the page the frame settles on.
	 */
	static TinyActivity start(String frame, String... pages) throws Exception {
		Tiny.checkAuth = true;
		Tiny.pass = true;
		if (Tiny.V8Pool == null)
			Tiny.initV8();
		// Frames left registered by an earlier test are dropped before this one starts.
		Tiny.frameThreadLocal.clear();
		PageHost.serve("f.xml", frame);
		PageHost.serve("p.js", "var shown = 1;");
		for (String p : pages)
			PageHost.serve(p + ".tml", String.format(PAGE, p, "Page " + p));
		// The frame URL and animation reach TinyActivity as intent extras, just as the present
		// test later reads them back from a started intent.
		Intent i = new Intent().putExtra("url", PageHost.url("f.xml").toString()).putExtra("animation", "slideFromBottom");
		TinyActivity a = Robolectric.buildActivity(TinyActivity.class, i).setup().visible().get();
		// The navigator must exist and the first named page must be on screen. In the shell test
		// that page is b, because the frame's load handler switches tabs.
		PageHost.idleUntil(() -> a.frame != null && a.frame.getTinyContext().getNavigator() != null
				&& shown(a).contains("Page " + pages[0]));
		// A further 1200 ms of main-looper time runs delayed start-up work before the test acts.
		PageHost.idle(1200);
		return a;
	}

	static List<String> shown(TinyActivity a) {
		// Collects the texts AppStartTest.texts finds under the activity's decor view.
		return AppStartTest.texts(a.getWindow().getDecorView(), new java.util.ArrayList<>());
	}

	@After
	public void reset() {
		Tiny.frameThreadLocal.clear();
		TinyFrame.backPressedListener = null;
	}

	@Test
	public void pagePushesAndPops() throws Exception {
		TinyActivity a = start("<frame><navigator><page url=\"a.tml\"/></navigator></frame>", "a", "b");
		Navigator nav = a.frame.getTinyContext().getNavigator();
		// Pushing b makes the navigator hold two pages.
		TinyFrame.executeScriptToTop("window.page.navigator.push({page:{url:'b.tml'},animate:'slideFromRight'})");
		PageHost.idleUntil(() -> shown(a).contains("Page b"));
		assertEquals(2, nav.getSize());
		// Popping back to one page removes b from the screen.
		TinyFrame.executeScriptToTop("window.page.navigator.pop({animate:'slideFromLeft'})");
		PageHost.idleUntil(() -> !shown(a).contains("Page b"));
		assertEquals(1, nav.getSize());
	}

	@Test
	public void recreatedActivitySetsUpItsFrameAgain() throws Exception {
		TinyActivity first = start("<frame><navigator><page url=\"a.tml\"/></navigator></frame>", "a");
		// A second controller on the same intent is recreated to check that a new TinyActivity
		// instance builds its frame again.
		org.robolectric.android.controller.ActivityController<TinyActivity> c = Robolectric
				.buildActivity(TinyActivity.class, first.getIntent()).setup().visible();
		c.recreate();
		TinyActivity a = c.get();
		PageHost.idleUntil(() -> a.frame != null && shown(a).contains("Page a"));
		// After the recreated frame is shown, back shows the exit toast instead of finishing at
		// once.
		a.onBackPressed();
		assertEquals("再按一次退出程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The shell has a tab bar, a left drawer half the width wide and a side bar 100 wide, each
	 * holding its own page.
	 */
	static final String SHELL = "<frame><head><script src=\"fs.js\"/></head><tabBar id=\"bar\">"
			+ "<tab title=\"A\" selected=\"true\"><navigator><page url=\"a.tml\"/></navigator></tab>"
			+ "<tab title=\"B\"><navigator><page url=\"b.tml\"/></navigator></tab></tabBar>"
			+ "<drawer gravity=\"left\" style=\"width:50%\"><page url=\"d.tml\"/></drawer>"
			+ "<sideBar style=\"width:100\"><page url=\"s.tml\"/></sideBar></frame>";

	@Test
	public void frameScriptRunsOnLoadTimersAndNotifications() throws Exception {
		PageHost.serve("fs.js", "document.addEventListener('load', function(){"
				+ " window.setTimeout(function(){ document.getElementById('bar').selectIndex(1); }, 50); });"
				+ "window.addNotification('tab', function(i){ new Tabbar().selectIndex(parseInt(i)); });");
		// The frame's load handler selects tab B, so the frame settles on page b.
		TinyActivity a = start(SHELL, "b", "a", "d", "s");
		PageHost.idleUntil(() -> shown(a).contains("Page b") && !shown(a).contains("Page a"));
		// The message name matches the notification registered in fs.js, and its text "0" is
		// parsed to tab index 0.
		cn.valbetor.tiny.message.Message m = new cn.valbetor.tiny.message.Message();
		m.messageName = "tab";
		m.message = "0";
		cn.valbetor.tiny.message.MessageManager.getInstance().sendMessage(m);
		PageHost.idleUntil(() -> shown(a).contains("Page a") && !shown(a).contains("Page b"));
	}

	@Test
	public void drawerOpensAndClosesAndSideBarShowsItsPage() throws Exception {
		PageHost.serve("fs.js", "var frame = 1;");
		TinyActivity a = start(SHELL, "a", "b", "d", "s");
		android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) a.findViewById(cn.valbetor.tinyframe.R.id.drawer_layout);
		android.view.ViewGroup left = (android.view.ViewGroup) a.findViewById(cn.valbetor.tinyframe.R.id.left_drawer);
		android.view.ViewGroup side = (android.view.ViewGroup) a.findViewById(cn.valbetor.tinyframe.R.id.pad_frame_side);
		PageHost.idleUntil(() -> AppStartTest.texts(side, new java.util.ArrayList<>()).contains("Page s"));
		// The side bar takes its width of 100 from its style attribute.
		assertEquals(100, side.getLayoutParams().width);
		// the side bar stands beside the page area, which takes the rest of the width
		View content = a.findViewById(cn.valbetor.tinyframe.R.id.content);
		int[] at = new int[2];
		content.getLocationOnScreen(at);
		assertEquals(100, at[0]);
		assertEquals(drawer.getWidth() - 100, content.getWidth());
		// The drawer is opened from script. Its page d is checked once the drawer reports open.
		TinyFrame.executeScriptToTop("window.page.openDrawer('left')");
		// computeScroll moves the drawer's slide on, as each drawn frame would.
		PageHost.idleUntil(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(android.view.Gravity.LEFT) && AppStartTest.texts(left, new java.util.ArrayList<>()).contains("Page d"); });
		TinyFrame.executeScriptToTop("window.page.closeDrawer()");
		PageHost.idleUntil(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(android.view.Gravity.LEFT); });
	}

	@Test
	public void pagePresentsAModalFrameAndDismissesIt() throws Exception {
		TinyActivity a = start("<frame><navigator><page url=\"a.tml\"/></navigator></frame>", "a", "m");
		// present does not change the current frame. It starts a new TinyActivity for result,
		// whose intent the next lines read.
		TinyFrame.executeScriptToTop("window.page.present({url:'m.xml', animate:'slideFromBottom'})");
		PageHost.idle(100);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(cn.valbetor.tiny.frame.script.Page.REQUEST_CODE_PRESENT, started.requestCode);
		assertEquals(PageHost.url("m.xml").toString(), started.intent.getStringExtra("url"));
		assertEquals("slideFromBottom", started.intent.getStringExtra("animation"));

		// m.xml is served only now, before the modal activity starts on the recorded intent and
		// loads it.
		PageHost.serve("m.xml", "<frame><navigator><page url=\"m.tml\"/></navigator></frame>");
		TinyActivity modal = Robolectric.buildActivity(TinyActivity.class, started.intent).setup().visible().get();
		PageHost.idleUntil(() -> shown(modal).contains("Page m"));
		// The first frame and the modal frame are both registered.
		assertEquals(2, Tiny.frameThreadLocal.size());
		TinyFrame.executeScriptToTop("window.page.dismiss({animate:'slideFromBottom'})");
		PageHost.idleUntil(modal::isFinishing);
		assertEquals(1, Tiny.frameThreadLocal.size());
		// Dismissing with slideFromBottom finishes the modal with the push_up_out exit animation,
		// and its frame is unregistered.
		assertEquals(cn.valbetor.tinyframe.R.anim.push_up_out, org.robolectric.Shadows.shadowOf(modal).getPendingTransitionExitAnimationResourceId());
	}
}
