/*
 * Parses and stores colors as one packed 32-bit ARGB int. Named constants and their aliases share
 * instances, and parse accepts either a name from a lowercase lookup table or hexadecimal text
 * with a "#", "0x" or "0" prefix in 3, 4, 6 or 8 digits. The getters unpack channels with shifts
 * and masks.
 */
package cn.valbetor.tiny.css.render;

import java.util.HashMap;
import java.util.Locale;

/**
 * 关于颜色的类
 */

public class Color2 {
    /**
     * WHITE and LIGHT_GRAY are built here, before the static block, which fills the remaining
     * constants and then the name table in textual order.
     */
    public static final Color2 WHITE = new Color2(255, 255, 255);
    public static final Color2 WHITE_ALIAS = WHITE;
    public static final Color2 LIGHT_GRAY = new Color2(192, 192, 192);
    public static final Color2 LIGHT_GRAY_ALIAS;
    public static final Color2 GRAY;
    public static final Color2 GRAY_ALIAS;
    public static final Color2 DARK_GRAY;
    public static final Color2 DARK_GRAY_ALIAS;
    public static final Color2 BLACK;
    public static final Color2 BLACK_ALIAS;
    public static final Color2 RED;
    public static final Color2 RED_ALIAS;
    public static final Color2 PINK;
    public static final Color2 PINK_ALIAS;
    public static final Color2 ORANGE;
    public static final Color2 ORANGE_ALIAS;
    public static final Color2 YELLOW;
    public static final Color2 YELLOW_ALIAS;
    public static final Color2 GREEN;
    public static final Color2 GREEN_ALIAS;
    public static final Color2 MAGENTA;
    public static final Color2 MAGENTA_ALIAS;
    public static final Color2 CYAN;
    public static final Color2 CYAN_ALIAS;
    public static final Color2 BLUE;
    public static final Color2 BLUE_ALIAS;
    public static final Color2 TRANSPARENT;
    /**
     * Alpha sits in bits 24-31, then red, green and blue; an alpha of 128 or more makes the int
     * negative, which the masked getters handle.
     */
    private int argb;
    /**
     * Keys are lowercase names; it is filled in the static block after every constant exists.
     */
    private static final HashMap NAMED_COLORS;

    public Color2(int red, int green, int blue) {
        this(red, green, blue, 255);
    }

    public Color2(int red, int green, int blue, int alpha) {
        // Each channel is masked to 8 bits, so 256 becomes 0. For red 255, green 128, blue 0 and
        // alpha 255 the value is 0xFFFF8000.
        this.argb = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255) << 0;
    }

    public static Color2 parse(String color) throws NumberFormatException {
        String str;
        if(color.startsWith("#")) {
            str = color.substring(1);
        } else if(color.toLowerCase().startsWith("0x")) {
            str = color.substring(2);
        } else if(color.startsWith("0")) {
            str = color.substring(1);
        } else {
            // Text with none of the prefixes must be a known name, matched case-insensitively;
            // otherwise an IllegalArgumentException is thrown.
            Color2 namedColor = (Color2) NAMED_COLORS.get(color.toLowerCase(Locale.US));
            if(namedColor == null) {
                throw new IllegalArgumentException("Unknown color");
            } else {
                return namedColor;
            }
        }

        // A long holds all 8 digits without sign trouble; text that is not hexadecimal makes
        // parseLong throw NumberFormatException.
        long argb = Long.parseLong(str, 16);
        // Six digits are RRGGBB with full alpha, so "#ff8000" gives red 255, green 128, blue 0.
        if(str.length() == 6) {
            Integer argb1 = (int) argb;
            return new Color2(argb1.intValue() >> 16 & 255, argb1.intValue() >> 8 & 255, argb1.intValue() & 255);
        } else if(str.length() == 3) {
            Integer argb1 = (int) argb;
            int alpha1 = argb1.intValue() >> 8 & 15;
            int red1 = argb1.intValue() >> 4 & 15;
            int green1 = argb1.intValue() & 15;
            return new Color2(alpha1 + (alpha1 << 4), red1 + (red1 << 4), (green1 << 4) + green1);
        } else if(str.length() == 4) {
            Integer argb1 = (int) argb;
            int alpha1 = argb1.intValue() >> 12 & 15;
            int red1 = argb1.intValue() >> 8 & 15;
            int green1 = argb1.intValue() >> 4 & 15;
            int blue1 = argb1.intValue() & 15;
            return new Color2(red1 + (red1 << 4), green1 + (green1 << 4), (blue1 << 4) + blue1, alpha1 + (alpha1 << 4));
        } else if(str.length() == 8) {
            return new Color2((int) (argb >> 16) & 255, (int) (argb >> 8) & 255, (int) argb & 255, (int) (argb >> 24) & 255);
        } else {
            System.err.println("Unknown color:" + color);
            return TRANSPARENT;
        }
    }

    public int getArgb() {
        return this.argb;
    }

    public int getRed() {
        return this.getArgb() >> 16 & 255;
    }

    public int getGreen() {
        return this.getArgb() >> 8 & 255;
    }

    public int getBlue() {
        return this.getArgb() >> 0 & 255;
    }

    /**
     * Shift and mask keep the result in 0-255 even when the packed int is negative.
     */
    public int getAlpha() {
        return this.getArgb() >> 24 & 255;
    }

    static {
        LIGHT_GRAY_ALIAS = LIGHT_GRAY;
        GRAY = new Color2(128, 128, 128);
        GRAY_ALIAS = GRAY;
        DARK_GRAY = new Color2(64, 64, 64);
        DARK_GRAY_ALIAS = DARK_GRAY;
        BLACK = new Color2(0, 0, 0);
        BLACK_ALIAS = BLACK;
        RED = new Color2(255, 0, 0);
        RED_ALIAS = RED;
        PINK = new Color2(255, 175, 175);
        PINK_ALIAS = PINK;
        ORANGE = new Color2(255, 200, 0);
        ORANGE_ALIAS = ORANGE;
        YELLOW = new Color2(255, 255, 0);
        YELLOW_ALIAS = YELLOW;
        GREEN = new Color2(0, 255, 0);
        GREEN_ALIAS = GREEN;
        MAGENTA = new Color2(255, 0, 255);
        MAGENTA_ALIAS = MAGENTA;
        CYAN = new Color2(0, 255, 255);
        CYAN_ALIAS = CYAN;
        BLUE = new Color2(0, 0, 255);
        BLUE_ALIAS = BLUE;
        TRANSPARENT = new Color2(0, 0, 0, 0);
        NAMED_COLORS = new HashMap();
        NAMED_COLORS.put("black", BLACK_ALIAS);
        NAMED_COLORS.put("darkgray", DARK_GRAY_ALIAS);
        NAMED_COLORS.put("gray", GRAY_ALIAS);
        NAMED_COLORS.put("lightgray", LIGHT_GRAY_ALIAS);
        NAMED_COLORS.put("white", WHITE_ALIAS);
        NAMED_COLORS.put("red", RED_ALIAS);
        NAMED_COLORS.put("green", GREEN_ALIAS);
        NAMED_COLORS.put("blue", BLUE_ALIAS);
        NAMED_COLORS.put("yellow", YELLOW_ALIAS);
        NAMED_COLORS.put("cyan", CYAN_ALIAS);
        NAMED_COLORS.put("magenta", MAGENTA_ALIAS);
        NAMED_COLORS.put("orange", ORANGE_ALIAS);
        NAMED_COLORS.put("pink", PINK_ALIAS);
        NAMED_COLORS.put("transparent", TRANSPARENT);
    }
}
