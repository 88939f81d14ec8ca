/*
 * Per-side border widths, where -1 means not set, per-side colors starting transparent, and corner
 * radii starting at zero.
 */
package cn.valbetor.tiny.frame.css.render;

public class BoxBorder {
    public int left = -1;
    public int top = -1;
    public int right = -1;
    public int bottom = -1;
    public Color2 leftStyle = Color2.TRANSPARENT;
    public Color2 topStyle = Color2.TRANSPARENT;
    public Color2 rightStyle = Color2.TRANSPARENT;
    public Color2 bottomStyle = Color2.TRANSPARENT;

    public EdgeInsets radius = new EdgeInsets(0.0f,0.0f,0.0f,0.0f);
}
