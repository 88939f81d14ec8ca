/*
 * Shows a laid-out document. The new panel replaces everything in the context's root view, and the
 * document is loaded into it at the root view's measured size. Then the progress indicator is
 * hidden, and only after that are the document's scripts loaded.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.ui.TmlPanel;

class ShowDocumentTask implements Runnable {
    final TmlDocumentLoader loader;
    final TmlPanel panel;
    final TmlDocument document;

    ShowDocumentTask(TmlDocumentLoader loader, TmlPanel panel, TmlDocument document) {
        this.loader = loader;
        this.panel = panel;
        this.document = document;
    }

    @Override
    public void run() {
        // Reuses the loader's timer, so these timing logs continue the loader's sequence.
        loader.startTime = System.currentTimeMillis();
        loader.context.rootView.removeAllViews();
        loader.context.rootView.addView(panel);
        panel.loadDocument(document
                , loader.context.rootView.getMeasuredWidth()
                , loader.context.rootView.getMeasuredHeight());

        TinyLog.i("TinyContext", "TIME loadDocument:" + (System.currentTimeMillis() - loader.startTime));
        loader.context.hideProgress();

        loader.startTime = System.currentTimeMillis();
        document.loadScripts();
        TinyLog.i("TinyContext", "TIME loadScripts:" + (System.currentTimeMillis() - loader.startTime));
    }
}
