/*
 * A TextView that, on its first draw, limits itself to as many whole lines as fit in its measured
 * height; setCalculatedLines lifts that limit and sets whether the next draw skips recomputing it.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

public class CalculatedLinesTextView extends TextView {
    private boolean linesCalculated = false;

    public CalculatedLinesTextView(Context context) {
        super(context);
    }

    protected void onDraw(Canvas canvas) {
        if (!this.linesCalculated) {
            // Integer division drops a partial line, so a 100px height with 30px lines gives 3
            // lines.
            setMaxLines(getMeasuredHeight() / getLineHeight());
            this.linesCalculated = true;
        }
        super.onDraw(canvas);
    }

    public void setCalculatedLines(boolean z) {
        this.linesCalculated = z;
        setMaxLines(Integer.MAX_VALUE);
    }
}
