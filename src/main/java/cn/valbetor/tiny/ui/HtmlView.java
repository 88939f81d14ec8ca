/*
 * A Box around a WebView; loading a URL, running script and setting data are posted to the handler
 * after the HtmlViewInitTask queued in the constructor, and so run in posting order after it.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.webkit.WebView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class HtmlView extends Box {

	WebView webView;

	public HtmlView(Context ctx, TmlElement element) {
		super(ctx, element);
        handler.post(new HtmlViewInitTask(this, ctx, element));
	}

	public void loadUrl(String url) {
        handler.post(new HtmlViewLoadUrlTask(this, url));
	}
	
	/**
	 * canGoBack and goBack call webView at once instead of posting, so webView must already be
	 * set.
	 */
	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}
	
	public void evaluateScript(String script) {
        handler.post(new HtmlViewScriptTask(this, script));
	}

	public void setData(String data) {
        handler.post(new HtmlDataLoader(this, data));
	}
}
