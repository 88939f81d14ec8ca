/*
 * Holds background settings for rendering: image URI or loaded bitmap, color, fit, repeat count
 * and pixel offsets.
 */
package cn.valbetor.tiny.css.render;

import android.graphics.Bitmap;

import java.net.URI;

public class Background {
    public URI uri;
    public Color2 color;
    public Bitmap bitmap;
    public String fit;
    /**
     * Defaults to 1; the offsets start at zero.
     */
    public int repeat = 1;
    public int offsetX;
    public int offsetY;
}
