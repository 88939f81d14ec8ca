/*
 * Holds one run of text for a TextFlowElement, together with the paint, bounds and SpannableString
 * used to draw it. Styling is applied lazily: getSpannable, getPaint, getTextBounds and
 * getDrawBounds each call updateMetrics first. updateMetrics copies font size, color, typeface
 * style and line height from the element's render state into the paint and spans, then recomputes
 * both rectangles. Clicks reach the element in two ways: through a ClickSpan over the whole text
 * when the element has an onclick attribute, and through dispatchTouch forwarding a MotionEvent.
 */
package cn.valbetor.tiny.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.tml.dom.impl.TextFlowElement;

public class TextItem {

  protected TextFlowElement element;
  /** 文本内容 */
  protected String text;
  public int width;
  public int height;
  /** 文本位置 */
  protected Rect textBounds;
  /**
   * Computed the same way as textBounds in updateMetrics, so both rectangles end up with equal
   * values.
   */
  protected Rect drawBounds;
  protected TextPaint paint;
  private SpannableString spannable;
  public int baseline;
  /**
   * Taken from the constructor argument and only reported by isClickable; it does not decide
   * whether a ClickSpan is added.
   */
  protected boolean clickable;
  /**
   * -1 means no line height was read from the render state; updateMetrics then keeps the measured
   * glyph bounds.
   */
  public float lineHeight = -1;

  public TextItem(TextFlowElement element, String text, boolean clickable) {
    this.paint = new TextPaint();
    this.clickable = false;
    this.textBounds = new Rect();
    this.drawBounds = new Rect();
    this.element = element;
    this.text = text;
    this.clickable = clickable;

    // With null text no spannable is made, so getSpannable returns null and no click span is
    // attached.
    if (this.text != null)
      this.spannable = new SpannableString(text);

    if (element != null && element.getAttribute("onclick") != null) {
      System.out.println(">>>>>>>>>>>>>" + element + " " + element.getAttribute("onclick"));
      if (this.spannable != null)
        this.spannable.setSpan(new ClickSpan(this, element), 0, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * Sums each character's width, rounded up individually, so the result can exceed the paint's own
   * measurement; for example, widths 3.2 and 4.1 give 4 + 5 = 9 rather than 8. A null or empty
   * string gives 0.
   */
  public static int measureText(Paint paint, String str) {
    int iRet = 0;
    if (str != null && str.length() > 0) {
      int len = str.length();
      float[] widths = new float[len];
      paint.getTextWidths(str, widths);
      for (int j = 0; j < len; j++) {
        iRet += (int) Math.ceil(widths[j]);
      }
    }

    return iRet;
  }

  /**
   * Without an element nothing is changed, so the paint keeps its TextPaint defaults and both
   * rectangles stay empty.
   */
  private void updateMetrics() {
    if (element != null) {

      Font font = element.getRenderState().getFont();

      Color2 color = element.getRenderState().getColor();

      paint.setTextSize(font.getSize());
      paint.setAntiAlias(true);

      if (color != null)
        paint.setColor(color.getArgb());

      String fontFamily = font.family;
      Typeface type = Typeface.DEFAULT;

      // Looks up a registered typeface by font family; an unknown family falls back to
      // Typeface.DEFAULT.
      if (Tiny.fontFaces.get(fontFamily) != null) {
        type = (Typeface) Tiny.fontFaces.get(fontFamily);
      }

      // Style values 0, 1 and 2 select normal, bold and italic; any other value leaves the paint's
      // previous typeface in place.
      if (font.style == 0) {
        paint.setTypeface(Typeface.create(type, Typeface.NORMAL));
      }
      if (font.style == 1) {
        paint.setTypeface(Typeface.create(type, Typeface.BOLD));

      }

      if (font.style == 2) {
        paint.setTypeface(Typeface.create(type, Typeface.ITALIC));
      }

      // Once set, lineHeight keeps its value even if a later render state has no line height.
      if (element.getRenderState().getLineHeight() != null) {
        lineHeight = element.getRenderState().getLineHeight().value;
      }

      if (this.spannable != null) {
        if (color != null)
          this.spannable.setSpan(new ForegroundColorSpan(color.getArgb()), 0, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Every span covers the whole text; the size span uses the font size truncated to whole
        // pixels.
        this.spannable.setSpan(new AbsoluteSizeSpan((int) font.getSize()), 0, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (font.style == 1)
          this.spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (font.style == 2)
          this.spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, this.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      if (text != null) {
        paint.getTextBounds(text, 0, text.length(), drawBounds);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Height of the measured glyph box, used as the base when a line height applies.
        int iTextHeight = Math.abs(textBounds.bottom - textBounds.top);
        // With a line height, both boxes are replaced by one anchored at the origin. Width is the
        // rounded-up glyph sum plus the font spacing; height is the glyph height plus lineHeight.
        // For example, a glyph height of 20 and a lineHeight of 10 give a bottom of 30.
        if (lineHeight != -1) {
          textBounds.left = 0;
          textBounds.top = 0;
          textBounds.right = measureText(paint, text) + (int) paint.getFontSpacing();
          textBounds.bottom = iTextHeight + (int) lineHeight;

          drawBounds.left = 0;
          drawBounds.top = 0;
          drawBounds.right = measureText(paint, text) + (int) paint.getFontSpacing();
          drawBounds.bottom = iTextHeight + (int) lineHeight;
        }
      }
    }
  }

  /**
   * Forwards the touch to the element's onclick whatever the clickable flag says.
   */
  public void dispatchTouch(MotionEvent event) {
    if (element != null) {
      element.onclick(event);
    }
  }

  public boolean isClickable() {
    return clickable;
  }

  public SpannableString getSpannable() {
    updateMetrics();
    return this.spannable;
  }

  public TextPaint getPaint() {
    updateMetrics();
    return this.paint;
  }

  public String getText() {
    return this.text;
  }

  public Rect getTextBounds() {
    updateMetrics();
    return textBounds;
  }

  public Rect getDrawBounds() {
    updateMetrics();
    return drawBounds;
  }

}
