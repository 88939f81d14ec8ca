/*
 * A root element that starts with inline width and height of 100%; these have no recorded
 * priority, so addStylePriority can replace them.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.css.render.Style;

public class RootElement extends FrameElement {
    public RootElement() {
        if (inlineStyles == null) {
            inlineStyles = new Style();
            inlineStyles.setProperty("width", "100%");
            inlineStyles.setProperty("height", "100%");
        }
    }
}
