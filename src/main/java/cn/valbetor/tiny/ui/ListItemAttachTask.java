/*
 * Runnable that TmlListAdapter.getView posts for rows that are not template rows. It attaches each
 * element child of the row to the row's Box.
 */
package cn.valbetor.tiny.ui;

import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class ListItemAttachTask implements Runnable {
    final TmlListAdapter adapter;
    final TmlElement element;
    final Box box;

    ListItemAttachTask(TmlListAdapter tmlListAdapter, TmlElement tmlElement, Box box) {
        this.adapter = tmlListAdapter;
        this.element = tmlElement;
        this.box = box;
    }

    @Override public void run() {
        for (int i = 0; i < this.element.getChildNodes().size(); i++) {
            Node node = (Node) this.element.getChildNodes().get(i);
            if (node instanceof TmlElement) {
                TmlElement tmlElement = (TmlElement) node;
                // Children whose renderable already has a parent are skipped, so repeated getView
                // calls for the same row do not attach a view twice.
                if (tmlElement.getRenderable().getParent() == null) {
                    tmlElement.attachTo(this.box);
                }
            }
        }
    }
}
