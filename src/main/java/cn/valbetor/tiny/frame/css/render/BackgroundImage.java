/*
 * Plain holder for one background image; repeat starts at 1, the no-repeat code of
 * Style.getBackgroundRepeat.
 */
package cn.valbetor.tiny.frame.css.render;

import android.graphics.Bitmap;

import java.net.URI;

public class BackgroundImage {
    public URI uri;
    public Color2 color;
    public int width;
    public int height;
    public Bitmap bitmap;
    public String fit;
    public int repeat = 1;//默认是不重复的
}
