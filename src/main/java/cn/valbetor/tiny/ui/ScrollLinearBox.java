/*
 * Stacks children vertically from the top padding and scrolls them by translating the canvas by
 * scrollY at draw time. onMeasure keeps the size from the base measure and records the summed
 * height of the in-flow children in contentHeight. onLayout places each visible in-flow child
 * below the previous one, honoring margins and gravity, while fixed and absolute children lay
 * themselves out. Scroll gestures reach gestureDetector through onTouchEvent, and its listener
 * changes scrollY and redraws.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class ScrollLinearBox extends CBox {

    /**
     * Total height of the in-flow children from the last measure, margins included.
     */
    private int contentHeight = 0;
    /**
     * Vertical draw offset in pixels; negative values move content up.
     */
    protected int scrollY = 0;

    public ScrollLinearBox(Context context, TmlElement element) {
        super(context, element);

        // Gesture setup runs later on the inherited handler. onTouchEvent uses gestureDetector,
        // which this constructor does not assign.
        handler.post(new ScrollBoxGestureSetupTask(this, context));

        // Takes the full parent width, with height set by content.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Each scroll event accumulates that event's delta into scrollY.
            // Only a redraw follows, with no relayout.
            scrollY -= (int) (distanceY);
            invalidate();
            return true;
        }
    }

    @Override
    public void addBox(Box box) {
        addView(box);
    }

    @Override
    public void addBox(Box box, int position) {
        // position is the child index passed to addView, so it also sets the child's place in the
        // stack.
        addView(box, position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shifts every child by scrollY; with scrollY at -120, content draws 120 px higher.
        canvas.translate(0.0F, (float) scrollY);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptHoverEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base layout runs first, and the loop below then repositions the children.
        super.onLayout(changed, left, top, right, bottom);

        int count = getChildCount();
        int x, y;
        Box renderable;

        // x and y form a cursor that starts inside the padding; y moves down after each in-flow
        // child.
        x = getPaddingLeft();
        y = getPaddingTop();

        for (int i = 0; i < count; i++) {
            renderable = (Box) getChildAt(i);

            int position = renderable.element.getRenderState().getPosition();

            FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) renderable.getLayoutParams();

            int gravity = ((FrameLayout.LayoutParams) renderable.getLayoutParams()).gravity;

            // Only GONE children are skipped here. INVISIBLE children are still laid out.
            if (renderable.getVisibility() == View.GONE) {
                continue;
            }

            // fixed / absolute 定位的元素自行布局
            if (position == 1 || position == 2) {
                // Fixed and absolute children are handed this box's bounds and do not move the
                // cursor.
                renderable.onLayout(changed, left, top, right, bottom);
            }
            else {
                // Without gravity, the child sits at the current cursor, offset by its left and
                // top margins, at its measured size.
                if (gravity == -1) {
                    renderable.layout(x + lparams.leftMargin, y + lparams.topMargin, x + renderable.getMeasuredWidth() + lparams.leftMargin, y + renderable.getMeasuredHeight()
                            + lparams.topMargin);
                }
                else {
                    int childLeft;
                    int childTop;
                    final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                    // With gravity set, TOP and LEFT resolve to 0, and CENTER, BOTTOM and RIGHT
                    // resolve against the whole box, ignoring the cursor. Only an unmatched axis
                    // uses the cursor plus margin.
                    switch (verticalGravity) {
                    case Gravity.TOP:
                        childTop = 0;
                        break;
                    case Gravity.CENTER_VERTICAL:

                        childTop = (getMeasuredHeight() - renderable.getMeasuredHeight()) / 2;
                        break;
                    case Gravity.BOTTOM:
                        childTop = getMeasuredHeight() - renderable.getMeasuredHeight() - lparams.topMargin - lparams.bottomMargin;
                        break;
                    default:

                        childTop = lparams.topMargin + y;
                    }

                    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.LEFT:
                        childLeft = 0;
                        break;

                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (getMeasuredWidth() - renderable.getMeasuredWidth()) / 2;
                        break;

                    case Gravity.RIGHT:
                        childLeft = getMeasuredWidth() - renderable.getMeasuredWidth() - lparams.leftMargin - lparams.rightMargin;
                        break;

                    default:
                        childLeft = lparams.leftMargin + x;
                    }
                    renderable.layout(childLeft, childTop, childLeft + renderable.getMeasuredWidth(), childTop + renderable.getMeasuredHeight());
                }
                // Every in-flow child advances the cursor by its height plus vertical margins,
                // whatever its gravity. With paddingTop 8, a 100 px child with 5 px margins sits
                // at 13, and the next child starts at 118.
                y += renderable.getMeasuredHeight() + lparams.topMargin + lparams.bottomMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure decides this box's own size, which is kept; the loop only totals the
        // content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        int widthSize = 0;
        int heightSize = 0;
        View.MeasureSpec.getMode(widthMeasureSpec);
        View.MeasureSpec.getMode(heightMeasureSpec);
        Box child;
        int childWidth;
        int childHeight;
        int childRight = 0;
        int childBottom;
        int totalHeight = 0;
        int position;
        widthSize = getMeasuredWidth();
        heightSize = getMeasuredHeight();
        ViewGroup.MarginLayoutParams lp;
        for (int i = 0; i < count; i++) {
            child = (Box) getChildAt(i);
            lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            position = child.element.getRenderState().getPosition();

            // fixed / absolute 定位的元素不影响正常的布局
            if (position == 1 || position == 2) continue;
            // GONE children take no space, matching onLayout.
            if (child.getVisibility() == View.GONE) continue;
            childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            childRight = childWidth > childRight ? childWidth : childRight;
            // Heights plus vertical margins are summed. Two children of 100 and 50 px with 5 px
            // margins on each side give 110 + 60 = 170.
            childBottom = totalHeight + childHeight;
            totalHeight = childBottom;
        }
        // 记录子元素纵向排列的内容总高度
        contentHeight = totalHeight;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector and ScrollGestureListener.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void removeBox(Box box) {
        removeView(box);
    }

    protected GestureDetector gestureDetector;

}
