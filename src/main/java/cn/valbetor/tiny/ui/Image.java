/*
 * Draws an element's bitmap inside a Box and sizes the view from that bitmap. The constructor
 * reads the scaleType and type attributes from the element. onMeasure fills in a dimension CSS
 * leaves open from the bitmap's aspect ratio. dispatchDraw rescales the bitmap to the content box
 * on every draw, then paints it directly or with rounded corners through CssPainter. Both
 * onMeasure and dispatchDraw cast the element to ImageElement, so an Image must wrap one, and the
 * debounce timestamp used by isFastClick is static and shared with other views that call it.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.WindowManager;

import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.ImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.CssPainter;

/**
 * Image图片控件
 * 
 */

public class Image extends Box {

    /**
     * Shared by every caller of isFastClick in any view, and moved forward only when a call is
     * accepted; the synchronized static method guards it.
     */
    private static long lastClickTime;

    /**
     * -1 stretches each axis to fill the content box; the constructor sets 3 for fitCenter, and
     * dispatchDraw also has a branch for 0.
     */
    protected int scaleType = -1;

    // 防止快速重复点击：距上次记录不足500毫秒时返回true
    public synchronized static boolean isFastClick() {
        // Example: after a call accepted at 1000 ms, a call at 1400 returns true and leaves the
        // stamp at 1000, so a call at 1600 is accepted because 600 is not below 500.
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public Image(Context context, TmlElement element) {
        super(context, element);
        // With a null element no attributes are read and scaleType stays -1.
        if (this.element != null) {
            String scaleTypeStr = this.element.getAttribute("scaleType");
            if (scaleTypeStr != null && scaleTypeStr.equals("fitCenter")) {
                // fitCenter: 等比缩放后居中显示
                scaleType = 3;
            }
            String type = this.element.getAttribute("type");
            if (type != null && "affix".equals(type)) {
                // 如果是类型为affix，增加点击事件
                this.setOnClickListener(new ImageClickListener(this, element));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ImageElement ie = (ImageElement) element;
        // The bitmap is read again on each draw; when it is null or recycled nothing is painted
        // beyond what super drew.
        Bitmap bitmap = ie.getBitmap();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        if (bitmap != null && !bitmap.isRecycled()) {
            Paint paint = new Paint();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The factors map the bitmap onto the content box, which is the measured size minus
            // padding. Example: measured width 300, padding 10 on each side and a bitmap 140 wide
            // give scaleX = 280 / 140 = 2.0. A zero bitmap size gives a non-finite float rather
            // than an exception, and the size checks below then skip drawing.
            float scaleX = (float) (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / bitmapWidth;
            float scaleY = (float) (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / bitmapHeight;
            if (scaleType == -1) {
                // Each axis is scaled on its own, so the aspect ratio is not kept, and a new
                // scaled bitmap is created on every draw.
                if (bitmapWidth > 0 && bitmapHeight > 0 && scaleX > 0 && scaleY > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX, scaleY);
                    try {
                        // The true flag asks for filtering while scaling; an exception while
                        // creating or drawing is printed and the view is left without the image.
                        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix,
                                true);
                        if (resizeBmp != null && !resizeBmp.isRecycled()) {
                            // With a CSS border radius, CssPainter draws the bitmap with rounded
                            // corners, and the canvas draw filter is reset to null afterwards.
                            if (element != null && element.getRenderState().getBorderRadius() != null) {
                                CssPainter.drawRoundedBitmap(this, resizeBmp, canvas, element.getRenderState()
                                        .getBorderRadius());
                                canvas.setDrawFilter(null);
                            }
                            else {
                                // Drawn at the padding offset, matching the content box the scale
                                // factors were computed for.
                                canvas.drawBitmap(resizeBmp, getPaddingLeft(), getPaddingTop(), paint);
                            }

                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                if (scaleType == 3 && bitmapWidth > 0 && bitmapHeight > 0 && scaleX > 0 && scaleY > 0) {
                    Matrix matrix = new Matrix();
                    // Every bitmap takes the smaller of the two factors, with the same factor on
                    // both axes, so it fits inside the content box.
                    if (bitmapHeight > bitmapWidth) {
                        // Example: a 200x100 box with no padding and a 100x100 bitmap give scaleX
                        // 2 and scaleY 1, so the factor is 1 and the result stays 100x100.
                        matrix.postScale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY));
                    }
                    else {
                        matrix.postScale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY));
                    }
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                    if (resizeBmp != null && !resizeBmp.isRecycled()) {
                        if (element != null && element.getRenderState().getBorderRadius() != null) {
                            CssPainter.drawRoundedBitmap(this, resizeBmp, canvas, element.getRenderState()
                                    .getBorderRadius());
                            canvas.setDrawFilter(null);
                        }
                        else {
                            // Centering uses the full measured size, not the content box; in the
                            // example above the bitmap lands at (50, 0).
                            canvas.drawBitmap(resizeBmp, (getMeasuredWidth() - resizeBmp.getWidth()) / 2,
                                    (getMeasuredHeight() - resizeBmp.getHeight()) / 2, paint);
                        }

                    }
                }
                if (scaleType == 0 && bitmapWidth > 0 && bitmapHeight > 0 && scaleX > 0 && scaleY > 0) {
                    Matrix matrix = new Matrix();
                    // Square bitmaps take scaleX here, while fitCenter takes the smaller factor.
                    if (bitmapWidth <= bitmapHeight) {
                        // Example: content 100x300 and a 50x100 bitmap: the width is not larger
                        // than the height, so the factor is scaleX = 2 and the result is 100x200.
                        matrix.postScale(scaleX, scaleX);
                    }
                    else {
                        matrix.postScale(scaleY, scaleY);
                    }
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                    if (resizeBmp != null && !resizeBmp.isRecycled()) {
                        if (element != null && element.getRenderState().getBorderRadius() != null) {
                            CssPainter.drawRoundedBitmap(this, resizeBmp, canvas, element.getRenderState()
                                    .getBorderRadius());
                            canvas.setDrawFilter(null);
                        }
                        else {
                            // Drawn from the padding corner rather than centered.
                            canvas.drawBitmap(resizeBmp, getPaddingLeft(), getPaddingTop(), paint);
                        }

                    }
                }
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super's measurement stands unless the element has a bitmap; in that case the dimensions
        // CSS leaves open come from the bitmap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        ImageElement ie = (ImageElement) this.element;
        if (ie.getBitmap() != null) {
            Length widthLength = ie.getRenderState().getWidth();
            Length heightLength = ie.getRenderState().getHeight();
            if (widthLength != null && heightLength == null) {
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    if (width > 9999) {
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getWidth();
                        wm.getDefaultDisplay().getHeight();
                        width = 0;
                    }
                }
                // Only a CSS width is set, so the height keeps the bitmap's ratio. Example: width
                // 300 and a 150x100 bitmap give temp 2.0 and height 200.
                float temp = (float) width / ie.getBitmap().getWidth();
                height = (int) (temp * ie.getBitmap().getHeight());
            }
            if (heightLength != null && widthLength == null) {
                // Only a CSS height is set, so the width follows the ratio the same way: height 50
                // and a 200x100 bitmap give width 100.
                float temp = (float) height / ie.getBitmap().getHeight();
                width = (int) (temp * ie.getBitmap().getWidth());
            }
            if (widthLength == null && heightLength == null) {
                // With no CSS size the bitmap's own pixel size is used, without adding padding;
                // when both are set, super's values are kept.
                width = ie.getBitmap().getWidth();
                height = ie.getBitmap().getHeight();
            }
            setMeasuredDimension(width, height);
        }
    }
}
