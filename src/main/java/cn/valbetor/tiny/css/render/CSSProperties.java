/*
 * Holds one element's CSS values as name-to-string pairs, filled from parsed declarations or
 * merged in from another instance, and read through getters that each look up one fixed property
 * name. Only background-repeat is turned into a value here (an int code); every other getter
 * returns the stored text or null. Setting, adding and merging all replace by name, so the last
 * value written wins.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.css.Declaration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Raw CSS property values keyed by property name, stored as strings. Getters return null for a
 * property that was never set. Serializable so cached per page path.
 */
public class CSSProperties implements Serializable {
    /**
     * Fixed, so serialized cached copies still read back as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * HashMap allows null values; a stored null reads the same as a property that was never set.
     */
    private HashMap<String, String> properties = new HashMap<String, String>();

    public CSSProperties() {
    }

    /**
     * Overwrites any earlier value under the same name.
     */
    public void setPropertyValue(String name, String value) {
        properties.put(name, value);
    }

    public String getPropertyValue(String name) {
        return properties.get(name);
    }

    /**
     * The values of the declaration are joined with spaces; a later declaration with the same
     * name replaces the earlier value.
     */
    public void addStyleDeclaration(Declaration declaration) {
        // The value is read back through the declaration's own name; e.g. "margin: 2px 4px" stores
        // "2px 4px" under "margin".
        String name = declaration.getPropertyName();
        properties.put(name, declaration.getProperty(name));
    }

    /**
     * Entries from the argument overwrite this object's values for the same names.
     */
    public void addProperties(CSSProperties other) {
        // Call in order of rising priority, since the last merge wins; later changes to the other
        // map do not reach this one.
        properties.putAll(other.properties);
    }

    // 0 = repeat, 1 = no repeat (default), 2 = repeat-x, 3 = repeat-y
    public int getBackgroundRepeat() {
        // Any other value, including null or "no-repeat", stays 1; e.g. "repeat-x" gives 2 and
        // "repeat" gives 0.
        int repeat = 1;
        String value = getPropertyValue("background-repeat");
        if ("repeat".equals(value)) {
            repeat = 0;
        } else if ("repeat-x".equals(value)) {
            repeat = 2;
        } else if ("repeat-y".equals(value)) {
            repeat = 3;
        }
        return repeat;
    }

    /**
     * Returns the raw text such as "100px" or "50%"; the unit stays in the string and nothing here
     * converts it.
     */
    public String getWidth() {
        return getPropertyValue("width");
    }

    public String getHeight() {
        return getPropertyValue("height");
    }

    public String getMaxWidth() {
        return getPropertyValue("max-width");
    }

    public String getMaxHeight() {
        return getPropertyValue("max-height");
    }

    public String getMargin() {
        return getPropertyValue("margin");
    }

    public String getPadding() {
        return getPropertyValue("padding");
    }

    public String getTop() {
        return getPropertyValue("top");
    }

    public String getRight() {
        return getPropertyValue("right");
    }

    public String getBottom() {
        return getPropertyValue("bottom");
    }

    public String getLeft() {
        return getPropertyValue("left");
    }

    /**
     * Reads "background9-image", a property stored and read separately from background-image.
     */
    public String getBackground9Image() {
        return getPropertyValue("background9-image");
    }

    public String getBackgroundColor() {
        return getPropertyValue("background-color");
    }

    public String getBackgroundFit() {
        return getPropertyValue("background-fit");
    }

    public String getBackgroundPosition() {
        return getPropertyValue("background-position");
    }

    public String getBackgroundImage() {
        return getPropertyValue("background-image");
    }

    /**
     * Returns the raw text of "background-am"; nothing here interprets it.
     */
    public String getBackgroundAm() {
        return getPropertyValue("background-am");
    }

    public String getBorderWidth() {
        return getPropertyValue("border-width");
    }

    public String getBorderStyle() {
        return getPropertyValue("border-style");
    }

    public String getBorderColor() {
        return getPropertyValue("border-color");
    }

    public String getBorderRadius() {
        return getPropertyValue("border-radius");
    }

    public String getDisplay() {
        return getPropertyValue("display");
    }

    public String getPosition() {
        return getPropertyValue("position");
    }

    public String getVisibility() {
        return getPropertyValue("visibility");
    }

    public String getFloat() {
        return getPropertyValue("float");
    }

    /**
     * Reads "vertical-align", not a property named "valign".
     */
    public String getVAlign() {
        return getPropertyValue("vertical-align");
    }

    /**
     * Reads "align", which is stored separately from "text-align" (getTextAlign).
     */
    public String getAlign() {
        return getPropertyValue("align");
    }

    public String getColor() {
        return getPropertyValue("color");
    }

    public String getLineHeight() {
        return getPropertyValue("line-height");
    }

    public String getFontFamily() {
        return getPropertyValue("font-family");
    }

    public String getFontStyle() {
        return getPropertyValue("font-style");
    }

    public String getFontSize() {
        return getPropertyValue("font-size");
    }

    public String getTextAlign() {
        return getPropertyValue("text-align");
    }

    public String getTextDecoration() {
        return getPropertyValue("text-decoration");
    }

    public String getTextShadow() {
        return getPropertyValue("text-shadow");
    }

    public String getBoxShadow() {
        return getPropertyValue("box-shadow");
    }

    /**
     * Stays a string; no range check is made here.
     */
    public String getOpacity() {
        return getPropertyValue("opacity");
    }

    public String getPivot() {
        return getPropertyValue("pivot");
    }

    /**
     * Stays a string; no number parsing here.
     */
    public String getZIndex() {
        return getPropertyValue("z-index");
    }

    /**
     * Returns the whole animation text; it is not split into its parts here.
     */
    public String getAnimation() {
        return getPropertyValue("animation");
    }

    public String getVibration() {
        return getPropertyValue("vibration");
    }

    public String getLoop() {
        return getPropertyValue("loop");
    }

    public String getAudio() {
        return getPropertyValue("audio");
    }

    public String getAudioPlay() {
        return getPropertyValue("audio-play");
    }
}
