/*
 * Runs MainActivity and checks how it routes work between the frame and the pages. start resets
 * the frame list and the MessageManager singleton by reflection before each activity, so earlier
 * activities cannot receive messages. It then waits for the home page. The tests cover an activity
 * result going back to the shown page, back presses that a page hook can take, download and push
 * messages reaching their handlers, and the lock, unlock and info calls. reset clears the frame
 * list again after each test.
 */
package com.example.hellotiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import cn.valbetor.elink.user.android.R;
import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.TinyFrame;
import cn.valbetor.tiny.frame.ui.Navigator;
import cn.valbetor.tiny.message.MessageManager;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	static MainActivity start() throws Exception {
		Tiny.checkAuth = true;
		Tiny.pass = true;
		// Frames left from earlier tests would otherwise be found by nav() and executeScriptToTop.
		Tiny.frameThreadLocal.clear();
		// A fresh MessageManager, so activities of earlier tests receive nothing.
		Field f = MessageManager.class.getDeclaredField("notification");
		f.setAccessible(true);
		// Clears the private static so getInstance builds a new manager.
		f.set(null, null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		PageHost.idleUntil(() -> shown(a).contains("Tiny is running") && shown(a).contains("Mine"));
		// Extra idle time after the home page shows, so start-up work has run before the test goes
		// on.
		PageHost.idle(1200);
		return a;
	}

	static List<String> shown(MainActivity a) {
		// Visible texts of the whole window, from the AppStartTest walk.
		return AppStartTest.texts(a.getWindow().getDecorView(), new java.util.ArrayList<>());
	}

	static Navigator nav() {
		// The navigator of the first frame context.
		return ((cn.valbetor.tiny.frame.TinyFrameContext) Tiny.frameThreadLocal.get(0)).getNavigator();
	}

	@After
	public void reset() {
		// Clears the frames so the next test starts from an empty list.
		Tiny.frameThreadLocal.clear();
	}

	@Test
	public void deviceResultReachesTheShownPageNotTheHiddenTab() throws Exception {
		MainActivity a = start();
		// the Mine tab's page is made, hidden, a second after the start
		PageHost.idleUntil(() -> a.getFragmentManager().getFragments().size() == 2
				&& a.getFragmentManager().getFragments().get(1).getView() != null);
		// The error callback saves its argument prefixed with home, which shows which page
		// received the result.
		TinyFrame.executeScriptToTop("window.contact(function(c) {}, function(e) { window.saveValue('picked', 'home ' + e, 'false'); })");
		PageHost.idle(100);
		// A cancelled result is delivered straight to the activity with request code 1005 and no
		// data.
		a.onActivityResult(1005, android.app.Activity.RESULT_CANCELED, null);
		cn.valbetor.tiny.LocalStorage storage = cn.valbetor.tiny.LocalStorage.getInstance(a);
		// The error text reaches the shown home page, not the hidden Mine page.
		PageHost.idleUntil(() -> "home 取消".equals(storage.loadString("picked", false)));
	}

	@Test
	public void backPopsUnlessThePageHookTakesIt() throws Exception {
		// Both pushed pages load this script, but only the first has a label l.
		PageHost.serve("x/p.js", "function backByComePage(){ document.getElementById('l').setAttribute('value','hook ran'); }");
		// This page is opened with hidesTabBar, and back presses on it go to the hook named in
		// p.js.
		PageHost.serve("x/F_orderSuccess.tml", "<tml id=\"s\"><head><script src=\"p.js\"></script></head><body><label id=\"l\" value=\"Order done\"></label></body></tml>");
		PageHost.serve("x/plain.tml", "<tml id=\"p\"><head><script src=\"p.js\"></script></head><body><label value=\"Plain page\"></label></body></tml>");
		MainActivity a = start();
		View tabs = a.findViewById(R.id.rg_tab);
		// Pushes with an absolute URL and hides the tab bar.
		TinyFrame.executeScriptToTop("window.page.navigator.push({page:{url:'" + PageHost.url("x/F_orderSuccess.tml") + "',hidesTabBar:true}})");
		PageHost.idleUntil(() -> shown(a).contains("Order done"));
		// The tab bar is gone while the pushed page shows.
		assertEquals(View.GONE, tabs.getVisibility());

		// The hook of MainActivity runs backByComePage() in the top page and keeps it.
		a.onBackPressed();
		// The hook's label change shows that the back press ran the script.
		PageHost.idleUntil(() -> shown(a).contains("hook ran"));
		// The stack still holds the root and the pushed page.
		assertEquals(2, nav().getSize());

		// The relative URL resolves against the current page's location.
		TinyFrame.executeScriptToTop("window.page.navigator.push({page:{url:'plain.tml'}})");
		PageHost.idleUntil(() -> shown(a).contains("Plain page"));
		a.onBackPressed();
		// A plain page has no hook taking the back press, so it is popped.
		PageHost.idleUntil(() -> !shown(a).contains("Plain page"));
		// Back to two pages: the root and the order page.
		assertEquals(2, nav().getSize());
		TinyFrame.executeScriptToTop("window.page.navigator.popToTop({})");
		// Waits until only the root page is left on the stack.
		PageHost.idleUntil(() -> shown(a).contains("Tiny is running") && nav().getSize() == 1);
		// Returning to the root shows the tab bar again.
		assertEquals(View.VISIBLE, tabs.getVisibility());

		// On the root page the first press only shows the prompt (a second would end the process).
		a.onBackPressed();
		// The first back press on the root only shows the prompt toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		PageHost.idle(2100);
	}

	@Test
	public void downloadAndPushMessagesReachTheirHandlers() throws Exception {
		MainActivity a = start();
		// The message holds a file name and a URL, separated by a semicolon.
		TinyFrame.executeScriptToTop("window.postNotification('download', 'a.apk;http://127.0.0.1:9/a.apk')");
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// The handler queues one request with the system download manager.
		PageHost.idleUntil(() -> shadowOf(dm).getRequestCount() == 1);
		// The queued request takes the URL part of the message.
		assertEquals("http://127.0.0.1:9/a.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		// Registers a page handler for UMPush messages that shows the data it receives in the note
		// label.
		TinyFrame.executeScriptToTop("window.addNotification('UMPush', function(d){ document.getElementById('note').setAttribute('value', 'push ' + d); })");
		PageHost.idle(200);
		UMessage msg = new UMessage();
		msg.extra.put("newsDetail", "n42");
		// The click handler is a private field of the push agent, read by reflection.
		Field f = PushAgent.class.getDeclaredField("notificationClickHandler");
		f.setAccessible(true);
		((UmengNotificationClickHandler) f.get(PushAgent.getInstance(a))).launchApp(a, msg);
		// The newsDetail extra reaches the page handler as its data.
		PageHost.idleUntil(() -> shown(a).contains("push n42"));

		// a destroyed activity no longer receives messages
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		// Sent straight to the manager with the same name and the same kind of payload as before.
		cn.valbetor.tiny.message.Message m = new cn.valbetor.tiny.message.Message();
		m.messageName = "download";
		m.message = "b.apk;http://127.0.0.1:9/b.apk";
		MessageManager.getInstance().sendMessage(m);
		// Waits for the second request, then idles more so any further requests would show up.
		PageHost.idleUntil(() -> shadowOf(dm).getRequestCount() >= 2);
		PageHost.idle(200);
		// Exactly two requests: only the live activity handled the message.
		assertEquals(2, shadowOf(dm).getRequestCount());
	}

	@Test
	public void pageLocksUnlocksAndToastsThroughTheFrame() throws Exception {
		MainActivity a = start();
		TinyFrame.executeScriptToTop("window.lock()");
		// lock shows a dialog, and the test waits until it is showing.
		PageHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TinyFrame.executeScriptToTop("window.unlock()");
		// unlock hides that same dialog.
		PageHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		TinyFrame.executeScriptToTop("window.info('saved')");
		// info shows its text as a toast.
		PageHost.idleUntil(() -> "saved".equals(ShadowToast.getTextOfLatestToast()));
	}
}
