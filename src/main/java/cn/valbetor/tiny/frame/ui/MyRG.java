/*
 * RadioGroup that, after drawing its children, paints the border and box shadow from an attached
 * computed style, applying that style's transforms, through BackgroundRenderer. With no style set
 * it draws like a plain RadioGroup.
 */
package cn.valbetor.tiny.frame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import cn.valbetor.tiny.frame.css.render.BoxShadow;
import cn.valbetor.tiny.frame.css.render.ComputedStyle;
import cn.valbetor.tiny.frame.util.BackgroundRenderer;

public class MyRG extends RadioGroup {
    ComputedStyle renderState;
    public MyRG(Context context) {
        super(context);
    }

    public MyRG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it sits on top of them, and the draw filter is
        // cleared afterwards so later drawing on this canvas is unaffected.
        super.dispatchDraw(canvas);
        if(renderState!=null){
            BoxShadow boxShadow=renderState.getBoxShadow();
            float[][] transforms= renderState.getTransform();
            BackgroundRenderer.drawBorder(this, renderState.getBoxBorder(), canvas, transforms, boxShadow);
            canvas.setDrawFilter(null);
        }

    }

    public void setRenderState(ComputedStyle renderState) {
        this.renderState = renderState;
    }
}
