/*
 * Keeps declared CSS properties as a map from property name to raw string value. Values come in
 * through setProperty, putDeclaration or addAll, and each write replaces any earlier value under
 * the same name. Every named getter except getBackgroundRepeat is a single lookup of one fixed key
 * that returns null when the key is absent. getBackgroundRepeat turns its string into an int code.
 */
package cn.valbetor.tiny.frame.css.render;

import cn.valbetor.tiny.frame.css.Declaration2;

import java.io.Serializable;
import java.util.HashMap;

public class Style implements Serializable {
   /**
    * Raw-typed and public, so anything can be put in it, but getProperty casts every value it
    * returns to String.
    */
   public HashMap properties = new HashMap();

    public String getOpacity() {
        return getProperty("opacity");
    }
    public String getPivot() {
        return getProperty("pivot");
    }

    public String getBackgroundAm() {
        return getProperty("background-am");
    }
    public String getBackgroundColor() {
        return getProperty("background-color");
    }

    public  String getProperty(String name) {
        // A value that is not a String makes this cast throw ClassCastException; a missing key
        // returns null.
        return (String)this.properties.get(name);
    }

    public void setProperty(String name, String value) {
        HashMap map = this.properties;
        // The write happens under this instance's lock, and a one-entry map is made first if the
        // public field has been set to null.
        synchronized (this) {
            if (map == null) {
                map = new HashMap(1);
                this.properties = map;
            }
            map.put(name, value);
        }
    }

    public void putDeclaration(Declaration2 decl) {
        // A null declaration is ignored; otherwise its value replaces any earlier one stored under
        // its name.
        if (decl != null) {
            String propName = decl.getName();
            properties.put(
                    propName,
                    decl.getValue(propName));
        }
    }

    public void addAll(Style style) {
        // Entries from the argument overwrite same-named ones here, so the style added last wins;
        // a null argument throws NullPointerException.
        properties.putAll(style.properties);
    }

    public String getBackgroundImage() {
        return getProperty("background-image");
    }
    public String getBackground9Image() {
        return getProperty("background9-image");
    }

    public String getBackgroundPosition() {
        return getProperty("background-position");
    }

    // 0 = repeat, 1 = no repeat (default), 2 = repeat-x, 3 = repeat-y
    public int getBackgroundRepeat() {
        // Matching is exact and case-sensitive, so a missing value, "no-repeat", "Repeat" and any
        // other text all give 1.
        int repeat = 1;
        String propertyValue =   getProperty("background-repeat");
        if ("repeat".equals(propertyValue)) {
            repeat = 0;
        } else if ("repeat-x".equals(propertyValue)) {
            repeat = 2;
        } else if ("repeat-y".equals(propertyValue)) {
            repeat = 3;
        }
        return repeat;
    }

    public String getBackgroundFit() {
        return getProperty("background-fit");
    }

    public String  getBorderRadius() {
        return getProperty("border-radius");
    }

    public String getBorderColor() {
        return getProperty("border-color");
    }

    public String getBorderStyle() {
        return getProperty("border-style");
    }

    public String getBorderWidth() {
        return getProperty("border-width");
    }

    public String getBottom() {
        return getProperty("bottom");
    }

    public String getColor() {
        return getProperty("color");
    }

    public String getFontSize() {
        return getProperty("font-size");
    }

    public String getHeight() {
        return getProperty("height");
    }

    public String getLeft() {
        return getProperty("left");

    }

    public String getMargin() {
        return getProperty("margin");
    }

    public String getPadding() {
        return getProperty("padding");
    }

    public String getPosition() {
        return getProperty("position");
    }

    public String getRight() {
        return getProperty("right");
    }

    public String getTextAlign() {
        return getProperty("text-align");
    }
    
    public String getBoxShadow() {
    	return getProperty("box-shadow");
    }

    public String getTop() {
        return getProperty("top");
    }

    public String getVisibility() {
        return getProperty("visibility");
    }

    public String getWidth() {
        return getProperty("width");
    }

    public String getAlign() {
        // "align" is its own key, with no fallback to or from "text-align" or "vertical-align".
        return getProperty("align");
    }

    public String getVerticalAlign() {
        return getProperty("vertical-align");
    }
}
