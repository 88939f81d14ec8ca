/*
 * Starts with inline width and height of 100%; since they have no recorded priority, any
 * addStylePriority call for either property replaces them.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.css.render.Style;

public class FullSizeElement extends FrameElement {
    public FullSizeElement() {
        if (inlineStyles == null) {
            inlineStyles = new Style();
            inlineStyles.setProperty("width", "100%");
            inlineStyles.setProperty("height", "100%");
        }
    }
}
