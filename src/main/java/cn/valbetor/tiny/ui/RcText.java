/*
 * Renders a text-flow element through a CalculatedLinesTextView that fills the box. Each measure
 * pass rebuilds the view's text from the element's queue of text items. preLayout applies the
 * element's font size, color, typeface, line spacing and width limits to the view's paint and
 * settings. textPaint is the view's own paint, so styling it styles the displayed text.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.FrameLayout;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Style;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.TextFlowElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.Queue;

public class RcText extends CBox {

    private boolean textLoaded = false;
    private CalculatedLinesTextView textView;
    /**
     * Replaced in the constructor by the text view's paint.
     */
    protected TextPaint textPaint = new TextPaint();

    public RcText(Context context, TmlElement element) {
        super(context, element);
        textView = new CalculatedLinesTextView(context);
        textPaint = textView.getPaint();
        // The text view fills this box in both directions.
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        addView(textView);
    }

    public void invalidateLines() {
        textView.setCalculatedLines(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is rebuilt from scratch on each pass. poll removes each item, so the queue is
        // emptied and a later pass only sees items queued since.
        textView.setText("");
        Queue boxes = ((TextFlowElement) element).getBoxes();
        while (!boxes.isEmpty()) {
            TextItem box = (TextItem) boxes.poll();
            // Clickable items contribute only a line break, not their spannable text.
            if (box.isClickable()) textView.append("\n");
            else
                textView.append(box.getSpannable());
        }
        textLoaded = true;
        // The text is in place before super measures, so the measured size reflects it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void preLayout() {
        super.preLayout();
        if (element != null && textView != null) {
            Style rstyle = element.getRenderState();
            Font font = rstyle.getFont();
            Color2 color = rstyle.getColor();
            this.textPaint.setTextSize(font.getSize());
            this.textPaint.setAntiAlias(true);
            if (color != null) this.textPaint.setColor(color.getArgb());
            String fontName = font.family;
            Typeface face = Typeface.DEFAULT;
            // A face registered in Tiny.fontFaces under the family name replaces the default
            // typeface.
            if (Tiny.fontFaces.get(fontName) != null) {
                face = (Typeface) Tiny.fontFaces.get(fontName);
            }

            // Styles 0, 1 and 2 map to normal, bold and italic; any other value leaves the
            // typeface unchanged.
            if (font.style == 0) this.textPaint.setTypeface(Typeface.create(face, Typeface.NORMAL));
            if (font.style == 1) this.textPaint.setTypeface(Typeface.create(face, Typeface.BOLD));
            if (font.style == 2) this.textPaint.setTypeface(Typeface.create(face, Typeface.ITALIC));

            cn.valbetor.tiny.css.render.Length lineHeight = rstyle.getLineHeight();

            if (lineHeight != null) {
                // The line height value is passed as extra spacing, with a multiplier of 0.7.
                textView.setLineSpacing(lineHeight.value, 0.7f);
            }
            cn.valbetor.tiny.css.render.Length maxWidth = rstyle.getMaxWidth();
            if (maxWidth != null) {

                // Unit 1 uses the value directly as the maximum width.
                if (maxWidth.unit == 1) {

                    textView.setMaxWidth((int) maxWidth.value);
                }
                // Unit 2 is a percentage of the parent's realWidth after its horizontal padding
                // and border radii. With realWidth 500, padding 10 and 10, no border and a value
                // of 50, the limit is round(480 * 0.5) = 240.
                if (maxWidth.unit == 2) {
                    Node parent = element.getParentNode();
                    if (parent != null) {
                        TmlElement parentElement = (TmlElement) parent;
                        if (parentElement.getRenderable() != null) {
                            Box rable = (Box) parentElement.getRenderable();
                            Style parentRstyle = parentElement.getRenderState();
                            cn.valbetor.tiny.css.render.Insets padding = parentRstyle.getPaddingInsets();
                            cn.valbetor.tiny.css.render.Border boder = parentRstyle.getBorder();
                            int borderLeft = 0;
                            int borderRight = 0;
                            if (boder != null) {

                                borderLeft = (int) boder.radii.getLeft();
                                borderRight = (int) boder.radii.getRight();
                            }

                            int mObtainedSize = (int) Math.round((rable.realWidth - padding.getLeft() - padding.getRight() - borderLeft - borderRight) * (maxWidth.value / 100.0));

                            textView.setMaxWidth(mObtainedSize);
                        }
                    }
                }
            }
            else {
                // With neither a max width nor a width, the view scrolls horizontally instead of
                // wrapping, so lines stay unbroken.
                if (rstyle.getWidth() == null) {
                    textView.setHorizontallyScrolling(true);
                }
            }

        }
    }

    /**
     * Sets the view's text directly; the next onMeasure replaces it with the queued items.
     */
    public void setText(String text) {
        this.textView.setText(text);
    }

}
