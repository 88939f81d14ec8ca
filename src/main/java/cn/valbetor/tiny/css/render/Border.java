/*
 * Holds per-side border widths and colors plus corner radii. Widths stay -1 until set, colors
 * start transparent and radii start at zero.
 */
package cn.valbetor.tiny.css.render;

public class Border {
    public int top = -1;
    public int right = -1;
    public int bottom = -1;
    public int left = -1;
    public Color2 topColor;
    public Color2 rightColor;
    public Color2 bottomColor;
    public Color2 leftColor;
    public Insets radii;

    public Border() {
        this.topColor = Color2.TRANSPARENT;
        this.rightColor = Color2.TRANSPARENT;
        this.bottomColor = Color2.TRANSPARENT;
        this.leftColor = Color2.TRANSPARENT;
        this.radii = new Insets(0.0F, 0.0F, 0.0F, 0.0F);
    }
}
