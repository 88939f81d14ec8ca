/*
 * A full-size element (inline width and height 100%). Children appended to it get no views and no
 * script or style registration, and attachViewAt does not descend into it.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.css.render.Style;
import cn.valbetor.tiny.frame.dom.Node2;

public class PassThroughElement extends FrameElement {
    public PassThroughElement() {
        if (inlineStyles == null) {
            inlineStyles = new Style();
            inlineStyles.setProperty("width", "100%");
            inlineStyles.setProperty("height", "100%");
        }
    }

    @Override
    public void appendChild(Node2 node) {
        super.appendChildRaw(node);
    }
}
