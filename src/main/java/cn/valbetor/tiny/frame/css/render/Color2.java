package cn.valbetor.tiny.frame.css.render;

import java.util.HashMap;
import java.util.Locale;

/**
 * A color packed into one int as 0xAARRGGBB, set only in the constructor. Each named constant and
 * its alias are the same instance.
 */
public class Color2 {
    public static final Color2 WHITE = new Color2(255, 255, 255);

    /**
     * The color white.  In the default sRGB space.
     *
     */
    public static final Color2 WHITE_ALIAS = WHITE;

    /**
     * The color light gray.  In the default sRGB space.
     *
     */
    public static final Color2 LIGHTGRAY = new Color2(192, 192, 192);

    /**
     * The color light gray.  In the default sRGB space.
     *
     */
    public static final Color2 LIGHTGRAY_ALIAS = LIGHTGRAY;

    /**
     * The color gray.  In the default sRGB space.
     *
     */
    public static final Color2 GRAY = new Color2(128, 128, 128);

    /**
     * The color gray.  In the default sRGB space.
     *
     */
    public static final Color2 GRAY_ALIAS = GRAY;

    /**
     * The color dark gray.  In the default sRGB space.
     *
     */
    public static final Color2 DARKGRAY = new Color2(64, 64, 64);

    /**
     * The color dark gray.  In the default sRGB space.
     *
     */
    public static final Color2 DARKGRAY_ALIAS = DARKGRAY;

    /**
     * The color black.  In the default sRGB space.
     *
     */
    public static final Color2 BLACK = new Color2(0, 0, 0);

    /**
     * The color black.  In the default sRGB space.
     *
     */
    public static final Color2 BLACK_ALIAS = BLACK;

    /**
     * The color red.  In the default sRGB space.
     *
     */
    public static final Color2 RED = new Color2(255, 0, 0);

    /**
     * The color red.  In the default sRGB space.
     *
     */
    public static final Color2 RED_ALIAS = RED;

    /**
     * The color pink.  In the default sRGB space.
     *
     */
    public static final Color2 PINK = new Color2(255, 175, 175);

    /**
     * The color pink.  In the default sRGB space.
     *
     */
    public static final Color2 PINK_ALIAS = PINK;

    /**
     * The color orange.  In the default sRGB space.
     *
     */
    public static final Color2 ORANGE = new Color2(255, 200, 0);

    /**
     * The color orange.  In the default sRGB space.
     *
     */
    public static final Color2 ORANGE_ALIAS = ORANGE;

    /**
     * The color yellow.  In the default sRGB space.
     *
     */
    public static final Color2 YELLOW = new Color2(255, 255, 0);

    /**
     * The color yellow.  In the default sRGB space.
     *
     */
    public static final Color2 YELLOW_ALIAS = YELLOW;

    /**
     * The color green.  In the default sRGB space.
     *
     */
    public static final Color2 GREEN = new Color2(0, 255, 0);

    /**
     * The color green.  In the default sRGB space.
     *
     */
    public static final Color2 GREEN_ALIAS = GREEN;

    /**
     * The color magenta.  In the default sRGB space.
     *
     */
    public static final Color2 MAGENTA = new Color2(255, 0, 255);

    /**
     * The color magenta.  In the default sRGB space.
     *
     */
    public static final Color2 MAGENTA_ALIAS = MAGENTA;

    /**
     * The color cyan.  In the default sRGB space.
     *
     */
    public static final Color2 CYAN = new Color2(0, 255, 255);

    /**
     * The color cyan.  In the default sRGB space.
     *
     */
    public static final Color2 CYAN_ALIAS = CYAN;

    /**
     * The color blue.  In the default sRGB space.
     *
     */
    public static final Color2 BLUE = new Color2(0, 0, 255);

    /**
     * The color blue.  In the default sRGB space.
     *
     */
    public static final Color2 BLUE_ALIAS = BLUE;
    /**
     * the transparent color
     */
    public static final Color2 TRANSPARENT = new Color2(0, 0, 0, 0);
    /**
     * Lowercase names mapped to the shared instances. parseColor lowercases its input first, so
     * "Red" and "RED" both match.
     */
    private static final HashMap NAMED_COLORS = new HashMap();

    private int argb;

    static {
        NAMED_COLORS.put("black", BLACK_ALIAS);
        NAMED_COLORS.put("darkgray", DARKGRAY_ALIAS);
        NAMED_COLORS.put("gray", GRAY_ALIAS);
        NAMED_COLORS.put("lightgray", LIGHTGRAY_ALIAS);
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
    public Color2(int red, int green, int blue) {
        this(red, green, blue, 0xFF);
    }

    /**
     * Each channel is masked to 8 bits, so out-of-range input wraps (256 becomes 0). For example,
     * (255, 128, 0) packs to 0xFFFF8000.
     */
    public Color2(int red, int green, int blue, int alpha) {
        this.argb = ((alpha & 0xff) << 24) |
                ((red & 0xff) << 16) |
                ((green & 0xff) << 8) |
                ((blue & 0xff) << 0);
    }

    /**
     * Accepts "#" or "0x" hex with 3, 4, 6 or 8 digits, or one of the names above. Null input
     * throws NullPointerException. An unknown name or digit count throws IllegalArgumentException,
     * and bad digits throw NumberFormatException from Long.parseLong.
     */
    public static Color2 parseColor(String value) throws NumberFormatException {
        Color2 parsedColor;
        String hexCode;


        // "#" is tested first. The length checks below count the digits after the prefix.
        if (value.startsWith("#")) {
            hexCode = value.substring(1);
        } else if (value.toLowerCase().startsWith("0x")) {
            hexCode = value.substring(2);
        } else if (value.startsWith("0")) {
            hexCode = value.substring(1);
        }
        else {
            hexCode = null;
        }

        if (hexCode != null) {
            // Only the hex digits after the prefix are parsed. A long is needed because eight hex
            // digits with a high alpha byte, such as 0xFF000000, exceed the int range.
            long colorInt = Long.parseLong(hexCode, 16);
            int alpha = 0xFF;

            int red, green, blue;
            // "#1A2B3C" gives red 0x1A, green 0x2B, blue 0x3C, with alpha 0xFF.
            if (hexCode.length() == 6) {
                red = ((int) colorInt >> 16) & 0xFF;
                green = ((int) colorInt >> 8) & 0xFF;
                blue = ((int) colorInt) & 0xFF;

                parsedColor = new Color2(red, green, blue);
            } else if (hexCode.length() == 3) {
                red = ((int) colorInt >> 8) & 0xF;
                green = ((int) colorInt >> 4) & 0xF;
                blue = ((int) colorInt) & 0xF;

                // x + (x << 4) equals x * 17, which turns one hex digit into two, for example 0x8
                // into 0x88.
                red += red << 4;
                green += green << 4;
                blue += blue << 4;

                parsedColor = new Color2(red, green, blue);
            } else if (hexCode.length() == 4) {
                alpha = (int) colorInt >> 12 & 0xF;

                red = ((int) colorInt >> 8) & 0xF;
                green = ((int) colorInt >> 4) & 0xF;
                blue = ((int) colorInt) & 0xF;

                alpha += alpha << 4;
                red += red << 4;
                green += green << 4;
                blue += blue << 4;

                parsedColor = new Color2(red, green, blue, alpha);
            } else if (hexCode.length() == 8) {
                alpha = (int) (colorInt >> 24) & 0xFF;

                red = ((int) (colorInt >> 16)) & 0xFF;
                green = ((int) (colorInt >> 8)) & 0xFF;
                blue = (int) colorInt & 0xFF;

                parsedColor = new Color2(red, green, blue, alpha);
            } else {
                throw new IllegalArgumentException("Unknown color");
            }
        } else {
            parsedColor = (Color2) NAMED_COLORS.get(value.toLowerCase(Locale.US));
            if (parsedColor == null) {
                throw new IllegalArgumentException("Unknown color");
            }
        }

        return parsedColor;
    }

    public int getArgb() {
        return argb;
    }

    public int getRed() {
        return (getArgb() >> 16) & 0xFF;
    }

    public int getGreen() {
        return (getArgb() >> 8) & 0xFF;
    }

    public int getBlue() {
        return (getArgb() >> 0) & 0xFF;
    }

    public int getAlpha() {
        // The mask removes the sign bits the arithmetic shift copies in when alpha is 0x80 or
        // above.
        return (getArgb() >> 24) & 0xFF;
    }

}
