/*
 * A FrameElement subtype whose attribute handling is inherited unchanged from FrameElement.
 */
package cn.valbetor.tiny.frame.dom.impl;

import android.graphics.Bitmap;

public class ImageElement extends FrameElement {

    public ImageElement() {

    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
    }

    public void setImage(Bitmap img) {

    }
}
