/*
 * One CSS length parsed from text: a trailing '%' gives a percent value kept as written, and any
 * other text is parsed as a plain number and multiplied by TinyFrameContext.ratio.
 */
package cn.valbetor.tiny.frame.css.render;

import cn.valbetor.tiny.frame.TinyFrameContext;

public class Length {
    // -1 = undefined, 1 = scaled by screen ratio, 2 = percent
     public final int unit;
    /**
     * For unit 1 this already includes the ratio; for unit 2 it is the raw percent number.
     */
    public float value;

    public Length() {
        unit = -1;
        // Undefined marker: unit -1 with value -999999.
        value = -999999.0F;
    }

    public Length(String str)  throws
            IndexOutOfBoundsException, NumberFormatException {
        // Examples: " 50% " gives unit 2 and 50, and "10" at ratio 1.5 gives unit 1 and 15. Blank
        // text throws from charAt(-1), and a suffix such as "px" makes Float.parseFloat throw
        // NumberFormatException.
        str = str.trim();
        int length = str.length();
        char lastChar = str.charAt(length-1);
        String valueStr;
        if ( lastChar == '%' ) {
            unit = 2;
            valueStr =  str.substring(0,--length).trim();
        } else {
            unit = 1;
            valueStr = str;
        }
         if (unit == 1) {
             this.value = Float.parseFloat(valueStr)*TinyFrameContext.ratio;
         }
         else
         this.value = Float.parseFloat(valueStr);



    }

    @Override
    public String toString() {
        return unit == 2 ? value + "%" : value + "";

    }
}
