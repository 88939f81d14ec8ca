/*
 * Lays out children as horizontal pages, each shifted right by the full view width times its
 * index, and pans them with horizontal drags. onInterceptTouchEvent takes over a gesture once it
 * moves sideways beyond the touch slop. After that, onTouchEvent feeds events to gestureDetector,
 * whose listener subtracts each scroll distance from offsetX and requests layout. dispatchDraw
 * translates the canvas by offsetX and offsetY before drawing the children, so the pan is applied
 * at draw time.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class RcPaging extends CBox {

    public RcPaging(Context context, TmlElement element) {
        super(context, element);
        pageCount = 1;
        pages = new ArrayList<Box>();
        currentPage = 0;

        // Gesture setup runs later on the inherited handler. onTouchEvent uses gestureDetector,
        // which is not assigned here.
        handler.post(new RcPagingSetupTask(this, element, context));
    }

    class PagingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            System.out.println("Pageing onFling");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            System.out.println("Pageing onScroll");

            // distanceX is the movement since the previous scroll event and is positive when the
            // finger moves left, so subtracting it moves content with the finger. A 12 px leftward
            // drag lowers offsetX by 12.
            offsetX -= distanceX;

            // The new offsetX takes effect through the translation in dispatchDraw.
            requestLayout();
            return true;
        }
    }

    @Override
    public void addBox(Box box) {
        // Pages are added as plain children; each child's index sets its horizontal slot in
        // onLayout.
        addView(box);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Translating before super.dispatchDraw shifts every page together.
        canvas.translate(offsetX, offsetY);
        super.dispatchDraw(canvas);
    }

    protected float downX;
    protected float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = false;
        System.out.println("Pageing onInterceptTouchEvent");
        int action = ev.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The down point is kept for measuring the drag on later moves.
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float offX = (ev.getX() - downX);
            float offY = (ev.getY() - downY);

            System.out.println("Pageing onInterceptTouchEvent" + offX + " " + offY);
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // A drag longer than the slop that is more horizontal than vertical is taken from the
            // children. With a slop of 16, a move of 30 across and 10 down intercepts, while 30
            // across and 40 down does not.
            if (Math.abs(offX) > touchSlop && Math.abs(offX) > Math.abs(offY)) {
                intercept = true;
                return intercept;
            }
            break;

        }
        // Down events and moves that do not qualify fall back to the default decision.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int pcount = getChildCount();

        for (int i = 0; i < pcount; i++) {
            View child = getChildAt(i);

            FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) child.getLayoutParams();
            int loffx = (int) offsetX;
            int loffy = (int) offsetY;

            int gravity = -1;
            lparams = (FrameLayout.LayoutParams) child.getLayoutParams();
            gravity = lparams.gravity;

            final int absoluteGravity = gravity;
            // FrameLayout's unset gravity is -1, whose bits match no single case below, so such
            // children fall to the margin defaults.
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            int childTop;
            // TOP and LEFT place the child at 0 without its margin, while BOTTOM and RIGHT
            // subtract only the trailing margin.
            switch (verticalGravity) {
            case Gravity.TOP:
                childTop = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                childTop = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                break;
            case Gravity.BOTTOM:
                childTop = getMeasuredHeight() - child.getMeasuredHeight() - lparams.bottomMargin;
                break;
            default:
                childTop = lparams.topMargin;
            }

            int childLeft;
            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                childLeft = 0;
                break;
            case Gravity.CENTER_HORIZONTAL:
                childLeft = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
                break;
            case Gravity.RIGHT:
                childLeft = getMeasuredWidth() - child.getMeasuredWidth() - lparams.rightMargin;
                break;
            default:
                childLeft = lparams.leftMargin;
            }
            // 每一页按宽度依次横向排列
            childLeft += width * i;
            // With a 1080 px wide pager and default gravity, the child at index 2 with no left
            // margin starts at 2160.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }

    }

    public void setPage(int page) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    protected GestureDetector gestureDetector;
    protected int currentPage;
    protected float offsetX;
    protected float offsetY;

    private final int pageCount;
    private List pages;
}
