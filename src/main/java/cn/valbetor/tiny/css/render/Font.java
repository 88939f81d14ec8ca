/*
 * Holds font family, style code and size; setSize scales the given size by TinyContext.ratio,
 * while the default of 11 is stored unscaled.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;

public class Font {
    public String family = "宋体";
    public int style = 0;
    private float size = 11f;

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        // With ratio 1.5, setSize(10) stores 15; passing getSize() back in would scale it twice.
        this.size = TinyContext.ratio * size;
    }
}
