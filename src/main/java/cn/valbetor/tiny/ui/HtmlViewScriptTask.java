/*
 * Runnable that runs a script in the HtmlView's web view by loading it as a javascript: URL, after
 * printing that URL to standard output.
 */
package cn.valbetor.tiny.ui;

class HtmlViewScriptTask implements Runnable {
    final HtmlView htmlView;
    final String script;

    HtmlViewScriptTask(HtmlView htmlView, String str) {
        this.htmlView = htmlView;
        this.script = str;
    }

    @Override public void run() {
        System.out.println("javascript:" + this.script);
        this.htmlView.webView.loadUrl("javascript:" + this.script);
    }
}
