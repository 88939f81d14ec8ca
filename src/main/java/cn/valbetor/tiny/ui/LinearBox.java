/*
 * Places child Boxes one after another from the padding corner, downward when orientation is 0 and
 * rightward when it is 1. onMeasure measures each child inside its margins, with percentage
 * margins resolved against the content size. It then sizes the container from the children or from
 * the spec. onLayout walks the children again with a running left/top cursor and honors each
 * child's gravity. Hidden children and children with position 1 or 2 take no space in the
 * sequence, and both passes cast children to Box and their layout params to margin-aware types.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.Insets;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * 按方向依次排列子Box的容器
 * 
 */


public class LinearBox extends CBox {

    // 0: 纵向排列, 1: 横向排列
    protected int orientation = 0;

    public LinearBox(Context context, TmlElement element) {
        super(context, element);
    }

    @Override
    public void addBox(Box box) {
        super.addBox(box);
    }

    @Override
    public void addBox(Box box, int index) {
        super.addBox(box, index);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super lays out first, and each in-flow child is then laid out again here, so these
        // positions are the final ones.
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        // Cursor along the stacking direction, starting at the padding corner.
        int left = 0;
        int top = 0;
        left += getPaddingLeft();
        top += getPaddingTop();
        for (int i = 0; i < count; i++) {
            Box box = (Box) getChildAt(i);
            int position = box.element.getRenderState().getPosition();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) box.getLayoutParams();
            int gravity = params2.gravity;

            // INVISIBLE as well as GONE children are skipped without moving the cursor, so they
            // take no space.
            if (box.getVisibility() == View.INVISIBLE || box.getVisibility() == View.GONE) {
                continue;
            }

            // These children get the container's own bounds through their onLayout and do not move
            // the cursor.
            if (position == 1 || position == 2) {
                box.onLayout(changed, l, t, r, b);
                continue;
            }

            // Gravity -1 places the child at the cursor, offset by its margins.
            if (gravity == -1) {
                box.layout(params.leftMargin + left, params.topMargin + top,
                        box.getMeasuredWidth() + left + params.leftMargin + params.rightMargin,
                        box.getMeasuredHeight() + top + params.topMargin + params.bottomMargin);
            }
            else {
                int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

                int childTop = 0;
                int childLeft = 0;

                // TOP here, and LEFT below, put the child at 0 on that axis, ignoring padding and
                // the cursor.
                if (verticalGravity == Gravity.TOP) {
                    childTop = 0;
                }
                else
                if (verticalGravity == Gravity.CENTER_VERTICAL) {
                    // Centered in the container's full measured height: a container of 200 and a
                    // child of 50 give 75.
                    childTop = (getMeasuredHeight() - box.getMeasuredHeight()) / 2;
                }
                else
                if (verticalGravity == Gravity.BOTTOM) {
                    childTop = (getMeasuredHeight() - box.getMeasuredHeight()) - params.topMargin
                            - params.bottomMargin;
                }
                else {
                    // With no vertical gravity the child sits at the cursor plus its top margin.
                    childTop = top + params.topMargin;
                }
                if (horizontalGravity == Gravity.LEFT) {
                    childLeft = 0;
                }
                else
                if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                    childLeft = (getMeasuredWidth() - box.getMeasuredWidth()) / 2;
                }
                else
                if (horizontalGravity == Gravity.RIGHT) {
                    childLeft = (getMeasuredWidth() - box.getMeasuredWidth()) - params.leftMargin - params.rightMargin;
                }
                else {
                    childLeft = left + params.leftMargin;
                }

                box.layout(childLeft, childTop, childLeft + box.getMeasuredWidth(), childTop + box.getMeasuredHeight());
            }

            // The cursor advances only along the orientation, by the child's measured size plus
            // both margins: a 40 px child with 5 px margins moves top by 50 in vertical mode.
            if (orientation == 0
                    && position != 1 && position != 2) {
                top += box.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            }

            if (orientation == 1
                    && position != 1 && position != 2) {
                left += box.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // preMeasure receives the specs; the sizes below are read from the widthMeasureSpec and
        // heightMeasureSpec fields, not from the parameters.
        preMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        MeasureSpec.getMode(this.widthMeasureSpec);
        MeasureSpec.getMode(this.heightMeasureSpec);
        int width = MeasureSpec.getSize(this.widthMeasureSpec);
        int height = MeasureSpec.getSize(this.heightMeasureSpec);
        int w = 0;
        int h = 0;
        // Content space available to children: a spec width of 320 with 10 px padding on each side
        // gives 300.
        int pd_w = width - getPaddingLeft() - getPaddingRight();
        int pd_h = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            Box box = (Box) getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) box.getLayoutParams();
            int position = box.element.getRenderState().getPosition();

            // Out-of-flow and hidden children are still measured against the content size minus
            // their margins, but add nothing to w or h.
            if (position == 1 || position == 2
                    || box.getVisibility() == View.INVISIBLE || box.getVisibility() == View.GONE) {
                box.measure(
                        MeasureSpec.makeMeasureSpec(pd_w - params.leftMargin - params.rightMargin,
                                MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(pd_h - params.topMargin - params.bottomMargin,
                                MeasureSpec.UNSPECIFIED));
                continue;
            }

            // 单位为3时按百分比计算外边距
            Insets margin = box.getElement().getRenderState().getMarginInsets();
            float ml = margin.getLeft();
            if (margin.getLeftUnit() == 3) {
                // Example: a 10% left margin in a content width of 300 becomes 30 px.
                ml = pd_w * ml / 100;
            }

            float mt = margin.getTop();
            if (margin.getTopUnit() == 3) {
                mt = pd_h * mt / 100;
            }

            float mr = margin.getRight();
            if (margin.getRightUnit() == 3) {
                mr = pd_w * mr / 100;
            }

            float mb = margin.getBottom();
            if (margin.getBottomUnit() == 3) {
                mb = pd_h * mb / 100;
            }

            // Children are measured UNSPECIFIED, with the space left after their margins passed as
            // the size.
            box.measure(
                    MeasureSpec.makeMeasureSpec((int) (pd_w - ml - mr), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec((int) (pd_h - mt - mb), MeasureSpec.UNSPECIFIED));

            // Outer extents, margins included, which feed the container totals.
            int b_w = (int) (ml + box.getMeasuredWidth() + mr);
            int b_h = (int) (mt + box.getMeasuredHeight() + mb);
            if (element == null) {
                if (orientation == 0) {
                    h += b_h;
                    w = w > b_w ? w : b_w;
                }
            }
            // In horizontal mode the widths add up and the height is the tallest child's.
            if (orientation == 1) {
                w += b_w;
                h = h > b_h ? h : b_h;
            }
        }

        // 包裹内容时取子Box的总尺寸，否则取较大值
        int currentWidth = w;
        int currentHeight = h;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // When not wrapping, the container never measures smaller than its children: a spec width
        // of 300 with children totaling 350 gives 350.
        if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            currentWidth = width > w ? width : w;
        }
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            currentHeight = height > h ? height : h;
        }
        setMeasuredDimension(currentWidth, currentHeight);
    }

    @Override
    public void removeBox(Box box) {
        super.removeBox(box);
    }

    /**
     * The stored value is read by the next onMeasure and onLayout.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

}
