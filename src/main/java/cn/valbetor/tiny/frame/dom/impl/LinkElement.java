/*
 * An element that asks the context to load a style sheet for itself when its href or src attribute
 * is set, in any letter case. styleIndex stays -1 until setStyleIndex is called.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.frame.TinyFrameContext;

import java.net.URI;
import java.net.URISyntaxException;

public class LinkElement extends FrameElement {
    protected int styleIndex = -1;

    public LinkElement() {       
    }

    public boolean hasStyleIndex() {
        return this.styleIndex != -1;
    }

    @Override
    public void setAttribute(String name, String value) {
        super.setAttribute(name, value);
        // FrameElement stores and processes the attribute first; a malformed URI only prints its
        // stack trace, and the stored attribute stays.
        if (name.toLowerCase().equals("href")||name.toLowerCase().equals("src")) {
            TinyFrameContext context = ((FrameDocument) document).getContext();
            try {
                context.loadStyleSheet(new URI(value), this);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

}
