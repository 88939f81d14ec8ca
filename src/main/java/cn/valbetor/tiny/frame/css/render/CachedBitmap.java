/*
 * Pairs a bitmap with its URI and a size.
 */
package cn.valbetor.tiny.frame.css.render;

import android.graphics.Bitmap;

import cn.valbetor.tiny.frame.TinyFrameContext;

import java.net.URI;

public class CachedBitmap {
    public Bitmap bitmap;
    public URI uri;
    private int size = 0;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // The stored size is the argument times TinyFrameContext.ratio, truncated to int, and
        // getSize returns this scaled value.
        this.size = (int) (size * TinyFrameContext.ratio);
    }
}
