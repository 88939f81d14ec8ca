/*
 * Runnable that TmlListAdapter.getView posts for template rows. Because it runs after getView
 * returns, it reads the list's width at that later time. It sets the row's width from that width
 * and then asks every img, text and label element in the row to lay out again.
 */
package cn.valbetor.tiny.ui;

import android.view.ViewGroup;

import cn.valbetor.tiny.css.render.Style;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.List;

class ListItemLayoutTask implements Runnable {
    final TmlListAdapter adapter;
    final Box box;
    final ViewGroup parent;
    final TmlElement element;

    ListItemLayoutTask(TmlListAdapter tmlListAdapter, Box box, ViewGroup viewGroup, TmlElement tmlElement) {
        this.adapter = tmlListAdapter;
        this.box = box;
        this.parent = viewGroup;
        this.element = tmlElement;
    }

    @Override public void run() {
        int i = 0;
        Style renderState = this.box.element.getRenderState();
        // i is the amount taken off the width. It is nonzero only when the width has unit 2 and
        // the border has radii, and then it is the left radius plus the right radius. For example,
        // radii of 4 and 4 turn a 480px list into a width of 472.
        if (!(renderState.getWidth() == null || renderState.getWidth().unit != 2 || renderState.getBorder() == null || renderState.getBorder().radii == null)) {
            i = (int) (renderState.getBorder().radii.getLeft() + renderState.getBorder().radii.getRight());
        }
        // stretch the row to the list width minus its horizontal borders
        if (!(renderState.getWidth() == null || renderState.getWidth().unit != 2)) {
            renderState.setWidth(String.valueOf(this.parent.getWidth() - i));
        }
        // The img list also collects the text and label results, so all three tags are handled in
        // one loop.
        List elements = this.element.getElementsByTagName("img");
        List elementsByTagName = this.element.getElementsByTagName("text");
        List elementsByTagName2 = this.element.getElementsByTagName("label");
        elements.addAll(elementsByTagName);
        elements.addAll(elementsByTagName2);
        // Each collected element's renderable gets requestLayout after the width is set; other
        // tags in the row are not touched here.
        for (int i2 = 0; i2 < elements.size(); i2++) {
            ((TmlElement) elements.get(i2)).getRenderable().requestLayout();
        }
    }
}
