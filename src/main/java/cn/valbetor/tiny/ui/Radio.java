/*
 * Draws a radio control as a ring with an inner dot, followed by the element's value attribute
 * laid out as wrapped text. The inner dot grows or shrinks with dotProgress. onMeasure must run
 * before drawing: it reloads paint, font, color and text through loadStyle, then builds textLayout
 * and sets the padding, text height and size that dispatchDraw reads. focus and blur each start a
 * 200 ms animator, in opposite directions. Touch events go to gestureDetector, and the inner
 * RadioGestureListener forwards down and tap events to the DOM element.
 */
package cn.valbetor.tiny.ui;

import android.animation.ValueAnimator;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * 单选框元素：左侧绘制圆点，右侧绘制 value 属性的文本，获得焦点时圆点以动画填充
 */
public class Radio extends Box {

    public Radio(Context context, TmlElement element) {
        super(context, element);
        this.context = context;
        // Gesture setup is queued on the inherited handler, so it runs after construction rather
        // than inside it. onTouchEvent relies on gestureDetector, which this constructor does not
        // assign.
        handler.post(new RadioGestureSetupTask(this, context));

    }

    /**
     * Sums each character's width rounded up, so the result can exceed the whole string's measured
     * width. For widths 3.2, 4.0 and 5.1 it gives 4 + 4 + 6 = 14. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint p, String text) {
        int measuredWidth = 0;
        if (text != null && text.length() > 0) {
            int textLength = text.length();
            float[] widths = new float[textLength];
            p.getTextWidths(text, widths);
            for (int i = 0; i < textLength; i++) {
                measuredWidth += (int) Math.ceil(widths[i]);
            }
        }
        return measuredWidth;
    }

    /**
     * type:1由选中到不选中，0由不选中到选中
     */
    private void animateFocus(int type) {
        // Any type other than 0 runs the emptying direction. The 0 to 1 range matches dotProgress,
        // which scales the inner dot radius in dispatchDraw.
        ValueAnimator animator = null;
        if (type == 0) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        else {
            animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setInterpolator(new DecelerateInterpolator());
        }
        animator.addUpdateListener(new RadioAnimatorListener(this));
        animator.setDuration(200).start();
    }

    class RadioGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            element.onfocus();
            element.onTouchDown();
            pressed = true;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            element.onblur();
            element.onTouchUp();
            // With no click handler bound the tap reports false, and onTouchEvent then also calls
            // onblur for that ACTION_UP.
            boolean binded = element.isBindedEvent("click");
            if (!binded) return false;
            else {
                element.onclick(e);
                return true;
            }
        }
    }

    public float toPixels(float px) {
        // Scales a design unit by TinyContext.ratio; with ratio 2, toPixels(8) is 16.
        return TinyContext.ratio * px;
    }

    public void loadStyle() {
        // Runs on every measure and creates a fresh TextPaint each time, so the color and style
        // set during earlier draws are dropped. The StaticLayout built later in onMeasure holds
        // this new paint.
        font = element.getRenderState().getFont();
        color = element.getRenderState().getColor();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(font.getSize());
        if (element != null) {
            String value = element.getAttribute("value");
            // Without a value attribute, text keeps its last value, initially "radio".
            if (value != null) {
                text = value;
            }
        }
    }

    @Override
    public void blur() {
        super.blur();
        // Runs the dot from full to empty.
        animateFocus(1);
        focused = false;
        TinyLog.i("Radio", "log  blur");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Children are drawn first, so the ring, dot and text are painted over them.
        super.dispatchDraw(canvas);
        // The ring and dot use a fixed color with a stroke of 2 scaled units. textPaint is shared
        // with textLayout, so its color and style are reset below before the text is drawn.
        textPaint.setColor(Color.parseColor("#3CBEA6"));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(this.toPixels(2));

        // When the text block is taller than the dot diameter plus stroke, the dot is centered on
        // the text; otherwise the dot sits at paddingTop and the text is shifted to center on it.
        // With ratio 2, dotRadius is 20 and the threshold is 44. A 60 px text puts the dot center
        // at paddingTop + 30, while a 30 px text moves the text down by 20 - 15 = 5.
        if ((textHeight >= (dotRadius * 2 + toPixels(2)))) {
            // A center x of paddingLeft + dotRadius + half the stroke keeps the ring's outer edge
            // at paddingLeft.
            canvas.drawCircle(paddingLeft + dotRadius + toPixels(2) / 2, this.paddingTop + textHeight / 2, dotRadius, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            // At full progress the filled dot has half the ring's radius; at 0 it has none.
            canvas.drawCircle(paddingLeft + dotRadius + toPixels(2) / 2, this.paddingTop + textHeight / 2, dotRadius / 2 * dotProgress, textPaint);
            // Moves the origin to the text start, past the dot diameter and an 8-unit gap.
            canvas.translate(paddingLeft + dotRadius * 2 + (int) this.toPixels(8), this.paddingTop + 0);
        }
        else {
            canvas.drawCircle(paddingLeft + dotRadius + toPixels(2) / 2, this.paddingTop + dotRadius + toPixels(2) / 2, dotRadius, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(paddingLeft + dotRadius + toPixels(2) / 2, paddingTop + dotRadius + toPixels(2) / 2, dotRadius / 2 * dotProgress, textPaint);
            canvas.translate(dotRadius * 2 + paddingLeft + (int) this.toPixels(8), dotRadius - textHeight / 2 + this.paddingTop);

        }

        // With no element color, the text keeps the ring color set above.
        if (color != null) {
            textPaint.setColor(color.getArgb());

        }
        textPaint.setStyle(Paint.Style.FILL);
        // textLayout is made only in onMeasure with a value attribute; without one only the dot shows.
        if (textLayout != null) textLayout.draw(canvas);
    }

    @Override
    public void focus() {
        super.focus();
        // Runs the dot from empty to full.
        animateFocus(0);
        focused = true;
        TinyLog.i("Radio", "log  focus");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Style and text are reloaded before sizing so the layout below uses the current font and
        // value.
        loadStyle();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width caps the control's width.
        int widthView = wm.getDefaultDisplay().getWidth();
        String value = element.getAttribute("value");
        if (value != null) {
            Length width = renderState.getWidth();
            Length height = renderState.getHeight();
            renderState.getMarginInsets().getLeft();
            textPaint.getTextBounds(value, 0, value.length(), textBounds);
            textPaint.getFontMetrics();
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            paddingLeft = getPaddingLeft();

            // Without a CSS width the control wraps its content: text width, both paddings, the
            // dot diameter and an 8-unit gap. With ratio 2, a 200 px text and 10 px paddings give
            // 200 + 10 + 10 + 40 + 16 = 276.
            if (width == null) {
                measuredWidth = (int) (measureTextWidth(textPaint, value) + paddingLeft + getPaddingRight() + dotRadius * 2 + this.toPixels(8));
            }
            else if (width.unit == 1) {
                measuredWidth = (int) (Float.parseFloat(width.toString()) + paddingLeft + getPaddingRight());
            }
            else {
                measuredWidth += paddingLeft + getPaddingRight();
            }
            // The text gets whatever width remains after the dot, gap and paddings. In the 276
            // example that is 276 - 40 - 16 - 20 = 200, at least the text's real width, so it
            // stays on one line. Wider controls are clamped to the screen width and the text
            // wraps.
            if (measuredWidth > widthView) {

                textLayout = new StaticLayout(text, textPaint, (int) (widthView - dotRadius * 2 - this.toPixels(8) - paddingLeft - getPaddingRight()), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                        true);
                measuredWidth = widthView;
            }
            else {

                textLayout = new StaticLayout(text, textPaint, (int) (measuredWidth - dotRadius * 2 - this.toPixels(8) - paddingLeft - getPaddingRight()), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                        true);
            }

            // textHeight covers all wrapped lines and drives both the height and the dot placement
            // in dispatchDraw.
            textHeight = textLayout.getHeight();
            if (height == null) {
                // paddingTop is refreshed only when no CSS height is set; otherwise dispatchDraw
                // keeps the value from an earlier pass, initially 0.
                paddingTop = getPaddingTop();
                getPaddingBottom();
                measuredHeight = (int) (paddingTop + getPaddingBottom() + textHeight);
            }
            // If super.onMeasure gave zero height, the larger of the text height and the dot
            // diameter plus stroke replaces the padded height above.
            if (getMeasuredHeight() == 0) {
                measuredHeight = textHeight > dotRadius * 2 + toPixels(2) ? (int) textHeight : (int) (dotRadius * 2 + toPixels(2));
            }
        }
        else {
            // With no value attribute the control is a square the size of the dot's diameter, and
            // no textLayout is built.
            measuredWidth = (int) (dotRadius * 2);
            measuredHeight = (int) (dotRadius * 2);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean up = ev.getAction() == MotionEvent.ACTION_UP;
        boolean hr = gestureDetector.onTouchEvent(ev);
        // An ACTION_UP the detector did not handle, such as a tap with no click handler, blurs the
        // element.
        if (!hr && up) {
            element.onblur();
        }
        else {
            if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!this.pressed) {
                    this.element.onclick(ev);
                    pressed = false;
                }
            }
        }

        return hr;
    }

    cn.valbetor.tiny.css.render.Font font;

    cn.valbetor.tiny.css.render.Color2 color;

    private TextPaint textPaint;

    int paddingLeft = 0;
    int paddingTop = 0;
    StaticLayout textLayout;

    int offsetLeft = 0;
    int offsetTop = 0;
    float textHeight;
    /**
     * Fill fraction of the inner dot, from 0 (empty) to 1 (full).
     */
    float dotProgress = 0;

    int measuredWidth;
    int measuredHeight;
    protected Rect textBounds = new Rect();

    /**
     * Set by the listener's onDown.
     */
    protected boolean pressed = false;
    GestureDetector gestureDetector;
    /**
     * Ring radius of 10 scaled units; with ratio 2 the ring is 40 px across.
     */
    float dotRadius = toPixels(10);
    private boolean focused = false;
    Context context;
    /**
     * Label text; loadStyle replaces it with the value attribute.
     */
    private String text = "radio";
}
