/*
 * Loads an HTML string into an HtmlView's WebView, resolving relative links against the app's
 * bundled assets.
 */
package cn.valbetor.tiny.ui;

/**
 * Html 数据加载
 * 
 */
class HtmlDataLoader implements Runnable {
	final HtmlView view;
	final String html;

	HtmlDataLoader(HtmlView view, String html) {
		this.view = view;
		this.html = html;
	}

	@Override
	public void run() {
		this.view.webView.loadDataWithBaseURL("file:///android_asset/", this.html, "text/html", "utf-8", null);
	}

}
