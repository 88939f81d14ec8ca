/*
 * Runnable that loads the stored URL into the HtmlView's web view, so the load can be queued, for
 * example on a Handler.
 */
package cn.valbetor.tiny.ui;

class HtmlViewLoadUrlTask implements Runnable {
    final HtmlView htmlView;
    final String url;

    HtmlViewLoadUrlTask(HtmlView htmlView, String str) {
        this.htmlView = htmlView;
        this.url = str;
    }

    @Override public void run() {
        htmlView.webView.loadUrl(this.url);
    }
}
