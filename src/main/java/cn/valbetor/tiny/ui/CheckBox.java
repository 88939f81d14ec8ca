/*
 * Draws a check box as a stroked square, with a tick while checked, followed by a wrapped text
 * layout to its right. onMeasure loads the font and color into textPaint, sizes the view and
 * builds the StaticLayout, storing paddingLeft, paddingTop and textHeight for dispatchDraw, so a
 * measure pass must come before drawing. A single tap flips checked through focus and blur before
 * raising the element's click. The pressed flag is shared with onTouchEvent.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class CheckBox extends Box {

    private float reservedOffset = 0;
    GestureDetector gestureDetector;
    protected boolean pressed = false;
    StaticLayout layout;
    /**
     * Read once at construction: with TinyContext.ratio 2 the half-side of the square is 20 px,
     * making the box 40 px wide.
     */
    float checkSize = scale(10);
    private boolean checked = false;
    Font font;
    Color2 textColor;
    private TextPaint textPaint;
    /**
     * Text drawn in the layout; it stays "radio" unless loadStyle finds a "value" attribute.
     */
    private String type = "radio";
    float textHeight;
    protected Rect textBounds = new Rect();
    int measuredWidth;
    int measuredHeight;
    int paddingLeft = 0;
    int paddingTop = 0;
    int reservedX = 0;
    int reservedY = 0;
    Context context;

    public CheckBox(Context context, TmlElement element) {
        super(context, element);
        this.context = context;
        handler.post(new CheckBoxGestureTask(this, context));
    }

    /**
     * Sums each character's width rounded up, so the result is never below the true width: widths
     * 5.2 and 6.1 give 6 + 7 = 13.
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

    public float scale(float f) {
        return TinyContext.ratio * f;
    }

    /**
     * Rebuilds textPaint on every call, so each measure pass resets its color and style, which
     * dispatchDraw then sets again.
     */
    public void loadStyle() {
        font = element.getRenderState().getFont();
        textColor = element.getRenderState().getColor();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(font.getSize());

        if (element != null) {
            String value = element.getAttribute("value");
            if (value != null)
                type = value;
        }
    }

    class CheckBoxGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Always returns true, so the view keeps receiving the whole gesture whatever handlers
            // are bound.
            CheckBox.this.element.onfocus();
            CheckBox.this.element.onTouchDown();
            CheckBox.this.pressed = true;

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            CheckBox.this.element.onTouchUp();
            boolean ret = false;
            // Without a click handler the tap neither toggles checked nor raises onclick.
            if (!CheckBox.this.element.isBindedEvent("click")) {
                return false;
            }
            if (CheckBox.this.checked) {
                CheckBox.this.blur();
            } else {
                CheckBox.this.focus();
            }
            CheckBox.this.element.onclick(e);
            ret = true;

            return ret;
        }
    }

    @Override
    public void focus() {
        super.focus();
        checked = true;
    }

    @Override
    public void blur() {
        super.blur();
        checked = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        textPaint.setColor(Color.parseColor("#3CBEA6"));
        textPaint.setStyle(Paint.Style.STROKE);

        textPaint.setStrokeWidth(scale(2));
        // When the text is at least as tall as the square plus stroke, the square is centered on
        // the text's middle; with ratio 1, no top padding and a 30 px text height it spans 5 to
        // 25.
        if (textHeight >= checkSize * 2 + scale(2)) {
            // Offsetting by half the stroke width keeps the left edge of the 2-unit stroke inside
            // the view.
            canvas.drawRect(paddingLeft + scale(2) / 2, paddingTop + textHeight / 2 - checkSize, paddingLeft + 2 * checkSize + scale(2) / 2,
                    paddingTop + textHeight / 2 + checkSize, textPaint);
            if (checked) {
                // The two lines form the tick: down from the left edge to a low point a third of
                // the way across, then up toward the top right corner.
                canvas.drawLine(paddingLeft + 2 * scale(2), paddingTop + (textHeight / 2), paddingLeft + 2 * checkSize / 3 + scale(2),
                        paddingTop + (textHeight / 2) + checkSize - scale(2), textPaint);
                canvas.drawLine(paddingLeft + 2 * checkSize / 3 + scale(2), paddingTop + (textHeight / 2) + checkSize - scale(2), paddingLeft + 2
                        * checkSize - scale(2), paddingTop + (textHeight / 2) - checkSize + 2 * scale(2), textPaint);
            }

            textPaint.setStyle(Paint.Style.FILL);
            // Shifts the canvas past the square plus an 8-unit gap so the layout draws to its
            // right.
            canvas.translate(paddingLeft + 2 * checkSize + (int) scale(8), paddingTop + 0);

        } else {

            // For shorter text the square instead spans the view's full measured height, inset by
            // half the stroke.
            canvas.drawRect(paddingLeft + scale(2) / 2, paddingTop + scale(2) / 2, paddingLeft + 2 * checkSize + scale(2) / 2,
                    paddingTop + this.getMeasuredHeight() - scale(2) / 2, textPaint);
            if (checked) {
                canvas.drawLine(paddingLeft + 2 * scale(2), paddingTop + this.getMeasuredHeight() / 2, paddingLeft + 2 * checkSize / 3 + scale(2), paddingTop
                        + this.getMeasuredHeight() / 2 + checkSize - scale(2), textPaint);
                canvas.drawLine(paddingLeft + 2 * checkSize / 3 + scale(2), paddingTop + this.getMeasuredHeight() / 2 + checkSize - scale(2), paddingLeft + 2
                        * checkSize - scale(2), paddingTop + this.getMeasuredHeight() / 2 - checkSize + 2 * scale(2), textPaint);
            }

            textPaint.setStyle(Paint.Style.FILL);
            canvas.translate(paddingLeft + checkSize * 2 + (int) scale(8), paddingTop + 0);

        }

        if (textColor != null) {
            textPaint.setColor(textColor.getArgb());
        }
        textPaint.setStyle(Paint.Style.FILL);
        if (layout != null) layout.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // loadStyle runs first because the text measurement below needs textPaint and the final
        // type string.
        loadStyle();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        String value = element.getAttribute("value");
        if (value != null) {
            Length width = renderState.getWidth();
            Length height = renderState.getHeight();
            renderState.getMarginInsets().getLeft();

            textPaint.getTextBounds(value, 0, value.length(), textBounds);
            textPaint.getFontMetrics();
            measuredWidth = this.getMeasuredWidth();
            measuredHeight = this.getMeasuredHeight();

            paddingLeft = this.getPaddingLeft();
            if (width == null) {
                // With no CSS width the view fits its content: paddings, the square, an 8-unit gap
                // and the value's width from measureText.
                measuredWidth = (int) (paddingLeft + this.getPaddingRight() + 2 * checkSize + scale(8) + measureText(textPaint, value));
            } else {
                // For unit 1 the width string is parsed as a number and paddings added; any other
                // unit keeps the superclass width and adds paddings.
                if (width.unit == 1) {
                    measuredWidth = (int) (paddingLeft + this.getPaddingRight() + Float.parseFloat(width.toString()));
                } else
                    measuredWidth += (paddingLeft + this.getPaddingRight());
            }
            // The layout width is the view width less the square, gap and paddings, capped by the
            // screen width when the view is wider than the screen.
            if (measuredWidth > screenWidth)
                layout = new StaticLayout(type, textPaint, (int) (screenWidth - 2 * checkSize - scale(8) - paddingLeft - this.getPaddingRight()),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            else
                layout = new StaticLayout(type, textPaint, (int) (measuredWidth - 2 * checkSize - scale(8) - paddingLeft - this.getPaddingRight()),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            textHeight = layout.getHeight();
            if (height == null) {
                paddingTop = this.getPaddingTop();
                this.getPaddingBottom();
                measuredHeight = (int) (paddingTop + this.getPaddingBottom() + textHeight);
            }
            // If the superclass measured zero height, height becomes the larger of the text height
            // and the square plus stroke, replacing the padded value above.
            if (getMeasuredHeight() == 0) {
                if (textHeight > 2 * checkSize + scale(2))
                    measuredHeight = (int) (textHeight);
                else
                    measuredHeight = (int) (2 * checkSize + scale(2));
            }
        } else {
            // Without a value attribute the view is just the square, 2 * checkSize on each side.
            measuredWidth = (int) (2 * checkSize);
            measuredHeight = (int) (2 * checkSize);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        boolean refused = event.getAction() == MotionEvent.ACTION_UP;
        ret = gestureDetector.onTouchEvent(event);
        if (!ret && refused) {
            element.onblur();
        } else {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // On ACTION_CANCEL onclick fires only while pressed is false.
                if (!pressed) {
                    element.onclick(event);
                    pressed = false;
                }
            }
        }

        return ret;
    }

}
