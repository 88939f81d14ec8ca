/*
 * Parses a CSS length into a unit code and a number: 2 for a trailing '%', 3 for "auto", 1
 * otherwise. Plain numbers are scaled by TinyContext.ratio; percentages are kept as written.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;

/**
 * Style Length
 */

public class Length {
    public final int unit;
    public float value;

    /**
     * Unit -1 and value -999999 mark a length built without text.
     */
    public Length() {
        this.unit = -1;
        this.value = -999999.0F;
    }

    public Length(String value) throws IndexOutOfBoundsException, NumberFormatException {
        String v = value.trim();
        int len = v.length();
        // 37 is '%'. An empty or all-space string makes charAt(-1) throw
        // IndexOutOfBoundsException.
        if(v.charAt(len - 1) == 37) {
            this.unit = 2;
            v = v.substring(0, --len).trim();
        } else if("auto".equals(v)) {
            this.unit = 3;
        } else {
            this.unit = 1;
        }

        if(this.unit == 1) {
            // With ratio 2, "12" becomes 24; text with a suffix such as "12px" fails parseFloat
            // with NumberFormatException.
            this.value = Float.parseFloat(v) * TinyContext.ratio;
        } else if(this.unit == 3) {
            this.value = 0.0F;
        } else {
            // "50 %" yields 50 with unit 2.
            this.value = Float.parseFloat(v);
        }

    }

    public String toString() {
        return this.unit == 2?this.value + "%":"" + this.value;
    }
}
