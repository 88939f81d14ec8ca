/*
 * Turns an element's CSS property strings into typed style values for rendering: lengths, insets,
 * borders, colors, fonts, shadows, corner radii, backgrounds, animations, vibration and audio.
 * Each getter reads the element's CSSProperties again on every call and treats a null properties
 * object like an absent property, so this object caches nothing itself. States chain through
 * prevRenderState, which getColor and getFont walk upward to inherit values. The background,
 * nine-patch and animated-background getters also store their results on the element and ask the
 * element's context to load images, so a later call with an unchanged URI reuses what the element
 * already holds.
 */
package cn.valbetor.tiny.css.render;

import android.graphics.Color;
import android.text.TextUtils;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.net.URI;

/**
 * One state wraps one element plus the state it was built from; Style getters are answered from
 * that element's own properties, falling back to the chain only where noted.
 */
public class StyleSheetRenderState implements Style {
    /**
     * Log tag passed to TinyLog.v when a shadow string has the wrong number of parts.
     */
    private static final String TAG = "StyledSheetRenderState";
    /**
     * Source of every property read here; most getters dereference it without a check, so it must
     * be non-null.
     */
    protected TmlElement element;
    /**
     * State consulted by getColor and getFont for inherited values; it is null when the state was
     * built without one, which ends the chain.
     */
    protected StyleSheetRenderState prevRenderState;
    protected float xscale = 1;
    protected float yscale = 1;

    /**
     * Stores both references as given, without checking them.
     */
    public StyleSheetRenderState(StyleSheetRenderState prevRenderState, TmlElement element) {
        this.prevRenderState = prevRenderState;
        this.element = element;
    }

    /**
     * Returns null when no width is set; otherwise the raw string is handed to Length to parse.
     */
    @Override
    public Length getWidth() {
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String widthString = cssProperties == null ? null : cssProperties.getWidth();
        if (widthString != null) {
            result = new Length(widthString);
            if (result.unit == 1) {
                result.value = result.value;
            }
        }
        return result;
    }

    /**
     * Same lookup as getWidth, applied to the height property; null when absent.
     */
    @Override
    public Length getHeight() {
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String heightString = cssProperties == null ? null : cssProperties.getHeight();
        if (heightString != null) {
            result = new Length(heightString);
            if (result.unit == 1) {
                result.value = result.value;
            }
        }
        return result;
    }

    /**
     * Same lookup as getWidth, applied to max-width; null when absent.
     */
    @Override
    public Length getMaxWidth() {
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String maxWidthString = cssProperties == null ? null : cssProperties.getMaxWidth();
        if (maxWidthString != null) {
            result = new Length(maxWidthString);
            if (result.unit == 1) {
                result.value = result.value;
            }
        }
        return result;
    }

    /**
     * Same lookup as getWidth, applied to max-height; null when absent.
     */
    public Length getMaxHeight() {
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String maxHeightString = cssProperties == null ? null : cssProperties.getMaxHeight();
        if (maxHeightString != null) {
            result = new Length(maxHeightString);
            if (result.unit == 1) {
                result.value = result.value;
            }
        }
        return result;
    }

    /**
     * Returns null for any argument.
     */
    public Length getLengthValue(String length) {
        return null;
    }

    /**
     * Uses CSS shorthand order: one token sets all four sides, two give top/bottom then
     * left/right, three give top, left/right, bottom, and four give top, right, bottom, left. A
     * token containing a percent sign has the sign removed and the unit of every side it feeds set
     * to 3; other sides keep the Insets default unit. Only the percent sign is stripped, so a
     * token such as 10px reaches Float.valueOf and its NumberFormatException leaves this method.
     */
    @Override
    public Insets getMarginInsets() {
        Insets result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String marginInfo = cssProperties == null ? null : cssProperties.getMargin();
        if (marginInfo != null) {
            result = new Insets();
            // The string is split as given without trimming, so leading whitespace yields an empty
            // first token that Float.valueOf rejects.
            String[] marginArr = marginInfo.split("\\s+");
            if (marginArr.length == 1) {
                if (marginArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    result.setRightUnit(3);
                    result.setBottomUnit(3);
                    result.setLeftUnit(3);
                    marginArr[0] = marginArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(marginArr[0]));
                result.setBottom(Float.valueOf(marginArr[0]));
                result.setLeft(Float.valueOf(marginArr[0]));
                result.setRight(Float.valueOf(marginArr[0]));
            } else if (marginArr.length == 2) {
                if (marginArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    result.setBottomUnit(3);
                    marginArr[0] = marginArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(marginArr[0]));
                result.setBottom(Float.valueOf(marginArr[0]));
                if (marginArr[1].indexOf("%") > -1) {
                    result.setRightUnit(3);
                    result.setLeftUnit(3);
                    marginArr[1] = marginArr[1].replace("%", "");
                }
                result.setLeft(Float.valueOf(marginArr[1]));
                result.setRight(Float.valueOf(marginArr[1]));
            } else if (marginArr.length == 3) {
                if (marginArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    marginArr[0] = marginArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(marginArr[0]));
                if (marginArr[2].indexOf("%") > -1) {
                    result.setBottomUnit(3);
                    marginArr[2] = marginArr[2].replace("%", "");
                }
                result.setBottom(Float.valueOf(marginArr[2]));
                if (marginArr[1].indexOf("%") > -1) {
                    result.setRightUnit(3);
                    result.setLeftUnit(3);
                    marginArr[1] = marginArr[1].replace("%", "");
                }
                result.setLeft(Float.valueOf(marginArr[1]));
                result.setRight(Float.valueOf(marginArr[1]));
            } else if (marginArr.length == 4) {
                if (marginArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    marginArr[0] = marginArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(marginArr[0]));
                if (marginArr[2].indexOf("%") > -1) {
                    result.setBottomUnit(3);
                    marginArr[2] = marginArr[2].replace("%", "");
                }
                result.setBottom(Float.valueOf(marginArr[2]));
                if (marginArr[1].indexOf("%") > -1) {
                    result.setRightUnit(3);
                    marginArr[1] = marginArr[1].replace("%", "");
                }
                result.setRight(Float.valueOf(marginArr[1]));
                if (marginArr[3].indexOf("%") > -1) {
                    result.setLeftUnit(3);
                    marginArr[3] = marginArr[3].replace("%", "");
                }
                result.setLeft(Float.valueOf(marginArr[3]));
            }
        } else {
            // An absent margin yields zero insets rather than null, so callers can use the result
            // directly.
            result = new Insets(0.0f, 0.0f, 0.0f, 0.0f);
        }
        return result;
    }

    /**
     * Parses the padding shorthand with the same token counts, side order and percent handling as
     * getMarginInsets; an absent padding yields zero insets, not null.
     */
    @Override
    public Insets getPaddingInsets() {
        Insets result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String paddingInfo = cssProperties == null ? null : cssProperties.getPadding();
        if (paddingInfo != null) {
            result = new Insets();
            // Split without trimming, as in getMarginInsets.
            String[] paddingArr = paddingInfo.split("\\s+");
            if (paddingArr.length == 1) {
                if (paddingArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    result.setRightUnit(3);
                    result.setBottomUnit(3);
                    result.setLeftUnit(3);
                    paddingArr[0] = paddingArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(paddingArr[0]));
                result.setBottom(Float.valueOf(paddingArr[0]));
                result.setLeft(Float.valueOf(paddingArr[0]));
                result.setRight(Float.valueOf(paddingArr[0]));
            } else if (paddingArr.length == 2) {
                if (paddingArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    result.setBottomUnit(3);
                    paddingArr[0] = paddingArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(paddingArr[0]));
                result.setBottom(Float.valueOf(paddingArr[0]));
                if (paddingArr[1].indexOf("%") > -1) {
                    result.setRightUnit(3);
                    result.setLeftUnit(3);
                    paddingArr[1] = paddingArr[1].replace("%", "");
                }
                result.setLeft(Float.valueOf(paddingArr[1]));
                result.setRight(Float.valueOf(paddingArr[1]));
            } else if (paddingArr.length == 3) {
                if (paddingArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    paddingArr[0] = paddingArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(paddingArr[0]));
                if (paddingArr[2].indexOf("%") > -1) {
                    result.setBottomUnit(3);
                    paddingArr[2] = paddingArr[2].replace("%", "");
                }
                result.setBottom(Float.valueOf(paddingArr[2]));
                if (paddingArr[1].indexOf("%") > -1) {
                    result.setRightUnit(3);
                    result.setLeftUnit(3);
                    paddingArr[1] = paddingArr[1].replace("%", "");
                }
                result.setLeft(Float.valueOf(paddingArr[1]));
                result.setRight(Float.valueOf(paddingArr[1]));
            } else if (paddingArr.length == 4) {
                if (paddingArr[0].indexOf("%") > -1) {
                    result.setTopUnit(3);
                    paddingArr[0] = paddingArr[0].replace("%", "");
                }
                result.setTop(Float.valueOf(paddingArr[0]));
                if (paddingArr[2].indexOf("%") > -1) {
                    result.setBottomUnit(3);
                    paddingArr[2] = paddingArr[2].replace("%", "");
                }
                result.setBottom(Float.valueOf(paddingArr[2]));
                if (paddingArr[1].indexOf("%") > -1) {
                    result.setRightUnit(3);
                    paddingArr[1] = paddingArr[1].replace("%", "");
                }
                result.setRight(Float.valueOf(paddingArr[1]));
                if (paddingArr[3].indexOf("%") > -1) {
                    result.setLeftUnit(3);
                    paddingArr[3] = paddingArr[3].replace("%", "");
                }
                result.setLeft(Float.valueOf(paddingArr[3]));
            }
        } else {
            result = new Insets(0.0f, 0.0f, 0.0f, 0.0f);
        }
        return result;
    }

    /**
     * Returns 0 regardless of the element's properties.
     */
    public int getAlignXPercent() {
        return 0;
    }

    /**
     * Returns 0 regardless of the element's properties.
     */
    public int getAlignYPercent() {
        return 0;
    }

    /**
     * Returns null when neither a background color nor an image URI is set. A color-only result
     * replaces element.background outright. With an image, fit, repeat and position are filled in;
     * the element's stored background is then either updated in place and returned, or replaced
     * after a load is requested.
     */
    @Override
    public Background getBackground() {
        Background result = null;
        Color2 bgColor = getBackgroundColor();
        URI bgURI = getBackgroundImage();
        if (bgColor != null || bgURI != null) {
            result = new Background();
            result.color = bgColor;
            result.uri = bgURI;
            if (result.uri == null) {
                // With no image, any earlier image background on the element, including its
                // bitmap, is dropped.
                this.element.background = result;
            } else {
                result.fit = getBackgroundFit();
                result.repeat = getBackgroundRepeat();
                getBackgroundPosition(result);
                // Same URI as last time: offsets, color and repeat are copied onto the stored
                // object, and that object is returned so its already loaded bitmap stays. Fit is
                // not copied in this path.
                if (this.element.background != null && result.uri.equals(this.element.background.uri)) {
                    this.element.background.offsetX = result.offsetX;
                    this.element.background.offsetY = result.offsetY;
                    this.element.background.color = result.color;
                    this.element.background.repeat = result.repeat;
                    result = this.element.background;
                } else {
                    // The load request is made before element.background is reassigned, so at that
                    // moment the element still holds its previous background.
                    this.element.getContext().loadBakcgroundImage(result.uri, this.element);
                    // The previous bitmap, whatever URI it came from, is carried onto the new
                    // object.
                    if (this.element.background != null && this.element.background.bitmap != null) {
                        result.bitmap = this.element.background.bitmap;
                    }
                    this.element.background = result;
                }
            }
        }
        return result;
    }

    /**
     * Expects a first token of the form url(...), whose first four and last characters are cut
     * off, followed by an integer passed to setValue. When the element already holds a nine-patch
     * for the same URI, that object is returned and no new load is requested.
     */
    @Override
    public Background9 getBackground9() {
        Background9 result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String background9Image = cssProperties == null ? null : cssProperties.getBackground9Image();
        if (background9Image != null) {
            result = new Background9();
            try {
                String[] background9Arr = background9Image.split("\\s+");
                // Example: "url(a.9.png) 12" gives URI "a.9.png" and value 12. A first token
                // shorter than five characters throws here.
                result.uri = new URI(background9Arr[0].substring(4, background9Arr[0].length() - 1));
                if (element.background9 != null && element.background9.uri != null
                        && element.background9.uri.equals(result.uri)) {
                    result = element.background9;
                } else {
                    result.setValue(Integer.parseInt(background9Arr[1]));
                    element.getContext().loadBakcground9Image(result.uri, element);
                    element.background9 = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a caught exception, so the element can end up holding a partly
            // filled object, for example one with a URI but no value.
            element.background9 = result;
        }
        return result;
    }

    /**
     * Returns null when the property is absent or cannot be parsed.
     */
    public Color2 getBackgroundColor() {
        Color2 result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String backgroundString = cssProperties == null ? null : cssProperties.getBackgroundColor();
        if (backgroundString != null) {
            // For "transparent" this preset is kept only if Color2.parse then throws; a successful
            // parse replaces it.
            if (backgroundString.equals("transparent")) {
                result = Color2.TRANSPARENT;
            }
            try {
                result = Color2.parse(backgroundString);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // return the fit mode for the background image
    @Override
    public String getBackgroundFit() {
        // Null when the element has no properties; otherwise whatever CSSProperties returns.
        CSSProperties cssProperties = element.getCSSProperties();
        return cssProperties == null ? null : cssProperties.getBackgroundFit();
    }

    // Get background repeat.
    public int getBackgroundRepeat() {
        // Falls back to 1 only when there is no properties object; otherwise CSSProperties
        // supplies the value.
        CSSProperties cssProperties = element.getCSSProperties();
        return cssProperties == null ? 1 : cssProperties.getBackgroundRepeat();
    }

    // return the x position where to display the image:
    // BACKGROUND-POSITION:
    // left | right | center
    // top | center | bottom
    public int getBackgroundXPosition() {
        // Maps left to 0, center to 2 and right to 3; an absent value or any other word, including
        // top or bottom, gives 0. Example: "right bottom" gives 3.
        int result = 0;
        CSSProperties cssProperties = element.getCSSProperties();
        String backgroundPositionString = cssProperties == null ? null : cssProperties.getBackgroundPosition();
        // Only a literal space counts as a separator here; when one is present, the first token is
        // taken as the horizontal part.
        if (backgroundPositionString != null && (backgroundPositionString.indexOf(" ") != -1)) {// 存在空格
            String[] rst = backgroundPositionString.split("\\s+");
            backgroundPositionString = rst[0];
        }
        if (backgroundPositionString != null) {
            if ("left".equals(backgroundPositionString)) {
                result = 0;
            } else if ("right".equals(backgroundPositionString)) {
                result = 3;
            } else if ("center".equals(backgroundPositionString)) {
                result = 2;
            }
        }
        return result;
    }

    public int getBackgroundYPosition() {
        // Maps center to 2, top to 1 and bottom to 4, with 1 as the default. Example: "left
        // bottom" gives 4.
        int result = 1;
        CSSProperties cssProperties = element.getCSSProperties();
        String backgroundPositionString = cssProperties == null ? null : cssProperties.getBackgroundPosition();
        if (backgroundPositionString != null) {
            // A value with no space returns the default 1 straight away, so "bottom" on its own
            // gives 1, not 4.
            if (backgroundPositionString.indexOf(" ") != -1) {
                String[] rst = backgroundPositionString.split("\\s+");
                // The second token is the vertical part; a third token, if present, is ignored.
                backgroundPositionString = rst[1];
            } else {
                return result;
            }
        }
        if (backgroundPositionString != null) {
            if ("center".equals(backgroundPositionString)) {
                result = 2;
            } else if ("top".equals(backgroundPositionString)) {
                // nothing
            } else if ("bottom".equals(backgroundPositionString)) {
                result = 4;
            }
        }
        return result;
    }

    /**
     * Writes offsets onto the given background using the same codes as getBackgroundXPosition and
     * getBackgroundYPosition: horizontal left 0, center 2, right 3; vertical top 1, center 2,
     * bottom 4. Properties are read without a null check; getBackground calls this only after
     * finding an image URI, which needs non-null properties.
     */
    public void getBackgroundPosition(Background background) {
        String backgroundPositionStr = element.getCSSProperties().getBackgroundPosition();
        if (backgroundPositionStr != null) {
            // Both axes start at the center code, and every keyword then overrides its own axis;
            // center leaves it, and a later keyword for the same axis wins. Example: "right top"
            // gives offsetX 3 and offsetY 1, and "top" alone gives offsetX 2 and offsetY 1.
            background.offsetX = 2;
            background.offsetY = 2;
            String[] backgroundPositionArr = backgroundPositionStr.split("\\s+");
            for (String backgroundPosition : backgroundPositionArr) {
                if ("top".equals(backgroundPosition)) {
                    background.offsetY = 1;
                } else if ("right".equals(backgroundPosition)) {
                    background.offsetX = 3;
                } else if ("bottom".equals(backgroundPosition)) {
                    background.offsetY = 4;
                } else if ("left".equals(backgroundPosition)) {
                    background.offsetX = 0;
                }
            }
        } else {
            // With no position set, the offsets are left 0 and top 1, matching the defaults of the
            // two single-axis getters.
            background.offsetX = 0;
            background.offsetY = 1;
        }
    }

    /**
     * Get the borders of the element
     */
    @Override
    public Border getBorder() {
        CSSProperties cssProperties = element.getCSSProperties();
        String border_width = cssProperties == null ? null : cssProperties.getBorderWidth();
        String border_style = cssProperties == null ? null : cssProperties.getBorderStyle();
        String border_color = cssProperties == null ? null : cssProperties.getBorderColor();
        Border result = null;
        if (border_width != null) {
            result = new Border();
            if (border_style == null) {
                // A width without a style draws as solid on every side.
                border_style = "solid";
            }
            if (border_style != null) {
                // Styles are split on single whitespace characters, unlike colors and widths, so
                // two adjacent spaces produce an empty token that matches no word.
                String[] style = border_style.split("\\s");
                if (style.length == 1) {
                    // This compares the whole string, which here equals its single token.
                    if ("none".equals(border_style)) {
                        result.top = -1;
                        result.right = -1;
                        result.bottom = -1;
                        result.left = -1;
                    } else if ("solid".equals(border_style)) {
                        result.top = 0;
                        result.right = 0;
                        result.bottom = 0;
                        result.left = 0;
                    } else if ("dotted".equals(border_style)) {
                        result.top = 1;
                        result.right = 1;
                        result.bottom = 1;
                        result.left = 1;
                    } else if ("dashed".equals(border_style)) {
                        result.top = 2;
                        result.right = 2;
                        result.bottom = 2;
                        result.left = 2;
                    }
                } else if (style.length == 2) {
                    // top and bottom, then right and left
                    if ("none".equals(style[0])) {
                        result.top = -1;
                        result.bottom = -1;
                    } else if ("solid".equals(style[0])) {
                        result.top = 0;
                        result.bottom = 0;
                    } else if ("dotted".equals(style[0])) {
                        result.top = 1;
                        result.bottom = 1;
                    } else if ("dashed".equals(style[0])) {
                        result.top = 2;
                        result.bottom = 2;
                    }
                    if ("none".equals(style[1])) {
                        result.right = -1;
                        result.left = -1;
                    } else if ("solid".equals(style[1])) {
                        result.right = 0;
                        result.left = 0;
                    } else if ("dotted".equals(style[1])) {
                        result.right = 1;
                        result.left = 1;
                    } else if ("dashed".equals(style[1])) {
                        result.right = 2;
                        result.left = 2;
                    }
                } else if (style.length == 3) {
                    // top, left and right, then bottom
                    if ("none".equals(style[0])) {
                        result.top = -1;
                    } else if ("solid".equals(style[0])) {
                        result.top = 0;
                    } else if ("dotted".equals(style[0])) {
                        result.top = 1;
                    } else if ("dashed".equals(style[0])) {
                        result.top = 2;
                    }
                    if ("none".equals(style[1])) {
                        result.left = -1;
                        result.right = -1;
                    } else if ("solid".equals(style[1])) {
                        result.left = 0;
                        result.right = 0;
                    } else if ("dotted".equals(style[1])) {
                        result.left = 1;
                        result.right = 1;
                    } else if ("dashed".equals(style[1])) {
                        result.left = 2;
                        result.right = 2;
                    }
                    if ("none".equals(style[2])) {
                        result.bottom = -1;
                    } else if ("solid".equals(style[2])) {
                        result.bottom = 0;
                    } else if ("dotted".equals(style[2])) {
                        result.bottom = 1;
                    } else if ("dashed".equals(style[2])) {
                        result.bottom = 2;
                    }
                } else if (style.length == 4) {
                    // top, right, bottom, then left
                    if ("none".equals(style[0])) {
                        result.top = -1;
                    } else if ("solid".equals(style[0])) {
                        result.top = 0;
                    } else if ("dotted".equals(style[0])) {
                        result.top = 1;
                    } else if ("dashed".equals(style[0])) {
                        result.top = 2;
                    }
                    if ("none".equals(style[1])) {
                        result.right = -1;
                    } else if ("solid".equals(style[1])) {
                        result.right = 0;
                    } else if ("dotted".equals(style[1])) {
                        result.right = 1;
                    } else if ("dashed".equals(style[1])) {
                        result.right = 2;
                    }
                    if ("none".equals(style[2])) {
                        result.bottom = -1;
                    } else if ("solid".equals(style[2])) {
                        result.bottom = 0;
                    } else if ("dotted".equals(style[2])) {
                        result.bottom = 1;
                    } else if ("dashed".equals(style[2])) {
                        result.bottom = 2;
                    }
                    if ("none".equals(style[3])) {
                        result.left = -1;
                    } else if ("solid".equals(style[3])) {
                        result.left = 0;
                    } else if ("dotted".equals(style[3])) {
                        result.left = 1;
                    } else if ("dashed".equals(style[3])) {
                        result.left = 2;
                    }
                }
            }
            // Colors follow the same one-to-four-token side order as margins; Color2.parse
            // failures are not caught here and leave the method. Five or more tokens set no
            // colors.
            if (border_color != null) {
                String[] style = border_color.split("\\s+");
                if (style.length == 1) {
                    result.topColor = Color2.parse(style[0]);
                    result.bottomColor = Color2.parse(style[0]);
                    result.rightColor = Color2.parse(style[0]);
                    result.leftColor = Color2.parse(style[0]);
                } else if (style.length == 2) {
                    result.topColor = Color2.parse(style[0]);
                    result.bottomColor = Color2.parse(style[0]);
                    result.rightColor = Color2.parse(style[1]);
                    result.leftColor = Color2.parse(style[1]);
                } else if (style.length == 3) {
                    result.topColor = Color2.parse(style[0]);
                    result.bottomColor = Color2.parse(style[2]);
                    result.rightColor = Color2.parse(style[1]);
                    result.leftColor = Color2.parse(style[1]);
                } else if (style.length == 4) {
                    result.topColor = Color2.parse(style[0]);
                    result.rightColor = Color2.parse(style[1]);
                    result.bottomColor = Color2.parse(style[2]);
                    result.leftColor = Color2.parse(style[3]);
                }
            }
            if (border_width != null) {
                // Border-width tokens are stored in result.radii as floats in margin side order.
                // Example: "1 2" gives top and bottom 1, left and right 2. Non-numeric tokens such
                // as "1px" make Float.valueOf throw out of this method.
                result.radii = new Insets();
                String[] style = border_width.split("\\s+");
                if (style.length == 1) {
                    result.radii.setTop(Float.valueOf(style[0]));
                    result.radii.setBottom(Float.valueOf(style[0]));
                    result.radii.setLeft(Float.valueOf(style[0]));
                    result.radii.setRight(Float.valueOf(style[0]));
                } else if (style.length == 2) {
                    result.radii.setTop(Float.valueOf(style[0]));
                    result.radii.setBottom(Float.valueOf(style[0]));
                    result.radii.setLeft(Float.valueOf(style[1]));
                    result.radii.setRight(Float.valueOf(style[1]));
                } else if (style.length == 3) {
                    result.radii.setTop(Float.valueOf(style[0]));
                    result.radii.setBottom(Float.valueOf(style[2]));
                    result.radii.setLeft(Float.valueOf(style[1]));
                    result.radii.setRight(Float.valueOf(style[1]));
                } else if (style.length == 4) {
                    result.radii.setTop(Float.valueOf(style[0]));
                    result.radii.setRight(Float.valueOf(style[1]));
                    result.radii.setBottom(Float.valueOf(style[2]));
                    result.radii.setLeft(Float.valueOf(style[3]));
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 for any arguments.
     */
    public int getCount(String name, int attribute) {
        return 0;
    }

    /**
     * Returns null for any input string.
     */
    public Color2 getColorValue(String colorString) {
        return null;
    }

    /**
     * Returns null regardless of the element's properties.
     */
    public Color2 getOverlayColor() {
        return null;
    }

    // 返回该元素的字体库：
    public int getFontBase() {
        // Returns 0 regardless of the element's properties.
        return 0;
    }

    /**
     * Returns 0 whatever width is passed.
     */
    public int getTextIndent(int widthResult) {
        return 0;
    }

    /**
     * Returns null regardless of the element's properties.
     */
    public String getTextIndentText() {
        return null;
    }

    // return the background-color of this element
    public Color2 getTextBackgroundColor() {
        // Returns null regardless of the element's properties.
        return null;
    }

    // return the decoration mask based on the decorations
    public int getTextDecorationMask() {
        // Returns 0 regardless of the element's properties.
        return 0;
    }

    // return the white space
    public int getWhiteSpace() {
        // Returns 0 regardless of the element's properties.
        return 0;
    }

    /**
     * 获取当前text transform状态
     *
     * @return
     */
    public int getTextTransform() {
        // Returns 0 regardless of the element's properties.
        return 0;
    }

    /**
     * 获取当前滚动条显示模式
     *
     * @return
     */
    public int getOverflowX() {
        // Returns 0 regardless of the element's properties.
        return 0;
    }

    /**
     * Returns 0 regardless of the element's properties.
     */
    public int getOverflowY() {
        return 0;
    }

    /**
     * 相对空格对齐像素空间
     *
     * @return
     */
    public int getBlankWidth() {
        // Returns 0 regardless of the element's properties.
        return 0;
    }

    // modify the colors of this element when displaying it
    public boolean isHighlight() {
        // Returns false regardless of the element's properties.
        return false;
    }

    /**
     * Does nothing; there are no resources held here to release.
     */
    public void release() {
    }

    // 获取该元素是否显示
    public int getDisplay() {
        // Matching ignores case, so "BLOCK" gives 2. An absent or unrecognised value falls back to
        // 1, the same code as inline: none 0, inline 1, block 2, list-item 3, table-row 4,
        // table-cell 5, table 6.
        CSSProperties cssProperties = element.getCSSProperties();
        String displayStr = cssProperties == null ? null : cssProperties.getDisplay();
        int result = 1;
        if (displayStr != null) {
            displayStr = displayStr.toLowerCase();
            if ("block".equals(displayStr)) {
                result = 2;
            } else if ("inline".equals(displayStr)) {
                result = 1;
            } else if ("none".equals(displayStr)) {
                result = 0;
            } else if ("list-item".equals(displayStr)) {
                result = 3;
            } else if ("table-row".equals(displayStr)) {
                result = 4;
            } else if ("table-cell".equals(displayStr)) {
                result = 5;
            } else if ("table".equals(displayStr)) {
                result = 6;
            }
        }
        return result;
    }

    /**
     * Exposes the chained state as a Style; null when the state was built without one.
     */
    public Style getPreviousRenderState() {
        return prevRenderState;
    }

    @Override
    public int getPosition() {
        // Returns -1 when the value is absent or is anything other than absolute (1) or relative
        // (2), for example "static". Matching is case-sensitive.
        CSSProperties cssProperties = element.getCSSProperties();
        String position = cssProperties == null ? null : cssProperties.getPosition();
        int result = -1;
        if (position != null) {
            if ("absolute".equals(position)) {
                result = 1;
            } else if ("relative".equals(position)) {
                result = 2;
            }
        }
        return result;
    }

    @Override
    public int getVisibility() {
        // Only the exact word "hidden" gives 1; absent or any other value gives 0. The
        // literal-first equals makes a null value safe.
        CSSProperties cssProperties = element.getCSSProperties();
        String visibilityValue = cssProperties == null ? null : cssProperties.getVisibility();
        if ("hidden".equals(visibilityValue)) {
            return 1;
        }
        return 0;
    }

    public int getFloat() {
        // none 0, left 1, right 2; absent or any other value gives -1, so callers can tell "unset"
        // from an explicit none.
        CSSProperties cssProperties = element.getCSSProperties();
        String floatString = cssProperties == null ? null : cssProperties.getFloat();
        int result = -1;
        if (floatString != null) {
            if ("left".equals(floatString)) {
                result = 1;
            } else if ("right".equals(floatString)) {
                result = 2;
            } else if ("none".equals(floatString)) {
                result = 0;
            }
        }
        return result;
    }

    @Override
    public int getVAlign() {
        // top 0, middle 1, bottom 2; absent or unrecognised gives -1.
        CSSProperties cssProperties = element.getCSSProperties();
        String vAlignString = cssProperties == null ? null : cssProperties.getVAlign();
        int result = -1;
        if (vAlignString != null) {
            if ("top".equals(vAlignString)) {
                result = 0;
            } else if ("middle".equals(vAlignString)) {
                result = 1;
            } else if ("bottom".equals(vAlignString)) {
                result = 2;
            }
        }
        return result;
    }

    @Override
    public int getAlign() {
        // left 0, center 1, right 2; absent or unrecognised gives -1, unlike getTextAlign, which
        // defaults to 0.
        CSSProperties cssProperties = element.getCSSProperties();
        String alignString = cssProperties == null ? null : cssProperties.getAlign();
        int result = -1;
        if (alignString != null) {
            if ("left".equals(alignString)) {
                result = 0;
            } else if ("center".equals(alignString)) {
                result = 1;
            } else if ("right".equals(alignString)) {
                result = 2;
            }
        }
        return result;
    }

    @Override
    public Color2 getColor() {
        // An element's own color wins. When it has none, the lookup recurses through
        // prevRenderState until some state has a color or the chain ends.
        Color2 result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String colorString = cssProperties == null ? null : cssProperties.getColor();
        if (colorString != null) {
            try {
                result = Color2.parse(colorString);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            // get it from parent element
            if (prevRenderState != null) {
                result = prevRenderState.getColor();
            }
        }
        return result;
    }

    @Override
    public Length getLineHeight() {
        // Returns null when unset; otherwise the value is parsed by Length.
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String lineHeightString = cssProperties == null ? null : cssProperties.getLineHeight();
        if (lineHeightString != null) {
            result = new Length(lineHeightString);
            // For unit 1 the fraction is dropped, e.g. 14.7 becomes 14.
            if (result.unit == 1) {
                result.value = (int) result.value;
            }
        }
        return result;
    }

    @Override
    public Font getFont() {
        // The Font comes from the previous state's getFont and is then changed in place. With this
        // class's getFont at every level, the first state in the chain creates a new Font and each
        // level passes that same object down, so each call yields one fresh Font carrying the
        // overrides of every level.
        Font fontResult = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String fontFamilyString = cssProperties == null ? null : cssProperties.getFontFamily();
        String fontStyleString = cssProperties == null ? null : cssProperties.getFontStyle();
        String fontSizeString = cssProperties == null ? null : cssProperties.getFontSize();
        if (prevRenderState != null) {
            fontResult = prevRenderState.getFont();
        }
        if (fontResult == null) {
            fontResult = new Font();
        }
        if (fontFamilyString != null) {
            // Double quotes are removed, so "\"Serif\"" becomes Serif.
            fontResult.family = fontFamilyString.replaceAll("\"", "");
        }
        if (fontStyleString != null) {
            // bold 1, italic 2; any other style value, such as "normal", resets to 0. An absent
            // style keeps the inherited one.
            if ("bold".equals(fontStyleString)) {
                fontResult.style = 1;
            } else if ("italic".equals(fontStyleString)) {
                fontResult.style = 2;
            } else {
                fontResult.style = 0;
            }
        }
        if (fontSizeString != null) {
            try {
                // The size must be a bare number; "12px" fails, the message goes to standard error
                // and the inherited size is kept.
                fontResult.setSize(Float.valueOf(fontSizeString));
            } catch (NumberFormatException e) {
                System.err.println(e.getMessage());
            }
        }
        return fontResult;
    }

    @Override
    public int getTextAlign() {
        // left 0, center 1, right 2; absent or unrecognised also gives 0.
        CSSProperties cssProperties = element.getCSSProperties();
        String alignString = cssProperties == null ? null : cssProperties.getTextAlign();
        int result = 0;
        if (alignString != null) {
            if ("left".equals(alignString)) {
                result = 0;
            } else if ("center".equals(alignString)) {
                result = 1;
            } else if ("right".equals(alignString)) {
                result = 2;
            }
        }
        return result;
    }

    @Override
    public String getTextDecoration() {
        // "none" only when there is no properties object; otherwise CSSProperties supplies the
        // value.
        CSSProperties cssProperties = element.getCSSProperties();
        return cssProperties == null ? "none" : cssProperties.getTextDecoration();

    }

    // 获取阴影 
    @Override
    public Shadow getTextShadow() {
        // Requires exactly four whitespace-separated tokens: vertical offset, horizontal offset,
        // blur, then color. Other counts are logged and give null. Example: "2 3 4 <color>" gives
        // top 2, left 3 and blur 4.
        Shadow result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String textShadowString = cssProperties == null ? null : cssProperties.getTextShadow();
        if (textShadowString != null) {
            String[] textShadowArr = textShadowString.split("\\s+");
            if (4 != textShadowArr.length) {
                TinyLog.v(TAG, "text shadow strings must be like 'box-shadow:A B C #xxx;'");
            } else {
                // Numeric parts go through getRadioFloat, so a bad number becomes 0 instead of
                // failing; a bad color makes Color2.parse throw out of this method.
                float blur = getRadioFloat(textShadowArr[2]);
                float top = getRadioFloat(textShadowArr[0]);
                float left = getRadioFloat(textShadowArr[1]);
                Color2 color = Color2.parse(textShadowArr[3]);
                // Packs the parsed channels into the single ARGB int that Shadow takes.
                int exactColor = Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
                result = new Shadow(blur, top, left, exactColor);
            }
        }
        return result;
    }

    // 透明度
    @Override
    public float getOpacity() {
        // Returns -1 when unset or unparseable; a parsed value is passed through without clamping.
        CSSProperties cssProperties = element.getCSSProperties();
        String opacityString = cssProperties == null ? null : cssProperties.getOpacity();
        float result = -1;
        if (opacityString != null) {
            try {
                result = Float.parseFloat(opacityString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Insets getPivot() {
        // The first token becomes left and the optional second becomes top; a one-token value
        // leaves top at the Insets default. Tokens must be integers: "1.5" makes Integer.valueOf
        // throw out of this method.
        Insets result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String pivotString = cssProperties == null ? null : cssProperties.getPivot();
        if (pivotString != null) {
            result = new Insets();
            String[] pivotArr = pivotString.split("\\s");
            result.setLeft(Integer.valueOf(pivotArr[0]));
            if (pivotArr.length > 1) {
                result.setTop(Integer.valueOf(pivotArr[1]));
            }
        }
        return result;
    }

    @Override
    public float[][] getBorderRadius() {
        CSSProperties cssProperties = element.getCSSProperties();
        String borderRadiusString = cssProperties == null ? null : cssProperties.getBorderRadius();
        float[][] result = null;
        if (borderRadiusString != null && borderRadiusString.trim().length() != 0) {
            String[] borderRadiusArr = borderRadiusString.split("\\s");
            result = new float[4][2];
            if (borderRadiusArr.length == 1) {
                // 全部相同角
                float ref = getRadioFloat(borderRadiusArr[0]);
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 2; j++) {
                        result[i][j] = TinyContext.ratio * ref;
                    }
                }

            } else if (borderRadiusArr.length == 2) {
                // 对角相同
                float ref = getRadioFloat(borderRadiusArr[0]);
                float ref2 = getRadioFloat(borderRadiusArr[1]);
                for (int i = 0; i < 4; i++) {
                    // Even rows 0 and 2 take the first value, odd rows 1 and 3 the second. Example
                    // with ratio 2 and "4 8": rows 0 and 2 hold 8, rows 1 and 3 hold 16.
                    if ((i & 0x01) == 0) {
                        for (int j = 0; j < 2; j++) {
                            result[i][j] = TinyContext.ratio * ref;
                        }
                    } else {
                        for (int j = 0; j < 2; j++) {
                            result[i][j] = TinyContext.ratio * ref2;
                        }
                    }
                }

            } else if (borderRadiusArr.length == 3) {
                // Three values: row 0 from the first, rows 1 and 3 from the second, row 2 from the
                // third.
                float ref = getRadioFloat(borderRadiusArr[0]);
                float ref2 = getRadioFloat(borderRadiusArr[1]);
                float ref3 = getRadioFloat(borderRadiusArr[2]);
                result[1][0] = TinyContext.ratio * ref2;
                result[1][1] = TinyContext.ratio * ref2;
                result[3][0] = TinyContext.ratio * ref2;
                result[3][1] = ref2 * TinyContext.ratio;
                result[0][0] = TinyContext.ratio * ref;
                result[0][1] = ref * TinyContext.ratio;
                result[2][0] = TinyContext.ratio * ref3;
                result[2][1] = ref3 * TinyContext.ratio;

            } else if (borderRadiusArr.length == 4) {
                // Four values fill rows 0 through 3 in the order given.
                float ref = getRadioFloat(borderRadiusArr[0]);
                float ref2 = getRadioFloat(borderRadiusArr[1]);
                float ref3 = getRadioFloat(borderRadiusArr[2]);
                float ref4 = getRadioFloat(borderRadiusArr[3]);
                result[0][0] = TinyContext.ratio * ref;
                result[0][1] = ref * TinyContext.ratio;
                result[1][0] = TinyContext.ratio * ref2;
                result[1][1] = ref2 * TinyContext.ratio;
                result[2][0] = TinyContext.ratio * ref3;
                result[2][1] = TinyContext.ratio * ref3;
                result[3][0] = TinyContext.ratio * ref4;
                result[3][1] = ref4 * TinyContext.ratio;

            }

        }
        return result;
    }

    @Override
    public Shadow getBoxShadow() {
        // Same four-token format as getTextShadow: vertical offset, horizontal offset, blur,
        // color; other counts are logged and give null.
        Shadow result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String boxShadowString = cssProperties == null ? null : cssProperties.getBoxShadow();
        if (boxShadowString != null) {
            String[] boxShadowArr = boxShadowString.split("\\s+");
            if (4 != boxShadowArr.length) {
                TinyLog.v(TAG, "box shadow strings must be like 'box-shadow:A B C #xxx;'");
            } else {
                float blur = getRadioFloat(boxShadowArr[2]);
                float top = getRadioFloat(boxShadowArr[0]);
                float left = getRadioFloat(boxShadowArr[1]);
                Color2 color = Color2.parse(boxShadowArr[3]);
                int exactColor = Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
                result = new Shadow(blur, top, left, exactColor);
            }
        }
        return result;
    }

    // 该元素渲染z坐标
    @Override
    public int getZIndex() {
        CSSProperties cssProperties = element.getCSSProperties();
        // With no properties this parses "0". A null value from CSSProperties makes
        // Integer.parseInt throw NumberFormatException, which is caught like any non-integer, so
        // the result stays 0.
        String zIndex = cssProperties == null ? "0" : cssProperties.getZIndex();
        int result = 0;
        try {
            result = Integer.parseInt(zIndex);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    // 获取动画效果 
    public Animation2 getAnimation() {
        // "none" gives an Animation2 with type -1. Otherwise five tokens are read: kind, from, to,
        // duration and repeat count. Example: "alpha 0 1 500 2" gives type 30, from 0, to 1,
        // duration 500 and repeat 2. Fewer tokens or non-numeric parts throw out of this method.
        Animation2 animation = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String animationString = cssProperties == null ? null : cssProperties.getAnimation();
        if (animationString != null) {
            if (animationString.equals("none")) {
                animation = new Animation2();
                animation.type = -1;
            } else {
                String[] animationArr = animationString.split("\\s");
                animation = new Animation2();
                // Each check is an exact match, so at most one type is set; an unknown kind keeps
                // the Animation2 default type.
                if (animationArr[0].equals("alpha")) {
                    animation.type = 30;
                }
                if (animationArr[0].equals("translationX")) {
                    animation.type = 10;
                }
                if (animationArr[0].equals("translationY")) {
                    animation.type = 11;
                }
                if (animationArr[0].equals("rotation")) {
                    animation.type = 20;
                }
                if (animationArr[0].equals("rotationX")) {
                    animation.type = 21;
                }
                if (animationArr[0].equals("rotationY")) {
                    animation.type = 22;
                }
                if (animationArr[0].equals("scale")) {
                    animation.type = 40;
                }
                if (animationArr[0].equals("scaleX")) {
                    animation.type = 41;
                }
                if (animationArr[0].equals("scaleY")) {
                    animation.type = 42;
                }
                animation.setFrom(Float.valueOf(animationArr[1]));
                animation.setTo(Float.valueOf(animationArr[2]));
                animation.duration = Integer.valueOf(animationArr[3]);
                animation.repeatCount = Integer.valueOf(animationArr[4]);
            }
        }
        return animation;
    }

    @Override
    public AnimationBackground getAmBackground() {
        // "none" gives an empty AnimationBackground and leaves the element untouched. Otherwise a
        // url(...) token and an integer repeat count are read, and a stored object with the same
        // URI is reused without a new load request.
        AnimationBackground result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String backgroundAnimation = cssProperties == null ? null : cssProperties.getBackgroundAm();
        if (backgroundAnimation != null) {
            result = new AnimationBackground();
            if (!backgroundAnimation.equals("none")) {
                try {
                    String[] amBackgroundArr = backgroundAnimation.split("\\s+");
                    // As in getBackground9, the first four characters and the last one are cut
                    // from the first token.
                    result.uri = new URI(amBackgroundArr[0].substring(4, amBackgroundArr[0].length() - 1));
                    if (element.amBackground != null && element.amBackground.uri != null
                            && element.amBackground.uri.equals(result.uri)) {
                        result = element.amBackground;
                    } else {
                        result.repeatCount = Integer.parseInt(amBackgroundArr[1]);
                        element.getContext().loadAmBakcground(result.uri, element);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                element.amBackground = result;
            }
        }
        return result;
    }

    // BACKGROUND-IMAGE: The path to the image
    public URI getBackgroundImage() {
        // Example: "url(bg.png)" gives URI "bg.png". Strings of four characters or fewer, and
        // strings that do not form a valid URI, give null without any log.
        CSSProperties cssProperties = element.getCSSProperties();
        String backgroundImageString = cssProperties == null ? null : cssProperties.getBackgroundImage();
        URI result = null;
        if (backgroundImageString != null && backgroundImageString.length() > 4) {
            try {
                result = new URI(backgroundImageString.substring(4, backgroundImageString.length() - 1));
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public Vibration getVibration() {
        // Always returns a Vibration; both parts are empty strings when the element has no
        // properties.
        CSSProperties cssProperties = element.getCSSProperties();
        String vibration = cssProperties == null ? "" : cssProperties.getVibration();
        String loop = cssProperties == null ? "" : cssProperties.getLoop();
        return new Vibration(vibration, loop);
    }

    @Override
    public Audio getAudio() {
        // Expects exactly two parts separated by single spaces: a url(...) token and a repeat
        // count. Any other shape, or an empty audio value, gives null.
        CSSProperties cssProperties = element.getCSSProperties();
        String play = cssProperties == null ? "" : cssProperties.getAudioPlay();
        String audio = cssProperties == null ? "" : cssProperties.getAudio();
        if (!TextUtils.isEmpty(audio)) {
            String[] split = audio.split(" ");
            if (split.length == 2) {
                Audio au = new Audio();
                String soundRes = split[0].trim();
                int start = soundRes.indexOf("url");
                soundRes = soundRes.substring(start + 4, soundRes.length() - 1);
                int index = soundRes.indexOf("file:///");
                if (index > -1) {
                    soundRes = soundRes.substring(index + 8);
                }
                // A non-integer count throws out of this method. Positive counts are lowered by
                // one, while 0 and negative counts pass through unchanged.
                int repeat = Integer.parseInt(split[1].trim());
                if (repeat > 0){
                    repeat = repeat-1;
                }
                au.setPlay(play);
                au.setRepeatCount(repeat);
                au.setSoundRes(soundRes);
                return au;
            }
        }
        return null;
    }

    /**
     * Returns 0 after printing the trace when the text is not a float, so callers get a neutral
     * value rather than an exception.
     */
    private float getRadioFloat(String blurString) {
        float blur = 0;
        try {
            blur = Float.parseFloat(blurString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return blur;
    }

    /**
     * Returns -1 when parsing fails.
     */
    private int getInt(String blurString, boolean flag) {
        int blur = -1;
        try {
            blur = Integer.parseInt(blurString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blur;
    }

    @Override
    public void setWidth(String widthString) {
        // The input must be an integer string and is divided by TinyContext.ratio with the
        // fraction dropped. Example with ratio 2: "301" is stored as 150. The result goes to the
        // store returned by getCSSPropertiesReal.
        int width = (int) (Integer.parseInt(widthString) / TinyContext.ratio);
        this.element.getCSSPropertiesReal().setPropertyValue("width", String.valueOf(width));
    }

    @Override
    public Length getTop() {
        // Unlike getWidth this never returns null: an unset top gives a default Length. For unit 1
        // the fraction is dropped.
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String top = cssProperties == null ? null : cssProperties.getTop();
        if (top == null) {
            result = new Length();
        } else {
            result = new Length(top);
            if (result.unit == 1) {
                result.value = (int) result.value;
            }
        }
        return result;
    }

    @Override
    public Length getBottom() {
        // Same handling as getTop for the bottom offset: a default Length when unset, and a
        // truncated value for unit 1.
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String bottom = cssProperties == null ? null : cssProperties.getBottom();
        if (bottom == null) {
            result = new Length();
        } else {
            result = new Length(bottom);
            if (result.unit == 1) {
                result.value = (int) result.value;
            }
        }
        return result;
    }

    @Override
    public Length getLeft() {
        // Same handling as getTop for the left offset: a default Length when unset, and a
        // truncated value for unit 1.
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String left = cssProperties == null ? null : cssProperties.getLeft();
        if (left == null) {
            result = new Length();
        } else {
            result = new Length(left);
            if (result.unit == 1) {
                result.value = (int) result.value;
            }
        }
        return result;
    }

    @Override
    public Length getRight() {
        // Same handling as getTop for the right offset: a default Length when unset, and a
        // truncated value for unit 1.
        Length result = null;
        CSSProperties cssProperties = element.getCSSProperties();
        String right = cssProperties == null ? null : cssProperties.getRight();
        if (right == null) {
            result = new Length();
        } else {
            result = new Length(right);
            if (result.unit == 1) {
                result.value = (int) result.value;
            }
        }
        return result;
    }
}
