/*
 * Runnable that, when run, finishes the Activity held as context by the given Page's
 * TinyFrameContext.
 */
package cn.valbetor.tiny.frame.script;

import android.app.Activity;

class Page$1
    implements Runnable {

    @Override
    public void run() {
        ((Activity)page.tinyFrameContext.context).finish();
    }

    final Page page;

    Page$1(Page page1) {
        super();
        page = page1;
    }
}
