package cn.valbetor.tiny.frame.css.render;

import cn.valbetor.tiny.css.render.Shadow;

/**
 * A parsed box-shadow of the frame: the page engine's Shadow (blur radius, x and y offsets and an
 * ARGB color), as handed to Paint.setShadowLayer.
 */
public class BoxShadow extends Shadow {

    public BoxShadow(float radius, float dx, float dy, int color) {
        super(radius, dx, dy, color);
    }
}
