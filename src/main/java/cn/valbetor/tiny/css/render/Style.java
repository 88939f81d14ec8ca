/*
 * Read access to a resolved style, mostly as values of the render classes such as Font, Insets,
 * Length and Color2. Plain int codes cover alignment, visibility, z-index, position and text
 * alignment, and setWidth is the only mutator, taking the width as text.
 */
package cn.valbetor.tiny.css.render;

/**
 * Style
 */

public interface Style {
    Font getFont();

    Background getBackground();

    Border getBorder();

    Insets getMarginInsets();

    Insets getPaddingInsets();

    int getAlign();

    int getVAlign();

    int getVisibility();

    int getZIndex();

    Color2 getColor();

    Length getWidth();

    Length getMaxWidth();

    Length getHeight();

    Length getLineHeight();

    Length getTop();

    Length getRight();

    Length getBottom();

    Length getLeft();

    float[][] getBorderRadius();

    int getTextAlign();

    float getOpacity();

    AnimationBackground getAmBackground();

    String getTextDecoration();

    int getPosition();

    Insets getPivot();

    Background9 getBackground9();

    Shadow getTextShadow();

    Shadow getBoxShadow();

    Vibration getVibration();

    Audio getAudio();

    String getBackgroundFit();

    void setWidth(String value);
}
