/*
 * Checks a webview element through its Robolectric shadow. The test loads the url attribute, uses
 * setData and executeScript from page script, and runs a call made through the Tiny JavaScript
 * bridge. It then changes the url attribute and goes back through the Tiny object. Last, it routes
 * links through the WebViewClient: other schemes and other hosts start an activity, while links on
 * the page's own host stay in the view.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.valbetor.tiny.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Test
	public void webviewLoadsSetsDataRunsScriptsBridgesAndGoesBack() throws Exception {
		PageHost.serve("ui/a.html", "<p>a</p>");
		PageHost.serve("ui/b.html", "<p>b</p>");
		String a = PageHost.url("ui/a.html").toString(), b = PageHost.url("ui/b.html").toString();
		PageHost page = PageHost.load("ui/web.tml", "<tml><head><script>var bridged = 0;</script></head><body>"
				+ "<webview id=\"w\" canGoBack=\"true\" url=\"" + a + "\"></webview></body></tml>");
		HtmlView view = (HtmlView) page.byId("w").getRenderable();
		ShadowWebView web = shadowOf(view.webView);
		// The url attribute is loaded as soon as the page is built.
		assertEquals(a, web.getLastLoadedUrl());
		page.run("var w = document.getElementById('w'); w.setData('<b>hi</b>'); w.executeScript('go()');");
		// setData loads the markup with the asset folder as base URL.
		assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<b>hi</b>", web.getLastLoadDataWithBaseURL().data);
		// executeScript is sent as a javascript: URL load, so it becomes the last loaded URL.
		assertEquals("javascript:go()", web.getLastLoadedUrl());
		((WebAppInterface) web.getJavascriptInterface("Tiny")).execute("bridged = 7;");
		// The bridged script runs on the page's side, so the test idles before reading the
		// variable.
		PageHost.idle(100);
		assertEquals(7, page.doc().getV8().executeIntegerScript("bridged"));
		// Changing the url attribute after load reloads the view.
		page.run("document.getElementById('w').setAttribute('url', '" + b + "');");
		assertEquals(b, web.getLastLoadedUrl());
		web.pushEntryToHistory(a); // the shadow keeps history only as pages report loads
		web.pushEntryToHistory(b);
		// With two history entries and canGoBack set, webViewGoBack reports that it went back and
		// calls goBack once.
		assertTrue(page.tiny.webViewGoBack());
		assertEquals(1, web.getGoBackInvocations());
		// A tel: link is taken over by the client, which starts an activity with the link as its
		// data.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "tel:10086"));
		assertEquals("tel:10086", shadowOf(page.activity).getNextStartedActivity().getDataString());
		// a link on the page's own host stays in the view, one to another host opens outside it
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, a));
		// Returning false means the client loaded the same-host link in the view itself.
		assertEquals(a, web.getLastLoadedUrl());
		// A link to another host is taken over and handed to an outside activity.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "https://example.org/x"));
		assertEquals("https://example.org/x", shadowOf(page.activity).getNextStartedActivity().getDataString());
	}
}
