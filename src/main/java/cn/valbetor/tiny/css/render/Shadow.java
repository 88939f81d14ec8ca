/*
 * Holds shadow values that are fixed once constructed. Each value has two getters returning the
 * same field: getRadius and blurRadius, getDx and offsetX, getDy and offsetY, getColor and color,
 * so either naming reads identical data.
 */
package cn.valbetor.tiny.css.render;

/**
 * A box-shadow or text-shadow: blur radius, x and y offsets and an ARGB colour.
 */
public class Shadow {
    private final float radius;
    private final float dx;
    private final float dy;
    private final int color;

    public Shadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getColor() {
        return color;
    }

    public float blurRadius() {
        return radius;
    }

    public float offsetX() {
        return dx;
    }

    public float offsetY() {
        return dy;
    }

    public int color() {
        return color;
    }
}
