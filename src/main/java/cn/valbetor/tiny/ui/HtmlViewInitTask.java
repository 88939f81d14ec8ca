/*
 * Creates and configures an HtmlView's WebView when run: JavaScript, file access and content
 * access enabled, cache cleared, HtmlViewClient routing links, and a WebAppInterface for the
 * element exposed to page scripts as the global object Tiny. It loads the view element's url
 * attribute when that is non-empty, then adds the WebView to the view; HtmlDataLoader works on
 * this WebView, so it must run after this task.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class HtmlViewInitTask implements Runnable {
	final HtmlView view;
	final Context context;
	final TmlElement element;

	HtmlViewInitTask(HtmlView view, Context context, TmlElement element) {
		this.view = view;
		this.context = context;
		this.element = element;
	}

	@Override
	public void run() {
		view.webView = new WebView(this.context);
		view.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		view.webView.getSettings().setJavaScriptEnabled(true);
		view.webView.getSettings().setAllowContentAccess(true);
		view.webView.getSettings().setAllowFileAccess(true);
		view.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// Passing true clears disk cache files as well as memory.
		view.webView.clearCache(true);

		view.webView.setWebViewClient(new HtmlViewClient(this));

		view.webView.addJavascriptInterface(new WebAppInterface(this.element),
			"Tiny");

		view.webView.setFocusable(false);
		
		String url = view.element.getAttribute("url");
		if (!TextUtils.isEmpty(url))
		{
			view.webView.loadUrl(url);
		}
		view.addView(view.webView);
	}
}
