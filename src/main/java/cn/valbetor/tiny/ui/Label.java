/*
 * Draws one line of text from the element's value attribute onto a Box. preLayout copies font,
 * typeface, color and shadow from the render state into a shared TextPaint. onMeasure uses that
 * paint to size the box from the text where CSS leaves a dimension open. dispatchDraw cuts the
 * text to the measured width, places it by alignment and centers its baseline vertically. The
 * paint carries the element's style only after preLayout has run.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.Shadow;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * 文本控件的处理
 * 
 */

public class Label extends Box {
    /**
     * One paint is reused for both measuring and drawing, so flags set for one draw, such as
     * decoration, must be reset each time.
     */
    protected TextPaint textPaint = new TextPaint();

    protected Rect textBounds = new Rect();

    public Label(Context context, TmlElement element) {
        super(context, element);
    }

    /**
     * Sums each character's advance rounded up, so the result can exceed the unrounded total: two
     * characters of 5.2 px give 12, not 10.4. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int totalWidth = 0;
        if (text != null && text.length() > 0) {
            int length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < length; i++) {
                totalWidth += Math.ceil(widths[i]);
            }
        }
        return totalWidth;
    }

    @Override
    protected
        void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        String text = this.element.getAttribute("value");
        if (text != null) {
            int align = renderState.getTextAlign();
            int left = getPaddingLeft();
            int textWidth = measureTextWidth(textPaint, text);
            int contentWidth = getMeasuredWidth();
            // 文本超出宽度时逐字截断
            try {
                // Removes one trailing character per pass. Example: contentWidth 50 and 12 px per
                // character: "abcde" measures 60, is cut to "abcd" at 48 and stops. The limit is
                // the full measured width, padding included.
                int i = text.length();
                while (textWidth > contentWidth) {

                    i--;
                    text = text.substring(0, i);
                    textWidth = measureTextWidth(textPaint, text);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Values other than 0, 1 and 2 keep the left padding offset set above.
            if (align == 0) {
                left = getPaddingLeft();
            }
            if (align == 1) {
                // Centering uses the full measured width, so padding does not shift it.
                left = (contentWidth - textWidth) / 2;
            }
            if (align == 2) {
                left = contentWidth - textWidth - getPaddingRight();
            }

            Border border = renderState.getBorder();
            int top2 = 0;
            if (border != null) {
                border.radii.getBottom();
                // The border's top radius is used as an inset at both the top and the bottom.
                top2 = (int) border.radii.getTop();
            }
            int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - top2 - top2;
            // top is the vertical center of the content area; a height of 60 with no padding or
            // border gives 30.
            int top = top2 + contentHeight / 2 + getPaddingTop();
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Moves from the center to a baseline that centers the glyph box: metrics top -20 and
            // bottom 5 give 25 / 2 - 5 = 7.5, so the baseline is at 37.5.
            float baseLineY = top + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            String decoration = renderState.getTextDecoration();
            // Both decoration flags are cleared first, because the shared paint would otherwise
            // keep an underline or strike-through from an earlier draw.
            textPaint.setFlags(textPaint.getFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
            if ("underline".equals(decoration)) {
                // 下划线
                textPaint.setUnderlineText(true);// 设置下划线
            }
            else if ("line-through".equals(decoration)) {
                // 中划线
                textPaint.setStrikeThruText(true);// 设置中间线
            }
            canvas.drawText(text, left, baseLineY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        String text = this.element.getAttribute("value");
        Length heightLength = renderState.getHeight();
        if (text != null) {
            Length widthLength = renderState.getWidth();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            // Inside an hbox the text width is not applied, and inside a vbox the text height is
            // not; super's value stays for that dimension.
            if (!element.getParentNode().getNodeName().equals("hbox")) {
                if (widthLength == null) {
                    // The rounded-up text width plus horizontal padding.
                    width = measureTextWidth(textPaint, text) + getPaddingLeft() + getPaddingRight();
                }
            }

            if (!element.getParentNode().getNodeName().equals("vbox")) {
                if (heightLength == null) {
                    // One line from ascent to descent plus vertical padding: ascent -18 and
                    // descent 5 give 23 before padding.
                    height = Math.abs((int) (fontMetrics.descent - fontMetrics.ascent)) + getPaddingTop()
                            + getPaddingBottom();
                }
            }

            setMeasuredDimension(width, height);
        }
        // 没有文字也没有背景适配时按一行文字的高度处理
        if (TextUtils.isEmpty(renderState.getBackgroundFit()) && text == null) {
            if (!element.getParentNode().getNodeName().equals("vbox")) {
                if (heightLength == null) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    height = Math.abs((int) (fontMetrics.descent - fontMetrics.ascent)) + getPaddingTop()
                            + getPaddingBottom();
                }
            }
            setMeasuredDimension(width, height);
        }

    }

    @Override
    public void preLayout() {
        // super runs first; with a null element the paint is left as it was.
        super.preLayout();
        if (element != null) {
            Shadow shadow = renderState.getTextShadow();
            Font font = renderState.getFont();
            Color2 color = renderState.getColor();

            textPaint.setTextSize(font.getSize());
            textPaint.setAntiAlias(true);
            if (color != null) textPaint.setColor(color.getArgb());
            String faceName = font.family;
            Typeface typeface = Typeface.DEFAULT;
            // A family registered in Tiny.fontFaces replaces the default typeface; unknown names
            // use Typeface.DEFAULT.
            if (Tiny.fontFaces.get(faceName) != null) {
                typeface = (Typeface) Tiny.fontFaces.get(faceName);
            }
            if (font.style == 0) {
                textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            }
            if (font.style == 1) {
                textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
            }
            if (font.style == 2) {
                textPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));

                // Style 2 sets both the ITALIC typeface style and a -0.1 horizontal skew on the
                // paint.
                textPaint.setTextSkewX(-0.1f);

            }
            if (shadow != null) {
                // Shadow radius, offsets and color are copied as they are from the render state.
                textPaint.setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(), shadow.getColor());
            }
        }
    }
}
