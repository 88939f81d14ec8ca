/*
 * Appends children without createViewFor, so they get no views, and scripts or styles among them
 * are not registered.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.dom.Node2;

public class PlainElement extends FrameElement {
    public PlainElement() {
        
    }

    @Override
    public void appendChild(Node2 node) {
        super.appendChildRaw(node);
    }
}
