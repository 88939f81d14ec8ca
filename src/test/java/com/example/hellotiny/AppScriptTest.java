/*
 * Starts MainActivity and drives its top page through TinyFrame.executeScriptToTop. It checks a
 * plain attribute change, then a HelloPlus object whose success and callback results are saved to
 * LocalStorage. Because scripts run away from the test thread, each result is awaited with
 * PageHost.idleUntil. Last, it reads the root element of the frame's own document from the current
 * frame context.
 */
package com.example.hellotiny;

import static org.junit.Assert.assertEquals;

import cn.valbetor.tiny.LocalStorage;
import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.TinyFrame;
import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Scripts in the page the app shows: run from the frame, and the app's HelloPlus plug-in. */
@RunWith(RobolectricTestRunner.class)
public class AppScriptTest {

	@Test
	public void topPageRunsScriptsAndBuildsHelloPlus() throws Exception {
		// Static Tiny flags are set before the activity is built, so its start sees them.
		Tiny.checkAuth = true;
		Tiny.pass = true;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the start page has shown its text, so the top page exists before scripts are
		// sent.
		PageHost.idleUntil(() -> AppStartTest.texts(a.getWindow().getDecorView(), new ArrayList<>()).contains("Tiny is running"));

		TinyFrame.executeScriptToTop("document.getElementById('note').setAttribute('value', 'Top ran')");
		// The change only shows once the page has re-rendered, hence the wait on the visible text.
		PageHost.idleUntil(() -> AppStartTest.texts(a.getWindow().getDecorView(), new ArrayList<>()).contains("Top ran"));

		// The success handler saves data, o.a and s joined; the hello callback saves its text
		// under a second key.
		TinyFrame.executeScriptToTop("var h = new HelloPlus('page'); h.jsValue = 'js';"
				+ "h.success = function(o, s){ window.saveValue('hello1', h.data + '|' + o.a + s, 'false'); };"
				+ "h.hello('Ann', '7', function(t){ window.saveValue('hello2', t, 'false'); })");
		LocalStorage storage = LocalStorage.getInstance(a);
		// Waits for both saved values; each comes from a different callback.
		PageHost.idleUntil(() -> "hi".equals(storage.loadString("hello2", false))
				&& "我是在java底层被初始化的变量|anihao".equals(storage.loadString("hello1", false)));

		// the frame's own document (tabBar.xml) gives its root element to its scripts
		FrameDocument frame = ((TinyFrameContext) Tiny.frameThreadLocal.peek()).getCurDocument();
		// Setting index 2 on the root element and reading it back gives an object type and index
		// 2.
		assertEquals("object 2", frame.getV8Runtime().executeStringScript(
				"var de = document.getDocumentElement(); de.setSelectedIndex(2); typeof de + ' ' + de.getSelectedIndex()"));
	}
}
