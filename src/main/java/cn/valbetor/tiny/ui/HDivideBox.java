/*
 * A container that places child boxes in a row (orientation 1, the default) or a column
 * (orientation 0), splitting the space left after sized children equally among children with no
 * size. onMeasure runs preMeasure first and then reads the stored
 * widthMeasureSpec/heightMeasureSpec fields; it measures children that have a size, subtracts the
 * space each takes, and measures the rest at an equal share. onLayout then walks the children in
 * order with a cursor that moves past each placed child, and a child's gravity replaces the cursor
 * position on that axis. In row mode a child whose render position is not -1 is measured and
 * placed but leaves the cursor and free width unchanged.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class HDivideBox extends CBox {

	// 0: children stacked top to bottom, 1: children placed left to right
	private int orientation = 1;

	public HDivideBox(Context ctx, TmlElement element) {
		super(ctx, element);

	}

	@Override
	public void addBox(Box child) {
		super.addBox(child);
	}

	@Override
	public void addBox(Box child, int index) {
		super.addBox(child, index);
	}

	/**
	 * super.onLayout runs first, and the layout calls below then set the final place of each
	 * child.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
		
		int count = getChildCount();

		// The cursor starts inside the padding; only a child with no gravity on an axis uses it.
		int curLeft = getPaddingLeft();
		int curTop = getPaddingTop();

		int childLeft;
		int childTop;

		// Column mode: the cursor moves down past each child that is not GONE, adding its top and
		// bottom margins.
		if (orientation == 0) {
			for (int index = 0; index < count; index++) {
				Box child = (Box) getChildAt(index);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				int childGravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;

				final int hgravity = childGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				final int vgravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;

				// TOP and LEFT put the child at 0, ignoring padding and margins; BOTTOM and RIGHT
				// take both margins from the far side, so 200 tall with a 50 tall child and
				// margins 5 and 5 gives top 140.
				if (vgravity == Gravity.TOP) {
					childTop = 0;
				} else if (vgravity == Gravity.CENTER_VERTICAL) {
					childTop = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
				} else if (vgravity == Gravity.BOTTOM) {
					childTop = getMeasuredHeight() - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
				} else {
					childTop = lp.topMargin + curTop;
				}

				if (hgravity == Gravity.LEFT) {
					childLeft = 0;
				} else if (hgravity == Gravity.CENTER_HORIZONTAL) {
					childLeft = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
				} else if (hgravity == Gravity.RIGHT) {
					childLeft = getMeasuredWidth() - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
				} else {
					childLeft = lp.leftMargin + curLeft;
				}

				// A GONE child is neither laid out nor moves the cursor.
				if (child.getVisibility() != View.GONE) {
					child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

					curTop += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
				}
			}
		}

		// Row mode: the same placement, but the cursor moves right.
		if (orientation == 1) {
			for (int index = 0; index < count; index++) {
				Box child = (Box) getChildAt(index);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				int childGravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;

				final int hgravity = childGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				final int vgravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;

				if (vgravity == Gravity.TOP) {
					childTop = 0;
				} else if (vgravity == Gravity.CENTER_VERTICAL) {
					childTop = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
				} else if (vgravity == Gravity.BOTTOM) {
					childTop = getMeasuredHeight() - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
				} else {
					childTop = lp.topMargin + curTop;
				}

				if (hgravity == Gravity.LEFT) {
					childLeft = 0;
				} else if (hgravity == Gravity.CENTER_HORIZONTAL) {
					childLeft = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
				} else if (hgravity == Gravity.RIGHT) {
					childLeft = getMeasuredWidth() - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
				} else {
					childLeft = lp.leftMargin + curLeft;
				}

				if (child.getVisibility() != View.GONE) {
					child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

					boolean isAlignRight = child.element.getRenderState().getPosition() != -1;
					
					// 如果不右对齐
					if (!isAlignRight) {
						// Only children in the normal flow take up width; a positioned child is
						// laid over the row without pushing later siblings.
						curLeft += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
					} 
					
				}
			}
		}

	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Fills the spec size, whatever the children add up to.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long time = System.currentTimeMillis();
		// Must run before the reads below, which use the fields rather than the method arguments.
		preMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();

		int widthMode = MeasureSpec.getMode(this.widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(this.heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(this.widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(this.heightMeasureSpec);

		if (orientation == 0) {

			// 去掉padding的区域,剩余布局
			int leftWidth = widthSize - getPaddingLeft() - getPaddingRight();
			// Free space inside the padding; in column mode the height shrinks as sized children
			// are measured.
			int leftHeight = heightSize - this.getPaddingTop() - this.getPaddingBottom();

			List<Box> ilH = new ArrayList<Box>();

			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				if (child.element != null && child.getVisibility() != View.GONE) {
					Length ch = child.element.getRenderState().getHeight();
					Length cw = child.element.getRenderState().getWidth();
					// Children with no height wait for an equal share; the rest are measured
					// against all remaining height and their measured height plus margins is then
					// subtracted.
					if (ch == null) {
						ilH.add(child);
					} else {

						child.measure(MeasureSpec.makeMeasureSpec(leftWidth- lp.leftMargin- lp.rightMargin, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(leftHeight- lp.topMargin- lp.bottomMargin, MeasureSpec.EXACTLY));
						leftHeight = leftHeight - child.getMeasuredHeight() - lp.bottomMargin - lp.topMargin;

					}
				}
			}

			// Integer division drops the remainder: 100 px among 3 children gives 33 each, leaving
			// 1 px unused.
			if (ilH.size() > 0) {// 有未设置高度的元素

				int shareHeight = leftHeight / ilH.size();

				for (int i = 0; i < ilH.size(); i++) {

					Box child = (Box) ilH.get(i);

					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

					// 再匹配高度
					child.measure(MeasureSpec.makeMeasureSpec(leftWidth- lp.leftMargin- lp.rightMargin, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(shareHeight- lp.topMargin- lp.bottomMargin, MeasureSpec.EXACTLY));
				}

			}

		}

		// Row mode: width is the divided axis and height is left UNSPECIFIED.
		if (orientation == 1) {
			// 去掉padding的区域,剩余布局
			int leftWidth = widthSize - getPaddingLeft() - getPaddingRight();
			int leftHeight = heightSize - this.getPaddingTop() - this.getPaddingBottom();
			List<Box> ilW = new ArrayList<Box>();

			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				if (child.element != null && child.getVisibility() != View.GONE) {
					Length cw = child.element.getRenderState().getWidth();
					boolean isAlignRight = child.element.getRenderState().getPosition() != -1;
					
					// A positioned child never takes a share; like a sized child it is measured
					// against the remaining width.
					if (cw == null && !isAlignRight) {
						ilW.add(child);
					} else {
						child.measure(MeasureSpec.makeMeasureSpec(leftWidth - lp.leftMargin- lp.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(leftHeight- lp.topMargin- lp.bottomMargin, MeasureSpec.UNSPECIFIED));
						// Only flow children use up width, so a positioned child's size does not
						// shrink its siblings' shares.
						if (!isAlignRight) {
							leftWidth = leftWidth - child.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
						} 
					}
				}
			}

			if (ilW.size() > 0) {// 有未设置宽度的子元素

				// With 300 wide, a 100 wide child and two without width, each of the two gets (300
				// - 100) / 2 = 100, less its own margins.
				int shareWidth = leftWidth / ilW.size();

				for (int i = 0; i < ilW.size(); i++) {

					Box child = (Box) ilW.get(i);

					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

					// 再测量.匹配宽度
					child.measure(MeasureSpec.makeMeasureSpec(shareWidth- lp.leftMargin- lp.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(leftHeight- lp.topMargin- lp.bottomMargin, MeasureSpec.UNSPECIFIED));
				}

			}

		}
		
		setMeasuredDimension(widthSize, heightSize);
		TinyLog.i("HDivideBox", "==TIME measure vbox:" + (System.currentTimeMillis() - time));

	}

	@Override
	public void removeBox(Box child) {
		super.removeBox(child);
	}

}
